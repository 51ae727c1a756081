/*
 * RecyclerView adapter for content grids: each item's Content is bound into a RecyclerItemBinding,
 * then its thumbnail is loaded. The DisplayType given at construction picks the image source.
 * PLAYLIST and MY_LIBRARY decode a local file at once, while STORE and RIREKI load through
 * ImageUtil. In both cases the RecyclerItemDisplayController is called after the image step, so
 * per-item adjustments run once the image is set or its load completes.
 */
package jp.co.meltedor.englishapp.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.meltedor.englishapp.BR;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;
import jp.co.meltedor.englishapp.util.ImageUtil;

/**
 * コンテンツ一覧用アダプター
 */
public class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {
    private static final String LOGTAG = "ContentRecyclerAdapter";
    /**
     * The caller's list object is stored as is, so the adapter sees changes made to it by the
     * caller.
     */
    private List<Content> mContents;
    private Context mContext;
    private DisplayType mDisplayType;
    /**
     * Called for every bound item after its image step, with the binding, the content and the
     * adapter position.
     */
    private RecyclerItemDisplayController mDisplayController;

    public ContentRecyclerAdapter(Context context,
                                  List<Content> dataList,
                                  RecyclerItemDisplayController controller,
                                  DisplayType type) {
        mContext = context;
        mContents = dataList;
        mDisplayController = controller;
        mDisplayType = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The content goes into the data binding first; the image and display control follow in
        // loadImage.
        Content content = mContents.get(position);
        // データバインディング変数にコンテンツを設定
        holder.getBinding().setVariable(BR.content, content);
        loadImage(content, holder, position);
    }

    private void loadImage(Content content, final ViewHolder holder, final int position) {
        // STORE and RIREKI Content Image should load on server
        // PLAYLIST and MY_LIBRARY Content Image should load from local
        switch (mDisplayType) {
            // PLAYLIST and MY_LIBRARY
            case PLAYLIST:
            // The local file is decoded inside the bind call, and display control runs right
            // after, with no waiting.
            case MY_LIBRARY:
                // 最初に既存のlocal画像を表示
                Bitmap bitmap =
                        BitmapFactory.decodeFile(ContentHelper
                                .getContentImagePathFromLocal(mContext, content, content.getThumbUrl()));
                // If the file is missing or cannot be decoded, the image of a recycled holder is
                // cleared.
                if (bitmap != null) {
                    holder.getBinding().bookImage
                            .setImageBitmap(bitmap);
                } else {
                    holder.getBinding().bookImage.setImageDrawable(null);
                }
                // その後、表示制御
                mDisplayController.displayControl(holder.getBinding(), mContents.get(position), position);
                break;

            // STORE and RIREKI
            default:
                // The remote load gets the null, false and 0 arguments, and display control waits
                // for its completion callback.
                ImageUtil.loadImage(content.getThumbUrl(),
                        holder.getBinding().bookImage, null, false, 0, new ImageUtil.LoadCompleteListener() {
                            @Override
                            public void onLoadCompleted() {
                                // The content bound with this load is used, so a list that changed
                                // before the load completes does not decide it.
                                mDisplayController.displayControl(holder.getBinding(), content, position);
                            }
                        });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid rather than causing a failure.
        return mContents != null ? mContents.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private static final String LOGTAG = "ViewHolder";
        private RecyclerItemBinding mBinding;

        public ViewHolder(View itemView) {
            super(itemView);
            // The binding is created once per holder and reused each time the holder is rebound.
            mBinding = DataBindingUtil.bind(itemView);
        }


        public RecyclerItemBinding getBinding() {
            return mBinding;
        }
    }

    /**
     * PLAYLIST and MY_LIBRARY use local images; STORE and RIREKI fall to the default branch and
     * load remotely.
     */
    public enum DisplayType {
        STORE,
        MY_LIBRARY,
        RIREKI,
        PLAYLIST
    }
}
