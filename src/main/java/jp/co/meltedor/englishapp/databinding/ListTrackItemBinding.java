/*
 * Exposes the list_track_item views as public final fields: two ImageViews and four TextViews. The
 * fields are assigned once in the constructor from views that a subclass collects. The class has
 * no variables, so callers fill the views directly through these fields. inflate overloads end in
 * inflateInternal with R.layout.list_track_item. bind overloads cast the binding made for a view
 * that is already inflated. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent().
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.R;

public abstract class ListTrackItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView audioImage;

  @NonNull
  public final ImageView nowPlaying;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView title2;

  @NonNull
  public final TextView title3;

  @NonNull
  public final TextView title4;

  /**
   * Views are matched by argument position. A subclass must pass them in this order, because
   * swapping two views of the same type would still compile and fill the wrong field.
   */
  protected ListTrackItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView audioImage, ImageView nowPlaying, TextView title1, TextView title2, TextView title3,
      TextView title4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.audioImage = audioImage;
    this.nowPlaying = nowPlaying;
    this.title1 = title1;
    this.title2 = title2;
    this.title3 = title3;
    this.title4 = title4;
  }

  @NonNull
  public static ListTrackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListTrackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListTrackItemBinding>inflateInternal(inflater, R.layout.list_track_item, root, attachToRoot, component);
  }

  @NonNull
  public static ListTrackItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false: the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListTrackItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListTrackItemBinding>inflateInternal(inflater, R.layout.list_track_item, null, false, component);
  }

  public static ListTrackItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListTrackItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if R.layout.list_track_item yields a ListTrackItemBinding for this view.
    return (ListTrackItemBinding)bind(component, view, R.layout.list_track_item);
  }
}
