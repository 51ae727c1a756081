/*
 * Drives the splash screen and MainActivity against the server's catalogue, and also gives other
 * tests their helpers. fresh clears the app's cached static paths, catalogue and library put
 * database files in place, and startApp follows the splash into MainActivity. settle, texts, tab
 * and dialogMessage read the outcome. Every test begins with fresh, and the file helpers run
 * before startApp so that the splash finds what they prepared.
 */
package jp.co.meltedor.englishapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import jp.co.meltedor.englishapp.audio.AudioController;
import jp.co.meltedor.englishapp.db.DBHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.tab.TabPagerAdapter;
import jp.co.meltedor.englishapp.util.FileUtil;

/** First start through the splash, and what a resumed MainActivity does. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    /**
     * The same file name is used for the server's copy under stub.dir and for the app's copy in
     * its database folder.
     */
    static final String CATALOGUE = "english-info.sqlite";

    /** A fresh external folder each test: the app caches it in statics. */
    public static Context fresh() throws Exception {
        // Clearing these cached statics makes DBHelper, FileUtil and AudioController work them out
        // again for this test's application instead of keeping the previous test's values.
        ReflectionHelpers.setStaticField(DBHelper.class, "mDataBaseDir", null);
        ReflectionHelpers.setStaticField(FileUtil.class, "mApplicationRootDir", null);
        ReflectionHelpers.setStaticField(AudioController.class, "mAudioController", null);
        // A static flag keeps its value between tests, so a download marked by an earlier test
        // would otherwise still count here.
        MainActivity.isContentDownloading = false;
        AndroidHost.awaitServer();
        return RuntimeEnvironment.getApplication();
    }

    /** The server's catalogue in place, as the splash leaves it. */
    public static File catalogue() throws Exception {
        // The place comes from DBHelper.getDatabasePath, the same lookup the app uses. mkdirs
        // covers a run where the folder does not exist yet.
        File f = new File(DBHelper.getDatabasePath(RuntimeEnvironment.getApplication(), CATALOGUE));
        f.getParentFile().mkdirs();
        // REPLACE_EXISTING lets a test call this even when a copy is already there.
        Files.copy(server(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    static Path server() {
        return Path.of(System.getProperty("stub.dir"), CATALOGUE);
    }

    /** local_db from the assets, with my_library rows "(product_id, type, timestamp)". */
    public static SQLiteDatabase library(String rows) throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // createEmptyDataBase builds local_db from the assets, and the file is then opened
        // directly under its .sqlite name for reading and writing.
        new DBHelper(c, "local_db").createEmptyDataBase();
        SQLiteDatabase d = SQLiteDatabase.openDatabase(DBHelper.getDatabasePath(c, "local_db.sqlite"), null, SQLiteDatabase.OPEN_READWRITE);
        // rows is inserted as raw SQL text, for example "(1, 0, DateTime('now'))" for one book
        // with a timestamp. null leaves my_library as the assets have it.
        if (rows != null) {
            d.execSQL("INSERT INTO my_library (product_id, type, timestamp) VALUES " + rows);
        }
        // The caller owns this handle and closes it; tests that only need the file close it at
        // once.
        return d;
    }

    /** Launches the splash as the launcher does and follows it into MainActivity. */
    public static ActivityController<MainActivity> startApp() throws Exception {
        ActivityController<Opening> o = Robolectric.buildActivity(Opening.class).setup();
        Intent next = null;
        // Up to 50 settle rounds, stopping as soon as the splash has started an activity.
        for (int ms = 0; ms < 5000 && next == null; ms += 100) {
            settle(1);
            next = shadowOf(o.get()).getNextStartedActivity();
        }
        assertNotNull("splash never opened MainActivity", next);
        // So that a second start by the splash, if one happens, is already recorded when the next
        // assertion checks for it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the fade's end too
        settle(1);
        assertNull("splash opened MainActivity twice", shadowOf(o.get()).getNextStartedActivity());
        // The splash pauses, MainActivity is set up with the splash's intent, and then the splash
        // stops and is destroyed, as in a real switch between activities.
        o.pause();
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class, next).setup();
        o.stop().destroy();
        // Five rounds give MainActivity's own start-up work time to finish before the caller
        // asserts.
        settle(5);
        return m;
    }

    /**
     * One round is AndroidHost.idle, which runs services and background work until quiet, followed
     * by 100 ms of main looper time for delayed posts. times repeats this.
     */
    public static void settle(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            AndroidHost.idle();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Texts of the shown TextViews under v. */
    public static List<String> texts(View v) {
        // Depth-first in child order. A view that is not shown drops its whole subtree.
        List<String> out = new ArrayList<>();
        if (v.isShown()) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static int tab(MainActivity m) {
        // Index of the ViewPager's current page, compared against the tab constants of
        // TabPagerAdapter.
        return ((ViewPager) m.findViewById(R.id.container)).getCurrentItem();
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null both when no alert dialog has been made and when the latest one has been
        // dismissed, so a closed dialog counts as no message.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    @Before
    public void setUp() throws Exception {
        fresh();
    }

    @Test
    public void firstStartDownloadsCatalogueAndOpensOnStore() throws Exception {
        // Nothing is prepared beforehand, so the catalogue file exists afterwards only if the app
        // fetched it from the server.
        MainActivity m = startApp().get();
        assertTrue(new File(DBHelper.getDatabasePath(m, CATALOGUE)).exists());
        assertEquals(TabPagerAdapter.TAB_STORE, tab(m));
        // These texts must appear among the shown views of the store tab.
        assertTrue(texts(m.getWindow().getDecorView()).containsAll(List.of("中学生", "高校生", "社会人")));
    }

    @Test
    public void startWithFinishedBookOpensOnLibrary() throws Exception {
        catalogue();
        // A my_library row for product 1, type 0, with a timestamp. With it, startup opens the
        // library tab instead of the store tab.
        library("(1, 0, DateTime('now'))").close();
        assertEquals(TabPagerAdapter.TAB_MY_LIBRARY, tab(startApp().get()));
    }

    /** The splash through its fade: it alerts with message and opens nothing. */
    private static void splashStaysWithAlert(int message) throws Exception {
        // Two settle rounds, then four seconds of looper time, take the splash past its fade.
        // After that it must not have started any activity and must be showing an alert with the
        // given message.
        Context c = RuntimeEnvironment.getApplication();
        ActivityController<Opening> o = Robolectric.buildActivity(Opening.class).setup();
        settle(2);
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertNull(shadowOf(o.get()).getNextStartedActivity());
        assertEquals(c.getString(message), dialogMessage());
    }

    @Test
    public void firstStartOfflineAlertsAndStaysOnSplash() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        splashStaysWithAlert(R.string.alert_message_no_network);
        // The offline splash must leave no catalogue file behind.
        assertTrue(!new File(DBHelper.getDatabasePath(c, CATALOGUE)).exists());
    }

    @Test
    public void localDatabaseThatCannotBeWrittenAlertsAndStaysOnSplash() throws Exception {
        // a folder where the copy of local_db goes: writing it fails
        assertTrue(new File(DBHelper.getDatabasePath(RuntimeEnvironment.getApplication(), "local_db.sqlite")).mkdirs());
        // The failed local write reuses the failed-to-download message rather than a message of
        // its own.
        splashStaysWithAlert(R.string.alert_message_failed_to_download);
    }

    @Test
    public void resumeDownloadsNewerCatalogueOnly() throws Exception {
        // Removing one row and setting the file's time to 1000 ms after the epoch leaves a local
        // copy older than the server's. The text checked below is expected only once the server's
        // copy has replaced it.
        File f = catalogue();
        SQLiteDatabase d = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        d.execSQL("DELETE FROM target_info WHERE _id = 3");
        d.close();
        f.setLastModified(1000);
        ActivityController<MainActivity> m = startApp();
        assertTrue(texts(m.get().getWindow().getDecorView()).contains("社会人"));

        // After startApp the file holds the server's copy. A pause and resume must leave its
        // modification time unchanged, so no second download happens.
        long stamp = f.lastModified();
        m.pause().resume();
        settle(3);
        assertEquals(stamp, f.lastModified());
    }

    @Test
    public void interruptedDownloadIsOfferedAndResumed() throws Exception {
        catalogue();
        // Books 1 and 3 get NULL timestamps, the state the test treats as interrupted downloads.
        library("(1, 0, NULL), (3, 0, NULL)").close();
        ActivityController<MainActivity> m = startApp();
        assertEquals(m.get().getString(R.string.alert_message_recovery_download_uncompleted), dialogMessage());
        // Left open over a pause, the question is asked once again, not twice.
        m.pause().resume();
        settle(2);
        // Counts only dialogs that are still showing, so a second dialog raised on resume while
        // the first is open would make the count two.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        // Accepting the dialog starts the downloads. They stay enqueued until completeDownloads
        // fetches them.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2);
        // The first book's unzip hands the chain on to the second book's download.
        for (int i = 0; i < 2; i++) {
            // Each completeDownloads call sees only the requests enqueued so far, so two rounds
            // are needed.
            AndroidHost.completeDownloads();
            settle(3);
        }

        // A file from book 1's archive in Download/book1 shows that the archive was unzipped.
        assertTrue(new File(FileUtil.getApplicationRootDir(m.get()) + "Download/book1/b1_u1_01.mp3").exists());
        SQLiteDatabase d = library(null);
        // Once both books are complete, no my_library row may keep a NULL timestamp.
        try (Cursor c = d.rawQuery("SELECT COUNT(*) FROM my_library WHERE timestamp IS NULL", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        d.close();
        assertEquals(TabPagerAdapter.TAB_MY_LIBRARY, tab(m.get()));
    }
}
