/*
 * Reads and writes an existing SQLite file of catalog, library and playlist tables, and turns
 * query rows into Target, Series, Content, MyLibraryElement, PlayList, PlayListDetail and audio
 * tree objects. The constructor opens the file read-write only when it already exists as a regular
 * file; otherwise db stays null, and most methods then return null, false or nothing. A public
 * method builds its SQL, stores the result in the shared cursor field and passes it to a private
 * create helper, which walks the rows and then calls closeDatabase. Nearly every path ends by
 * closing both the cursor and the connection while db stays non-null, so one instance serves one
 * operation and further work needs a new instance. Catalog readers cope with two table layouts:
 * they probe columns such as urlscheme_android or pid_android, fall back to older names, and
 * report the older product-id layout through the optional error handler.
 */
package jp.co.meltedor.englishapp.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.util.Pair;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.audio.ContentData;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.exception.MismatchDBException;
import jp.co.meltedor.englishapp.expandable_recyclerview.AbstractExpandableDataProvider;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryElement;
import jp.co.meltedor.englishapp.playlist.PlayList;
import jp.co.meltedor.englishapp.playlist.PlayListDetail;
import jp.co.meltedor.englishapp.store.Series;
import jp.co.meltedor.englishapp.store.Target;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.Util;

public class DBController {
    Context mContext;
    /**
     * Opened once in the constructor and closed by closeDatabase. The field is never reset to
     * null, so a db != null check still passes after the connection has been closed.
     */
    SQLiteDatabase db;
    /**
     * Shared by all queries: each method stores its new cursor here so that closeDatabase can
     * close it. A second query on the same instance overwrites the reference to the first.
     */
    Cursor cursor;
    /**
     * Used only by getSeries, which assembles its statement here; the other methods declare a
     * local sql that shadows this field.
     */
    String sql = null;

    /**
     * Optional. createContentList calls it after reading rows from the older column layout; if it
     * is left null, such mismatches go unreported.
     */
    DBOperationErrorHandler errorHandler;
    public interface DBOperationErrorHandler {
        void onError(Exception e);
    }

    //***** Construction ******//////////////////////////////////////////////////////////////////////////

    public DBController(Context context, String dbName) {
        // Kept for ContentHelper.getContentDir when audio file paths are built in
        // createAudioChildren and getPlayListDetail.
        mContext = context;
        String dbpath = DBHelper.getDatabasePath(context, dbName);
        File file = new File(dbpath);

        // Any failure while checking or opening the file is swallowed and leaves db null, which
        // the query methods treat as having no database.
        try {
            if (!file.exists()) {
                // データファイルが存在しない
                return;
            }
            if (file.isDirectory()) {
                // ディレクトリが存在している
                return;
            }

            // OPEN_READWRITE does not create the file, so it must already exist.
            db = SQLiteDatabase.openDatabase(dbpath, null, SQLiteDatabase.OPEN_READWRITE);

        } catch (Exception ex) {

        }
    }

    /**
     * Must be set before a catalog query runs for that query's layout mismatch to reach the
     * handler.
     */
    public void setDbOperationErrorHandler(DBOperationErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    /**
     * ターゲットリストを取得
     */
    public List<Target> getAllTargets() {

        // Returns null both for a missing database and for an empty target_info table, because
        // createTargetList maps zero rows to null.
        if (db == null) {
            return null;
        }

        try {
            String sql = "SELECT * FROM target_info ORDER BY _id ASC;";
            cursor = db.rawQuery(sql, null);
            return createTargetList(cursor);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 指定したターゲットIDのコンテンツリストを取得
     */
    public List<Content> getTargetContents(int targetId) {
        try {
            // Rows come back in book_info order, but createContentList re-sorts them with
            // Collections.sort, so callers see Content's natural order. An empty result is an
            // empty list, not null.
            String sql = "SELECT * FROM book_info WHERE target_id = " + targetId + ";";

            if (db == null) {
                return null;
            }
            cursor = db.rawQuery(sql, null);
            return createContentList(cursor);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Detects whether a column exists by running a one-row SELECT and asking the cursor for the
     * column's index. Column names come from the statement, so this also works on an empty table.
     * A missing table, a null db or any other error gives false. The cursor here is local and
     * closed in finally, so it never replaces the shared cursor field.
     */
    public boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName){
        Cursor cursor = null;
        try {
            String sql = "Select * from " + tableName + " limit 1";
            cursor = db.rawQuery(sql, null);
            if (cursor.getColumnIndex(fieldName) != -1){
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                try { cursor.close(); } catch (Exception e) { }
            }
        }
    }

    /**
     * シリーズリストを取得
     */
    public List<Series> getSeries(int targetId) {
        // urlscheme_android marks the newer series_info layout, which carries its own target_id
        // and disp_order. In the older layout, series for a target are found by joining book_info
        // and grouping by series_id, giving one row per series that has at least one book for that
        // target; for example, books in series 3, 3 and 7 for target 1 yield series 3 and 7.
        if (isFieldExist(db, "series_info", "urlscheme_android")) {
            sql = "SELECT * ";
            sql = sql + "FROM series_info ";
            sql = sql + "WHERE target_id = " + targetId + " ";
            sql = sql + "ORDER BY disp_order;";
        } else {
            sql = "SELECT book_info._id AS book_info_id,book_info.target_id AS target_id,book_info.series_id AS series_id,series_info.series_name AS series_name ";
            sql = sql + "FROM book_info ";
            sql = sql + "INNER JOIN series_info ON book_info.series_id = series_info._id AND book_info.target_id = " + targetId + " ";
            sql = sql + "GROUP BY series_id ";
            sql = sql + "ORDER BY series_id;";
        }

        // isFieldExist already returned false for a null db, so the older statement was built and
        // is discarded here.
        if (db != null) {

            cursor = db.rawQuery(sql, null);

        } else {
            return null;
        }

        // createSeriesList reads either _id or the series_id alias, using the same column probe,
        // and returns null for zero rows.
        return createSeriesList(cursor);
    }

    /**
     * 指定したシリーズIDのコンテンツリストを取得
     */
    public List<Content> getSeriesContents(int seriesId) {
        try {
            String sql = "SELECT * FROM book_info WHERE series_id = " + seriesId + ";";

            if (db != null) {
                cursor = db.rawQuery(sql, null);
                // A null db cannot reach this line, so a failure here comes from the query itself
                // or from reading columns, and it gives null.
                return createContentList(cursor);

            } else {
                return null;
            }
        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * コンテンツリストを取得
     */
    public List<Content> getAllContents() {
        try {
            String sql = "SELECT * FROM book_info ORDER BY _id ASC;";

            if (db != null) {
                cursor = db.rawQuery(sql, null);
                return createContentList(cursor);

            } else {
                return null;
            }
        } catch (Exception ex) {
            return null;
        }
    }

    public Content getContent(int contentsId) {

        // There is no try block, so a failing query throws to the caller; with db null the method
        // returns null without touching the cursor.
        Content result = null;
        String sql = "SELECT * FROM book_info WHERE _id = " + contentsId + ";";
        if (db != null) {
            cursor = db.rawQuery(sql, null);
            // A result is returned only when exactly one row matches. Zero rows give null, and the
            // database is closed here, as createContentList closes it otherwise.
            if (cursor.getCount() == 1) {
                result = createContentList(cursor).get(0);
            } else {
                closeDatabase();
            }
        }

        return result;
    }


    /**
     * Urlからコンテンツの情報を取得
     */
    public Content getContent(String url) {

        Content result = null;
        // Both placeholders receive the same value, so a row matches when either its main audio
        // URL or its extra-content URL equals url. String.valueOf turns a null url into the text
        // "null", which is then looked up literally.
        String sql = "SELECT * FROM book_info WHERE audio_url = ?";
        sql = sql + " OR ex_contents_url = ?";
        sql = sql + " LIMIT 1;";

        // A null db raises NullPointerException here. It is caught, and closeDatabase skips the
        // null fields before null is returned.
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(url), String.valueOf(url)});
        } catch (Exception e) {
            closeDatabase();
            return result;
        }

        if (cursor.getCount() == 1) {
            result = createContentList(cursor).get(0);
        } else {
            closeDatabase();
        }

        return result;
    }

    /**
     * google play sku 音声メイン用から コンテンツの情報を取得
     */
    public Content getContent_sku(String sku) {

        Content result = null;
        // pid_android is the newer column. If it does not exist, SQLite rejects the statement with
        // SQLiteException, a subclass of SQLException, and the query is retried against the older
        // pid column with the same sku.
        String sql = "SELECT * FROM book_info WHERE pid_android = ?";
        sql = sql + " LIMIT 1;";

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(sku)});
        } catch (SQLException e) {
            sql = "SELECT * FROM book_info WHERE pid = ?";
            sql = sql + " LIMIT 1;";

            if (db != null) {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(sku)});
            } else {
                return result;
            }
        } catch (NullPointerException e) {
            return result;
        }

        // LIMIT 1 caps the count at one, so a match gives that row and no match gives null. Only
        // in the matching case does createContentList close the connection.
        if (cursor.getCount() == 1) {
            result = createContentList(cursor).get(0);
        }

        return result;
    }

    /**
     * google play sku 音声デラックス用から コンテンツの情報を取得
     */
    public Content getContent_ex_sku(String exSku) {

        Content result = null;
        // Same fallback as getContent_sku, from pid_ex_android to the older pid_ex column.
        String sql = "SELECT * FROM book_info WHERE pid_ex_android = ?";
        sql = sql + " LIMIT 1;";

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(exSku)});
        } catch (SQLException e) {
            sql = "SELECT * FROM book_info WHERE pid_ex = ?";
            sql = sql + " LIMIT 1;";

            if (db != null) {
                cursor = db.rawQuery(sql, new String[]{String.valueOf(exSku)});
            } else {
                return result;
            }
        } catch (NullPointerException e) {
            return result;
        }

        if (cursor.getCount() == 1) {
            result = createContentList(cursor).get(0);
        }

        return result;
    }

    /**
     * google play exContents sku デラックス用オプションから コンテンツの情報を取得
     */
    public Content getExContent_exContent_sku(String exSku) {

        Content result = null;
        // Same fallback, from pid_ex_contents_android to pid_ex_contents. Reaching the
        // SQLException handler means rawQuery was called on a non-null db, so the retry has no
        // null check.
        String sql = "SELECT * FROM book_info WHERE pid_ex_contents_android = ?";
        sql = sql + " LIMIT 1;";

        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(exSku)});
        } catch (SQLException e) {
            sql = "SELECT * FROM book_info WHERE pid_ex_contents = ?";
            sql = sql + " LIMIT 1;";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(exSku)});

        } catch (NullPointerException e) {
            return result;
        }

        if (cursor.getCount() == 1) {
            result = createContentList(cursor).get(0);
        }

        return result;
    }

    /**
     * マイライブラリー全てのコンテンツリスト、アイコンリストを取得
     */
    public List<MyLibraryElement> getAllMyLibraryElements() throws NullPointerException {
        // A null db causes NullPointerException inside the try; it is caught and gives null
        // despite the throws clause. An empty table also gives null, through
        // createMyLibraryElementList.
        try {
            String sql = "SELECT * FROM my_library ORDER BY _id ASC;";
            cursor = db.rawQuery(sql, null);

        } catch (Exception ex) {
            return null;
        }
        return createMyLibraryElementList(cursor);
    }

    /**
     * マイライブラリーダウンロード済(timestampが null じゃない全てのコンテンツリスト、アイコンリストを取得
     */
    public List<MyLibraryElement> getDownloadCompleted() {
        try {
            // Rows that have a timestamp are the ones that updateMyLibraryTimestamp has stamped.
            String sql = "SELECT * FROM my_library WHERE timestamp IS NOT NULL ORDER BY _id ASC;";
            cursor = db.rawQuery(sql, null);
            return createMyLibraryElementList(cursor);

        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * 特定のコンテンツの状態を取得
     */
    public MyLibraryElement getMyLibraryElement(int id) {

        MyLibraryElement element = null;
        // Matches on product_id only. If several rows share it with different types, LIMIT 1
        // returns whichever row SQLite yields first; the two-argument overload also narrows by
        // type.
        String sql = "SELECT * FROM my_library WHERE product_id = " + id;
        sql = sql + " LIMIT 1;";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            return element;
        }

        if (cursor.getCount() == 1) {
            element = createMyLibraryElementList(cursor).get(0);
        }
        // In the matching case createMyLibraryElementList has already closed the connection, so it
        // ends closed whether or not a row was found.
        closeDatabase();

        return element;
    }


    /**
     * 特定のコンテンツの状態を取得
     */
    public MyLibraryElement getMyLibraryElement(int id, int type) {

        MyLibraryElement element = null;
        String sql = "SELECT * FROM my_library WHERE product_id = " + id;
        sql = sql + " AND type = " + type;
        sql = sql + " LIMIT 1;";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            return element;
        }

        if (cursor.getCount() == 1) {
            element = createMyLibraryElementList(cursor).get(0);
        }
        closeDatabase();

        return element;
    }

    /**
     * マイライブラリーに登録
     */
    public boolean setMyLibraryElement(int id, int type) {

        // INSERT OR REPLACE resolves a uniqueness conflict by deleting the conflicting row and
        // inserting this one; which columns are unique depends on the table's schema. timestamp is
        // not in the column list, so it takes the column's default.
        String sql = "INSERT OR REPLACE INTO my_library (product_id, type) VALUES  ("
                + id + ", " + type + ")";
        CLog.d("sql ----> " + sql);

        // The return value tells only whether a database was open. An exception from execSQL is
        // printed, and the method still returns true.
        try {
            if (db != null) {
                db.execSQL(sql);
                closeDatabase();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeDatabase();
        }

        return true;
    }

    /**
     *   マイライブラリーの更新日時を更新
     */
    public void updateMyLibraryTimestamp(int id) {

        // SQLite's DateTime('now') stores the current UTC time as text in the form YYYY-MM-DD
        // HH:MM:SS. createMyLibraryElementList parses it back into milliseconds. Every row with
        // this product_id is stamped whatever its type, which moves it from getDownloadUnCompleted
        // to getDownloadCompleted.
        String sql ="UPDATE my_library SET timestamp =DateTime('now') "
                + "WHERE product_id ="+id;
        CLog.d("sql ----> " + sql);

        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
    }

    /**
     *   特定のライブラリーエレメントを削除
     */
    public void deleteMyLibraryElements(int id) throws NullPointerException {
        // Removes every my_library row with this product_id, whatever its type. The finally block
        // closes the connection even when the statement fails.
        String sql = "DELETE FROM my_library WHERE product_id = " + id;
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeDatabase();
        }
    }

    /**
     *   マイライブラリーダウンロードやり取りなしのエレメントを取得
     */
    public List<MyLibraryElement> getDownloadUnCompleted() {
        // A NULL timestamp marks an element whose download has not finished, which is the
        // complement of getDownloadCompleted.
        String sql = "SELECT * FROM my_library WHERE timestamp IS NULL ORDER BY _id ASC;";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);

        } catch (Exception ex) {
            return null;
        }

        return createMyLibraryElementList(cursor);

    }

    /**
     * 音声データのDBデータを読み込む（常に null を返す）
     */
    private List<Pair<AbstractExpandableDataProvider.GroupData, List<AbstractExpandableDataProvider.ChildData>>> createAudioDataList(
            Cursor cu) {
        if (cu.getCount() <= 0) {
            closeDatabase();
            return null;
        }
        new LinkedList<Pair<AbstractExpandableDataProvider.GroupData, List<AbstractExpandableDataProvider.ChildData>>>();
        while (cu.moveToNext()) {
            ContentData contentData = new ContentData();
            new ArrayList<AbstractExpandableDataProvider.ChildData>();
            contentData.setBookId(cu.getInt(cu.getColumnIndex("book_id")));
            contentData.setId(cu.getInt(cu.getColumnIndex("group_id")));
            contentData.setTitle(cu.getString(cu.getColumnIndex("group_title")));
            contentData.setSubTitle(cu.getString(cu.getColumnIndex("group_subtitle")));
            if (cu.getString(cu.getColumnIndex("child_id")) == null
                    || cu.getString(cu.getColumnIndex("child_id")).isEmpty()) {
                continue;
            }
            new AudioData();
        }
        closeDatabase();
        return null;
    }


    /**
     * 指定したコンテンツのグループセルを取得
     */
    public List<AbstractExpandableDataProvider.GroupData> getAudioGroups(Content content) {

        // content is dereferenced before the try, so a null content throws NullPointerException to
        // the caller instead of giving null.
        int bookId = content.getId();
        String sql = "SELECT * FROM contents_info WHERE book_id = " + bookId + ";";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
            // Each group gets content as its parent, and createAudioChildren later climbs to that
            // parent to find the content's directory.
            return createAudioGroupList(cursor, content);
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 指定したグループセルの子娘を取得
     */
    public List<AbstractExpandableDataProvider.ChildData> getAudioChildren(ContentData contentData) {

        // createAudioChildren reads the parent Content of contentData to build file paths, so that
        // parent must be set, as getAudioGroups and getPlayListDetail do.
        String sql = "SELECT * FROM audio_info WHERE contents_id = " + contentData.getGroupId() + ";";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
            return createAudioChildren(cursor, contentData);
        } catch (Exception e) {
            return null;
        }
    }


    //******** Private Method ********///////////////////////////////////////////////////////////////////////////

    /**
     * ターゲット情報のDBデータからターゲットリストを作成
     *
     * @param cu DBクエリの結果
     * @return 作成したターゲットリスト
     */
    private List<Target> createTargetList(Cursor cu) {

        List<Target> list = new ArrayList<Target>();

        // Zero rows give null rather than an empty list, so callers must check for null even when
        // the database opened.
        if (cu.getCount() > 0) {
            while (cu.moveToNext()) {
                Target target = new Target();
                target.setId(cu.getInt(cu.getColumnIndex("_id")));
                target.setTargetName(cu.getString(cu.getColumnIndex("target_name")));

                list.add(target);
            }
        } else {
            closeDatabase();
            return null;
        }
        closeDatabase();

        return list;
    }

    /**
     * シリーズ情報のDBデータからシリーズリストを作成
     *
     * @param cu DBクエリの結果
     * @return 作成したシリーズリスト
     */
    private List<Series> createSeriesList(Cursor cu) {

        List<Series> list = new ArrayList<Series>();

        if (cu.getCount() > 0) {
            while (cu.moveToNext()) {
                Series series = new Series();
                // Repeats the column probe for every row, each time with its own local cursor. The
                // branch chosen matches the one getSeries used to build the query, so the matching
                // column names are read.
                if(isFieldExist(db, "series_info", "urlscheme_android")) {
                    series.setId(cu.getInt(cu.getColumnIndex("_id")));
                    series.setSeriesName(cu.getString(cu.getColumnIndex("series_name")));
                    series.setUrlschemeAndroid(cu.getString(cu.getColumnIndex("urlscheme_android")));
                    series.setWebAndroid(cu.getString(cu.getColumnIndex("web_android")));
                } else {
                    series.setId(cu.getInt(cu.getColumnIndex("series_id")));
                    series.setSeriesName(cu.getString(cu.getColumnIndex("series_name")));
                }

                list.add(series);
            }
        } else {
            closeDatabase();
            return null;
        }
        closeDatabase();

        return list;
    }

    /**
     * Turns book_info rows into Content objects and accepts both the current and the older
     * product-id column names. Unlike the target and series helpers, it returns an empty list, not
     * null, for zero rows; the getContent overloads call it only when exactly one row matched.
     */
    private List<Content> createContentList(Cursor cu) throws IllegalStateException {

        List<Content> list = new ArrayList<Content>();
        MismatchDBException mismatchDBException = null;
        if (cu.getCount() > 0) {
            while (cu.moveToNext()) {

                Content content = new Content();
                content.setId(cu.getInt(cu.getColumnIndex("_id")));
                content.setTitle(cu.getString(cu.getColumnIndex("title")));
                content.setShortTitle(cu.getString(cu.getColumnIndex("short_title")));
                content.setPublish(cu.getString(cu.getColumnIndex("publish")));
                content.setThumbUrl(cu.getString(cu.getColumnIndex("thumb_url")));
                content.setThumbUrlForStore(cu.getString(cu.getColumnIndex("top_thumb_url")));
                content.setDescription(cu.getString(cu.getColumnIndex("description")));
                content.setSerchWords(
                        ContentHelper.toArray(cu.getString(cu.getColumnIndex("search_word"))));
                content.setNewFlag(cu.getInt(cu.getColumnIndex("new_flg")));
                content.setFreeFlag(cu.getInt(cu.getColumnIndex("free_contents_flg")));
                // In this block the order matters. series_id and target_id are in both layouts and
                // are read first; if pid_android is missing, nothing further is read.
                try {
                    content.setSeriesId(cu.getInt(cu.getColumnIndex("series_id")));
                    content.setTargetId(cu.getInt(cu.getColumnIndex("target_id")));
                    // In the older layout getColumnIndex returns -1 for pid_android. Reading
                    // column -1 makes the cursor throw IllegalStateException, which moves control
                    // to the handler below.
                    content.setSku(cu.getString(cu.getColumnIndex("pid_android")));
                    content.setSkuDx(cu.getString(cu.getColumnIndex("pid_ex_android")));
                    content.setSkuDxOption(cu.getString(cu.getColumnIndex("pid_ex_contents_android")));
                } catch (IllegalStateException e) {
                    //旧フィールドでSKU、SKUDXデータを受け取るための処理
                    content.setSku(cu.getString(cu.getColumnIndex("pid")));
                    content.setSkuDx(cu.getString(cu.getColumnIndex("pid_ex")));
                    content.setSkuDxOption(cu.getString(cu.getColumnIndex("pid_ex_contents")));

                    // A new exception is created for each mismatching row, but only the last one
                    // is kept, and the handler is called at most once per list.
                    mismatchDBException = new MismatchDBException();
                }
                content.setPrice(cu.getString(cu.getColumnIndex("price")));
                content.setPriceDx(cu.getString(cu.getColumnIndex("price_ex")));
                content.setPriceExtra(cu.getString(cu.getColumnIndex("price_ex_contents")));
                content.setSampleUrl(cu.getString(cu.getColumnIndex("sample_url")));
                content.setSampleImageUrl(cu.getString(cu.getColumnIndex("sample_image_url")));
                content.setContentUrl(cu.getString(cu.getColumnIndex("audio_url")));
                content.setContentsDxUrl(cu.getString(cu.getColumnIndex("ex_contents_url")));
                // web_android, disp_order and serial_contents_flg are optional. A missing column
                // leaves web_android unset and gives -1 for order and serial flag; for example, a
                // table without disp_order yields order -1 for every row.
                if(cu.getColumnIndex("web_android") != -1) {
                    content.setWebAndroid(cu.getString(cu.getColumnIndex("web_android")));
                }
                if (cu.getColumnIndex("disp_order") >= 0) {
                    content.setOrder(cu.getInt(cu.getColumnIndex("disp_order")));
                } else {
                    content.setOrder(-1);
                }
                if (cu.getColumnIndex("serial_contents_flg") >= 0) {
                    content.setSerialDownloadFlag(cu.getInt(cu.getColumnIndex("serial_contents_flg")));
                } else {
                    content.setSerialDownloadFlag(-1);
                }
                list.add(content);
            }
        }
        // Collections.sort uses Content's own ordering, so that ordering decides the final order
        // regardless of the SQL ORDER BY.
        Collections.sort(list);
        closeDatabase();

        // The handler runs after closeDatabase, so when it is called this instance's cursor and
        // connection are already closed.
        if (mismatchDBException != null) {
            if (errorHandler != null) {
                errorHandler.onError(mismatchDBException);
            }
        }

        return list;
    }

    /**
     * コンテンツィエレメント情報のDBkuエリデータからMyライブラリーリストを作成
     *
     * @param cu DBクエリの結果
     * @return 作成したMyライブラリーリスト
     */
    private List<MyLibraryElement> createMyLibraryElementList(Cursor cu) {

        // Zero rows give null, so callers of getAllMyLibraryElements, getDownloadCompleted and
        // getDownloadUnCompleted must handle null for an empty result.
        if (cu.getCount() > 0) {
            List<MyLibraryElement> list = new ArrayList<MyLibraryElement>();
            while (cu.moveToNext()) {
                MyLibraryElement element = new MyLibraryElement();
                element.setProductId(cu.getInt(cu.getColumnIndex("product_id")));
                element.setType(cu.getInt(cu.getColumnIndex("type")));
                // A NULL timestamp maps to 0. A present timestamp is parsed and converted by Util.
                // If parsing fails, the error is printed and setTimestamp is not called, but the
                // element is still added.
                if( cu.getString(cu.getColumnIndex("timestamp")) != null){
                    try {
                        Date date = Util.convertDateFromString(cu.getString(cu.getColumnIndex("timestamp")));
                        Date gmtDate = Util.convertGmtFromUtc(date);
                        element.setTimestamp(gmtDate.getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else {
                    element.setTimestamp(0l);
                }
                list.add(element);
            }
            closeDatabase();
            return list;
        } else {
            closeDatabase();
            return null;
        }

    }

    /**
     * コンテンツ情報のDBデータからグループセルリストを作成
     *
     * @param cu DBクエリの結果
     * @return 作成したグループセルリスト
     */
    private List<AbstractExpandableDataProvider.GroupData> createAudioGroupList(Cursor cu, Content content) {

        List<AbstractExpandableDataProvider.GroupData> list = new ArrayList<AbstractExpandableDataProvider.GroupData>();

        // Zero rows give null rather than an empty list.
        if (cu.getCount() > 0) {
            while (cu.moveToNext()) {
                ContentData contentData = new ContentData();
                contentData.setId(cu.getInt(cu.getColumnIndex("_id")));
                contentData.setBookId(cu.getInt(cu.getColumnIndex("book_id")));
                contentData.setTitle(cu.getString(cu.getColumnIndex("title")));
                contentData.setSubTitle(cu.getString(cu.getColumnIndex("sub_title")));
                contentData.setHasChild(cu.getString(cu.getColumnIndex("child_flg")));
                contentData.setParent(content);
                list.add(contentData);
            }
        } else {
            closeDatabase();
            return null;
        }
        closeDatabase();

        return list;
    }

    /**
     * 音声情報のDBデータから子娘リストを作成
     *
     * @param cu          DBクエリの結果
     * @param contentData 親データ
     * @return 作成した子娘リスト
     */
    private List<AbstractExpandableDataProvider.ChildData> createAudioChildren(Cursor cu,
                                                                               ContentData contentData) {

        // The list stays null when there are no rows, so a group without audio gives null.
        List<AbstractExpandableDataProvider.ChildData> list = null;

        if (cu.getCount() > 0) {
            list = new ArrayList<AbstractExpandableDataProvider.ChildData>();
            while (cu.moveToNext()) {
                AudioData audioData = new AudioData();
                audioData.setParent(contentData);
                audioData.setChildId(cu.getInt(cu.getColumnIndex("_id")));
                audioData.setTitle(cu.getString(cu.getColumnIndex("title")));
                audioData.setType(cu.getInt(cu.getColumnIndex("type")));
                audioData.setAudioFileName(cu.getString(cu.getColumnIndex("audio_file_name")));
                // The path joins the content's directory from ContentHelper and the file name with
                // File.separator; for a directory d and the file name track01.mp3 it is
                // d/track01.mp3 on Android. This requires contentData's parent Content to be set.
                audioData.setAudioFilePath(ContentHelper.getContentDir(mContext, audioData.getParent().getParent())
                        + File.separator + audioData.getAudioFileName());
                audioData.setThumbFileName(cu.getString(cu.getColumnIndex("thumb_file_name")));
                audioData.setThumbFileNameForSubList(cu.getString(cu.getColumnIndex("list_thumb_file_name")));
                list.add(audioData);
            }
        }

        closeDatabase();

        return list;
    }

    /**
     * プレイリストを取得
     */
    public List<PlayList> getPlayList() {

        // A null db throws inside the try and gives null. An empty playlist_info table gives an
        // empty list, unlike most readers here.
        try {
            String sql = "SELECT * FROM playlist_info ORDER BY _id ASC;";
            cursor = db.rawQuery(sql, null);
            return createPlayList(cursor);

        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * 新規プレイリストを作成
     */
    public void createNewPlayList(String playListName) {

        // The name is bound as a parameter, and String.valueOf turns a null name into the text
        // "null". Only playlist_name is supplied, so the other columns take their defaults;
        // whether a duplicate name replaces an existing row depends on the table's unique
        // constraints.
        String str = "INSERT OR REPLACE INTO playlist_info (playlist_name) VALUES  (?);";
        CLog.d("sql ----> " + str);

        try {
            db.execSQL(str, new Object[]{String.valueOf(playListName)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * プレイリスト名を編集
     */
    public void editPlayListName(int id, String playListName) {

        // The new name is bound as a parameter while the int id is concatenated. An id that
        // matches no row updates nothing and raises no error.
        String sql = "UPDATE playlist_info SET playlist_name = ?";
        sql = sql + " WHERE _id = " + id + ";";
        CLog.d("sql ----> " + sql);

        try {
            db.execSQL(sql, new Object[]{String.valueOf(playListName)});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * プレイリストを削除
     */
    public void deletePlayList(int id) {
        // Removes only the playlist_info row with this id; the connection is closed in finally
        // either way.
        String sql = "DELETE FROM playlist_info WHERE _id = " + id + ";";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * プレイリスト情報のDBデータからプレイリストを作成
     *
     * @param cu DBクエリの結果
     * @return 作成したプレイリスト
     */
    private List<PlayList> createPlayList(Cursor cu) {

        List<PlayList> list = new ArrayList<PlayList>();
        if (cu.getCount() > 0) {
            while (cu.moveToNext()) {
                PlayList playList = new PlayList();
                playList.setId(cu.getInt(cu.getColumnIndex("_id")));
                playList.setTitle(cu.getString(cu.getColumnIndex("playlist_name")));
                playList.setSelected(false);
                list.add(playList);
            }
        }
        closeDatabase();

        return list;
    }

    /**
     * 全プレイリストの詳細リストを取得
     */
    public List<PlayListDetail> getAllPlayListDetailsForTemp() {

        try {
            // Covers every playlist and orders only by disp_order, so rows of different playlists
            // interleave by their order values.
            String sql = "SELECT * FROM playlist_detail ORDER BY disp_order ASC;";
            cursor = db.rawQuery(sql, null);
            return createPlayListDetailsForTemp(cursor);

        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * 指定したプレイリストの詳細リストを取得
     */
    public List<PlayListDetail> getPlayListDetailsForTemp(int playListId) {

        try {
            // Returns the rows of one playlist in ascending disp_order; rows that tie come back in
            // whatever order SQLite yields.
            String sql = "SELECT * FROM playlist_detail WHERE playlist_id = " + playListId;
            sql = sql + " ORDER BY disp_order ASC;";
            cursor = db.rawQuery(sql, null);
            return createPlayListDetailsForTemp(cursor);

        } catch (Exception ex) {

            return null;
        }
    }

    /**
     * プレイリスト情報のDBデータからプレイリストの詳細を作成
     *
     * @param cu DBクエリの結果
     * @return 作成したプレイリストの詳細
     */
    private List<PlayListDetail> createPlayListDetailsForTemp(Cursor cu) {

        // The list stays null for zero rows, so an empty playlist gives null here, while
        // getPlayList gives an empty list.
        List<PlayListDetail> list = null;

        if (cu.getCount() > 0) {
            list = new ArrayList<PlayListDetail>();
            while (cu.moveToNext()) {

                PlayListDetail playListDetail = new PlayListDetail();
                // Only ids and order are read here; getPlayListDetail fills in the audio itself
                // from audio_id.
                playListDetail.setDetailId(cu.getInt(cu.getColumnIndex("_id")));
                playListDetail.setAudioId(cu.getInt(cu.getColumnIndex("audio_id")));
                playListDetail.setOrder(cu.getInt(cu.getColumnIndex("disp_order")));
                playListDetail.setSelected(false);
                list.add(playListDetail);
            }
        }
        closeDatabase();

        return list;
    }

    /**
     * 指定したプレイリストの詳細情報を取得
     */
    public PlayListDetail getPlayListDetail(PlayListDetail playListDetail) {

        AudioData audioData = null;

        // Joins one audio_info row to its contents_info and book_info rows. The three tables share
        // column names such as _id and title, so the contents and book columns are renamed with
        // aliases, and the unaliased _id and title refer to the audio row.
        String sql = "SELECT a._id, a.contents_id, a.title, a.audio_file_name, a.type, a.thumb_file_name, a.list_thumb_file_name, ";
        sql = sql + "c.book_id, c.title AS contents_title, c.sub_title AS contents_sub_title, c.child_flg, ";
        sql = sql + "b.title AS book_title, b.short_title, b.pid_android, b.pid_ex_android, b.pid_ex_contents_android, b.price, b.price_ex, b.price_ex_contents, ";
        sql = sql + "b.publish, b.thumb_url, b.top_thumb_url, b.sample_url,";
        sql = sql + " b.description, b.new_flg, b.search_word, b.ex_contents_url, b.free_contents_flg, b.audio_url";
        sql = sql + " FROM audio_info AS a,";
        sql = sql + " contents_info AS c,";
        sql = sql + " book_info AS b";
        // Only the audio id is concatenated. A row appears only when both links, a.contents_id =
        // c._id and c.book_id = b._id, hold, so an audio whose group or book is missing gives no
        // row.
        sql = sql + " WHERE a._id = " + playListDetail.getAudioId();
        sql = sql + " AND a.contents_id = c._id";
        sql = sql + " AND c.book_id = b._id";
        sql = sql + " LIMIT 1;";

        // A null db throws here, and the method returns null without changing playListDetail.
        try {
            cursor = db.rawQuery(sql, null);
        } catch (Exception e) {
            return null;
        }

        // With LIMIT 1, the loop body runs at most once.
        if (cursor.getCount() == 1) {
            while (cursor.moveToNext()) {
                /**
                 * 音声情報
                 */
                audioData = new AudioData();
                audioData.setChildId(cursor.getInt(cursor.getColumnIndex("_id")));
                audioData.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                audioData.setType(cursor.getInt(cursor.getColumnIndex("type")));
                audioData.setAudioFileName(cursor.getString(cursor.getColumnIndex("audio_file_name")));
                audioData.setThumbFileName(cursor.getString(cursor.getColumnIndex("thumb_file_name")));
                audioData.setThumbFileNameForSubList(cursor.getString(cursor.getColumnIndex("list_thumb_file_name")));

                /**
                 * 類別情報
                 */
                ContentData contentData = new ContentData();
                contentData.setId(cursor.getInt(cursor.getColumnIndex("contents_id")));
                contentData.setBookId(cursor.getInt(cursor.getColumnIndex("book_id")));
                contentData.setTitle(cursor.getString(cursor.getColumnIndex("contents_title")));
                contentData.setSubTitle(cursor.getString(cursor.getColumnIndex("contents_sub_title")));
                contentData.setHasChild(cursor.getString(cursor.getColumnIndex("child_flg")));

                /**
                 * ブック情報
                 */
                Content content = new Content();
                // Only the book columns named in the select list are read, so this Content has no
                // sample image URL, series, target, order or serial flag set.
                content.setId(cursor.getInt(cursor.getColumnIndex("book_id")));
                content.setTitle(cursor.getString(cursor.getColumnIndex("book_title")));
                content.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
                content.setPublish(cursor.getString(cursor.getColumnIndex("publish")));
                content.setThumbUrl(cursor.getString(cursor.getColumnIndex("thumb_url")));
                content.setThumbUrlForStore(cursor.getString(cursor.getColumnIndex("top_thumb_url")));
                content.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                content.setSerchWords(
                        ContentHelper.toArray(cursor.getString(cursor.getColumnIndex("search_word"))));
                content.setNewFlag(cursor.getInt(cursor.getColumnIndex("new_flg")));
                content.setFreeFlag(cursor.getInt(cursor.getColumnIndex("free_contents_flg")));
                content.setSku(cursor.getString(cursor.getColumnIndex("pid_android")));
                content.setSkuDx(cursor.getString(cursor.getColumnIndex("pid_ex_android")));
                content.setSkuDxOption(cursor.getString(cursor.getColumnIndex("pid_ex_contents_android")));
                content.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                content.setPriceDx(cursor.getString(cursor.getColumnIndex("price_ex")));
                content.setPriceExtra(cursor.getString(cursor.getColumnIndex("price_ex_contents")));
                content.setSampleUrl(cursor.getString(cursor.getColumnIndex("sample_url")));
                content.setContentUrl(cursor.getString(cursor.getColumnIndex("audio_url")));
                content.setContentsDxUrl(cursor.getString(cursor.getColumnIndex("ex_contents_url")));
                if(cursor.getColumnIndex("web_android") != -1) {
                    content.setWebAndroid(cursor.getString(cursor.getColumnIndex("web_android")));
                }

                // Links the three objects so that audioData.getParent().getParent() reaches the
                // book Content, which getContentDir needs to build the path.
                contentData.setParent(content);
                audioData.setParent(contentData);
                audioData
                        .setAudioFilePath(
                                ContentHelper.getContentDir(mContext, audioData.getParent().getParent()) +
                                        File.separator +
                                        audioData.getAudioFileName());
            }
        }

        // When no row matched, audioData is still null and is stored that way; the same detail
        // object is returned in both cases.
        playListDetail.setAudioData(audioData);
        closeDatabase();

        return playListDetail;
    }

    /**
     * 音声ファイルをプレイリストに追加
     */
    public void addToPlayList(int playListId, AudioData audioData, int order) {
        // The caller supplies order, and getMaxOrderInPlayList gives the current largest value to
        // build on. audioData must be non-null, because its child id is read while the statement
        // is built, outside the try.
        String str = "INSERT INTO playlist_detail (playlist_id, audio_id, disp_order) VALUES  ("
                + playListId + ", " + audioData.getChildId() + ", " + order + ")";

        CLog.d("sql ----> " + str);

        try {
            db.execSQL(str);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * プレイリストの最大の順番を取得
     */
    public int getMaxOrderInPlayList(int playListId) {

        // An aggregate without GROUP BY yields exactly one row; for an empty playlist MAX returns
        // NULL. For orders 1, 2 and 5 the result is 5. Any exception, including one from a null
        // db, leaves ret at its starting 0.
        String sql = " SELECT MAX (disp_order) FROM playlist_detail WHERE playlist_id = " + playListId + ";";
        CLog.d("sql ----> " + sql);

        int ret = 0;
        try {
            cursor = db.rawQuery(sql, null);

            while (cursor.moveToNext()) {
                ret = cursor.getInt(0);
            }
        } catch (Exception e) {

        }
        closeDatabase();

        return ret;
    }

    /**
     * プレイリスト詳細を削除
     */
    public void deletePlayListDetail(int detailId) {
        // Removes one entry by its own _id, not by playlist or audio.
        String sql = "DELETE FROM playlist_detail WHERE _id = " + detailId + ";";
        CLog.d("sql ----> " + sql);

        try {
            cursor = db.rawQuery(sql, null);
            db.execSQL(sql);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
    }

    /**
     * プレイリスト詳細のソート順を変更
     */
    public void sortPlayListDetail(PlayListDetail playListDetail) {
        // A null detail does nothing, and in that case the connection is left open.
        if (playListDetail != null) {
            // The order value is wrapped in quotes and so sent as text; how SQLite stores it
            // depends on the declared type of disp_order. The row is chosen by detail id alone.
            String sql = "UPDATE playlist_detail SET disp_order = '" + playListDetail.getOrder() + "'";
            sql = sql + " WHERE _id = " + playListDetail.getDetailId() + ";";
            CLog.d("sql ----> " + sql);

            try {
                db.execSQL(sql);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeDatabase();
            }
        }
    }

    /**
     * DB接続を閉じる
     */
    public void closeDatabase() {

        // Closes the shared cursor and the connection but leaves both fields set. Afterwards db !=
        // null still holds, so a later query on this instance reaches a closed database, which
        // throws IllegalStateException instead of taking the null paths.
        if (cursor != null) {
            cursor.close();
        }
        if (db != null) {
            db.close();
        }
    }

}
