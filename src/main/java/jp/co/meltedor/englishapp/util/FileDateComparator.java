/*
 * Loader that tells, on a background thread, whether the file at a URL is newer than a local file.
 * The constructor reads a three-element "param" string array. loadInBackground makes sure the
 * directory exists, then compares the server's Last-Modified time with the local file's
 * modification time through FileUtil. Any exception gives false.
 */
package jp.co.meltedor.englishapp.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import java.io.File;

/**
 * サーバー上のファイルがローカルのファイルより新しいかをバックグラウンドで判定するローダー
 */
public class FileDateComparator extends AsyncTaskLoader<Boolean> {

    private String dirPath;
    private String filePath;
    private String url;

    public FileDateComparator(Activity activity, Bundle bundle) {
        super(activity);
        // Positional: index 0 is the directory, 1 the local file path and 2 the URL. A shorter
        // array throws here.
        String[] args = bundle.getStringArray("param");
        this.dirPath = args[0];
        this.filePath = args[1];
        this.url = args[2];

    }

    /**
     * 更新の有無を判定する
     * @return 更新があればtrue
     */
    @Override
    public Boolean loadInBackground() {

        boolean isExec = false;

    	try {
            File dir = new File(dirPath);
            if (dir.exists() == false) {
            	dir.mkdirs();
            }
    		// A missing local file reports lastModified 0, so any server date above 0 counts as an
    		// update. A server that sends no date gives 0 and counts as none.
    		isExec = FileUtil.isUpdateAvailable(url, filePath);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return isExec;
    }

    @Override
    public void deliverResult(Boolean isExec) {
        super.deliverResult(isExec);
    }
}
