/*
 * Typed access to the list_item_license layout, which exposes two TextViews named license and
 * name. The inflate and bind overloads without a component add the default component. The
 * overloads that take one pass R.layout.list_item_license to inflateInternal or the base bind. The
 * concrete binding built there passes the two views to this constructor in the order license, then
 * name.
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.R;

public abstract class ListItemLicenseBinding extends ViewDataBinding {
  @NonNull
  public final TextView license;

  @NonNull
  public final TextView name;

  protected ListItemLicenseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView license, TextView name) {
    super(_bindingComponent, _root, _localFieldCount);
    // Both fields are final and set only here, from the views the subclass mapped.
    this.license = license;
    this.name = name;
  }

  @NonNull
  public static ListItemLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the row to root; false uses root, which may be null, only for layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListItemLicenseBinding>inflateInternal(inflater, R.layout.list_item_license, root, attachToRoot, component);
  }

  @NonNull
  public static ListItemLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // Looks up the default component on each call and delegates.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListItemLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent the row is returned detached, ready for a caller such as a list adapter to
    // attach it.
    return ViewDataBinding.<ListItemLicenseBinding>inflateInternal(inflater, R.layout.list_item_license, null, false, component);
  }

  public static ListItemLicenseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListItemLicenseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires the view to come from list_item_license.
    return (ListItemLicenseBinding)bind(component, view, R.layout.list_item_license);
  }
}
