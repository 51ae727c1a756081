/*
 * Downloads the database file with no existence or date check, as a step of a
 * SequentialTaskManager. When offline it shows an alert and ends with code -3; when online it
 * starts a FileDownloader on loader id 1, so it does not replace the loaders that the other
 * database tasks run under id 0. The download's string result is parsed and delivered after a
 * half-second pause, with no toast and no per-code handling.
 */
package jp.co.meltedor.englishapp.db;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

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
 * データベースアップデートタスク
 */
public class DBVersionUpTask extends SequentialTask {

    private static final String LOGTAG = "DBVersionUpTask";

    private AppCompatActivity mActivity;

    /**
     * This is optional; a null value turns off all progress handling.
     */
    private ProgressBar mProgress;

    /** ダウンロードするデータベースファイルのURL */
    private String mUrl;


    /**
     * コンストラクタ
     *
     * @param activity
     *            アクティビティ
     * @param taskManager
     *            タスクマネージャー
     */
    public DBVersionUpTask(AppCompatActivity activity, SequentialTaskManager taskManager, String mOnLoadUrl, ProgressBar progressBar) {
        super( LOGTAG, taskManager);
        this.mActivity = activity;
        this.mUrl = mOnLoadUrl;
        this.mProgress = progressBar;
    }

    @Override
    protected void execute() {
        CLog.d(LOGTAG,"execute");
        // The bar is made visible only when it is GONE; an INVISIBLE bar stays hidden.
        if(mProgress!=null&&mProgress.getVisibility()== View.GONE) {
            mProgress.setVisibility(View.VISIBLE);
        }
        try {
            //オンライン環境の確認
            if(!NetworkUtil.isOnLine(mActivity)) {
                //オンライン環境ではない場合
                UiUtil.showAlert(mActivity, mActivity.getString(R.string.alert_title_confirm), mActivity.getString(R.string.alert_message_need_update), null);
                // The alert uses alert_message_need_update rather than the no-network string used
                // by the other tasks.
                deliverResult(-3);
                return;
            }
            downloadDB();
        } catch (Exception e) {
            // Exceptions are printed, not rethrown, and hiding the bar keeps it from staying on
            // screen.
            if (mProgress != null) {
                mProgress.setVisibility(View.GONE);
            }
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Object object) {
        if(mProgress!=null&&mProgress.getVisibility() == View.VISIBLE) {
            mProgress.setVisibility(View.GONE);
        }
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
        // restartLoader with id 1 discards any earlier id-1 loader, so each call begins a fresh
        // download.
        mActivity.getSupportLoaderManager().restartLoader(1, args, getDownloadCallbacks());
    }

    /**
     * ファイルのコピー開始から終了を扱う「FileDownloader」のコールバックリスナを生成
     */
    private LoaderManager.LoaderCallbacks<String> getDownloadCallbacks() {
        return new LoaderManager.LoaderCallbacks<String>() {

            @Override
            public Loader<String> onCreateLoader(int id, Bundle bundle) {
                FileDownloader downloader = new FileDownloader(mActivity, bundle);
                // The new loader has not been started yet, so forceLoad begins the download right
                // away.
                if (!downloader.isStarted()) {
                    downloader.forceLoad();
                }
                return downloader;
            }

            @Override
            public void onLoadFinished(Loader<String> loader, String result) {
                CLog.d(LOGTAG, " --- onLoaderFinished");
                try {
                    // Blocks the calling thread for 500 ms before the code is delivered; an
                    // interruption is only printed.
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only 0 is logged; 503, -1 and any other code pass straight to deliverResult.
                if(result.equals(String.valueOf(0))){
                    CLog.d(LOGTAG, "DBダウンロード完了");
                }
                // The result must be a numeric string; for example "0" is delivered as 0.
                deliverResult(Integer.parseInt(result));
            }

            @Override
            public void onLoaderReset(Loader<String> loader) {
            }
        };
    }
}
