package jp.co.meltedor.englishapp.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;

/**
 * Image loading through Universal Image Loader, which BaseFragment initialises.
 */
public class ImageUtil {

    /**
     * Called on the UI thread when a load ends, successfully or not.
     */
    public interface LoadCompleteListener {
        void onLoadCompleted();
    }

    /**
     * @param progress     shown while loading, hidden after (may be null)
     * @param cache        keep the image in the memory and disk caches
     * @param defaultResId image shown while loading and on failure (0 = none)
     */
    public static void loadImage(String url, ImageView view, ProgressBar progress, boolean cache, int defaultResId) {
        load(url, view, progress, cache, defaultResId, null, null);
    }

    /**
     * As above; the frame's height is then fitted to the image's aspect at the frame's width.
     */
    public static void loadImage(String url, ImageView view, ProgressBar progress, boolean cache, int defaultResId, FrameLayout frame) {
        load(url, view, progress, cache, defaultResId, frame, null);
    }

    public static void loadImage(String url, ImageView view, ProgressBar progress, boolean cache, int defaultResId, LoadCompleteListener listener) {
        load(url, view, progress, cache, defaultResId, null, listener);
    }

    private static void load(String url, ImageView view, final ProgressBar progress, boolean cache, int defaultResId,
                             final FrameLayout frame, final LoadCompleteListener listener) {
        // Shown before the request; finish hides it on both success and failure.
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        // One resource serves for loading, an empty URI and failure; 0 means no placeholder.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(cache).cacheOnDisk(cache)
                .showImageOnLoading(defaultResId).showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId)
                .build();
        ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                // Before layout the frame width is 0, which would set the height to 0, so the
                // resize is skipped then.
                if (frame != null && bitmap != null && frame.getWidth() > 0) {
                    // Example: a 1080-wide frame and a 600x400 image give 1080 * 400 / 600 = 720.
                    // Multiplying first keeps the integer division exact enough.
                    frame.getLayoutParams().height = frame.getWidth() * bitmap.getHeight() / bitmap.getWidth();
                    frame.requestLayout();
                }
                finish();
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
                finish();
            }

            // Shared by both outcomes, so progress is hidden and the listener is called once per
            // completed load.
            private void finish() {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onLoadCompleted();
                }
            }
        });
    }

    public static void clearImageCache() {
        // Clears only the memory cache; images cached on disk stay.
        ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Decodes a local image file; null if it is missing or unreadable.
     */
    public static Bitmap getBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /**
     * PNG bytes of the bitmap; null for a null bitmap.
     */
    public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value of 100.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
