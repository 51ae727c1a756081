/*
 * Adapter for a playlist's entries that can be reordered by dragging, backed by an
 * AbstractDataProvider. Each bind first resets every row view to blank or hidden, then lets a
 * controller from PlayListDetailFragment decide what to show for the entry. A drag can start only
 * when the touch lands on the row's drag handle. A move updates the provider first and then
 * notifies the RecyclerView, so the list and the screen stay in the same order.
 */
package jp.co.meltedor.englishapp.playlist;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.draggable_recyclerview.AbstractDataProvider;
import jp.co.meltedor.englishapp.util.DrawableUtils;
import jp.co.meltedor.englishapp.util.ViewUtils;

public class PlayListDetailAdapter
    extends RecyclerView.Adapter<PlayListDetailAdapter.ViewHolder>
    implements DraggableItemAdapter<PlayListDetailAdapter.ViewHolder> {

    private static final String LOGTAG = "PlayListDetailAdapter";

    private AbstractDataProvider mProvider;
    private PlayListDetailFragment.PlayListDetailItemDisplayController mDisplayController;

    /**
     * Stable ids let the drag library and RecyclerView follow an item by id while its position
     * changes, so each provider item must have a unique id.
     */
    public PlayListDetailAdapter(AbstractDataProvider dataProvider, PlayListDetailFragment.PlayListDetailItemDisplayController displayController) {
        mDisplayController = displayController;
        mProvider = dataProvider;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return mProvider.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return mProvider.getItem(position).getViewType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // set text
        holder.mTitle1.setText(null);
        // Holders are recycled, so every view is reset before the controller runs. Otherwise a row
        // would keep text, check marks or visible buttons from the entry shown in it before.
        holder.mTitle2.setText(null);
        holder.mTitle3.setText(null);
        holder.mTitle4.setText(null);

        // set check box
        holder.mCheckBox.setSelected(false);
        holder.mCheckBox.setVisibility(View.GONE);

        // set play button
        holder.mPlayButton.setVisibility(View.GONE);

        // set drag handle
        holder.mDragHandle.setVisibility(View.GONE);

        final AbstractDataProvider.Data item = mProvider.getItem(position);

        // Every provider item must be a PlayListDetail or this cast throws.
        mDisplayController.displayControl(holder.mContainer,(PlayListDetail) item,position);

        final int dragState = holder.getDragStateFlags();

        // clear the foreground drawable state of an item that has just become the active drag item
        if ((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0 && (dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
            DrawableUtils.clearState(holder.mContainer.getForeground());
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getCount();
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        Log.d(LOGTAG, "onMoveItem(fromPosition = " + fromPosition + ", toPosition = " + toPosition + ")");
        // A move to the same position changes nothing, so the provider and the notification are
        // skipped.
        if (fromPosition == toPosition) {
            return;
        }
        mProvider.moveItem(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder holder, int position, int x, int y) {
        // dragging starts only when the touch hits the drag handle
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;

        // The touch point arrives in RecyclerView coordinates. The row's left and top plus its
        // current translation are subtracted to get row-local coordinates for the hit test. Adding
        // 0.5f rounds the translation, so a translationX of 10.6 with left 0 gives an offset of
        // 11.
        final int offsetX = containerView.getLeft() + (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() + (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    /**
     * Any position is accepted as a drop target.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * Returning null sets no range limit, so an item can be dragged across the whole list.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
    }

    public static class ViewHolder
        extends AbstractDraggableItemViewHolder {

        public FrameLayout mContainer;
        public TextView mTitle1;
        public TextView mTitle2;
        public TextView mTitle3;
        public TextView mTitle4;
        public CheckBox mCheckBox;
        public ImageView mPlayButton;
        public View mPlayButtonLayout;
        public View mDragHandle;

        public ViewHolder(View view) {
            super(view);
            mContainer = view.findViewById(R.id.container);
            mTitle1 = view.findViewById(R.id.title1);
            mTitle2 = view.findViewById(R.id.title2);
            mTitle3 = view.findViewById(R.id.title3);
            mTitle4 = view.findViewById(R.id.title4);
            mCheckBox = view.findViewById(R.id.check);
            mPlayButtonLayout = view.findViewById(R.id.playButtonLayout);
            mPlayButton = view.findViewById(R.id.playButton);
            mDragHandle = view.findViewById(R.id.drag_handle);
        }
    }

    /**
     * Brings the library's drag-state constants into scope under a short name.
     */
    private interface Draggable extends DraggableItemConstants {
    }

}
