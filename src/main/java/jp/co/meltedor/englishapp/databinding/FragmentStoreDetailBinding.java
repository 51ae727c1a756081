/*
 * Gives typed access to the fragment_store_detail views and carries two bindable properties: a
 * Content and a StoreDetailFragmentHandler. The views cover the title, image, description and
 * publisher texts, the buy buttons with their text views, sample and serial areas, a search box,
 * and a progress bar with its frame. The property setters are abstract, so the concrete binding
 * decides how a new value reaches the views. The getters only read the protected fields back.
 * Creation works as in the other bindings: inflate a new hierarchy, or bind an existing root, with
 * DataBindingUtil.getDefaultComponent() used when no component is passed.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler;
import jp.co.meltedor.englishapp.ui.AutoShrinkTextView;

public abstract class FragmentStoreDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView bookDescription;

  @NonNull
  public final ImageView bookImage;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final ImageView bthSearch;

  @NonNull
  public final FrameLayout btnBuy;

  @NonNull
  public final RelativeLayout btnBuyDx;

  @NonNull
  public final TextView btnBuyDxTxt;

  @NonNull
  public final TextView btnBuyTaxTxt1;

  @NonNull
  public final TextView btnBuyTaxTxt2;

  @NonNull
  public final TextView btnBuyTxt;

  @NonNull
  public final LinearLayout detailArea;

  @NonNull
  public final ImageView imgKounyuzumi;

  /**
   * line1 and line2 are plain Views, so only View methods are available on them without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final ImageView playSample;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FrameLayout progressBarArea;

  @NonNull
  public final TextView publisher;

  @NonNull
  public final EditText searchBox;

  @NonNull
  public final RelativeLayout serialArea;

  @NonNull
  public final LinearLayout serialLayout;

  /**
   * Typed as the app's AutoShrinkTextView. The layout must declare that class for this id, or the
   * cast in the concrete binding fails.
   */
  @NonNull
  public final AutoShrinkTextView serialtext;

  @NonNull
  public final LinearLayout specialArea;

  @NonNull
  public final LinearLayout sumpleArea;

  @NonNull
  public final RelativeLayout thumbnailArea;

  @Bindable
  protected Content mContent;

  @Bindable
  protected StoreDetailFragmentHandler mHandler;

  /**
   * The twenty-five view references arrive in field order, already cast by the concrete subclass.
   * The local field count tells the base class how many observable fields to track.
   */
  protected FragmentStoreDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bookDescription, ImageView bookImage, TextView bookTitle, ImageView bthSearch,
      FrameLayout btnBuy, RelativeLayout btnBuyDx, TextView btnBuyDxTxt, TextView btnBuyTaxTxt1,
      TextView btnBuyTaxTxt2, TextView btnBuyTxt, LinearLayout detailArea, ImageView imgKounyuzumi,
      View line1, View line2, ImageView playSample, ProgressBar progressBar,
      FrameLayout progressBarArea, TextView publisher, EditText searchBox,
      RelativeLayout serialArea, LinearLayout serialLayout, AutoShrinkTextView serialtext,
      LinearLayout specialArea, LinearLayout sumpleArea, RelativeLayout thumbnailArea) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookDescription = bookDescription;
    this.bookImage = bookImage;
    this.bookTitle = bookTitle;
    this.bthSearch = bthSearch;
    this.btnBuy = btnBuy;
    this.btnBuyDx = btnBuyDx;
    this.btnBuyDxTxt = btnBuyDxTxt;
    this.btnBuyTaxTxt1 = btnBuyTaxTxt1;
    this.btnBuyTaxTxt2 = btnBuyTaxTxt2;
    this.btnBuyTxt = btnBuyTxt;
    this.detailArea = detailArea;
    this.imgKounyuzumi = imgKounyuzumi;
    this.line1 = line1;
    this.line2 = line2;
    this.playSample = playSample;
    this.progressBar = progressBar;
    this.progressBarArea = progressBarArea;
    this.publisher = publisher;
    this.searchBox = searchBox;
    this.serialArea = serialArea;
    this.serialLayout = serialLayout;
    this.serialtext = serialtext;
    this.specialArea = specialArea;
    this.sumpleArea = sumpleArea;
    this.thumbnailArea = thumbnailArea;
  }

  /**
   * Abstract, so assigning a value and refreshing the views is left to the concrete binding. The
   * parameter accepts null.
   */
  public abstract void setContent(@Nullable Content content);

  @Nullable
  public Content getContent() {
    return mContent;
  }

  public abstract void setHandler(@Nullable StoreDetailFragmentHandler handler);

  @Nullable
  public StoreDetailFragmentHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentStoreDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStoreDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root only provides layout parameters, and the caller adds the
    // returned root itself.
    return ViewDataBinding.<FragmentStoreDetailBinding>inflateInternal(inflater, R.layout.fragment_store_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStoreDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStoreDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root view gets no layout parameters from a container.
    return ViewDataBinding.<FragmentStoreDetailBinding>inflateInternal(inflater, R.layout.fragment_store_detail, null, false, component);
  }

  public static FragmentStoreDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStoreDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_store_detail hierarchy, because the cast depends on
    // the binding resolved for that layout id.
    return (FragmentStoreDetailBinding)bind(component, view, R.layout.fragment_store_detail);
  }
}
