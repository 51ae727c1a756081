/*
 * Base class for the fragment at the bottom of each tab. It uses its child fragment manager as the
 * tab's own back stack and pushes screens onto it with replaceChildFragment. It redraws the
 * toolbar and reloads whenever that stack empties again. Its front listener handles a tab that
 * comes to the front: it refreshes itself when nothing is pushed, or passes the signal to the
 * fragment on top.
 */
package jp.co.meltedor.englishapp.tab;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.meltedor.englishapp.frame.BaseFragment;
import jp.co.meltedor.englishapp.store.StoreFragment;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * 各タブごとのルートとなるFragmentのスーパークラス。
 * 第一階層（兄弟関係にある）の Fragment 素子のルートにあたる。 {@link TabPagerAdapter#getItem}
 * 子Fragmentは自身の子FragmentManagerで管理する。
 *
 * @see TabPagerAdapter
 * @see TabChildFragment
 */
public abstract class TabRootFragment extends BaseFragment {

    private static final String LOGTAG = "TabRootFragment";

    /** バックスタックが空になった際にツールバーと表示を更新する */
    protected FragmentManager.OnBackStackChangedListener mListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            CLog.d(getClass().getSimpleName(), "onBackStackChanged");
            CLog.d(LOGTAG, "backStackEntryCount == " + getBackStackEntryCount());
            // Example: the root pushes one child (count 1). Back pops it, the count becomes 0, and
            // the root redraws its toolbar and reloads.
            if (getBackStackEntryCount() <= 0) {
                setToolbar();
                reload();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        /** TabRootFragmentの場合は自身の子要素フラグメントの管理マネージャ */
        fragmentManager = getChildFragmentManager();
        // The listener is registered on the child manager, so only this tab's pushes and pops
        // trigger it.
        fragmentManager.addOnBackStackChangedListener(mListener);

        /** フロント遷移時リスナの設定 */
        mOnTabFrontFragmentListener = new OnFrontFragmentListener() {
            @Override
            public void onFront() {
                if (mOnTabFrontFragmentListener != null) {
                    if (getBackStackEntryCount() > 0) {
                        // Back stack entry is more than 0 and not in root, so notify the current fragment.
                        BaseFragment currentFragment = getCurrentFragment();
                        // The two checks are independent. A StoreFragment on top is recreated, and
                        // a TabChildFragment on top runs its own front listener, which redraws its
                        // toolbar and reloads.
                        if (currentFragment instanceof StoreFragment) {
                            ((StoreFragment) currentFragment).recreate();
                        }
                        if (currentFragment instanceof TabChildFragment) {
                            currentFragment.getTabOnFrontListener().onFront();
                        }
                    } else {
                        // Back stack entry is 0 and in root.
                        setToolbar();
                        reload();
                    }
                }
            }
        };

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fragmentを階層的に（{@link TabRootFragment}を1段下る）置き換える。
     *
     * @param containerViewId
     * @param ft
     * @param tag
     */
    protected void replaceChildFragment(int containerViewId, Fragment ft, String tag) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Each call adds one back-stack entry named by tag, so Back returns to the previous
            // screen, and popping the last entry triggers mListener. commit is asynchronous, so
            // the entry count rises only after the transaction executes.
            transaction.addToBackStack(tag);
            transaction.replace(containerViewId, ft, tag);
            transaction.commit();
        } catch (IllegalStateException e) {
            // 状態保存後のcommitは無視する
        }
    }

    /**
     * 指定のFragmentを取り除く。
     *
     * @param ft
     */
    protected void removeChildFragment(Fragment ft) {
        // This removal is not added to the back stack, so Back does not bring ft back.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(ft);
        transaction.commit();
    }

}
