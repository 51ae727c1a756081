/*
 * Gives typed access to the fragment_mylibrary layout, whose one exposed view is a RecyclerView
 * grid. Each static inflate and bind overload ends in either inflateInternal or the base bind with
 * R.layout.fragment_mylibrary. When the caller gives no component, the default binding component
 * is used. The concrete binding built there fills the field.
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.meltedor.englishapp.R;

public abstract class FragmentMylibraryBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerGridMyLibrary;

  protected FragmentMylibraryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerGridMyLibrary) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set once when the binding is built, from the view mapped for recyclerGridMyLibrary, and
    // final after that.
    this.recyclerGridMyLibrary = recyclerGridMyLibrary;
  }

  @NonNull
  public static FragmentMylibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // As with LayoutInflater, attachToRoot true adds the inflated layout to root; false only uses
    // root, if any, for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMylibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMylibraryBinding>inflateInternal(inflater, R.layout.fragment_mylibrary, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMylibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMylibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the inflated root is never attached and gets no parent layout
    // params.
    return ViewDataBinding.<FragmentMylibraryBinding>inflateInternal(inflater, R.layout.fragment_mylibrary, null, false, component);
  }

  public static FragmentMylibraryBinding bind(@NonNull View view) {
    // The default component is looked up on each call rather than stored.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMylibraryBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast to this type, so the view must have been inflated from
    // fragment_mylibrary.
    return (FragmentMylibraryBinding)bind(component, view, R.layout.fragment_mylibrary);
  }
}
