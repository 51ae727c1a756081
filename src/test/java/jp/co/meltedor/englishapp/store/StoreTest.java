/*
 * Covers browsing the store from app start: picking a target and then a series narrows the lists,
 * and the tests also cover the book grid, the promotion banner, the store tab's badge and search
 * at three levels. setUp lays down a fresh install with the catalogue, and each test starts the
 * app itself, so it can change data first. Private helpers read the screen: shown gathers every
 * text, books reads the visible grid as ids with markers, and tapRow and back drive the lists and
 * the toolbar.
 */
package jp.co.meltedor.englishapp.store;

import static jp.co.meltedor.englishapp.StartupTest.catalogue;
import static jp.co.meltedor.englishapp.StartupTest.fresh;
import static jp.co.meltedor.englishapp.StartupTest.library;
import static jp.co.meltedor.englishapp.StartupTest.settle;
import static jp.co.meltedor.englishapp.StartupTest.startApp;
import static jp.co.meltedor.englishapp.StartupTest.tab;
import static jp.co.meltedor.englishapp.StartupTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.preference.UserPreference;
import jp.co.meltedor.englishapp.promotion.PromotionPagerAdapter;
import jp.co.meltedor.englishapp.tab.TabPagerAdapter;

/** Browsing the store, its banner, the new-book badge and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StoreTest {
    /**
     * Assigned in each test, because startApp runs only after the test has changed its data.
     */
    private MainActivity m;

    @Before
    public void setUp() throws Exception {
        fresh();
        catalogue();
    }

    private List<String> shown() {
        return texts(m.getWindow().getDecorView());
    }

    private void tapRow(int listId, String text) throws Exception {
        ListView list = m.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.equals(((TextView) row.findViewById(R.id.list_title)).getText().toString())) {
                // Adding getFirstVisiblePosition turns the child index into the adapter position,
                // in case the list has scrolled.
                list.performItemClick(row, list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(i));
                settle(2);
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + shown());
    }

    /** Book ids in the shown grid, "*" after those showing the NEW icon. */
    private String books() throws Exception {
        String s = "";
        // Settles up to 20 times while any cover has no image yet, then returns what it has, for
        // example "1* 2 " trimmed to "1* 2".
        for (int t = 0; t < 20 && (s = grid(m.getWindow().getDecorView())).contains("?"); t++) {
            settle(1);
        }
        return s.trim();
    }

    private static String grid(View v) {
        // Only a shown RecyclerView is read, which skips the pager's hidden pages; sibling
        // branches are still searched and their results joined.
        if (v instanceof RecyclerView && v.isShown()) {
            String s = "";
            for (int i = 0; i < ((RecyclerView) v).getChildCount(); i++) {
                RecyclerItemBinding b = DataBindingUtil.getBinding(((RecyclerView) v).getChildAt(i));
                // Each item gives its content id, then ? if its cover image has not loaded and *
                // if the NEW icon shows, then a space.
                s += b.getContent().getId() + (b.bookImage.getDrawable() == null ? "?" : "")
                        + (b.newIcon.getVisibility() == View.VISIBLE ? "* " : " ");
            }
            return s;
        }
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += grid(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }

    private String search(String word) throws Exception {
        ((TextView) m.findViewById(R.id.search_box)).setText(word);
        m.findViewById(R.id.btn_search).performClick();
        settle(2);
        return books();
    }

    private void back() throws Exception {
        ViewGroup bar = m.getToolbar();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every ImageButton directly under the toolbar is clicked, which is how the up arrow
            // is reached.
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        settle(2);
    }

    @Test
    public void targetsThenSeriesThenBooksAndBannerOpensDetail() throws Exception {
        m = startApp().get();
        tapRow(R.id.targetList, "中学生");
        assertTrue(shown().containsAll(List.of("はじめての英語", "英語で読む物語")));
        assertFalse(shown().contains("高校英語リスニング"));
        tapRow(R.id.seriesList, "はじめての英語");
        // Only book 1 of this series shows the NEW icon.
        assertEquals("1* 2", books());

        // The banner page the adapter treats as primary is tapped, and a detail opens that shows
        // that book's title.
        View banner = ((PromotionPagerAdapter) ((ViewPager) m.findViewById(R.id.view_pager))
                .getAdapter()).getPrimaryView();
        banner.findViewById(R.id.image).performClick();
        settle(3);
        assertTrue(shown().contains("はじめての英語 2 毎日の生活"));
    }

    @Test
    public void badgeCountsBooksNewSinceLastVisitAndStoreTabClearsIt() throws Exception {
        // With book 1 in the library and ids 1 and 2 saved in preferences, the badge reads 2 on
        // start and still reads 2 after pause and resume.
        library("(1, 0, DateTime('now'))").close();
        new UserPreference(RuntimeEnvironment.getApplication()).saveBookIds(List.of(1, 2));
        ActivityController<MainActivity> started = startApp();
        m = started.get();
        assertEquals(TabPagerAdapter.TAB_MY_LIBRARY, tab(m));
        View badge = m.getTabLayout().getTabAt(TabPagerAdapter.TAB_STORE).getCustomView().findViewById(R.id.badgeLayout);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", ((TextView) badge.findViewById(R.id.badge)).getText().toString());
        started.pause().resume();
        settle(3);
        assertEquals("2", ((TextView) badge.findViewById(R.id.badge)).getText().toString());

        m.getTabLayout().getTabAt(TabPagerAdapter.TAB_STORE).view.performClick();
        settle(2);
        assertEquals(TabPagerAdapter.TAB_STORE, tab(m));
        // Opening the store tab hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void searchFromTopWithinTargetAndWithinSeries() throws Exception {
        // book 2, listed first, has no search words: the books after it are still searched
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(catalogue().getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // disp_order 0 moves book 2 ahead of the others; catalogue() returns the file, which
            // is then opened read-write.
            d.execSQL("UPDATE book_info SET search_word = '|', disp_order = 0 WHERE _id = 2");
        }
        m = startApp().get();
        // From the top, books 1, 3 and 4 match; within 中学生, 1 and 3; within the series, only 1.
        // Book 2 never matches.
        assertEquals("1* 3* 4", search("e"));
        back();
        tapRow(R.id.targetList, "中学生");
        assertEquals("1* 3*", search("e"));
        back();
        tapRow(R.id.seriesList, "はじめての英語");
        assertEquals("1*", search("e"));

        // the list made without arguments: every book that has search words
        ((StoreFragment) m.getCurrentFragment()).getChildFragmentManager().beginTransaction()
                .replace(R.id.list_fragment_container, StoreBookFragment.getInstance()).commit();
        // getInstance() makes the list without a target or series, and it still lists only books
        // that have search words.
        settle(2);
        assertEquals("1* 3* 4", books());
    }
}
