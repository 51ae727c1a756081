/*
 * Tests the store's book detail screen against fake services: StartupTest lays down the server
 * catalogue and the local library, and BillingClient's test hooks decide which skus count as
 * bought. The static helpers are shared with other tests; main builds MainActivity and stores it
 * in m, which detail, alert, file and tab then read, so main must run first. Each test opens a
 * detail and presses its buy, deluxe, passcode or sample control. It then settles, ends the queued
 * downloads through AndroidHost and checks the unpacked files, the my_library row, the tab shown
 * or the alert text.
 */
package jp.co.meltedor.englishapp.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.meltedor.englishapp.AndroidHost;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.StartupTest;
import jp.co.meltedor.englishapp.audio.AudioController;
import jp.co.meltedor.englishapp.audio.AudioPlayerFullScreenFragment;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.tab.TabPagerAdapter;
import jp.co.meltedor.englishapp.util.NetworkUtil;

/** The detail's buttons, a free download, a purchase's download, passcode downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StoreDetailTest {
    /**
     * Set by main and read by the helpers after it; being static, it holds the last activity main
     * built.
     */
    static MainActivity m;

    /** The server's catalogue and local_db (my_library rows "(id, type, timestamp)" or null) in place; then MainActivity. */
    public static MainActivity main(String rows) throws Exception {
        StartupTest.fresh();
        StartupTest.catalogue();
        // Only the rows are wanted, so the database that library returns is closed at once.
        StartupTest.library(rows).close();
        m = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3);
        return m;
    }

    public static SQLiteDatabase db() throws Exception {
        // The caller must close the returned database, as row does with try-with-resources.
        return StartupTest.library(null);
    }

    /** my_library's "type|timestamp" of a book, or null. */
    public static String row(int id) throws Exception {
        try (SQLiteDatabase d = db(); Cursor c = d.rawQuery("SELECT type, timestamp FROM my_library WHERE product_id = ?", new String[]{"" + id})) {
            // A missing timestamp is joined as the word null, so a queued download reads "0|null";
            // a book with no row gives null.
            return c.moveToFirst() ? c.getInt(0) + "|" + c.getString(1) : null;
        }
    }

    public static void settle(int times) throws Exception {
        StartupTest.settle(times);
    }

    /** Back from an open detail, then opens a book's detail as a banner does, and waits for the purchase history. */
    static View detail(int id) throws Exception {
        // An open detail is popped first, so details do not pile up on the back stack.
        if (m.getCurrentFragment() instanceof StoreDetailFragment) {
            m.getCurrentFragment().popBackStack();
            settle(1);
        }
        // The content is looked up by id, the same way for any book.
        m.getCurrentFragment().replaceFragment(StoreDetailFragment.newInstance(ContentHelper.getContent(m, id)), null);
        settle(3);
        assertTrue(m.getCurrentFragment() instanceof StoreDetailFragment);
        return m.getCurrentFragment().getView();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed alert reads as null, so one test can check several alerts in turn.
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    public static boolean file(String path) {
        // The path is joined to the contents root by plain string concatenation, with no separator
        // added.
        return new File(ContentHelper.getContentsRootDir(m) + path).exists();
    }

    static int tab() {
        return ((ViewPager) m.findViewById(R.id.container)).getCurrentItem();
    }

    @Before
    public void setUp() throws Exception {
        main(null);
    }

    @After
    public void tearDown() {
        // The recorded skus are static in the stub and would carry over into the next test without
        // this.
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void buttonsFollowOwnership() throws Exception {
        View v = detail(1);
        assertEquals("無料ダウンロード", text(v, R.id.btnBuyTxt));
        assertEquals(View.GONE, v.findViewById(R.id.btnBuyDx).getVisibility());
        // Book 1 is free: one download button, with no deluxe button and no passcode area.
        assertEquals(View.GONE, v.findViewById(R.id.serialArea).getVisibility());

        v = detail(2);
        assertEquals("600円で購入", text(v, R.id.btnBuyTxt));
        assertEquals("アプリ限定版 1200円", text(v, R.id.btnBuyDxTxt));
        assertTrue(v.findViewById(R.id.btnBuy).isEnabled());
        assertEquals(View.GONE, v.findViewById(R.id.progressBarArea).getVisibility());

        // Once the base sku is owned, its button is disabled and deluxe is offered as the 600-yen
        // add-on.
        BillingClient.recordPurchaseForTest("jp.example.english.book2");
        v = detail(2);
        assertFalse(v.findViewById(R.id.btnBuy).isEnabled());
        assertEquals("追加コンテンツ 600円", text(v, R.id.btnBuyDxTxt));
        assertTrue(v.findViewById(R.id.btnBuyDx).isEnabled());

        BillingClient.recordPurchaseForTest("jp.example.english.book2.dx");
        v = detail(2);
        assertFalse(v.findViewById(R.id.btnBuy).isEnabled());
        assertFalse(v.findViewById(R.id.btnBuyDx).isEnabled());

        // Book 3 shows the passcode area.
        v = detail(3);
        assertEquals(View.VISIBLE, v.findViewById(R.id.serialArea).getVisibility());
    }

    @Test
    public void freeBookDownloadsUnzipsAndArrivesInLibrary() throws Exception {
        detail(1).findViewById(R.id.btnBuy).performClick();
        settle(2);
        // While the download is pending, the row exists with type 0 and no timestamp.
        assertEquals("0|null", row(1));
        AndroidHost.completeDownloads();
        settle(3);
        assertTrue(file("book1/b1_u1_01.mp3"));
        assertTrue(row(1).matches("0\\|\\d{4}-.*"));
        // Finishing a download switches to the My Library tab.
        assertEquals(TabPagerAdapter.TAB_MY_LIBRARY, tab());
        assertFalse(detail(1).findViewById(R.id.btnBuy).isEnabled());
    }

    @Test
    public void recordedPurchaseDownloadsDeluxe() throws Exception {
        View v = detail(2);
        // The sku is recorded before the click, so the stub's billing flow ends OK and the
        // download starts.
        BillingClient.recordPurchaseForTest("jp.example.english.book2.dx");
        v.findViewById(R.id.btnBuyDx).performClick();
        settle(2);
        AndroidHost.completeDownloads();
        settle(3);
        assertTrue(file("book2/b2_l1_03.mp3"));
        // The deluxe download leaves type 1 in the row.
        assertTrue(row(2).matches("1\\|\\d{4}-.*"));
    }

    /** A passcode's downloads left on the server: -1 unknown. */
    static int left(String code) throws Exception {
        String r = NetworkUtil.httpExecute("http://www.publisher.example/english-app/CheckDownloadable.php?Passcode=" + code);
        // "1" gives -1 and "0" gives 0; any other answer is read as JSON, so {"count":3} gives 3.
        return r.equals("1") ? -1 : r.equals("0") ? 0 : new JSONObject(r).getInt("count");
    }

    static void passcode(View v, String code) throws Exception {
        ((EditText) v.findViewById(R.id.searchBox)).setText(code);
        v.findViewById(R.id.bthSearch).performClick();
        settle(2);
    }

    @Test
    public void goodPasscodeDownloadsAndLowersItsCount() throws Exception {
        int before = left("P3-GOOD");
        View v = detail(3);
        passcode(v, "P3-GOOD");
        // The confirmation quotes the count from before the download.
        assertEquals(m.getString(R.string.alert_message_downloadable, before), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2);
        AndroidHost.completeDownloads();
        settle(3);
        assertTrue(file("book3/b3_c1_02.mp3"));
        assertTrue(row(3).matches("0\\|\\d{4}-.*"));
        // One download lowers the server's count by exactly one.
        assertEquals(before - 1, left("P3-GOOD"));

        // A later download without a passcode leaves its count alone.
        detail(1).findViewById(R.id.btnBuy).performClick();
        settle(2);
        AndroidHost.completeDownloads();
        settle(3);
        assertTrue(file("book1/b1_u1_01.mp3"));
        assertEquals(before - 1, left("P3-GOOD"));
    }

    @Test
    public void usedUpUnknownOrOtherBooksPasscodeIsRefused() throws Exception {
        View v = detail(3);
        passcode(v, "P3-USED");
        // A used-up code gets its own message, while an unknown code and another book's code share
        // the not-found message, and the box is cleared after each.
        assertEquals(m.getString(R.string.alert_message_no_dawnloadable), alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        for (String code : new String[]{"NO-SUCH", "P2-GOOD"}) {
            passcode(v, code);
            assertEquals(m.getString(R.string.alert_message_item_not_found), alert());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            assertEquals("", text(v, R.id.searchBox));
        }
        assertNull(row(3));
        // No request reaches DownloadManager for any refused code.
        assertEquals(0, shadowOf((DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void sampleOpensFullScreenPlayerAndPlays() throws Exception {
        detail(1).findViewById(R.id.playSample).performClick();
        settle(4);
        assertTrue(m.getCurrentFragment() instanceof AudioPlayerFullScreenFragment);
        AudioController player = AudioController.getInstance(m, null, -1);
        // The sample plays from the book's sample URL, not from a downloaded file.
        assertTrue(player.isPlaying());
        assertEquals(ContentHelper.getContent(m, 1).getSampleUrl(), player.getCurrentTrack().getAudioFilePath());
    }
}
