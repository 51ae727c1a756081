/*
 * Typed holder for the audio player layout's CustomFrameLayout, the track RecyclerView, and the
 * repeat, add-to-playlist and screen-change ImageViews. No bindable variables appear here, so the
 * class only exposes final view fields. Every static factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_audio_player. The overloads
 * without a component first fetch DataBindingUtil.getDefaultComponent().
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
import androidx.recyclerview.widget.RecyclerView;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.ui.CustomFrameLayout;

public abstract class FragmentAudioPlayerBinding extends ViewDataBinding {
  @NonNull
  public final CustomFrameLayout CustomLayout;

  @NonNull
  public final ImageView addToPlayListButton;

  @NonNull
  public final ImageView repeatButton;

  @NonNull
  public final ImageView screenChangeButton;

  @NonNull
  public final RecyclerView trackList;

  /**
   * The subclass passes views out of its bindings array. Parameter order follows the names' sort
   * order, not the slot numbers, so repeatButton and addToPlayListButton are swapped relative to
   * their slots.
   */
  protected FragmentAudioPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomFrameLayout CustomLayout, ImageView addToPlayListButton, ImageView repeatButton,
      ImageView screenChangeButton, RecyclerView trackList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.CustomLayout = CustomLayout;
    this.addToPlayListButton = addToPlayListButton;
    this.repeatButton = repeatButton;
    this.screenChangeButton = screenChangeButton;
    this.trackList = trackList;
  }

  @NonNull
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates under root when attachToRoot is true; otherwise root only lends layout params.
    return ViewDataBinding.<FragmentAudioPlayerBinding>inflateInternal(inflater, R.layout.fragment_audio_player, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attachment: the caller must add the returned root to a hierarchy itself.
    return ViewDataBinding.<FragmentAudioPlayerBinding>inflateInternal(inflater, R.layout.fragment_audio_player, null, false, component);
  }

  public static FragmentAudioPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view rather than inflating a new one, and returns the binding cast
    // to this type.
    return (FragmentAudioPlayerBinding)bind(component, view, R.layout.fragment_audio_player);
  }
}
