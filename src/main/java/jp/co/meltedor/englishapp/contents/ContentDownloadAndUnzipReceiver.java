/*
 * Receives the unzip broadcast with action RECEIVER_ACTION and reports its integer "param" extra
 * in two ways: as a boolean to the ReceiverListener, and as the raw code to the manager's current
 * task when that task is a ContentDownloadTask. setTaskManager can swap the manager after
 * construction, so codes go to whichever manager was set last.
 */
package jp.co.meltedor.englishapp.contents;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import jp.co.meltedor.englishapp.task.SequentialTask;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * <p>コンテンツ解凍処理のレシーバー</p>
 * <p>解凍処理の完了を受け取る</p>
 */
public class ContentDownloadAndUnzipReceiver extends BroadcastReceiver {
    private static final String LOGTAG = ContentDownloadAndUnzipReceiver.class.getSimpleName();

    public static final String RECEIVER_ACTION = "action_unzip";
    private HashMap<Integer, SequentialTaskManager> mTaskManagerMap;
    private SequentialTaskManager mTaskManager;
    private ReceiverListener mListener;

    public interface ReceiverListener {
        void onResult(boolean success);
    }

    public ContentDownloadAndUnzipReceiver(SequentialTaskManager taskManager, ReceiverListener listner) {
        mTaskManager = taskManager;
        mListener = listner;
    }

    public void setTaskManager(SequentialTaskManager taskManager) {
        mTaskManager = taskManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CLog.d(LOGTAG, "onReceive");
        if (intent.getAction().equals(RECEIVER_ACTION)) {
            // A missing extra reads as -1 and is reported as failure. Non-zero codes other than -1
            // reach neither listener branch and are passed on only to the task below.
            if (intent.getIntExtra("param", -1) == -1) {
                if (mListener != null) mListener.onResult(false);
            }
            // Only an explicit 0 counts as success; a missing extra has been reported as failure
            // above.
            if (intent.getIntExtra("param", -1) == 0) {
                if (mListener != null) mListener.onResult(true);
            }
            // The listener is told first, then the task gets the raw code, which includes -1 when
            // the extra is absent.
            if (mTaskManager != null) {
                SequentialTask task = mTaskManager.getCurrentTask();
                if (task != null && task instanceof ContentDownloadTask) {
                    // コールバック
                    task.deliverResult(intent.getIntExtra("param", -1));
                }
            }
        }
    }
}
