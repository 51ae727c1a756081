/*
 * Supplies the three tab pages to the ViewPager. The store, my-library and help fragments are
 * built once in the constructor with their toolbar titles, and getItem hands out those same
 * instances by index. The TAB_ constants index both the array and the tabs, in the same order as
 * TabHelper's layout array. The fixed count of 3 must match both lengths.
 */
package jp.co.meltedor.englishapp.tab;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.help.HelpFragment;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryFragment;
import jp.co.meltedor.englishapp.store.StoreFragment;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * タブページ切り替えのAdapter
 *
 * @see TabHelper
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private static final String LOGTAG = "TabPagerAdapter";

    private Fragment[] fragments;
    private Activity mActivity;

    // TAB POSITIONS
    public static final int TAB_STORE = 0;
    public static final int TAB_MY_LIBRARY = 1;
    public static final int TAB_HELP = 2;

    /**
     * Constructor.<br>
     * Setup ViewPager.
     *
     * @param activity Parent activity.
     * @param fm       Fragment manager with parent.
     */
    public TabPagerAdapter(Activity activity, FragmentManager fm) {
        super(fm);

        this.mActivity = activity;

        fragments = new Fragment[3];
        // Each page receives the same string that getPageTitle returns for its position.
        fragments[TAB_STORE] = StoreFragment.newInstance(mActivity.getString(R.string.toolbar_store));
        fragments[TAB_MY_LIBRARY] = MyLibraryFragment.newInstance(mActivity.getString(R.string.toolbar_my_library));
        fragments[TAB_HELP] = HelpFragment.newInstance(mActivity.getString(R.string.toolbar_help));
    }

    /**
     * 指定位置のタブのfragmentを探して返す.
     */
    public static Fragment findFragmentByPosition(FragmentManager fragmentManager, int position) {
        // This tag has the format FragmentPagerAdapter gives attached pages, so a page is found
        // only after it has been instantiated in the tab pager, R.id.container.
        return fragmentManager.findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no page with the switcher tag exists yet. A
        // position outside 0..2 throws ArrayIndexOutOfBoundsException.
        CLog.e(LOGTAG, "getItem(" + position + ")");
        return fragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case TAB_STORE:
                return mActivity.getString(R.string.toolbar_store);
            case TAB_MY_LIBRARY:
                return mActivity.getString(R.string.toolbar_my_library);
            case TAB_HELP:
                return mActivity.getString(R.string.toolbar_help);
        }
        // Any position other than the three constants has no title.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }

}
