/*
 * A sequential task that, when its manager runs it, starts downloading one content item's basic or
 * deluxe package by handing the activity, content and type to ContentHelper.startDownloadContent.
 * ContentDownloadAndUnzipReceiver later calls deliverResult on it with the unzip code while it is
 * the manager's current task.
 */
package jp.co.meltedor.englishapp.contents;

import android.app.Activity;
import android.util.Log;

import jp.co.meltedor.englishapp.task.SequentialTask;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;

/**
 * <p>コンテンツのダウンロード処理タスク</p>
 * <p>コンテンツのダウンロードを開始するタスク</p>
 */
public class ContentDownloadTask extends SequentialTask {

    private static final String LOGTAG = ContentDownloadTask.class.getSimpleName();

    private Activity mActivity;
    private Content mContent;
    private int mType;

    public ContentDownloadTask(Activity activity, SequentialTaskManager taskManager, Content content, int type) {
        super("RecoveryTask", taskManager);
        mActivity = activity;
        mContent = content;
        mType = type;
    }

    @Override
    protected void execute() {
        // Without an activity there is nothing to show dialogs or toasts on, so execute logs and
        // returns without starting a download.
        if(mActivity==null){
            Log.e("ContentValues", "execute: Null Activity, waiting for the declaration...");
            return;
        }
        ContentHelper.startDownloadContent(mActivity, mContent, mType);
    }

    @Override
    protected void onPostExecute(Object result) {

    }

}
