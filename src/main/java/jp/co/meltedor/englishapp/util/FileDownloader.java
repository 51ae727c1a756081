/*
 * Loader that downloads a URL to a local path and returns a status string: "0" for success, "503"
 * when the service is unavailable and "-1" for failure. It first sends an OkHttp request only to
 * read the status code. It then creates the directory, checks connectivity, and copies the URL
 * into a temp file. The temp file replaces the target only after a complete copy, so a failed copy
 * leaves the existing file untouched.
 */
package jp.co.meltedor.englishapp.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * URL上のファイルを一時ファイル経由でダウンロードするローダー
 */
public class FileDownloader extends AsyncTaskLoader<String> {

    private String dirPath;
    private String filePath;
    private String url;
    private Activity activity;

    public FileDownloader(Activity activity, Bundle bundle) {
        super(activity);
        this.activity = activity;
        String[] args = bundle.getStringArray("param");
        // Positional: directory, target file path, URL. A shorter array throws here.
        this.dirPath = args[0];
        this.filePath = args[1];
        this.url = args[2];

    }

    /**
     * ダウンロード開始
     * @return 処理結果（0:成功 503:サービス利用不可 -1:失敗）
     */
    @Override
    public String loadInBackground() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Starts as success; each failure path overwrites it, and nothing later sets it back to
        // "0".
        String resultCode = String.valueOf(0);

    	Request request = new Request.Builder().url(url).build();

    	try {
    		// This first request only checks the status and closes the response. The body is
    		// fetched by a second request in copyUrlToFile.
    		Response response = okHttpClient.newCall(request).execute();
    		int responseCode = response.code();
    		response.close();

    		// Only 200 continues. For example, 503 returns "503" and 404 returns "-1", both
    		// without touching the disk.
    		switch (responseCode) {
    		case 200:
    			break;
    		case 503:
    			resultCode = String.valueOf(503);
    			return resultCode;
    		default:
    			resultCode = String.valueOf(-1);
    			return resultCode;
    		}
    		File dir = new File(dirPath);
    		if (dir.exists() == false) {
    			dir.mkdirs();
    		}

    		File file = new File(filePath);

    		// ネットワーク接続確認：オフラインなら結果を失敗(-1)にする
    		boolean result = NetworkUtil.isOnLine(activity);
    		if (result == false) {
    			resultCode = String.valueOf(-1);
    		}
    		
    		// The temp file is named "temp" inside the target directory, built from the
    		// directory's path string.
    		String tempPath = dir + "/temp";
        	File tempFile = new File(tempPath);
        	if (FileUtil.copyUrlToFile(url, tempPath) == true) {
    			// renameFile deletes the target first and then renames the temp file; its boolean
    			// result is not checked here.
    			FileUtil.renameFile(tempFile, file);
        	} else {
        		// A partial temp file from a failed copy is removed so it cannot be mistaken for
        		// content later.
        		if (tempFile != null && tempFile.exists() == true) {
        			tempFile.delete();
        		}
        		resultCode = String.valueOf(-1);
        	}
        }
        catch (IOException e) {
            // Only IOException from the status request or the steps after it is mapped to "-1".
            e.printStackTrace();
            resultCode = String.valueOf(-1);
        }
        return resultCode;
    }

    @Override
    public void deliverResult(String resultCode) {
        super.deliverResult(resultCode);
    }
}
