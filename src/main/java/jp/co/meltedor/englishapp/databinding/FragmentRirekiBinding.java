/*
 * Gives typed access to the views of the fragment_rireki layout: a container frame, a
 * RecyclerView, and a ProgressBar inside its own frame. Callers can inflate the layout with one of
 * the inflate overloads, or wrap a root that is already inflated with bind. Every overload ends in
 * the version that takes a binding component, using DataBindingUtil.getDefaultComponent() when no
 * component is given. The view fields are final and are set once in the constructor, so they stay
 * fixed for as long as the binding exists.
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.meltedor.englishapp.R;

public abstract class FragmentRirekiBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recyclerGridRireki;

  @NonNull
  public final ProgressBar rirekiProgressBar;

  @NonNull
  public final FrameLayout rirekiProgressBarArea;

  protected FragmentRirekiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, RecyclerView recyclerGridRireki, ProgressBar rirekiProgressBar,
      FrameLayout rirekiProgressBarArea) {
    // The subclass resolves the view references from the inflated hierarchy and passes them in, so
    // none of them is looked up here.
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.recyclerGridRireki = recyclerGridRireki;
    this.rirekiProgressBar = rirekiProgressBar;
    this.rirekiProgressBarArea = rirekiProgressBarArea;
  }

  @NonNull
  public static FragmentRirekiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRirekiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters, and the returned root view
    // is left detached.
    return ViewDataBinding.<FragmentRirekiBinding>inflateInternal(inflater, R.layout.fragment_rireki, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRirekiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRirekiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the root view gets no layout parameters from a container and must be
    // added by the caller.
    return ViewDataBinding.<FragmentRirekiBinding>inflateInternal(inflater, R.layout.fragment_rireki, null, false, component);
  }

  public static FragmentRirekiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRirekiBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a fragment_rireki hierarchy, because the cast relies on the
    // binding resolved for that layout id.
    return (FragmentRirekiBinding)bind(component, view, R.layout.fragment_rireki);
  }
}
