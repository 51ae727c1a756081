/*
 * Runs a list of SequentialTask objects one after another and gathers their results. Tasks are
 * added first, then start executes the first one. Each task's deliverResult calls storeResult,
 * which appends its map and then either executes the next task or, after the last, passes the
 * listener a copy of all maps and disposes. Because the next execute is called from inside the
 * previous deliverResult, synchronous tasks nest on the call stack.
 */
package jp.co.meltedor.englishapp.task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.meltedor.englishapp.util.CLog;

/**
 * 連続的な動作を制御する。
 * 管理される全タスクが終了した場合は、Listenerに結果を通知する。
 * 結果はHashMapのリストとして通知される。
 */
public class SequentialTaskManager {

    private static final String LOGTAG = "SequentialTaskManager";

    private static SequentialTaskManager mTaskManager;

    private SequentialTaskFinishedListener mListener;

    private List<SequentialTask> mTaskList;
    /**
     * This value only increases, in nextTask.
     */
    private int mTaskPosition;// 0始まり
    /**
     * Results are kept in delivery order, which matches list order because tasks run one at a
     * time, so index i belongs to task i.
     */
    private List<HashMap<String, Object>> mResults;

    /**
     * コンストラクタ プライベート
     */
    private SequentialTaskManager(SequentialTaskFinishedListener listener) {
        mListener = listener;
        mTaskList = new ArrayList<SequentialTask>();
        mResults = new ArrayList<HashMap<String, Object>>();
    }

    /**
     * このクラスのインスタンスを返す。
     */
    public static SequentialTaskManager getInstance(SequentialTaskFinishedListener listener) {
        // Each call builds a new manager; nothing is shared between callers.
        return new SequentialTaskManager(listener);
    }

    /**
     * 最初のタスクからスタート
     */
    public void start() {
        CLog.d(LOGTAG, "start() ----");

        try {
            for (SequentialTask task : mTaskList) {
                CLog.d(LOGTAG, "task(" + mTaskPosition + ") " + task.getTag());
            }
            // With an empty list, get(0) throws and the exception is swallowed, so the listener is
            // never called. Any other exception escaping startTask is swallowed the same way.
            startTask();
        } catch (Exception e) {
            // 開始時の例外は無視する
        }
    }

    /**
     * タスクを追加
     */
    public void addTask(SequentialTask task) {
        if (mTaskList != null) {
            // After dispose the list is null, so added tasks are ignored.
            mTaskList.add(task);
        }
    }

    /**
     * タスク削除
     */
    public void removeTask(SequentialTask task) {
        int position = mTaskList.indexOf(task);
        mTaskList.remove(task);
        // A result is dropped only if the removed task had already delivered one at that index.
        if (position >= 0 && position < mResults.size()) {
            mResults.remove(position);
        }
    }

    /**
     * 全タスク削除
     */
    public void removeAllTasks() {
        if (mTaskList != null) {
            mTaskList.clear();
        }
        if (mResults != null) {
            mResults.clear();
        }
    }

    /**
     * 次のタスクがあるかどうか
     */
    public boolean hasNextTask() {
        // Example: with 3 tasks at position 1, 3 > 2 is true; at position 2, 3 > 3 is false.
        return mTaskList.size() > mTaskPosition + 1;
    }

    /**
     * 全タスクの数
     */
    public int getTaskCount() {
        return mTaskList.size();
    }

    /**
     * 結果を保存 <br>
     * 次へ進む
     */
    public void storeResult(HashMap<String, Object> result) {
        mResults.add(result);
        nextTask();
    }

    /**
     * SequentialTaskの結果を取得
     */
    public HashMap<String, Object> getResult(SequentialTask task) {
        int position = mTaskList.indexOf(task);
        // A task not in the list gives -1, and a task that has not delivered yet has no entry at
        // its index. Both make get throw IndexOutOfBoundsException.
        return mResults.get(position);
    }

    /**
     * 破棄する
     */
    public void dispose() {
        removeAllTasks();
        mTaskList = null;
        mListener = null;
        mTaskManager = null;
        CLog.d(LOGTAG, " -------- disposed.");
    }

    /**
     * 現在実行中のタスクを取得
     */
    public SequentialTask getCurrentTask() {
        if (mTaskList != null) return mTaskList.get(mTaskPosition);
        return null;
    }

    /**
     * タスクを開始する。
     */
    private void startTask() {
        CLog.d(LOGTAG, "task(" + mTaskPosition + ") " + mTaskList.get(mTaskPosition).getTag() + " START");
        mTaskList.get(mTaskPosition).execute();
    }

    /**
     * 次のタスクへ進む。
     * <p>
     * 最後のタスクであればListenerに結果を通知して破棄する。
     * 破棄済みの場合はログを出力して終了する。
     */
    private void nextTask() {
        // A call that comes after dispose, such as a second deliverResult, only logs and disposes
        // again. The null checks in removeAllTasks keep the repeat from failing.
        if (mTaskList == null && mListener == null) {
            /* 破棄済みの場合 */
            CLog.e(LOGTAG, "mTaskList == null && mListener = null");
            dispose();
            return;
        } else if (mTaskList == null) {
            /* タスクリストが破棄済みの場合 */
            CLog.e(LOGTAG, "mTaskList == null");
            dispose();
            return;
        }

        // The listener gets a copy of mResults, so the list it keeps is not emptied by dispose.
        if (mTaskPosition == mTaskList.size() - 1) {
            mListener.onSequentialTaskFinished(new ArrayList<HashMap<String, Object>>(mResults));
            dispose();
        } else {
            // Example: with 3 tasks, after task 0 delivers the position becomes 1 and task 1
            // executes. After task 2 delivers, the position equals size - 1, so the listener
            // fires.
            mTaskPosition++;
            startTask();
        }
    }

    /* ========================================================== */
    /**
     * DEBUG.
     */
    private void logDebug() {
        CLog.d(LOGTAG, "nextTask -----> mTaskPosition = " + mTaskPosition);
        for (int i = 0; i < mTaskList.size(); i++) {
            CLog.d(LOGTAG, "task(" + i + ") : " + mTaskList.get(i).getTag());
        }

    }

    /* ========================================================== */

    /**
     * 連続タスク終了リスナ
     */
    public interface SequentialTaskFinishedListener {

        /**
         * 全タスク終了時に呼ばれる
         *
         * @param results 各タスクの結果
         */
        public void onSequentialTaskFinished(List<HashMap<String, Object>> results);
    }
}
