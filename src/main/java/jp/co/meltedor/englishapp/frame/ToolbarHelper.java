/*
 * Static helpers that set up the shared toolbar for each fragment: the title, the navigation back
 * icon, one right-hand image button, and an overflow menu. Every lookup goes through fixed view
 * ids inside the toolbar, so each helper works on whichever toolbar instance it is given. The
 * right padding carries state between calls: setMenu with a Drawable sets it to a dimension
 * resource for the overflow icon, and the title and right-button helpers set it back to zero. The
 * navigation icon is the exception: it is set on the toolbar found in the fragment's activity, not
 * on the toolbar passed in.
 */
package jp.co.meltedor.englishapp.frame;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * Toolbarのヘルパー
 */

public class ToolbarHelper {
    public final static String LOGTAG = "ToolbarHelper";

    /**
     * Fragmentに必要なToolbarを設定
     *
     * @param toolbar  Toolbar
     * @param fragment BaseFragment
     * @param title    タイトル
     * @param listener Toolbarのナビゲションボタンを押された時の処理
     */
    public static void toolbarSet(Toolbar toolbar, BaseFragment fragment, String title, View.OnClickListener listener) {
        ((TextView) toolbar.findViewById(R.id.title)).setText(title);
        ((TextView) toolbar.findViewById(R.id.title)).setSingleLine(false);
        // The back icon goes on the activity's R.id.toolbar looked up through the fragment, not on
        // the toolbar argument.
        setNaviBack(fragment, listener);
        // Right padding is set to zero, which undoes the margin that the Drawable form of setMenu
        // adds for the overflow icon.
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(),
                0, toolbar.getPaddingBottom());
    }

    /**
     * Fragmentに必要なToolbarを設定(タイトルが 1 line)
     *
     * @param toolbar  Toolbar
     * @param fragment BaseFragment
     * @param title    タイトル
     * @param listener Toolbarのナビゲションボタンを押された時の処理
     */
    public static void toolbarSetSingleLine(Toolbar toolbar, BaseFragment fragment, String title, View.OnClickListener listener) {
        ((TextView) toolbar.findViewById(R.id.title)).setText(title);
        ((TextView) toolbar.findViewById(R.id.title)).setSingleLine(true);
        ((TextView) toolbar.findViewById(R.id.title)).setEllipsize(TextUtils.TruncateAt.END);
        // Same navigation handling as toolbarSet; only the title differs, which here is kept to
        // one line and cut with an ellipsis at its end.
        setNaviBack(fragment, listener);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(),
                0, toolbar.getPaddingBottom());
    }

    /**
     * Fragmentに必要なToolbarを設定
     *
     * @param toolbar  Toolbar
     * @param icon     アイコン
     * @param listener Toolbarのアイコンを押された時の処理
     */
    public static void setRightButton(Toolbar toolbar, int icon, View.OnClickListener listener) {
        // The button is made visible again, since setMenu with a Drawable and hideRightButton both
        // set it to GONE.
        ImageView imageView = toolbar.findViewById(R.id.toolbar_btn);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(icon);
        imageView.setOnClickListener(listener);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(),
                0, toolbar.getPaddingBottom());
    }

    /**
     * Fragmentに必要なToolbarを設定
     *
     * @param toolbar Toolbar
     * @param title   title
     */
    public static void setTitle(Toolbar toolbar, CharSequence title) {
        ((TextView) toolbar.findViewById(R.id.title)).setText(title);
    }

    /**
     * Fragmentに必要なToolbarを設定
     *
     * @param toolbar  Toolbar
     * @param icon     アイコン
     * @param menuId   Menu のid
     * @param listener OnMenuItemClickListener
     */
    public static void setMenu(Toolbar toolbar, int icon, int menuId, Toolbar.OnMenuItemClickListener listener) {
        // Unlike the other helpers, this one leaves visibility and padding as they are. The menu
        // is only inflated and its listener only set once the button is tapped.
        ImageView imageView = toolbar.findViewById(R.id.toolbar_btn);
        imageView.setImageResource(icon);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is cleared before it is inflated, so a second tap does not add its
                // items again.
                toolbar.getMenu().clear();
                toolbar.inflateMenu(menuId);
                toolbar.setOnMenuItemClickListener(listener);
            }
        });
    }

    /**
     * Fragmentに必要なToolbarを設定
     *
     * @param toolbar  Toolbar
     * @param icon     アイコン
     * @param listener OnMenuItemClickListener
     */
    public static void setMenu(Toolbar toolbar, Drawable icon, Toolbar.OnMenuItemClickListener listener) {
        // The custom button is hidden so that only the toolbar's own overflow icon shows, and the
        // right padding becomes the toolbar_menu_btn_width_margin dimension.
        ImageView imageView = toolbar.findViewById(R.id.toolbar_btn);
        imageView.setVisibility(View.GONE);
        toolbar.setOverflowIcon(icon);
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop(),
                (int) toolbar.getResources().getDimension(R.dimen.toolbar_menu_btn_width_margin), toolbar.getPaddingBottom());
        // A null listener keeps whatever menu listener the toolbar already has.
        if (listener != null) {
            toolbar.setOnMenuItemClickListener(listener);
        }
    }

    /**
     * Toolbarのナビゲションボタン設定
     *
     * @param fragment BaseFragment
     * @param listener Toolbarのナビゲションボタンを押された時の処理
     */
    private static void setNaviBack(BaseFragment fragment, View.OnClickListener listener) {
        // With no fragment, the navigation icon is left exactly as it was.
        if (fragment == null) {
            return;
        }

        Toolbar toolBar =
                fragment.getMainActivity().findViewById(R.id.toolbar);

        // Tab子fragmentの場合、BackStackEntry数判断を行い、ナビゲションボタンを表示する
        if (fragment instanceof TabChildFragment) {
            // Only a tab child with at least one back stack entry gets the back icon. For example,
            // a count of 0 clears the icon, while a count of 2 shows it and wires up the listener.
            if (fragment.getBackStackEntryCount() > 0) {
                CLog.d(LOGTAG, "setNaviBack ---> " + fragment.getClass().getSimpleName() +
                        " backStackEntryの数は" + fragment.getBackStackEntryCount());
                toolBar.setNavigationIcon(R.drawable.back);
                toolBar.setNavigationOnClickListener(listener);
            } else {
                toolBar.setNavigationIcon(null);
            }
        } else {
            // Any fragment that is not a TabChildFragment, such as a tab root, never shows the
            // back icon.
            toolBar.setNavigationIcon(null);
        }
    }

    public static void hideNaviBack(Toolbar toolBar) {
    }

    public static void hideMenu(Toolbar toolBar) {
    }

    public static void hideRightButton(Toolbar toolBar) {
        // Only visibility changes; the button keeps its image and click listener until
        // setRightButton or setMenu replaces them.
        ImageView imageView = toolBar.findViewById(R.id.toolbar_btn);
        imageView.setVisibility(View.GONE);
    }
}
