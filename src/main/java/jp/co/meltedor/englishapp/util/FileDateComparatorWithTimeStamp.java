/*
 * Loader that tells, on a background thread, whether the file at a URL was modified after a given
 * time. The "timestamp" long is compared with the server's Last-Modified time, and an IOException
 * gives false.
 */
package jp.co.meltedor.englishapp.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;

/**
 * サーバー上のファイルが指定のタイムスタンプより新しいかをバックグラウンドで判定するローダー
 */
public class FileDateComparatorWithTimeStamp extends AsyncTaskLoader<Boolean> {

	private long timestamp;
    private String url;

    public FileDateComparatorWithTimeStamp(Activity activity, Bundle bundle) {
        super(activity);
        // Bundle.getLong returns 0 for a missing key, so any dated server file then counts as an
        // update.
        this.timestamp = bundle.getLong("timestamp");
        // Unlike the sibling loaders, "param" here is a single URL string, not an array.
        this.url = bundle.getString("param");
    }

    /**
     * 更新の有無を判定する
     * @return 更新があればtrue
     */
    @Override
    public Boolean loadInBackground() {

        boolean isExec = false;
    	try {
    		// The test is strictly greater: server 1000 against 999 gives true, and equal times
    		// give false.
    		isExec = FileUtil.isUpdateAvailable(url, timestamp);
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        return isExec;
    }

    @Override
    public void deliverResult(Boolean isExec) {
        super.deliverResult(isExec);
    }
}
