/*
 * IntentService that unzips a downloaded archive into the contents directory, on its worker
 * thread, for each intent FileDownloadReceiver sends. It reads the extras, shows a "saving"
 * notification and calls FileUtil.unzipStream. On success it deletes the zip, updates the matching
 * library timestamp in the local database, shows a completion notification and broadcasts
 * UNZIP_SUCCEED. If a serial id was stored, it also reports the download to the server and then
 * clears the id. On failure it cancels the notification and broadcasts UNZIP_FAILED.
 */
package jp.co.meltedor.englishapp.util;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.preference.UserPreference;

/**
 * 解凍サービス
 */
public class FileUnzipService extends IntentService {

    private static final String LOGTAG = "FileUnzipService";

    private static final int NOTIFICATION_ID = R.layout.activity_main;

    /**
     * Result codes sent in the "param" extra of the completion broadcast.
     */
    public static final int UNZIP_SUCCEED = 0;
    public static final int UNZIP_FAILED = -1;

    public FileUnzipService(String name) {
        super(name);
    }
    /**
     * The no-argument constructor is the one Android uses to create the service from its manifest
     * entry.
     */
    public FileUnzipService() {
        super(LOGTAG);
    }

    @SuppressWarnings({ "deprecation", "static-access" })
	@Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(FileDownloadReceiver.ARG_URL);
        String title = intent.getStringExtra(FileDownloadReceiver.ARG_TITLE);
        String zipPath = intent.getStringExtra(FileDownloadReceiver.ARG_ZIP_PATH);
        String saveDirPath = intent.getStringExtra(FileDownloadReceiver.ARG_SAVE_DIR_PATH);
        String serialID = intent.getStringExtra(FileDownloadReceiver.ARG_SERIAL_ID);

        File zipFile = new File(zipPath);
        FileInputStream fileStream = null;
		try {

			// If the zip cannot be opened, fileStream stays null. unzipStream then throws inside
			// its own try and returns false, so the failure branch runs.
			fileStream = new FileInputStream(zipFile);
		}
		catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}

		// Shown before extracting so the user sees progress. Each branch below either replaces it
		// with a completion message or cancels it.
		UiUtil.showNotification(
				getApplicationContext(), title,
				getApplicationContext().getString(R.string.notification_message_saving),
				null, true);

		if (FileUtil.unzipStream(saveDirPath, fileStream) == true) {
            CLog.e(LOGTAG, "ZIP解凍成功！");

            // The zip is deleted only after a successful unzip; the failure branch leaves it on
            // disk.
            FileUtil.deleteFile(zipFile);

            // Updates the library entry before the broadcast, so listeners that react to success
            // read the new timestamp.
            onFileUnzipCompleted(url);

            UiUtil.showNotification(
                    getApplicationContext(), title,
                    getApplicationContext().getString(R.string.notification_message_download_complete),
                    null, false);
            // Sent before the synchronous server call below, so listeners get the result without
            // waiting on the network.
            notifyUnzipCompleted(UNZIP_SUCCEED);

            // A null serial id means the download was not tied to a serial, so nothing is reported
            // to the server.
            if (serialID == null) {
            	CLog.d(LOGTAG, "serialIDを使わない遷移");
            }
            else {
            	// ダウンロード回数をサーバーへ通知する（同期処理）
            	String scriptUrl = "http://www.textbook-app.example/english/SetDownloadCount.php?Passcode=\""+serialID+"\"";
            	// Blocks this worker thread until the server answers. A null or "0" reply is only
            	// logged.
            	String result = NetworkUtil.httpExecute(scriptUrl);
            	if (result == null  || result.equals("0") == true) {
            		CLog.d(LOGTAG, "カウントがなぜか減らなかった");
            	}
            	// The stored serial id is cleared whatever the server replied, so the same id is
            	// not reported a second time.
            	new UserPreference(getApplicationContext()).saveSerialId(null);
            }

            stopSelf();
        }
        else {
            CLog.e(LOGTAG, "ZIP解凍失敗！");

            UiUtil.cancelNotification(getApplicationContext());
            notifyUnzipCompleted(UNZIP_FAILED);
            stopSelf();
        }
    }

    /**
     * Finds the Content whose URL matches the download. An unknown URL leaves the database
     * untouched.
     */
    private void onFileUnzipCompleted(String url) {
        UserPreference userPreference = new UserPreference(getApplicationContext());

        // ダウンロードが終わったタイミングで、ライブラリを更新
        Content content = ContentHelper.getContentFromUrl(getApplicationContext(), url);
        if (content != null) {
            int contentId = content.getId();
            
            // タイムスタンプを変更する
            updateMyLibrary_timestamp(contentId);
        }

    }
    
    private void updateMyLibrary_timestamp(int contentId) {
    	// Opens the app's local SQLite database by file name to update the library row for this
    	// content id.
    	DBController DBC = new DBController(getApplicationContext(), "local_db.sqlite");
    	DBC.updateMyLibraryTimestamp(contentId);    	
    	DBC = new DBController(getApplicationContext(), "local_db.sqlite");
    }

    /**
     * setPackage limits delivery to this app. setAction replaces the action passed to the
     * constructor, so receivers must filter on "action_unzip".
     */
    private void notifyUnzipCompleted(int responseCode) {
        Intent intent = new Intent("DOWNLOAD_AND_UNZIP");
        intent.setAction("action_unzip");
        intent.putExtra("param", responseCode);
        intent.setPackage(getPackageName());
        getApplicationContext().sendBroadcast(intent);
    }
}
