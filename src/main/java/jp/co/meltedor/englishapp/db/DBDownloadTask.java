/*
 * Makes sure a database file exists, downloading it when missing, as one step run by a
 * SequentialTaskManager. execute calls checkDB, which ends with code 0 if the file opens, ends
 * with an alert and code -3 when offline, and otherwise starts a FileDownloader loader through the
 * activity's LoaderManager. The loader's string result is parsed to an integer and handed to
 * deliverResult, so the outcome arrives after execute has returned.
 */
package jp.co.meltedor.englishapp.db;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.task.SequentialTask;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.FileDownloader;
import jp.co.meltedor.englishapp.util.NetworkUtil;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * データベースファイルのコピー（ダウンロード）タスク
 */
public class DBDownloadTask extends SequentialTask {

    private static final String LOGTAG = "DBDownloadTask";

    /**
     * Serves as the Context for the database paths, the network check, alerts, toasts and the
     * LoaderManager.
     */
    private AppCompatActivity mActivity;
    /**
     * ダウンロードするデータベースファイルのURL
     */
    private String mUrl;
    /**
     * データベースファイルの名前
     */
    private  String mDBName;

    /**
     * コンストラクタ
     */
    public DBDownloadTask(String taskName, AppCompatActivity activity, SequentialTaskManager taskManager, String mOnLoadUrl, String DB_NAME){
        super(taskName, taskManager);
        this.mActivity = activity;
        this.mUrl = mOnLoadUrl;
        this.mDBName = DB_NAME;
    }
    /**
     * An exception from checkDB is only printed, and no result is delivered for it here.
     */
    @Override
    protected void execute() {

        try {
            checkDB();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Nothing to clean up after the result, since this task shows no progress UI.
     */
    @Override
    protected void onPostExecute(Object object) {

    }

    /**
     * データベースの存在チェック
     *
     * @throws Exception 例外
     */
    protected void checkDB() throws Exception {
        CLog.d(LOGTAG, "checkDB");
        // When the file already opens, the task ends with code 0 and no network access is
        // attempted.
        if(checkDataBaseExists()){
            deliverResult(0);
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
     */
    public void downloadDB() {
        Bundle args = new Bundle();
        // The loader receives, under key param, the database directory, the target file path for
        // DBInfo.DB_FILE_NAME and the source URL, in that order.
        args.putStringArray("param", new String[]{DBHelper.getDatabaseDir(mActivity),
                DBHelper.getDatabasePath(mActivity, DBInfo.DB_FILE_NAME),
                mUrl});
        // restartLoader with id 0 discards any earlier loader under that id, so each call starts a
        // fresh download.
        mActivity.getSupportLoaderManager().restartLoader(0, args, getDownloadCallbacks());
    }

    /**
     * ファイルのコピー開始から終了を扱う「FileDownloader」のコールバックリスナを生成
     */
    private LoaderManager.LoaderCallbacks<String> getDownloadCallbacks() {
        return new LoaderManager.LoaderCallbacks<String>() {

            @Override
            public Loader<String> onCreateLoader(int id, Bundle bundle) {
                FileDownloader downloader = new FileDownloader(mActivity, bundle);
                // A loader created here has not been started yet, so forceLoad begins the
                // background load immediately.
                if (!downloader.isStarted()) {
                    downloader.forceLoad();
                }
                return downloader;
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                CLog.d(LOGTAG, " --- onLoaderFinished");
                // Only 503 shows a toast; 0 and -1 are logged, and any other code passes through
                // without a message.
                if(result.equals(String.valueOf(0))){
                CLog.d(LOGTAG, "DBダウンロード完了");
                }else if(result.equals(String.valueOf(503))){
                    Toast.makeText(mActivity, R.string.alert_message_service_unavailable, Toast.LENGTH_SHORT).show();
                    CLog.d(LOGTAG, "503エラー");
                }else if(result.equals(String.valueOf(-1))){
                    CLog.d(LOGTAG, "DBダウンロード失敗");
                }
                // The result must be a numeric string; for example "503" becomes 503 and is
                // delivered unchanged.
                deliverResult(Integer.parseInt(result));

            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
            }
        };
    }
}
