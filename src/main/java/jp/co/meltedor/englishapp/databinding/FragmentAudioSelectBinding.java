/*
 * Binding for the audio select layout that exposes no views and no variables; its factories only
 * inflate or attach to R.layout.fragment_audio_select. Overloads without a component take
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated overloads, which call
 * ViewDataBinding.inflateInternal.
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

public abstract class FragmentAudioSelectBinding extends ViewDataBinding {
  /**
   * Takes no view arguments, because the subclass maps nothing beyond the root.
   */
  protected FragmentAudioSelectBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated tree to root; false uses root only for layout params.
    return ViewDataBinding.<FragmentAudioSelectBinding>inflateInternal(inflater, R.layout.fragment_audio_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form, with a null parent and no attachment.
    return ViewDataBinding.<FragmentAudioSelectBinding>inflateInternal(inflater, R.layout.fragment_audio_select, null, false, component);
  }

  public static FragmentAudioSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view instead of inflating a new one.
    return (FragmentAudioSelectBinding)bind(component, view, R.layout.fragment_audio_select);
  }
}
