/*
 * Gives typed access to the main layout's Toolbar, TabLayout, HoldableViewPager and ProgressBar,
 * plus a bindable ToolbarHelper handler. The static inflate and bind factories all route into
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_main, and ActivityMainBindingImpl
 * supplies the view lookup and setHandler. Overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads that take one.
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.tab.HoldableViewPager;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final HoldableViewPager container;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Holds whatever setHandler last stored and is null until then; getHandler returns it unchanged.
   */
  @Bindable
  protected ToolbarHelper mHandler;

  /**
   * The four views come from the subclass, which pulls them out of its mapped bindings array. The
   * fields are final, so they stay fixed for the life of this binding.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HoldableViewPager container, ProgressBar progress, TabLayout tabs, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.progress = progress;
    this.tabs = tabs;
    this.toolbar = toolbar;
  }

  public abstract void setHandler(@Nullable ToolbarHelper handler);

  @Nullable
  public ToolbarHelper getHandler() {
    return mHandler;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root gets no layout params from
    // a parent.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
