/*
 * Base class for one step in a chain run by SequentialTaskManager. The manager calls execute, and
 * the subclass calls deliverResult when its work is done. deliverResult wraps the result in a
 * one-entry map keyed by the tag and hands it to the manager. The manager then starts the next
 * task or notifies the finish listener, all before onPostExecute runs.
 */
package jp.co.meltedor.englishapp.task;

import java.util.HashMap;

/**
 * 連続的な動作を行うタスクのための抽象クラス
 * 順列情報を保持
 */
public abstract class SequentialTask {

    /**
     * DB update
     */
    public static final String TASK_TAG_DB_UPDATE = "DBUpdateTask";

    /**
     * DB version up
     */
    public static final String TASK_TAG_DB_VERSION_UP = "DBVersionUpTask";

    /**
     * content update
     */
    public static final String TASK_TAG_CONTENT_UPDATE = "ContentUpdateTask";

    /**
     * content recovery
     */
    public static final String TASK_TAG_CONTENT_RECOVERY = "RecoveryTask";

    protected String mTag;
    protected SequentialTaskManager mTaskManager;
    protected HashMap<String, Object> mResult;


    /**
     * コンストラクタ
     *
     * @param tag タグ
     * @param manager 連続タスクマネージャ
     */
    public SequentialTask(String tag, SequentialTaskManager manager) {
        mTag = tag;
        mTaskManager = manager;
        mResult = new HashMap<String, Object>();
    }

    /**
     * 結果をマネージャに受け渡し 次のタスクへ移る
     */
    public void deliverResult(Object result) {
        // Each call advances the manager, so a task must deliver exactly once.
        mResult.put(mTag, result);
        mTaskManager.storeResult(mResult);
        onPostExecute(result);
    }

    /**
     * タグを返す
     */
    public String getTag() {
        return mTag;
    }

    abstract protected void onPostExecute(Object result);

    abstract protected void execute();
}
