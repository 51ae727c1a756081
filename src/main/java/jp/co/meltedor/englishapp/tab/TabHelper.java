package jp.co.meltedor.englishapp.tab;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.BaseFragment;
import jp.co.meltedor.englishapp.frame.MainActivity;

/**
 * {@link TabLayout} および {@link ViewPager} をセットアップするためのヘルパークラス。
 * インスタンスを生成する必要はない。
 *
 * @see MainActivity
 */
public class TabHelper {

    /**
     * タブコンテンツのリソースID配列.
     * 各リソースIDは、{@link TabLayout.Tab}のインデックスに対応する。
     */
    static final int[] resIds = {R.layout.custom_tab_store,
            R.layout.custom_tab_mylib,
            R.layout.custom_tab_help};

    /**
     * ViewPagerとTabLayoutを関連付け、各タブにカスタムビューを設定する。
     *
     * @param tabLayout
     * @param viewPager
     * @param adapter
     * @param listener
     * @see MainActivity
     */
    public static void setTabs(TabLayout tabLayout, HoldableViewPager viewPager, TabPagerAdapter adapter,
                               TabLayout.TabLayoutOnPageChangeListener listener) {
        viewPager.setAdapter(adapter);

        // Swiping is turned off for good here, so tabs change only through the selectTab methods.
        viewPager.setSwipeHold(true);

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // register Listener.
        // viewPager.setOnPageChangeListener(listener) is deprecated
        if (listener != null) viewPager.addOnPageChangeListener(listener);

        for (int i = 0; i < resIds.length; i++) {
            // getTabAt returns null for an index past the adapter count, which would throw here.
            tabLayout.getTabAt(i).setCustomView(resIds[i]);
        }
    }

    /**
     * Change the selected tab if the position has changed.
     *
     * <p>
     * 指定位置のタブを選択状態にし、ViewPagerの表示を切り替える.
     *
     * @param mTabLayout
     * @param mViewPager
     * @param position
     */
    public static void selectTab(TabLayout mTabLayout, ViewPager mViewPager, int position) {
        // Returning early on the same position also skips the selected-state refresh of the custom
        // views.
        if (mViewPager.getCurrentItem() == position) return;

        for (int i = 0; i < resIds.length; i++) {
            if (i == position) {
                mTabLayout.getTabAt(i).getCustomView().setSelected(true);
            } else {
                mTabLayout.getTabAt(i).getCustomView().setSelected(false);
            }
        }

        mViewPager.setCurrentItem(position);
    }

    /**
     * タブのルートFragmentに切り替え.
     *
     * @param fm
     * @param mViewPagerAdapter
     * @param mTabLayout
     * @param mViewPager
     * @param position
     */
    public static void selectTabRoot(FragmentManager fm, TabPagerAdapter mViewPagerAdapter, TabLayout mTabLayout, ViewPager mViewPager, int position) {
        // Unlike selectTab, this also runs when the position is already current, so tapping the
        // current tab returns it to its root.
        for (int i = 0; i < resIds.length; i++) {
            if (i == position) {
                mTabLayout.getTabAt(i).getCustomView().setSelected(true);
            } else {
                mTabLayout.getTabAt(i).getCustomView().setSelected(false);
            }
        }

        // Pop stack fragments.
        BaseFragment currentFragment = (BaseFragment) TabPagerAdapter.findFragmentByPosition(fm, position);
        // This throws if the tab fragment is not yet attached, because findFragmentByPosition
        // returns null.
        currentFragment = currentFragment.getCurrentFragment();
        if (currentFragment.getFragmentManager().getBackStackEntryCount() > 0) {
            currentFragment.popBackStackToFirst();
        }
        mViewPager.setCurrentItem(position);
    }

    /**
     * Change the tab and display inside the tab specified in the argument.
     *
     * @param mainActivity
     * @param mTabLayout
     * @param mViewPager
     * @param position
     * @param tabChildFragment
     */
    public static void selectTabAndChild(MainActivity mainActivity, TabLayout mTabLayout, ViewPager mViewPager, int position, TabChildFragment tabChildFragment) {
        // Nothing is replaced when the target tab is already showing.
        if (mViewPager.getCurrentItem() == position) return;

        selectTab(mTabLayout, mViewPager, position);

        BaseFragment bf = mainActivity.getCurrentFragment();
        if (bf instanceof TabRootFragment) {
            ((TabRootFragment) bf).replaceChildFragment(R.id.container, tabChildFragment, null);
        } else if (bf instanceof TabChildFragment) {
            bf.replaceFragment(tabChildFragment, null);
        }
    }
}
