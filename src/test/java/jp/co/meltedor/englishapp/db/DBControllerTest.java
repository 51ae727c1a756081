/*
 * Runs the catalogue queries against two database layouts and checks how each query maps rows to
 * Series and Content objects. The current layout comes from the startup helpers. The old layout is
 * built here as raw SQL, with series grouped from book_info and no order column. Errors from each
 * controller are collected in one shared list, so a test can check how many were reported and what
 * kind.
 */
package jp.co.meltedor.englishapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.meltedor.englishapp.StartupTest;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.exception.MismatchDBException;
import jp.co.meltedor.englishapp.store.Series;

/** The catalogue queries on the server's (new) layout and on the old one. */
@RunWith(RobolectricTestRunner.class)
public class DBControllerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Gathers every error passed to any controller's error handler during one test. A new test
     * instance starts with an empty list.
     */
    private final List<Exception> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTest.fresh();
    }

    /**
     * A new controller on each call, each one reporting into the same errors list.
     */
    private DBController db() {
        DBController c = new DBController(ctx, DBInfo.DB_FILE_NAME);
        c.setDbOperationErrorHandler(errors::add);
        return c;
    }

    /**
     * Writes each series as "id:name", with a "!" when it has an Android URL scheme. Entries are
     * joined by spaces, for example "1:A 2:B!".
     */
    private static String names(List<Series> list) {
        StringBuilder s = new StringBuilder();
        for (Series x : list) {
            s.append(x.getId()).append(':').append(x.getSeriesName()).append(x.getUrlschemeAndroid() == null ? "" : "!").append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void newLayoutReadsSeriesInfoAndAndroidSkus() throws Exception {
        // Gives series 2 an Android URL scheme, so that its entry in names gets the "!".
        SQLiteDatabase d = SQLiteDatabase.openDatabase(StartupTest.catalogue().getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        d.execSQL("UPDATE series_info SET urlscheme_android = 'other-app://series/2' WHERE _id = 2");
        d.close();

        // Target 1 lists series 1 and 2, in that order.
        assertEquals("1:はじめての英語 2:英語で読む物語!", names(db().getSeries(1)));
        // A target with no series gives null, not an empty list.
        assertNull(db().getSeries(3));
        // A base SKU and a deluxe SKU both resolve to the same book, id 2.
        Content c = db().getContent_sku("jp.example.english.book2");
        assertEquals(2, c.getId());
        assertEquals("jp.example.english.book2.dx", c.getSkuDx());
        assertEquals(2, db().getContent_ex_sku("jp.example.english.book2.dx").getId());
        List<Content> all = db().getAllContents();
        assertEquals(4, all.size());
        // The first book of target 2 is book 4, which carries series 3 and order 1 from the new
        // layout.
        Content book4 = db().getTargetContents(2).get(0);
        assertEquals(4, book4.getId());
        assertEquals(3, book4.getSeriesId());
        assertEquals(1, book4.getOrder());
        // None of the new-layout queries reported an error.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void oldLayoutGroupsSeriesFromBooksAndReportsMismatch() {
        // Builds the old-layout file at the path the controller opens, so the controller reads it
        // in place of a catalogue.
        File f = new File(DBHelper.getDatabasePath(ctx, DBInfo.DB_FILE_NAME));
        f.getParentFile().mkdirs();
        SQLiteDatabase d = SQLiteDatabase.openOrCreateDatabase(f, null);
        d.execSQL("CREATE TABLE series_info (_id INTEGER PRIMARY KEY, series_name TEXT)");
        d.execSQL("CREATE TABLE book_info (_id INTEGER PRIMARY KEY, title TEXT, short_title TEXT, publish TEXT,"
                + " thumb_url TEXT, top_thumb_url TEXT, description TEXT, search_word TEXT, new_flg INTEGER,"
                + " free_contents_flg INTEGER, pid TEXT, pid_ex TEXT, pid_ex_contents TEXT, series_id INTEGER,"
                + " target_id INTEGER, price TEXT, price_ex TEXT, price_ex_contents TEXT, sample_url TEXT,"
                + " sample_image_url TEXT, audio_url TEXT, ex_contents_url TEXT)");
        d.execSQL("INSERT INTO series_info VALUES (1, '旧シリーズA'), (2, '旧シリーズB'), (3, '旧シリーズC')");
        // Each row is id, base SKU, series_id and target_id. The deluxe SKU is the base SKU with
        // ".dx" added.
        String[][] books = {{"1", "old.a1", "3", "1"}, {"2", "old.a2", "1", "1"}, {"3", "old.b1", "3", "1"}, {"4", "old.c1", "2", "2"}};
        for (String[] b : books) {
            d.execSQL("INSERT INTO book_info (_id, title, search_word, new_flg, free_contents_flg, pid, pid_ex, series_id,"
                    + " target_id, audio_url) VALUES (?, 't', 'w', 0, 0, ?, ?, ?, ?, 'https://downloads.example/contents/x.zip')",
                    new Object[]{b[0], b[1], b[1] + ".dx", b[2], b[3]});
        }
        d.close();

        // Books 1, 2 and 3 are in target 1 with series 3, 1 and 3. Series 3 is listed once, and
        // the series come out ordered by id.
        assertEquals("1:旧シリーズA 3:旧シリーズC", names(db().getSeries(1)));
        List<Content> all = db().getAllContents();
        assertEquals(4, all.size());
        assertEquals("old.a1", all.get(0).getSku());
        // The old layout has no order column, so every book reads -1.
        assertEquals(-1, all.get(0).getOrder());
        // After getSeries and getAllContents, exactly one error has been reported, and it is a
        // layout mismatch.
        assertEquals(1, errors.size());
        assertTrue(errors.get(0) instanceof MismatchDBException);
        // SKU lookups still work on the old layout through its pid and pid_ex columns.
        assertEquals(3, db().getContent_sku("old.b1").getId());
        assertEquals(4, db().getContent_ex_sku("old.c1.dx").getId());
    }
}
