/*
 * Plays books through the app's screens. It opens a book from the library, follows the given unit
 * and track names, and checks the player's title and which of the play and pause buttons is
 * visible. AndroidHost gives MediaPlayer durations derived from file sizes, and tvEnd shows 00:02
 * for the first book's track, so three seconds of looper time finish a track. The notification is
 * checked by inflating its RemoteViews and clicking them. After every test MyLibraryTest.stop
 * runs.
 */
package jp.co.meltedor.englishapp.audio;

import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.a;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.click;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.cover;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.shown;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import jp.co.meltedor.englishapp.AndroidHost;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryTest;
import jp.co.meltedor.englishapp.store.StoreDetailFragment;

/** The audio list and the player; and the rules of AudioService and the audio list beneath. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {

    @After
    public void after() throws Exception {
        MyLibraryTest.stop();
    }

    private static View v(int id) {
        // Looks the id up in the current fragment's view, so the helper follows the switch between
        // the full-screen and small players.
        return a.getCurrentFragment().getView().findViewById(id);
    }

    private static String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    /** The player's notification, drawn, with one of its buttons tapped when asked. */
    private static View notification(int button) throws Exception {
        // The notification is fetched under the id R.layout.audio_notification. Its RemoteViews
        // are inflated into a throwaway FrameLayout so that its buttons can be clicked like
        // ordinary views; a button of 0 means inflate only.
        Notification n = shadowOf(a.getSystemService(NotificationManager.class)).getNotification(R.layout.audio_notification);
        View view = n.contentView.apply(a.getApplicationContext(), new FrameLayout(a.getApplicationContext()));
        if (button != 0) click(view.findViewById(button));
        return view;
    }

    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Compares the row's title4 text exactly. If no row matches, the test fails with the
            // title as its message.
            if (((TextView) list.getChildAt(i).findViewById(R.id.title4)).getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title);
    }

    private static void touch(View v, float x, float y) throws Exception {
        // A down at time 0 and an up 10 ms later at the same point make one tap. AndroidHost.idle
        // then lets the service and the views react.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        AndroidHost.idle();
    }

    private static void open(int book, int type, String... taps) throws Exception {
        // The library row is stamped with the current time. The taps are then applied in the order
        // given, unit first and then track.
        MyLibraryTest.start(book, type, MyLibraryTest.utc(System.currentTimeMillis()));
        click(cover(0, R.id.bookImage));
        for (String t : taps) tap(t);
    }

    private static void playing(String track) {
        // Playing means the title shows the track and only the pause button is visible; paused is
        // the reverse, with only play visible.
        assertEquals(track, text(R.id.Title3));
        assertEquals(View.VISIBLE, v(R.id.pauseButton).getVisibility());
        assertEquals(View.GONE, v(R.id.playButton).getVisibility());
    }

    private static void paused() {
        assertEquals(View.VISIBLE, v(R.id.playButton).getVisibility());
        assertEquals(View.GONE, v(R.id.pauseButton).getVisibility());
    }

    @Test
    public void playerPlaysPausesSkipsSeeksRepeatsAndFollowsItsNotification() throws Exception {
        open(1, 0, "Unit 1", "Good morning");
        assertTrue(a.getCurrentFragment() instanceof AudioPlayerFullScreenFragment);
        playing("Good morning");
        assertEquals("Good morning", ((TextView) notification(0).findViewById(R.id.trackName)).getText());
        click(v(R.id.pauseButton));
        paused();
        click(v(R.id.playButton));
        playing("Good morning");
        click(v(R.id.nextButton));
        playing("Hello");
        click(v(R.id.backButton));
        playing("Good morning");
        View seek = v(R.id.seekBar);
        touch(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
        // Touching halfway across the bar of a track whose end reads 00:02 moves the position to
        // 00:01.
        assertEquals("00:01 00:02", text(R.id.tvStart) + " " + text(R.id.tvEnd));
        // The notification's buttons act on the same player, so play/pause, next and back change
        // the screen's buttons and title too.
        notification(R.id.playPause);
        paused();
        notification(R.id.playNext);
        playing("Hello");
        notification(R.id.playBack);
        playing("Good morning");
        // With repeat on, next stays on Good morning instead of moving on.
        click(v(R.id.repeatButton));
        click(v(R.id.nextButton));
        playing("Good morning");
        click(v(R.id.screenChangeButton));
        assertTrue(a.getCurrentFragment() instanceof AudioPlayerFragment);
        ViewGroup list = (ViewGroup) v(R.id.trackList);
        View hello = row(list, "Hello");
        assertEquals(View.GONE, hello.findViewById(R.id.nowPlaying).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Good morning").findViewById(R.id.nowPlaying).getVisibility());
        // The coordinates are taken from the row's position inside the list, which is the list's
        // own space, so the list delivers the touch to that row.
        touch(list, hello.getX() + hello.getWidth() / 2f, hello.getY() + hello.getHeight() / 2f);
        assertEquals(View.VISIBLE, row(list, "Hello").findViewById(R.id.nowPlaying).getVisibility());
        assertEquals(View.GONE, row(list, "Good morning").findViewById(R.id.nowPlaying).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.pauseButton).getVisibility());
        MyLibraryTest.back();
        assertTrue(a.getCurrentFragment() instanceof jp.co.meltedor.englishapp.mylibrary.AudioSelectFragment);
        // Returning to the audio selection removes the player's notification.
        assertNull(shadowOf(a.getSystemService(NotificationManager.class)).getNotification(R.layout.audio_notification));
    }

    private static void finishTrack() throws Exception {
        // Three seconds of looper time outlast the roughly two-second track, and idle then lets
        // the service act on its end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AndroidHost.idle();
    }

    @Test
    public void aFinishedTrackGoesOnTheLastStopsAndRepeatPlaysItAgain() throws Exception {
        // Hello ends and Good morning follows. When that last track ends, the player pauses and
        // keeps its title.
        open(1, 0, "Unit 1", "Hello");
        playing("Hello");
        finishTrack();
        playing("Good morning");
        finishTrack();
        paused();
        assertEquals("Good morning", text(R.id.Title3));
        click(v(R.id.repeatButton));
        // With repeat on, the ended track starts again instead of staying paused.
        click(v(R.id.playButton));
        finishTrack();
        playing("Good morning");
    }

    @Test
    public void afterFullSmallFullScreenAFinishedTrackStillGoesOn() throws Exception {
        open(1, 0, "Unit 1", "Hello");
        // Switching to the small player and back must not lose the handling of a track's end.
        click(v(R.id.screenChangeButton));
        assertTrue(a.getCurrentFragment() instanceof AudioPlayerFragment);
        click(v(R.id.screenChangeButton));
        assertTrue(a.getCurrentFragment() instanceof AudioPlayerFullScreenFragment);
        playing("Hello");
        finishTrack();
        playing("Good morning");
    }

    @Test
    public void aBasicOwnersLockedTrackAsksForTheDeluxeEditionAndItsPlayableOnesPlayAlone() throws Exception {
        // Book 2 opened with type 0: next stays on Morning talk, which is the track that plays.
        open(2, 0, "Lesson 1", "Morning talk");
        playing("Morning talk");
        click(v(R.id.nextButton));
        playing("Morning talk");
        click(v(R.id.back));
        tap("Lesson 1");
        tap("Morning talk (カラオケ)");
        // The locked track shows this text instead of playing, and its button leads to the store
        // detail page of the book.
        assertTrue(shown().contains("このトラックを聞くにはアプリ限定版の購入が必要です。"));
        tap("詳細を見る");
        assertTrue(a.getCurrentFragment() instanceof StoreDetailFragment);
        assertTrue(shown().contains("はじめての英語 2 毎日の生活"));
    }
}
