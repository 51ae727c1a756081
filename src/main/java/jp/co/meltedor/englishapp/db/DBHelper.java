/*
 * Opens and locates SQLite files kept under a databases folder in the app's external files
 * directory instead of the default database location. Existence is tested by attempting a
 * read-only open, a bundled asset can be copied into that folder when the local file is missing,
 * and openDataBase returns a read-write handle. All paths come from the static getDatabaseDir,
 * which caches the folder on its first call.
 */
package jp.co.meltedor.englishapp.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.co.meltedor.englishapp.util.CLog;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Holds the last handle returned by openDataBase.
     */
    private SQLiteDatabase mDataBase;

    private Context mContext;

    /**
     * データベースファイルのディレクトり
     */
    private static String mDataBaseDir = null;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     */
    public DBHelper(Context context, String DB_NAME) {
        // The name and DBInfo.DBVersion go to SQLiteOpenHelper, whose onCreate and onUpgrade here
        // do nothing.
        super(context, DB_NAME, null, DBInfo.DBVersion);
        mContext = context;
    }

    /**
     * データベースが無い場合、assetsからコピーして作成します
     */
    public void createEmptyDataBase() throws IOException {
        // The check targets the local database file in the external folder, not the name given to
        // the constructor.
        boolean dbExist = checkDataBaseExists();
        if (!dbExist) {
            // This will create empty DB(database)
            this.getReadableDatabase();
            // The external folder may not exist yet, so mkdirs creates it along with any missing
            // parents before the copy opens a file there.
            File file = new File(getDatabaseDir(mContext));
            if (!file.exists()) {
                file.mkdirs();
            }
            try {
                // db file from assets folder
                copyDataBaseFromAsset();
            } catch (IOException e) {
                e.printStackTrace();
                CLog.e("IOException");
                // The error is logged and then rethrown, so the caller still sees the failed copy.
                throw e;
            }
        }
    }

    /**
     * データベースの存在チェック
     *
     * @return 存在する:true 無い:false
     */
    public boolean checkDataBaseExists() {
        SQLiteDatabase checkDB = null;

        try {
            String mPath = getDatabasePath(mContext, DBInfo.LOCAL_DB_FILE_NAME);
            // A missing or unopenable file raises SQLiteException, which leaves checkDB null and
            // makes the result false.
            checkDB = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // データベースはまだ存在していない
            CLog.e("The database does not already exist");
        }
        if (checkDB != null) {
            // データベースは存在している
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }

    /**
     * assetsのデータベースファイルを読み込みsqliteデータベースファイルにコピーする
     */
    private void copyDataBaseFromAsset() throws IOException {
        InputStream myInput = mContext.getAssets().open(DBInfo.LOCAL_DB_FILE_NAME);
        String outFileName = getDatabasePath(mContext, DBInfo.LOCAL_DB_FILE_NAME);
        OutputStream myOutput = new FileOutputStream(outFileName);
        // The asset is copied in 1024-byte chunks until read returns -1; for example, a 2500-byte
        // file is written as 1024, 1024 and then 452 bytes.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * データベースファイルの存在チェック
     *
     * @return 存在する:true 無い:false
     */
    public boolean checkDataBaseExists(String dbName) {
        SQLiteDatabase checkDB = null;
        try {
            String mPath = getDatabasePath(mContext, dbName);
            // This is the same read-only probe as the no-argument overload, but it works for any
            // file name in the external folder.
            checkDB = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            // データベースはまだ存在していない
            CLog.e("The database does not already exist");
        } finally {
            if (checkDB != null) {
                // データベースは存在している
                checkDB.close();
            }
        }
        return checkDB != null ? true : false;
    }

    // DataBase のオープン
    public SQLiteDatabase openDataBase(String dbName) throws SQLException {
        String mPath = getDatabasePath(mContext, dbName);
        // An SQLException from the open propagates to the caller.
        mDataBase = SQLiteDatabase.openDatabase(mPath, null, SQLiteDatabase.OPEN_READWRITE);
        return mDataBase;
    }

    /**
     * DBがおいてあるディレクトリを返す
     *
     * @param context コンテキスト
     * @return DBディレクトリパス
     */
    public static String getDatabaseDir(Context context) {
        // The folder is computed once and shared by all instances, so the Context passed first
        // fixes it for the process and later contexts are ignored.
        if (mDataBaseDir == null) {
            mDataBaseDir = context.getExternalFilesDir(null) + "/databases/";
        }
        return mDataBaseDir;
    }

    /**
     * DBファイルのフルパスを返す
     *
     * @param context  コンテキスト
     * @param dbFileName DB名
     * @return dbfilefullpath
     */
    public static String getDatabasePath(Context context, String dbFileName) {
        // The directory ends in a slash, so the name is appended directly; DB_FILE_NAME gives
        // <external files>/databases/english-info.sqlite.
        return getDatabaseDir(context) + dbFileName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
