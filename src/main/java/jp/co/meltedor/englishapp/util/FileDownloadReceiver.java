/*
 * Receives DownloadManager's completion broadcast and routes the result. It looks up the finished
 * download by id. On success it passes the URL, title, local zip path, contents root directory and
 * stored serial id to FileUnzipService as intent extras. On failure it only logs, and shows a
 * toast when the reason is 503. The ARG_ keys are the extra names FileUnzipService reads back, so
 * both sides must use the same constants.
 */
package jp.co.meltedor.englishapp.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.preference.UserPreference;

/**
 * DownloadManagerからの通知を受け取るレシーバー
 */
public class FileDownloadReceiver extends BroadcastReceiver {

    private static final String LOGTAG = "FileDownloadReceiver";

    /**
     * Intent extra keys shared with FileUnzipService; renaming one on either side breaks the
     * hand-off.
     */
    public static final String ARG_URL = "url";
    public static final String ARG_TITLE = "title";
    public static final String ARG_ZIP_PATH = "zip_path";
    public static final String ARG_SAVE_DIR_PATH = "save_dir_path";
    public static final String ARG_SERIAL_ID = "serial_id";
    public static final Activity ARG_ACTIVITY = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // ダウンロードが完了する度に呼ばれる
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
            // -1 is the fallback for a broadcast without a download id; such broadcasts are
            // ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == -1) {
                return;
            }

            // ダウンロードしたファイルの情報を取得
            DownloadManager.Query query = new DownloadManager.Query();
            // Restricts the query to the single download this broadcast is about.
            query.setFilterById(downloadId); // ここでIDを指定
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = manager.query(query);

            // An empty cursor means the id is no longer known to DownloadManager, for example
            // after a cancel. The cursor is closed on this early return, as on the normal path.
            if (!cursor.moveToFirst()) {
                CLog.d(LOGTAG, "ダウンロードマネージャでダウンロードがキャンセルされた");
                cursor.close();
                return;
            }

            // Title, status and reason are read before branching so both the success and the
            // failure logs can use them.
            String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));

            // シリアル番号取得
            String serialId = new UserPreference(context).getSerialId();

            // Only a successful download leads to unzipping; the title travels along for the
            // service's notifications.
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String url = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String zipPath = null;
                // A null local URI leaves zipPath null, and it is passed on to the service
                // unchanged.
                if (localUri != null) {
                    // The local URI is a file URI string; Uri.getPath strips the scheme to leave a
                    // filesystem path.
                    Uri uri = Uri.parse(localUri);
                    File file = new File(uri.getPath());
                    zipPath = file.getAbsolutePath();
                }

                CLog.d(LOGTAG, "ダウンロード成功： id=" + downloadId + " status=" + status
                                + " reason=" + reason + " url=" + url
                                + " zipPath=" + zipPath + " serialID=" + serialId);

                // The unzip target is the app's contents root, so downloaded content always lands
                // in the same tree.
                String saveDirPath = ContentHelper.getContentsRootDir(context);

                // 解凍サービスを起動
                Intent helper = new Intent(context, FileUnzipService.class);
                helper.putExtra(ARG_URL, url);
                helper.putExtra(ARG_TITLE, title);
                helper.putExtra(ARG_ZIP_PATH, zipPath);
                helper.putExtra(ARG_SAVE_DIR_PATH, saveDirPath);
                helper.putExtra(ARG_SERIAL_ID, serialId);

                // startService throws IllegalStateException when the app may not start a
                // background service at that moment. The user then gets a failure toast and no
                // unzip takes place.
                try {
                	context.startService(helper);
                }
                catch (IllegalStateException e) {
                    Toast.makeText(context, R.string.alert_message_failed_to_download, Toast.LENGTH_LONG).show();
                }
            }

            // This is a separate if, not an else: pending, running or paused statuses match
            // neither branch and only close the cursor.
            if (status == DownloadManager.STATUS_FAILED) {
                try {
                    CLog.d(LOGTAG, "ダウンロード失敗： status=" + status + " reason=" + reason
                            + " serialID=" + serialId);
                    // For failed downloads, COLUMN_REASON holds the HTTP status when the error
                    // came from HTTP, so 503 here means the server reported the service as
                    // unavailable.
                    if (reason == 503) {
                        Toast.makeText(context, R.string.alert_message_service_unavailable, Toast.LENGTH_LONG).show();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Toast.makeText(context, R.string.alert_message_service_notwork, Toast.LENGTH_LONG).show();
                }
            }
            // Reached after both branches, so the cursor is released once for every download that
            // was found.
            cursor.close();
        }
    }
}
