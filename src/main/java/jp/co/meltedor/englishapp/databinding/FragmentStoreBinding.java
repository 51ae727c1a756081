/*
 * Gives typed access to thirteen child views of the fragment_store layout. These include a search
 * box with its button, a PromotionViewPager with an indicator row, a RecyclerView, a list
 * container, and a progress bar inside its own frame. The root view itself has no field here; only
 * the concrete subclass holds it. Callers inflate the layout or wrap an inflated root with bind.
 * Each overload ends in the component-taking version, using DataBindingUtil.getDefaultComponent()
 * when no component is given. The views are final and are assigned once, so a caller can hold them
 * for the binding's lifetime.
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.promotion.PromotionViewPager;

public abstract class FragmentStoreBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout SeachLinearLayout;

  @NonNull
  public final FrameLayout bannerFlame;

  @NonNull
  public final ImageView btnSearch;

  /**
   * Here container is a child frame, not the root. The concrete subclass keeps the root
   * RelativeLayout separately.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout listFragmentContainer;

  @NonNull
  public final RecyclerView recyclerGrid;

  @NonNull
  public final EditText searchBox;

  /**
   * Typed as a plain View because the layout gives it no more specific widget type that this class
   * relies on.
   */
  @NonNull
  public final View storeLine;

  @NonNull
  public final ProgressBar storeProgressBar;

  @NonNull
  public final FrameLayout storeProgressbarArea;

  /**
   * Typed as the app's own PromotionViewPager, so the layout must declare that class for this id
   * or the cast in the subclass fails.
   */
  @NonNull
  public final PromotionViewPager viewPager;

  @NonNull
  public final LinearLayout viewPagerIndicator;

  @NonNull
  public final RelativeLayout viewSeachLayout;

  /**
   * The parameters follow the field order, not the order of the views in the layout. The subclass
   * supplies each view already cast to its declared type.
   */
  protected FragmentStoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout SeachLinearLayout, FrameLayout bannerFlame, ImageView btnSearch,
      FrameLayout container, FrameLayout listFragmentContainer, RecyclerView recyclerGrid,
      EditText searchBox, View storeLine, ProgressBar storeProgressBar,
      FrameLayout storeProgressbarArea, PromotionViewPager viewPager,
      LinearLayout viewPagerIndicator, RelativeLayout viewSeachLayout) {
    // The local field count comes from the subclass. For this layout it is zero, so no observable
    // fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.SeachLinearLayout = SeachLinearLayout;
    this.bannerFlame = bannerFlame;
    this.btnSearch = btnSearch;
    this.container = container;
    this.listFragmentContainer = listFragmentContainer;
    this.recyclerGrid = recyclerGrid;
    this.searchBox = searchBox;
    this.storeLine = storeLine;
    this.storeProgressBar = storeProgressBar;
    this.storeProgressbarArea = storeProgressbarArea;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
    this.viewSeachLayout = viewSeachLayout;
  }

  @NonNull
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned root view itself.
    return ViewDataBinding.<FragmentStoreBinding>inflateInternal(inflater, R.layout.fragment_store, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root view is created with no layout parameters from a
    // container.
    return ViewDataBinding.<FragmentStoreBinding>inflateInternal(inflater, R.layout.fragment_store, null, false, component);
  }

  public static FragmentStoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStoreBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_store hierarchy, or the cast fails on the binding
    // resolved for that layout id.
    return (FragmentStoreBinding)bind(component, view, R.layout.fragment_store);
  }
}
