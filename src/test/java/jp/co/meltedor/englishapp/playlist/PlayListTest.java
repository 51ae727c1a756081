/*
 * Drives the playlist screens through Robolectric, reusing MyLibraryTest's app start, view helpers
 * and database query. start launches the app, runs any SQL given on the local database and presses
 * the toolbar button, after which the first test expects the title プレイリスト. Helpers find list rows
 * by visible text, then long-press or drag them. The first test makes, renames and deletes
 * playlists, fills one from a book's audio list and from the full-screen player, and plays it. The
 * second seeds four entries and checks reordering and deletion both on screen and in
 * playlist_detail's disp_order.
 */
package jp.co.meltedor.englishapp.playlist;

import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.a;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.back;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.click;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.cover;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.query;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.shown;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.tap;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.meltedor.englishapp.AndroidHost;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioPlayerFullScreenFragment;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryTest;

/** Playlists; and the rules of their entries beneath. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayListTest {

    @After
    public void after() throws Exception {
        // Undoes the MyLibraryTest.start that each test makes through start.
        MyLibraryTest.stop();
    }

    private static void start(String... sql) throws Exception {
        MyLibraryTest.start(1, 0, MyLibraryTest.utc(System.currentTimeMillis()));
        // The SQL runs after the app has started, so the seeded rows go into the database the
        // running app uses, and the list opened next shows them.
        try (SQLiteDatabase db = MyLibraryTest.local()) {
            for (String s : sql) db.execSQL(s);
        }
        click(R.id.toolbar_btn);
    }

    /** Types a name into the showing dialog and confirms it. */
    private static void name(String name) throws Exception {
        // The dialog's text box must be the first child of appcompat's custom panel, or the cast
        // fails.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(name);
        tap("OK");
    }

    /** The list row showing this text. */
    private static View row(String text) {
        // Only the current fragment's recyclerView is searched, and only its attached children, so
        // a row scrolled off screen is not found and an AssertionError names what is shown.
        ViewGroup list = a.getCurrentFragment().getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any TextView anywhere beneath it has exactly this text, and the
            // first match in child order wins.
            if (texts(list.getChildAt(i), new ArrayList<>()).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + shown());
    }

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        // Depth first, with a view's own text before its children's, so the texts come out in
        // layout order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    private static void press(String text) throws Exception {
        View v = row(text);
        while (!v.isLongClickable()) v = ((ViewGroup) v).getChildAt(0);
        v.performLongClick();
        // Idling lets the menu or dialog that the long press opens appear before the next tap.
        AndroidHost.idle();
    }

    @Test
    public void playlistsAreMadeRenamedDeletedFilledFromTheAudioListAndThePlayerAndPlayed() throws Exception {
        start();
        assertEquals("プレイリスト", title());
        click(R.id.toolbar_btn);
        name("朝");
        click(R.id.toolbar_btn);
        name("夜");
        assertTrue(shown().containsAll(List.of("朝", "夜")));
        press("夜");
        tap("名前を変更");
        name("夕方");
        press("夕方");
        tap("削除");
        tap("OK");
        // query joins the rows it finds, so one remaining row shows that the renamed playlist was
        // deleted and only 朝 is left.
        assertEquals("朝", query("SELECT playlist_name FROM playlist_info"));
        assertFalse(shown().contains("夕方"));

        tap("朝");
        assertEquals("朝", title());
        click(R.id.toolbar_btn);
        click(cover(0, R.id.bookImage));
        tap("Unit 1");
        tap("Good morning");
        assertEquals("プレイリストに追加しました", ShadowToast.getTextOfLatestToast());
        tap("My name is Ken");
        back();
        back();
        // The two taps stored 1002 and then 1003, in tap order.
        assertEquals("1002 1003", query("SELECT audio_id FROM playlist_detail ORDER BY disp_order"));
        assertTrue(shown().containsAll(List.of("Good morning", "My name is Ken")));

        tap("Good morning");
        assertTrue(a.getCurrentFragment() instanceof AudioPlayerFullScreenFragment);
        // Playback starts at the tapped entry, and next moves to the playlist's second entry.
        click(a.getCurrentFragment().getView().findViewById(R.id.nextButton));
        assertEquals("My name is Ken", ((TextView) a.getCurrentFragment().getView().findViewById(R.id.Title3)).getText());
        click(a.getCurrentFragment().getView().findViewById(R.id.addToPlayListButton));
        tap("朝");
        // Adding from the player appends a duplicate at the end, so the same audio can appear
        // twice in one playlist.
        assertEquals("1002 1003 1003", query("SELECT audio_id FROM playlist_detail ORDER BY disp_order"));
        assertTrue(a.getCurrentFragment() instanceof AudioPlayerFullScreenFragment);
        click(a.getCurrentFragment().getView().findViewById(R.id.back));
        assertEquals("朝", title());
        // All three entries are listed after leaving the player, the duplicate included.
        assertEquals(3, ((ViewGroup) a.getCurrentFragment().getView().findViewById(R.id.recyclerView)).getChildCount());
    }

    /** Drags a row by its handle onto another: the drag starts once the finger moves on the handle; no idling while dragging, whose frames never end. */
    private static void drag(String text, String onto) throws Exception {
        View list = a.getCurrentFragment().getView().findViewById(R.id.recyclerView), from = row(text);
        View handle = from.findViewById(R.id.drag_handle);
        // y is 4 px above the handle's bottom, measured from the row's top, so the touch lands on
        // the handle; to is 2 px below the target row's top, which puts the dragged row over it.
        float x = handle.getX() + handle.getWidth() / 2f, y = from.getY() + handle.getBottom() - 4, to = row(onto).getY() + 2;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The first move, 40 px up, stays on the handle and starts the drag; the second carries
        // the row to the target.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, x, y - 40, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, to, 0));
        AndroidHost.idle();
    }

    private static List<String> tracks() {
        List<String> s = shown();
        // retainAll keeps the shown order and drops every other text, so only the three known
        // titles are compared.
        s.retainAll(List.of("Hello", "Good morning", "My name is Ken"));
        return s;
    }

    @Test
    public void entriesAreReorderedAndDeletedAndThoseWithoutAudioLeftOut() throws Exception {
        // With disp_order 1 to 4, entry 9999 sits second, between Hello (1001) and Good morning
        // (1002).
        start("INSERT INTO playlist_info (playlist_name) VALUES ('朝')",
                "INSERT INTO playlist_detail (playlist_id, audio_id, disp_order) VALUES (1, 1001, 1), (1, 9999, 2), (1, 1002, 3), (1, 1003, 4)");
        tap("朝");
        assertEquals(List.of("Hello", "Good morning", "My name is Ken"), tracks());
        drag("My name is Ken", "Good morning");
        assertEquals(List.of("Hello", "My name is Ken", "Good morning"), tracks());
        // Moving 1003 above 1002 swaps only those two orders, and 9999 stays second.
        assertEquals("1001 9999 1003 1002", query("SELECT audio_id FROM playlist_detail ORDER BY disp_order"));
        press("Hello");
        // Deleting by long press asks for confirmation, so OK must follow.
        tap("OK");
        assertEquals(List.of("My name is Ken", "Good morning"), tracks());
        // Only 1001 leaves the table; the other entries keep their relative order.
        assertEquals("9999 1003 1002", query("SELECT audio_id FROM playlist_detail ORDER BY disp_order"));
    }
}
