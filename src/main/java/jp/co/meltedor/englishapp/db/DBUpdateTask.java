/*
 * Checks for a database file and either refreshes it from the server or downloads it for the first
 * time, as a step of a SequentialTaskManager, while showing an optional progress bar. If the file
 * exists and the device is online, a FileDateComparator loader compares dates, and a
 * FileDownloader is started only when it reports a change; otherwise the task ends with a status
 * code. Both loaders share id 0 on the activity's LoaderManager, so a download started from the
 * comparator's callback replaces the comparator. Results come back through deliverResult after
 * execute has returned.
 */
package jp.co.meltedor.englishapp.db;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.task.SequentialTask;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.FileDateComparator;
import jp.co.meltedor.englishapp.util.FileDownloader;
import jp.co.meltedor.englishapp.util.NetworkUtil;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * データベースアップデートタスク
 */
public class DBUpdateTask extends SequentialTask {

    private static final String LOGTAG = "DBUpdateTask";

    private AppCompatActivity mActivity;

    /**
     * This may be null, so every visibility change checks for that first.
     */
    private ProgressBar mProgress;

    /** ダウンロードするデータベースファイルのURL */
    private String mUrl;

    /** データベースファイルの名前 */
    private  String mDBName;

    /**
     * コンストラクタ
     *
     * @param activity
     *            アクティビティ
     * @param taskManager
     *            タスクマネージャー
     */
    public DBUpdateTask(AppCompatActivity activity, SequentialTaskManager taskManager, String mOnLoadUrl, String DB_NAME, ProgressBar progressBar) {
        // The log tag also serves as the task name.
        super( LOGTAG, taskManager);
        this.mActivity = activity;
        this.mUrl = mOnLoadUrl;
        this.mDBName = DB_NAME;
        this.mProgress = progressBar;
    }

    @Override
    protected void execute() {
        // Only a GONE bar is made visible; an INVISIBLE one is left as it is.
        if(mProgress!=null&&mProgress.getVisibility()== View.GONE) {
            mProgress.setVisibility(View.VISIBLE);
        }

        try {
            checkDB();
        } catch (Exception e) {
            // Hides the bar shown above so that a thrown check does not leave it on screen.
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Object object) {
        // Hides the bar if it is showing; a null or already hidden bar is skipped.
        if(mProgress!=null&&mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.GONE);
        }
    }

    /**
     * データベースの存在チェック
     *
     * @throws Exception
     *             例外
     */
    protected void checkDB() throws Exception {

        CLog.d(LOGTAG, "checkDB");

        // This method itself delivers -1 when the file exists but the device is offline, and -3
        // with an alert when the file is missing and the device is offline; every other outcome
        // arrives later from the loaders.
        if (checkDataBaseExists()) {

            //オンライン環境の確認
            if (!NetworkUtil.isOnLine(mActivity)) {
                //オンライン環境ではない場合
                deliverResult(-1);
                return;
            }
            checkUpdate();
            return;
        }

        //オンライン環境の確認
        if(!NetworkUtil.isOnLine(mActivity)) {
            //オンライン環境ではない場合
            UiUtil.showAlert(mActivity, mActivity.getString(R.string.alert_title_confirm), mActivity.getString(R.string.alert_message_no_network), null);
            deliverResult(-3);
            return;
        }
        downloadDB();
    }

    /**
     * データベースの存在チェック
     *
     * @return 存在する:true 無い:false
     */
    private boolean checkDataBaseExists() {
        DBHelper dbHelper = new DBHelper(mActivity, mDBName);

        //データベースファイルがあるかチェック
        return dbHelper.checkDataBaseExists(mDBName);
    }

    /**
     * データベースファイルのコピー（ダウンロード）
     *
     */
    public void downloadDB() {
        Bundle args = new Bundle();
        args.putStringArray("param", new String[]{
                DBHelper.getDatabaseDir(mActivity)
                , DBHelper.getDatabasePath(mActivity, DBInfo.DB_FILE_NAME)
                , mUrl
        });
        // restartLoader with id 0 discards the loader currently under that id, including a
        // finished FileDateComparator, before it creates the downloader.
        mActivity.getSupportLoaderManager().restartLoader(0, args, getDownloadCallbacks());
    }

    /**
     * データベースファイルの更新チェックをする
     */
    private void checkUpdate() {
        CLog.d(LOGTAG, "checkUpdate");
        //最終更新日チェックのために「FileDateComparator」を呼び出す
        //現在の最終更新日と実機にあるDBの日付を比較
        Bundle args = new Bundle();
        // The comparator gets the same directory and file path as a download, but a fixed remote
        // address in place of mUrl.
        args.putStringArray("param", new String[]{
                DBHelper.getDatabaseDir(mActivity)
                , DBHelper.getDatabasePath(mActivity, DBInfo.DB_FILE_NAME)
                , "http://www.publisher.example/app-english/SQLITE/english-info.sqlite"});
        // This also uses id 0, with callbacks that expect a Boolean result.
        mActivity.getSupportLoaderManager().restartLoader(0, args, getUpdateCallbacks());
    }

    /**
     * ファイルのコピー開始から終了を扱う「FileDownloader」のコールバックリスナを生成
     *
     * @return コールバック
     */
    private LoaderManager.LoaderCallbacks<String> getDownloadCallbacks() {
        return new LoaderManager.LoaderCallbacks<String>() {

            @Override
            public Loader<String> onCreateLoader(int id, Bundle bundle) {
                FileDownloader downloader = new FileDownloader(mActivity, bundle );
                // A new loader has not been started yet, so forceLoad launches the background work
                // at once.
                if(!downloader.isStarted()){
                    downloader.forceLoad();
                }
                return downloader;
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                CLog.d(LOGTAG, " --- onLoaderFinished");
                // Only 503 shows a toast; 0 and -1 are logged, and other codes are delivered
                // without a message.
                if(result.equals(String.valueOf(0))){
                    CLog.d(LOGTAG, "DBダウンロード完了");
                }else if(result.equals(String.valueOf(503))){
                    Toast.makeText(mActivity, R.string.alert_message_service_unavailable, Toast.LENGTH_SHORT).show();
                    CLog.d(LOGTAG, "503エラー");
                }else if(result.equals(String.valueOf(-1))){
                    CLog.d(LOGTAG, "DBダウンロード失敗");
                }
                // Integer.parseInt needs a numeric result string; for example "-1" is delivered as
                // -1.
                deliverResult(Integer.parseInt(result));

            }
            @Override
            public void onLoaderReset(Loader<String> loader) {
            }
        };
    }

    /**
     * ファイルの更新状態を確認する「FileDateComparator」のコールバックリスナを生成
     * @return コールバック
     */
    private LoaderManager.LoaderCallbacks<Boolean> getUpdateCallbacks() {
        return new LoaderManager.LoaderCallbacks<Boolean>() {
            @Override
            public Loader<Boolean> onCreateLoader(int id, Bundle args) {
                // The comparator is built from the same param bundle layout that the downloader
                // uses.
                Loader<Boolean> comparator = new FileDateComparator(mActivity, args);
                if(!comparator.isStarted()){
                    comparator.forceLoad();
                }
                return comparator;
            }

            @Override
            public void onLoadFinished(Loader<Boolean> loader, Boolean modified) {
                CLog.d(LOGTAG, "DB更新チェック完了");
                // A change (true) chains into downloadDB, whose result is delivered later; no
                // change ends the task with -4.
                if (modified){
                    downloadDB();
                }else{
                    deliverResult(-4);
                }
            }

            @Override
            public void onLoaderReset(Loader<Boolean> loader) {
            }
        };
    }
}
