/*
 * Exposes the single back ImageView of the full-screen player layout. The static factories resolve
 * to ViewDataBinding.inflateInternal or bind with R.layout.fragment_audio_player_full_screen.
 * Overloads without a component argument substitute DataBindingUtil.getDefaultComponent() before
 * delegating to their deprecated counterparts.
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

public abstract class FragmentAudioPlayerFullScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  /**
   * back arrives from bindings[1] in the subclass and stays fixed for the life of the binding.
   */
  protected FragmentAudioPlayerFullScreenBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView back) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
  }

  @NonNull
  public static FragmentAudioPlayerFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths pass the same layout; they differ only in how the parent is handled.
    return ViewDataBinding.<FragmentAudioPlayerFullScreenBinding>inflateInternal(inflater, R.layout.fragment_audio_player_full_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioPlayerFullScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerFullScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the new root is returned unattached and without parent layout params.
    return ViewDataBinding.<FragmentAudioPlayerFullScreenBinding>inflateInternal(inflater, R.layout.fragment_audio_player_full_screen, null, false, component);
  }

  public static FragmentAudioPlayerFullScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioPlayerFullScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this on a view already inflated from this layout; the result is cast to
    // FragmentAudioPlayerFullScreenBinding.
    return (FragmentAudioPlayerFullScreenBinding)bind(component, view, R.layout.fragment_audio_player_full_screen);
  }
}
