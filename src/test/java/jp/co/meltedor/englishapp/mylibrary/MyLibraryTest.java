/*
 * Drives the library screen in a full MainActivity and provides shared helpers for the store and
 * Help tests. start seeds the local database and the unzipped book files, then opens the activity,
 * and stop tears both down. shown, tap and cover read and act only on visible views, in the
 * showing dialog or else in the activity. The static a and main hold the current activity between
 * these calls, so start must run before any helper and stop after each test.
 */
package jp.co.meltedor.englishapp.mylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import jp.co.meltedor.englishapp.AndroidHost;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.ContentDownloadAndUnzipReceiver;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.db.DBHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.store.StoreDetailFragment;

/** The library: open a book, open its detail, delete books; and the rules beneath. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyLibraryTest {
    /**
     * The activity from the latest start, which every static helper reads.
     */
    public static MainActivity a;
    /**
     * The controller stop drives through pause, stop and destroy.
     */
    private static ActivityController<MainActivity> main;

    /** my_library rows (book, type, UTC timestamp text) over the server's catalogue, each book unzipped; then MainActivity. */
    public static MainActivity start(Object... rows) throws Exception {
        // Waits for the local content server before any file or activity work begins.
        AndroidHost.awaitServer();
        Context ctx = RuntimeEnvironment.getApplication();
        File dbs = new File(DBHelper.getDatabaseDir(ctx)), dl = new File(ContentHelper.getContentsRootDir(ctx));
        // Clears databases and content left by earlier tests before seeding.
        FileUtils.deleteQuietly(dbs);
        FileUtils.deleteQuietly(dl);
        dbs.mkdirs();
        // The stub.dir system property holds the catalogue and the book zips.
        Path stub = Path.of(System.getProperty("stub.dir"));
        Files.copy(stub.resolve("english-info.sqlite"), new File(dbs, "english-info.sqlite").toPath());
        // Creates local_db, which holds my_library and the playlist tables.
        new DBHelper(ctx, "local_db").createEmptyDataBase();
        SQLiteDatabase db = local();
        // Rows come in triples, for example (1, 0, t, 2, 1, t) gives two rows, unzipping book1.zip
        // and then book2_dx.zip. The type must be an Integer for the cast.
        for (int i = 0; i < rows.length; i += 3) {
            db.execSQL("INSERT INTO my_library (product_id, type, timestamp) VALUES (?, ?, ?)", new Object[]{rows[i], rows[i + 1], rows[i + 2]});
            try (ZipInputStream z = new ZipInputStream(Files.newInputStream(
                    stub.resolve("contents/book" + rows[i] + ((int) rows[i + 1] == 0 ? "" : "_dx") + ".zip")))) {
                for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry()) {
                    // Entries keep their zip paths under the contents root. Directories are made
                    // only as parents of files.
                    File f = new File(dl, e.getName());
                    f.getParentFile().mkdirs();
                    if (!e.isDirectory()) Files.copy(z, f.toPath());
                }
            }
        }
        // Closed before the activity opens local_db itself.
        db.close();
        // Animations off, as the developer option does: each frame drawn moves Robolectric's clock, and playback with it.
        ValueAnimator.setDurationScale(0);
        // setup takes the activity through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        AndroidHost.idle();
        return a = main.get();
    }

    /**
     * Each call opens a new connection, which the caller closes.
     */
    public static SQLiteDatabase local() {
        return SQLiteDatabase.openDatabase(DBHelper.getDatabasePath(RuntimeEnvironment.getApplication(), "local_db.sqlite"), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /** The first column of a query on local_db, as text rows joined by spaces. */
    public static String query(String sql) {
        StringBuilder s = new StringBuilder();
        // Both the cursor and the connection close when the loop ends.
        try (SQLiteDatabase db = local(); Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) s.append(s.length() > 0 ? " " : "").append(c.getString(0));
        }
        return s.toString();
    }

    /**
     * Formats the time as UTC, for example 0 gives "1970-01-01 00:00:00".
     */
    public static String utc(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(millis);
    }

    @After
    public void after() throws Exception {
        stop();
    }

    /** Ends the activity and its service, and leaves no state behind for later tests (the app keeps its folders in statics). */
    public static void stop() throws Exception {
        main.pause().stop().destroy();
        AndroidHost.idle();
        // A static flag that would otherwise carry over into the next test.
        MainActivity.isContentDownloading = false;
        // Undoes the Tokyo default set by zipTimeAnd.
        TimeZone.setDefault(null);
        // Uses a, so a must have been set by start.
        FileUtils.deleteQuietly(new File(DBHelper.getDatabaseDir(a)));
        FileUtils.deleteQuietly(new File(ContentHelper.getContentsRootDir(a)));
    }

    /** Texts on screen: in the showing dialog, else in the activity's window, within its visible area. */
    public static List<String> shown() {
        List<String> out = new ArrayList<>();
        walk(top(), null, out);
        return out;
    }

    /**
     * A dialog counts only while it is showing, and otherwise the activity's window is searched.
     */
    private static View top() {
        Dialog d = ShadowDialog.getLatestDialog();
        return (d != null && d.isShowing() ? d.getWindow() : a.getWindow()).getDecorView();
    }

    /**
     * With a text, returns the first visible view whose text equals it. With null, only collects
     * the texts of every visible TextView in tree order. Views that are hidden or fully off screen
     * are skipped along with their children.
     */
    private static View walk(View v, String text, List<String> out) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (((TextView) v).getText().toString().equals(text)) return v;
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = walk(((ViewGroup) v).getChildAt(i), text, out);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown view with this text, through its nearest clickable parent or list. */
    public static void tap(String text) throws Exception {
        // Climbs from the found view to the first ancestor with a click listener. If it meets a
        // view whose parent is an AdapterView first, it does an item click at that view's
        // position.
        View v = walk(top(), text, new ArrayList<>());
        // Fails with the texts that are on screen, to show what was there instead.
        if (v == null) throw new AssertionError(text + " not in " + shown());
        for (; !v.hasOnClickListeners(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                list.performItemClick(v, list.getPositionForView(v), 0);
                AndroidHost.idle();
                return;
            }
        }
        click(v);
    }

    public static void click(View v) throws Exception {
        // Each click idles the main looper and host work, so follow-up screens are in place when
        // it returns.
        v.performClick();
        AndroidHost.idle();
    }

    public static void click(int id) throws Exception {
        click(a.findViewById(id));
    }

    /** The n-th cover's view with this id in the current screen's grid. */
    public static View cover(int n, int id) {
        // The library grid and the detail list use different ids, so the id is chosen by the
        // current fragment.
        ViewGroup grid = a.getCurrentFragment().getView().findViewById(
                a.getCurrentFragment() instanceof MyLibraryFragment ? R.id.recyclerGridMyLibrary : R.id.recyclerView);
        return grid.getChildAt(n).findViewById(id);
    }

    /** Taps a tab; no frames are drawn here, so the pager's scroll is stepped as drawing would. */
    public static void tab(int i) throws Exception {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(i).view.performClick();
        // 40 steps of 16 ms make 640 ms of stepped scrolling before the final idle.
        View pager = a.findViewById(R.id.container);
        for (int k = 0; k < 40; k++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
        AndroidHost.idle();
    }

    public static void back() throws Exception {
        Toolbar t = a.findViewById(R.id.toolbar);
        for (int i = 0; i < t.getChildCount(); i++) {
            // Clicks each ImageButton on the toolbar, which is how the up button is pressed.
            if (t.getChildAt(i) instanceof ImageButton) click(t.getChildAt(i));
        }
    }

    /** A download time an hour off the server's zip, as UTC text, read in Japan's time zone. */
    private static String zipTimeAnd(long ms) {
        // Sets a side effect that later date reads rely on and that stop clears.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        return utc(Path.of(System.getProperty("stub.dir"), "contents/book1.zip").toFile().lastModified() + ms);
    }

    public static String title() {
        return ((TextView) a.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void openABookThenItsDetail() throws Exception {
        // A timestamp an hour after the zip's time counts as up to date, so the book opens with no
        // prompt.
        start(1, 0, zipTimeAnd(DateUtils.HOUR_IN_MILLIS));
        assertEquals("マイライブラリ", title());
        click(cover(0, R.id.bookImage));
        assertTrue(a.getCurrentFragment() instanceof AudioSelectFragment);
        assertEquals("はじめての英語1", title());
        List<String> s = shown();
        assertTrue(s.toString(), s.containsAll(List.of("Unit 1", "Hello!", "My name is Ken")));
        // Before Unit 1 is expanded, its tracks such as "Hello" are not shown.
        assertFalse(s.contains("Hello"));
        tap("Unit 1");
        assertTrue(shown().containsAll(List.of("Hello", "Good morning")));
        // Rebound with no change of its expand state, a group without tracks still shows its track.
        ((RecyclerView) a.getCurrentFragment().getView().findViewById(R.id.recyclerView)).getAdapter().notifyDataSetChanged();
        AndroidHost.idle();
        s = shown();
        assertTrue(s.toString(), s.contains("My name is Ken") && !s.contains("Unit 2"));
        back();
        assertEquals("マイライブラリ", title());
        click(cover(0, R.id.rightIcon));
        assertTrue(a.getCurrentFragment() instanceof StoreDetailFragment);
        assertTrue(shown().contains("はじめての英語 1 あいさつ"));

        // Each resume of the library and the detail keeps one unzip receiver each.
        int receivers = unzipReceivers();
        main.pause().resume();
        AndroidHost.idle();
        assertEquals(receivers, unzipReceivers());
    }

    private static int unzipReceivers() {
        return (int) shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getBroadcastReceiver() instanceof ContentDownloadAndUnzipReceiver).count();
    }

    @Test
    public void anOlderDownloadIsOfferedTheUpdate() throws Exception {
        // A timestamp an hour before the zip's time makes opening the book offer an update.
        start(1, 0, zipTimeAnd(-DateUtils.HOUR_IN_MILLIS));
        click(cover(0, R.id.bookImage));
        assertTrue(shown().contains("コンテンツの更新があります。ダウンロードしますか？"));
        tap("キャンセル");
        assertTrue(a.getCurrentFragment() instanceof AudioSelectFragment);
        back();
        click(cover(0, R.id.bookImage));
        tap("OK");
        assertTrue(a.getCurrentFragment() instanceof MyLibraryFragment);
        assertEquals("https://downloads.example/contents/book1.zip",
                shadowOf(shadowOf(a.getSystemService(DownloadManager.class)).getRequest(0)).getUri().toString());
        // After OK, the book's timestamp is cleared while its download is queued.
        assertEquals("1", query("SELECT timestamp IS NULL FROM my_library"));
    }

    @Test
    public void deletingBooksDropsTheirRowsPlaylistEntriesAndFiles() throws Exception {
        // Book 1 as base and book 2 as deluxe, both dated now.
        start(1, 0, utc(System.currentTimeMillis()), 2, 1, utc(System.currentTimeMillis()));
        try (SQLiteDatabase db = local()) {
            db.execSQL("INSERT INTO playlist_info (playlist_name) VALUES ('朝')");
            // Playlist 1 gets two entries. Only audio 2002 remains after book 1 is deleted.
            db.execSQL("INSERT INTO playlist_detail (playlist_id, audio_id, disp_order) VALUES (1, 1001, 1), (1, 2002, 2)");
        }
        View book1 = cover(0, R.id.bookImage);
        // A long click enters delete mode and checks the book that was pressed.
        assertTrue(book1.performLongClick());
        AndroidHost.idle();
        CheckBox check = (CheckBox) cover(0, R.id.deleteIcon);
        assertTrue(check.isShown() && check.isChecked());
        // A cell recycled for another book shows that book's check.
        RecyclerView grid = a.findViewById(R.id.recyclerGridMyLibrary);
        RecyclerView.ViewHolder cell = grid.findViewHolderForAdapterPosition(0);
        // Binding the same cell to position 1 must show book 2's state, and binding back must
        // restore book 1's check.
        grid.getAdapter().bindViewHolder(cell, 1);
        assertFalse(check.isChecked());
        grid.getAdapter().bindViewHolder(cell, 0);
        assertTrue(check.isChecked());
        // Tapping book 1 unchecks it, so the delete button with nothing selected asks the user to
        // choose.
        click(cover(0, R.id.bookImage));
        click(R.id.toolbar_btn);
        assertTrue(shown().contains("削除するコンテンツを選んでください。"));
        tap("OK");
        // Book 1 is checked again, then deleted after confirming.
        click(cover(0, R.id.bookImage));
        click(R.id.toolbar_btn);
        tap("OK");
        assertEquals("2", query("SELECT product_id FROM my_library"));
        assertEquals("2002", query("SELECT audio_id FROM playlist_detail"));
        File dl = new File(ContentHelper.getContentsRootDir(a));
        assertFalse(new File(dl, "book1").exists());
        assertTrue(new File(dl, "book2").exists());
        // Book 2 is now the only cover, and its right icon is visible.
        assertEquals(View.VISIBLE, cover(0, R.id.rightIcon).getVisibility());
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.recyclerGridMyLibrary)).getChildCount());
    }
}
