/*
 * A screen fragment pushed inside a tab's root fragment. When the activity is created, it takes
 * the manager it was added to and installs a front listener that redraws the toolbar and reloads.
 * It also takes key focus so that Back pops that manager's stack. All of this is set before
 * super.onActivityCreated runs.
 */
package jp.co.meltedor.englishapp.tab;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import jp.co.meltedor.englishapp.frame.BaseFragment;
import jp.co.meltedor.englishapp.store.StoreDetailFragment;

/**
 * タブバー配下に置かれる子Fragment。
 * Fragment表示階層においてルート要素である{@link TabRootFragment} に紐付く。
 * <p>
 * 動作モデルについては {@link TabRootFragment} 参照こと。
 *
 * @see TabHelper
 * @see TabPagerAdapter
 * @see TabRootFragment
 */
public class TabChildFragment extends BaseFragment {
    private static final String LOGTAG = "TabChildFragment";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        /** TabChildFragmentの場合は自身が所属しているViewPagerの管理マネージャ */
        fragmentManager = getFragmentManager();

        /** フロント遷移時リスナの設定 */
        mOnTabFrontFragmentListener = new OnFrontFragmentListener() {
            @Override
            public void onFront() {
                // The listener does nothing once the field has been cleared, even if a caller
                // still holds this instance.
                if (mOnTabFrontFragmentListener == null) return;

                setToolbar();
                reload();
            }
        };

        /** Backキーのアクション登録 */
        enableBackKey();

        /** ツールバーの設定 */
        setToolbar();

        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 親Fragmentを返す。
     * 実際は、呼び出し元であるタブバー配下のViewPagerが参照するPagerAdapterの素子となる{@link BaseFragment}を返す。
     * 検証のアサーションについては現在行っていない
     *
     * @return 親の{@link TabRootFragment}
     */
    protected TabRootFragment getRootFragment() {
        // A parent that is not a TabRootFragment throws ClassCastException here, and a missing
        // parent gives null.
        TabRootFragment fragment = (TabRootFragment) getParentFragment();
        return fragment;
    }

    protected void enableBackKey() {
        // This runs from onActivityCreated, after the view exists. Key events reach only the
        // focused view, so the view is made focusable in touch mode and takes focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Backキーは離した時のみ処理する
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // While a StoreDetailFragment is current, Back is still consumed but nothing
                    // is popped.
                    if (!(getCurrentFragment() instanceof StoreDetailFragment)) popBackStack();
                    // Return true, Event is handled.
                    return true;
                }
                return false;
            }
        });
    }
}
