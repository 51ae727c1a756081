/*
 * Static helpers around content items: catalog lookups, local storage paths, starting downloads,
 * and the my-library record. Each catalog read opens english-info.sqlite through a new
 * DBController, and library records live in local_db.sqlite. A content's local directory is the
 * contents root plus a name cut from its content URL, and the existence check, deletion and local
 * image paths all build on that directory. startDownloadContent checks the URL with GetHttpStatus,
 * and only on success replaces the library record and queues the download through FileUtil.
 */
package jp.co.meltedor.englishapp.contents;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import jp.co.meltedor.englishapp.GetHttpStatus;
import jp.co.meltedor.englishapp.GetHttpStatusCallback;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryElement;
import jp.co.meltedor.englishapp.store.Series;
import jp.co.meltedor.englishapp.store.Target;
import jp.co.meltedor.englishapp.util.FileUtil;

/**
 * <p>コンテンツのユーティリティクラス。</p>
 * <p>コンテンツを扱う際に関連すると思われるコードを記述する</p>
 */
public class ContentHelper {

    private static final String LOGTAG = ContentHelper.class.getSimpleName();

    private static GetHttpStatusCallback getHttpStatusCallback;
    private static Activity mActivity;

    public static List<Target> getAllTargets(Activity activity) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        List<Target> targets = dbc.getAllTargets();
        return targets;
    }

    public static List<Content> getTargetContents(Activity activity, int targetId) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        List<Content> contents = dbc.getTargetContents(targetId);
        return contents;
    }

    public static List<Series> getSeries(Activity activity, int target_id) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        List<Series> series = dbc.getSeries(target_id);
        return series;
    }

    public static List<Content> getSeriesContents(Activity activity, int series_id) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        List<Content> contents = dbc.getSeriesContents(series_id);
        return contents;
    }

    public static List<Content> getAllContents(Activity activity) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        List<Content> contents = dbc.getAllContents();
        return contents;
    }

    /**
     * The handler is installed before the query, so a failure in getAllContents goes to it.
     */
    public static List<Content> getAllContents(Activity activity, DBController.DBOperationErrorHandler errorHandler) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        dbc.setDbOperationErrorHandler(errorHandler);
        List<Content> contents = dbc.getAllContents();
        return contents;
    }

    public static Content getContent(Activity activity, int id) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        Content content = dbc.getContent(id);
        return content;
    }

    public static Content getContent(Activity activity, int id, DBController.DBOperationErrorHandler errorHandler) {
        DBController dbc = new DBController(activity, "english-info.sqlite");
        dbc.setDbOperationErrorHandler(errorHandler);
        Content content = dbc.getContent(id);
        return content;
    }

    /**
     * Checks only the directory named after the basic content URL.
     */
    public static boolean existsContent(Context context, Content content){
        File f = new File(getContentDir(context, content));
        return f.exists();
    }

    /**
     * Application root plus "Download" plus a trailing separator, so getContentDir can append the
     * content name directly.
     */
    public static String getContentsRootDir(Context context){
        StringBuilder sb = new StringBuilder();
        sb.append(FileUtil.getApplicationRootDir(context));
        sb.append("Download");
        sb.append(File.separator);
        return sb.toString();
    }

    public static String getContentDir(Context context, Content content){
        StringBuilder sb = new StringBuilder();
        sb.append(getContentsRootDir(context));
        sb.append(getContentFileName(content));
        return sb.toString();
    }

    private static String getContentFileName(Content content) {

        int start = content.getContentUrl().lastIndexOf(File.separator) + 1;
        int end = content.getContentUrl().lastIndexOf(".zip");
        if(end == -1){
            end = start;
            System.out.println("contentURL "+content.getContentUrl()+" is invalid");
        }
        String str = content.getContentUrl().substring(start, end);

        return str;
    }

    /**
     * Keeps only the URL's last segment: ".../img/p1.png" becomes "<contentDir>/p1.png".
     */
    public static String getContentImagePathFromLocal(Context context, Content content, String url){
        int start = url.lastIndexOf(File.separator) + 1;
        int end = url.length();
        String fileName = url.substring(start, end);
        StringBuilder sb = new StringBuilder();
        sb.append(getContentDir(context, content))
                .append(File.separator)
                .append(fileName);
        return sb.toString();
    }

    /**
     * Deletion is attempted only when the directory exists.
     */
    public static void deleteContent(Context context, Content content){
        File contentDir = new File(getContentDir(context, content));
        if(contentDir.exists()) FileUtil.deleteFile(contentDir);
    }

    public static boolean hasDelux(Content content){
        return (content.getContentsDxUrl() != null && !content.getContentsDxUrl().isEmpty());
    }

    /**
     * Looks the item up in the catalog by URL rather than by id.
     */
    public static Content getContentFromUrl(Context context, String url){
        DBController dbc = new DBController(context, "english-info.sqlite");
        Content content = dbc.getContent(url);
        return content;
    }

    /**
     * A null content returns silently. TYPE_BASIC downloads contentUrl and every other type
     * downloads the deluxe URL. The library record is replaced before the download is queued, and
     * if that write fails nothing is queued. An HTTP status failure only shows a toast with the
     * given string resource.
     */
    public static void startDownloadContent(Activity activity, Content content, int type){
        if(content == null) return;
        String url = (type == Content.TYPE_BASIC)? content.getContentUrl():content.getContentsDxUrl();
        new GetHttpStatus(activity, new GetHttpStatusCallback() {
            @Override
            public void onSuccess() {
                if(!ContentHelper.updateMyLibrary(activity, content.getId(), type)) return;
                String title = content.getTitle();
                String notificationMessage = activity.getString(R.string.notification_message_download);
                FileUtil.pushDownloadTask(activity, url, title, notificationMessage);
            }

            @Override
            public void onFailed(int resId) {
                Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
            }
        }).execute(new String[] { url });
    }

    /**
     * The pipe is escaped because split takes a regex: "a|b|c" gives ["a","b","c"]. Trailing empty
     * pieces are dropped by split, so "a|" gives ["a"]. Null gives a one-element array holding "".
     */
    public static String[] toArray(String words) {
        if (words != null) {
            String[] strArray = words.split("\\|");
            return strArray;
        }
        return new String[] {""};
    }

    /**
     * Re-reads the content by id, and if it already has a library element, deletes that content's
     * elements before inserting, so the content ends up with the newly written record. Basic
     * writes 0 and any other type writes 1. The return value is the insert result. If the id is
     * not in the catalog, the insert still runs.
     */
    private static boolean updateMyLibrary(Activity activity, int content_id, int productType){
        Content content = getContent(activity, content_id);
        if(content != null) {
            MyLibraryElement element = checkMyLibrary(activity, content.getId());
            if (element != null){
                deleteMyLibraryElements(activity, content.getId());
            }
        }

        DBController dbController;
        boolean result;
        if(productType == Content.TYPE_BASIC){
            dbController = new DBController(activity, "local_db.sqlite");
            result = dbController.setMyLibraryElement(content_id, 0);
        } else {
            dbController = new DBController(activity, "local_db.sqlite");
            result = dbController.setMyLibraryElement(content_id, 1);
        }
        dbController = new DBController(activity, "local_db.sqlite");
        return result;
    }

    /**
     * Returns the stored element, or null when the content has no library record.
     */
    private static MyLibraryElement checkMyLibrary(Activity activity, int content_id){

        MyLibraryElement library;
        DBController dbController = new DBController(activity, "local_db.sqlite");
        library = dbController.getMyLibraryElement(content_id);

        if (library == null) return null;
        else return library;
    }

    private static void deleteMyLibraryElements(Activity activity, int content_id){
        DBController dbController;
        dbController = new DBController(activity, "local_db.sqlite");
        dbController.deleteMyLibraryElements(content_id);
    }
}
