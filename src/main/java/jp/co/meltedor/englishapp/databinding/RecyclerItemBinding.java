/*
 * Exposes the recycler_item views as public final fields and holds one bindable Content variable.
 * The concrete subclass supplies the views through the constructor and implements setContent.
 * getContent reads back what setContent stored. inflate overloads end in inflateInternal with
 * R.layout.recycler_item. bind overloads cast the binding made for a view that is already
 * inflated. Overloads without a component argument use DataBindingUtil.getDefaultComponent().
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;

public abstract class RecyclerItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView bookImage;

  /**
   * The only CheckBox among the fields; the rest are ImageViews.
   */
  @NonNull
  public final CheckBox deleteIcon;

  @NonNull
  public final ImageView dxIcon;

  @NonNull
  public final ImageView newIcon;

  @NonNull
  public final ImageView restoreIcon;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Null until setContent is called. Protected so the subclass's setContent can write it directly.
   */
  @Bindable
  protected Content mContent;

  /**
   * Views are matched by argument position. A subclass must follow this order, since swapping two
   * ImageViews would compile and fill the wrong field.
   */
  protected RecyclerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView bookImage, CheckBox deleteIcon, ImageView dxIcon, ImageView newIcon,
      ImageView restoreIcon, ImageView rightIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookImage = bookImage;
    this.deleteIcon = deleteIcon;
    this.dxIcon = dxIcon;
    this.newIcon = newIcon;
    this.restoreIcon = restoreIcon;
    this.rightIcon = rightIcon;
  }

  /**
   * setVariable in the subclass routes BR.content here as well.
   */
  public abstract void setContent(@Nullable Content content);

  @Nullable
  public Content getContent() {
    return mContent;
  }

  @NonNull
  public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemBinding>inflateInternal(inflater, R.layout.recycler_item, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false: the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RecyclerItemBinding>inflateInternal(inflater, R.layout.recycler_item, null, false, component);
  }

  public static RecyclerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if R.layout.recycler_item yields a RecyclerItemBinding for this view.
    return (RecyclerItemBinding)bind(component, view, R.layout.recycler_item);
  }
}
