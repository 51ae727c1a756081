/*
 * Drives the player's transport buttons and track artwork from playback events. The constructor
 * configures the WebView, sends every button's clicks to onClick, and hides play, pause, next and
 * back until a track is prepared. onClick forwards each tap to the AudioController. The playback
 * callbacks swap play and pause so only one of them shows, and they reveal next and back. Artwork
 * comes straight from an http(s) URL, or for a local file it is embedded as base64 in generated
 * HTML.
 */
package jp.co.meltedor.englishapp.audio;

import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.util.ImageUtil;

public class AudioViewController extends AbstractViewController implements View.OnClickListener {

    protected AudioController mAudioController;
    protected ImageView mButtonPlay, mButtonPause, mButtonNext, mButtonBack, mButtonRepeat;
    protected WebView mAudioImage;
    protected ProgressBar mProgress;
    /**
     * Local mirror of the repeat toggle, starting false; setRepeatMode flips it and uses it to
     * pick the button's selected state.
     */
    protected boolean repeat;

    public AudioViewController(AudioController controller, ImageView play, ImageView pause,
                               ImageView next, ImageView back, ImageView repeat,
                               WebView image, ProgressBar progress) {
        this.mAudioController = controller;
        this.mButtonPlay = play;
        this.mButtonPause = pause;
        this.mButtonNext = next;
        this.mButtonBack = back;
        this.mButtonRepeat = repeat;
        this.mAudioImage = image;
        this.mProgress = progress;

        mAudioImage.getSettings().setJavaScriptEnabled(true);
        mAudioImage.getSettings().setPluginState(WebSettings.PluginState.ON);
        mAudioImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mAudioImage.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAudioImage.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mAudioImage.getSettings().setUseWideViewPort(true);
        mAudioImage.getSettings().setLoadWithOverviewMode(true);
        mAudioImage.getSettings().setBuiltInZoomControls(false);
        mAudioImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The repeat button gets the listener too but is left out of the visibility reset below,
        // so it is shown from the start.
        setButtonListener(Arrays.asList(play, pause, next, back, repeat));
        setWidgetButtonsVisibility(View.GONE);
    }

    private void setButtonListener(List<ImageView> buttons) {
        for (ImageView button : buttons) {
            // Each button is its own tag, so onClick can compare the tag against the button fields
            // to tell which one was tapped.
            button.setTag(button);
            button.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Object object = view.getTag();
        if (object.equals(mButtonPlay)) {
            mAudioController.play();
        } else if (object.equals(mButtonPause)) {
            mAudioController.pause();
        } else if (object.equals(mButtonNext)) {
            mAudioController.playNext();
        } else if (object.equals(mButtonBack)) {
            mAudioController.playBack();
        } else if (object.equals(mButtonRepeat)) {
            setRepeatMode();
            // Must follow setRepeatMode, because the controller is given the selected state that
            // call has just set.
            mAudioController.setRepeatMode(mButtonRepeat.isSelected());
        }
    }

    /**
     * Play and pause share one slot: after this method or enablePauseButton runs, exactly one of
     * them is visible and enabled.
     */
    public void enablePlayButton() {
        mButtonPause.setEnabled(false);
        mButtonPause.setVisibility(View.GONE);
        mButtonPlay.setVisibility(View.VISIBLE);
        mButtonPlay.setEnabled(true);
    }

    public void enablePauseButton() {
        mButtonPlay.setEnabled(false);
        mButtonPlay.setVisibility(View.GONE);
        mButtonPause.setVisibility(View.VISIBLE);
        mButtonPause.setEnabled(true);
    }

    private void enableNextButton() {
        mButtonNext.setVisibility(View.VISIBLE);
    }

    private void enableBackButton() {
        mButtonBack.setVisibility(View.VISIBLE);
    }

    /**
     * The repeat button is not touched here, so its visibility never changes with the others.
     */
    private void setWidgetButtonsVisibility(int visibility) {
        mButtonPlay.setVisibility(visibility);
        mButtonPause.setVisibility(visibility);
        mButtonNext.setVisibility(visibility);
        mButtonBack.setVisibility(visibility);
    }

    /**
     * Toggle: when repeat is false the button becomes selected and the flag becomes true, and the
     * next call reverses both.
     */
    private void setRepeatMode() {
        if (repeat) {
            mButtonRepeat.setSelected(false);
        } else {
            mButtonRepeat.setSelected(true);
        }

        repeat = !repeat;
    }

    @Override
    void onPrepared(AudioData audioData) {
        // Artwork is set first, which also hides the progress bar; then the player is treated as
        // playing, so pause is the button shown.
        setTrackImage(audioData);
        enablePauseButton();
        enableNextButton();
        enableBackButton();
    }

    @Override
    void onStarted(AudioData audioData) {
        enablePauseButton();
        enableNextButton();
        enableBackButton();
    }

    @Override
    void onPaused(AudioData audioData) {
        enablePlayButton();
    }

    @Override
    void onReceiveTime(long milliSec) {

    }

    private void setTrackImage(AudioData data) {

        // The progress bar is hidden before loading starts, whether the source is remote or local.
        mProgress.setVisibility(View.GONE);

        // Remote thumbnails are loaded by the WebView as a page. Any other name is taken as a file
        // in the content directory of the track's grandparent, so directory D and name t.png give
        // D, File.separator, t.png.
        if (data.getThumbFileName().startsWith("http://") || data.getThumbFileName().startsWith("https://")) {
            mAudioImage.loadUrl(data.getThumbFileName());
        } else {
            String imageFilePath = ContentHelper.getContentDir(mAudioImage.getContext(), data.getParent().getParent()) + File.separator
                    + data.getThumbFileName();
            loadHtml(imageFilePath);
        }
    }

    @Override
    void onScreenChanged() {
        // Rebuilds artwork and buttons from the controller's current track, since this callback
        // carries no track argument.
        setTrackImage(mAudioController.getCurrentTrack());
        enablePauseButton();
        enableNextButton();
        enableBackButton();
    }

    // 画像ファイルパスからwebviewで画像をロードする
    private void loadHtml(String path) {

        // Decodes the file and re-encodes it to bytes through ImageUtil; if that gives null,
        // nothing is loaded and the WebView keeps what it showed before.
        Bitmap bitmap = ImageUtil.getBitmap(path);

        byte[] b = ImageUtil.getByteArrayFromBitmap(bitmap);
        if (b != null) {
            String html;

            // body内で画像を中央寄せ
            html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">" +
                    "<title></title><style type=\"text/css\">body{margin:0;}" +
                    ".content{margin:0; padding:0; width:100%; text-align: -webkit-center; text-align:center;}" +
                    ".content img{vertical-align: bottom;}</style></head>" +
                    "<body><div class=\"content\"><" + String.format("img src=\"data:image/gif;base64,%s\"" , new String(Base64.encode(b, Base64.DEFAULT))) +
                    "width=100%; margin= 0; padding=0;></div></body></html>";

            // Empty base and history URLs are enough here, because the image is inline and the
            // page loads nothing external.
            mAudioImage.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
        }
    }


}
