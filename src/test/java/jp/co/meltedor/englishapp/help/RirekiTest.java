/*
 * Checks the purchase history screen, reached from the store toolbar button or from the first Help
 * menu entry. Purchases recorded through BillingClient's test hook are shown as a grid. Each
 * cell's icons depend on whether the purchase is deluxe and whether the book is already in the
 * library. Tapping a missing book and confirming queues a download, and completing it unzips the
 * files and adds a library row.
 */
package jp.co.meltedor.englishapp.help;

import static jp.co.meltedor.englishapp.store.StoreDetailTest.alert;
import static jp.co.meltedor.englishapp.store.StoreDetailTest.file;
import static jp.co.meltedor.englishapp.store.StoreDetailTest.row;
import static jp.co.meltedor.englishapp.store.StoreDetailTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.meltedor.englishapp.AndroidHost;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.StartupTest;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.store.StoreDetailTest;
import jp.co.meltedor.englishapp.tab.TabPagerAdapter;

/** The purchase history lists what was bought and restores what the library lacks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RirekiTest {

    /**
     * Purchases recorded for a test would otherwise stay for the tests that follow.
     */
    @After
    public void tearDown() {
        BillingClient.clearPurchasesForTest();
    }

    @Test
    public void historyButtonOnTheStoreToolbarOpensTheHistoryInTheHelpTab() throws Exception {
        // null seeds no library rows.
        MainActivity m = StoreDetailTest.main(null);
        m.findViewById(R.id.toolbar_btn).performClick();
        settle(3);
        assertEquals(TabPagerAdapter.TAB_HELP, StartupTest.tab(m));
        assertTrue(m.getCurrentFragment() instanceof RirekiFragment);
        assertTrue(m.getCurrentFragment().getView().isShown());
    }

    @Test
    public void historyListsPurchasesAndRestoresMissingOne() throws Exception {
        // Book 4 is bought as a base purchase and book 2 as a deluxe purchase. Only book 2 is put
        // in the library below.
        BillingClient.recordPurchaseForTest("jp.example.english.book4");
        BillingClient.recordPurchaseForTest("jp.example.english.book2.dx");
        MainActivity m = StoreDetailTest.main("(2, 1, DateTime('now'))");
        ((TabLayout) m.findViewById(R.id.tabs)).getTabAt(TabPagerAdapter.TAB_HELP).view.performClick();
        settle(1);
        // Position 0 of the Help menu list is the history entry.
        ListView menu = m.getCurrentFragment().getView().findViewById(R.id.list);
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        settle(3);
        assertTrue(m.getCurrentFragment() instanceof RirekiFragment);
        RecyclerView grid = m.getCurrentFragment().getView().findViewById(R.id.recyclerGridRireki);
        // Two purchases give two cells, book 2 first, then book 4.
        assertEquals(2, grid.getChildCount());
        View book2 = grid.getChildAt(0), book4 = grid.getChildAt(1);
        // Book 2 was a deluxe purchase and is already in the library, so it shows the deluxe icon
        // and no restore icon. Book 4 shows the reverse.
        assertEquals(View.VISIBLE, book2.findViewById(R.id.dxIcon).getVisibility());
        assertEquals(View.GONE, book2.findViewById(R.id.restoreIcon).getVisibility());
        assertEquals(View.GONE, book4.findViewById(R.id.dxIcon).getVisibility());
        assertEquals(View.VISIBLE, book4.findViewById(R.id.restoreIcon).getVisibility());

        // Tapping a book already in the library only says so.
        book2.findViewById(R.id.bookImage).performClick();
        assertEquals(m.getString(R.string.alert_message_mylibrary_existence), alert());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Tapping a book missing from the library asks first, and its positive button starts the
        // restore.
        book4.findViewById(R.id.bookImage).performClick();
        assertEquals(m.getString(R.string.alert_message_mylibrary_no_existence), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(2);
        // Completes the queued downloads so that the unzip receiver runs.
        AndroidHost.completeDownloads();
        settle(3);
        assertTrue(file("book4/b4_p1_01.mp3"));
        // The restored row has type 0 and a timestamp that starts with a four-digit year.
        assertTrue(row(4).matches("0\\|\\d{4}-.*"));
    }
}
