/*
 * Walks the Help tab through the shared library-test helpers, which find, tap and read texts on
 * screen. It opens the app info, licences and privacy policy entries. Each link is checked by the
 * action and data of the intent it starts. Turning on Robolectric's activity check makes the mail
 * link find no app, which should produce a toast.
 */
package jp.co.meltedor.englishapp.help;

import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.back;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.shown;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.tap;
import static jp.co.meltedor.englishapp.mylibrary.MyLibraryTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryTest;
import jp.co.meltedor.englishapp.tab.TabPagerAdapter;

/** Help: its menu, the app's info with its two links, the licences and the privacy policy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HelpTest {

    /**
     * Takes, and so consumes, the next intent the activity started, and formats it as "action
     * data".
     */
    private static String started(MainActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getAction() + " " + i.getData();
    }

    /**
     * Closes the activity and clears the shared folders, so later tests start from an empty state.
     */
    @After
    public void after() throws Exception {
        MyLibraryTest.stop();
    }

    @Test
    public void menuOpensInfoLicencesAndThePrivacyPolicy() throws Exception {
        MainActivity a = MyLibraryTest.start();
        MyLibraryTest.tab(TabPagerAdapter.TAB_HELP);
        assertEquals("ヘルプ", title());
        assertTrue(shown().containsAll(List.of("購入履歴", "アプリについて", "ライセンス", "プライバシーポリシー")));
        tap("アプリについて");
        assertEquals("アプリについて", title());
        // The terms link opens in a browser view, and the mail address opens as mailto.
        tap("https://www.textbook-publisher.example/terms/");
        assertEquals(Intent.ACTION_VIEW + " https://www.textbook-publisher.example/terms/", started(a));
        tap("info@textbook-publisher.example");
        assertEquals(Intent.ACTION_SENDTO + " mailto:info@textbook-publisher.example", started(a));
        // back presses the toolbar's up button, which returns from the info screen to the Help
        // menu.
        back();
        tap("ライセンス");
        assertEquals("ライセンス", title());
        assertTrue(shown().contains("AndroidX"));
        back();
        assertEquals("ヘルプ", title());
        tap("プライバシーポリシー");
        assertEquals(Intent.ACTION_VIEW + " https://www.textbook-publisher.example/privacy-policy/", started(a));

        // With no mail app, the mail link says so.
        tap("アプリについて");
        // With this check on, starting an intent that no activity can handle fails, so
        // ACTION_SENDTO to mailto has nowhere to go.
        shadowOf(a.getApplication()).checkActivities(true);
        tap("info@textbook-publisher.example");
        assertEquals(a.getString(R.string.alert_message_no_app), ShadowToast.getTextOfLatestToast());
    }
}
