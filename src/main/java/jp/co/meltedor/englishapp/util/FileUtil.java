/*
 * Static file helpers for the content pipeline. They compare server Last-Modified dates, copy a
 * URL to a file, delete and rename files, queue a DownloadManager job, extract a zip stream within
 * limits on entry count, size and path, and cache the app's root path. pushDownloadTask starts the
 * flow whose completion broadcast FileDownloadReceiver handles. unzipStream is what
 * FileUnzipService calls on the downloaded archive.
 */
package jp.co.meltedor.englishapp.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.MainActivity;

import org.apache.commons.io.FileUtils;

/**
 * ファイル操作関係のクラス
 */
public class FileUtil {

    private static final String LOGTAG = "FileUtil";
    /**
     * Cached by getApplicationRootDir on its first call; later Context arguments are ignored.
     */
    private static String mApplicationRootDir;

    public static long getLastModified(String url)
            throws IOException {
        // Reads the Last-Modified header as milliseconds since the epoch, or 0 when the server
        // sends none.
        return new URL(url).openConnection().getLastModified();
    }

    public static boolean isUpdateAvailable(String url, String filePath)
            throws IOException {
        // File.lastModified is 0 for a missing file, so a missing local copy counts as outdated
        // whenever the server sends a date.
        return getLastModified(url) > new File(filePath).lastModified();
    }

    public static boolean isUpdateAvailable(String url, long timestamp)
            throws IOException {
        long lastModifiedOnServer = getLastModified(url);

        CLog.d("isUpdateAvailable ----> ", "lastModifiedOnServer" + lastModifiedOnServer);
        CLog.d("isUpdateAvailable ----> ", "date" + timestamp);

        // Strictly greater, so a timestamp equal to the server time reports no update.
        return lastModifiedOnServer > timestamp;
    }

    // ネット上のファイルを何かにコピーする
    public static boolean copyUrlToFile(String url, String toFilePath) {
    	// Every failure, such as a malformed URL or an I/O error, gives false. Any partly written
    	// file is left for the caller to remove.
    	boolean result = false;
    	URL fromUrl;
    	File toFile;
    	try {
    		fromUrl = new URL(url);
    		toFile = new File(toFilePath);
        	// Commons IO creates missing parent directories and overwrites an existing target.
        	FileUtils.copyURLToFile(fromUrl, toFile);
        	result = true;
    	} catch (Exception e) {
    		CLog.d("copyUrlToFile", "コピー失敗!");
    	}
    	return result;
    }

    // ローカルのファイルやフォルダを削除する
    public static void deleteFile(File file) {
    	// Removes children before their directory, because File.delete fails on a non-empty
    	// directory. A missing path is a no-op.
    	if (file.exists()) {
    		if (file.isFile()) {
    			file.delete();
    		}
    		else if (file.isDirectory()) {
    			File[] files = file.listFiles();
    			for (int i = 0; i < files.length; ++i) {
    				deleteFile(files[i]);
    			}
    			file.delete();
    		}
    	}
    }

    // ローカルのファイルをリネームする
    public static boolean renameFile(File file, File renamedFile) {
    	// Any existing destination is removed first. The result reports only whether the rename
    	// itself succeeded.
    	renamedFile.delete();
    	return file.renameTo(renamedFile);
    }

    public static void pushDownloadTask(Activity activity, String url, String title, String description) {
        // A static flag on MainActivity is raised before queuing, so the app can tell a content
        // download is in progress.
        MainActivity.isContentDownloading = true;
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // A null or empty title falls back to the generic download string for the system
        // notification.
        if (title != null && title.length() > 0) {
            request.setTitle(title);
        }
        else {
            request.setTitle(activity.getString(R.string.notification_message_download));
        }
        if (description != null && description.length() > 0) {
            request.setDescription(description);
        }

        // Takes the URL's tail from the last separator on, including the separator. For example, a
        // URL ending in "/files/b.zip" gives "/b.zip".
        String fileName = url.substring(url.lastIndexOf(File.separator), url.length());
        // Saves into the app-specific external Downloads directory, the same one created below.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, fileName);

        File f = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        f.mkdirs();

        CLog.d("pushDownloadTask", "保存先ディレクトリ：" + f.getAbsolutePath());
        // モバイル・Wi-Fiどちらでもダウンロードを許可する
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        UiUtil.showToast(activity, R.string.notification_message_downloading);

        // The returned download id is not kept. The receiver gets the id from the completion
        // broadcast instead.
        manager.enqueue(request);
    }

    //zipファイルをstreamから渡された（DownloadManagerで落とした）ものを解凍する
    @SuppressWarnings("resource")
	public static boolean unzipStream(String saveDirPath, InputStream fileStream) {
    	try {
    		File saveDir = new File(saveDirPath);
    		if (saveDir.exists() == false) {
    			// mkdir creates only the last level, so the parent of saveDirPath must already
    			// exist.
    			saveDir.mkdir();
    		}
    		// The trailing separator makes the prefix check exact. For example, a root of /data/c/
    		// does not accept the sibling path /data/c2/x.
    		String saveDirCanonicalPath = saveDir.getCanonicalPath() + File.separator;

    		CLog.d(LOGTAG, "unzipStream - saveDirPath=" + saveDirPath);

    		ZipInputStream zis = new ZipInputStream(fileStream);
    		ZipEntry ze = zis.getNextEntry();
    		// The loop stops rather than skips at the 1000th entry, or at the first entry that
    		// declares 100,000,000 bytes or more. An unknown size of -1 passes the size check.
    		int count = 0;

    		// 無限ループ防止(1000件まで)とzipbombの自衛策(100MB未満)：条件を外れたエントリ以降は展開しない
    		for (; ze != null && count < 1000 && ze.getSize() < 100000000; ze = zis.getNextEntry(), ++count) {
    			String fileName = ze.getName();
    			// 注意!!　バイトサイズが取得できないものは、バイトサイズ(-1)が設定されている。

                // 出力先ファイル
                String fname = saveDirPath + "/" + fileName;

                CLog.d(LOGTAG, "dir?=(" + ze.isDirectory() + ") size=(" + ze.getSize() + ") path=" + fname);

    			// The entry name is joined to the save path, then made canonical below. A name
    			// with ".." that resolves outside the directory is skipped.
    			File file = new File(fname);

                // 保存先ディレクトリの外を指すエントリは展開しない
                if (!file.getCanonicalPath().startsWith(saveDirCanonicalPath)) {
                	// Skipping needs no read: getNextEntry in the loop step moves past the unread
                	// data of this entry.
                	continue;
                }

                // 中身がディレクトリだった場合
                if (ze.isDirectory()) {
                	file.mkdirs();
                }
                // 親ディレクトリが存在しない場合は、作る
                else {
                	// Creates missing parent directories, since zip files may list a file before
                	// its folder, or omit the folder entirely.
                	if (file.getParentFile() == null || file.getParentFile().exists() == false) {
                		file.getParentFile().mkdirs();
                	}
                	if (file.isDirectory() == false) {
                		// Overwrites any existing file. The loop reads until ZipInputStream
                		// returns -1 at the end of the current entry.
                		FileOutputStream fos = new FileOutputStream(fname, false);
                		int size;
                		final int BUFFER_SIZE = 1024;
                		byte[] buf = new byte[BUFFER_SIZE];
                		while ((size = zis.read(buf, 0, BUFFER_SIZE)) > -1) {
                			fos.write(buf, 0, size);
                		}
                		fos.close();
                	}
                	// Called only for file entries; directory entries rely on the next
                	// getNextEntry to close them.
                	zis.closeEntry();
                }
            }
    		zis.close();
    	} catch (Exception e) {
    		// Any exception gives false. Files already extracted stay on disk, and the stream is
    		// not closed on this path.
    		e.printStackTrace();
    		return false;
    	}
    	return true;
    }    
    
    // こっちのrootは、「/」で終わる
    public static String getApplicationRootDir(Context context) {
    	if (mApplicationRootDir == null) {
    		mApplicationRootDir = context.getExternalFilesDir(null) + File.separator;
    	}
        return mApplicationRootDir;
    }
}
