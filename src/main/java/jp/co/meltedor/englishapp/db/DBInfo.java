/*
 * Holds database file names, each built by appending .sqlite, the version DBHelper passes to
 * SQLiteOpenHelper, and a shared mutable flag.
 */
package jp.co.meltedor.englishapp.db;

public class DBInfo {

    public static final String DB_NAME = "english-info";

    public static final String DB_FILE_NAME = DB_NAME + ".sqlite";

    public static int DBVersion = 1;

    public static final String LOCAL_DB_NAME = "local_db";

    public static final String LOCAL_DB_FILE_NAME = LOCAL_DB_NAME + ".sqlite";

    //強化情報のデータベースを読み込んでいるかどうか
    public static boolean readDB = false;

}
