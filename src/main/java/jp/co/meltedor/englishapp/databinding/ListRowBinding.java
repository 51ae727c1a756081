/*
 * Entry points for the list_row layout. Each inflate overload ends in inflateInternal with
 * R.layout.list_row. Each bind overload casts the binding made for a view that is already
 * inflated. Overloads without a component argument use DataBindingUtil.getDefaultComponent(). The
 * class holds no view fields, so callers reach the row only through getRoot().
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.R;

public abstract class ListRowBinding extends ViewDataBinding {
  protected ListRowBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ListRowBinding>inflateInternal(inflater, R.layout.list_row, root, attachToRoot, component);
  }

  @NonNull
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams until the
    // view is added to a container.
    return ViewDataBinding.<ListRowBinding>inflateInternal(inflater, R.layout.list_row, null, false, component);
  }

  public static ListRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListRowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if R.layout.list_row yields a ListRowBinding for this view.
    return (ListRowBinding)bind(component, view, R.layout.list_row);
  }
}
