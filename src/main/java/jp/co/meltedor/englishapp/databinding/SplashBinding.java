/*
 * Entry points for the splash layout, whose one field is the splash ImageView that the subclass
 * hands to the constructor. inflate overloads end in inflateInternal with R.layout.splash. bind
 * overloads cast the binding made for a view that is already inflated. Overloads without a
 * component argument use DataBindingUtil.getDefaultComponent().
 */
package jp.co.meltedor.englishapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.R;

public abstract class SplashBinding extends ViewDataBinding {
  @NonNull
  public final ImageView splash;

  protected SplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView splash) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splash = splash;
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SplashBinding>inflateInternal(inflater, R.layout.splash, root, attachToRoot, component);
  }

  @NonNull
  public static SplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and attachToRoot false: the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout_ attributes are not applied as LayoutParams until the
    // view is added to a container.
    return ViewDataBinding.<SplashBinding>inflateInternal(inflater, R.layout.splash, null, false, component);
  }

  public static SplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if R.layout.splash yields a SplashBinding for this view.
    return (SplashBinding)bind(component, view, R.layout.splash);
  }
}
