/*
 * Binds content groups and their audio tracks into expandable RecyclerView rows, reading every
 * row's data from the shared data provider by group and child position. Group rows open and close
 * through the expandable item manager. Track rows pass their clicks to a Command that is chosen
 * once per adapter. Without a playlist the Command plays tracks, or offers the store page for
 * extra tracks that the content type does not unlock. With a playlist it appends the tapped track
 * to that playlist in the local database. A group whose hasChild() is false stands in for its
 * child 0, so tapping it behaves like tapping that track.
 */
package jp.co.meltedor.englishapp.mylibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.audio.AudioPlayerFullScreenFragment;
import jp.co.meltedor.englishapp.audio.ContentData;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.expandable_recyclerview.AbstractExpandableDataProvider;
import jp.co.meltedor.englishapp.expandable_recyclerview.ExpandableItemIndicator;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.playlist.PlayList;
import jp.co.meltedor.englishapp.store.StoreDetailFragment;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

public class ExpandableAudioDataAdapter
        extends AbstractExpandableItemAdapter<ExpandableAudioDataAdapter.MyGroupViewHolder, ExpandableAudioDataAdapter.MyChildViewHolder> {
    private static final String LOGTAG = "ExpandableAudioDataAdapter";
    /**
     * Maps a clicked flat adapter position back to a group, and expands or collapses groups on
     * behalf of ToggleExpandAndCollapseHandler.
     */
    RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;
    private AbstractExpandableDataProvider mProvider;
    private Activity mActivity;
    /**
     * Its getType() is checked against each track's type: with content type 0, tracks of any
     * non-zero type are locked.
     */
    private Content mContent;
    /**
     * Strategy for the row button icon and for child clicks; setCommand replaces it, and the
     * five-argument constructor does so after this constructor has set it.
     */
    private Command mCommand;

    /**
     * オーディオ選択画面
     *
     * @param activity
     * @param expandableItemManager
     * @param dataProvider
     * @param content
     */
    public ExpandableAudioDataAdapter(
            Activity activity,
            RecyclerViewExpandableItemManager expandableItemManager,
            AbstractExpandableDataProvider dataProvider,
            Content content) {
        mActivity = activity;
        mProvider = dataProvider;
        mContent = content;
        mRecyclerViewExpandableItemManager = expandableItemManager;

        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupItemId()/getChildItemId() methods appropriately.
        setHasStableIds(true);
        // A null playlist selects play mode, so this is the default whenever no playlist is
        // passed.
        setCommand(null);
    }

    /**
     * プレイリストダイアログから呼び出し
     *
     * @param activity
     * @param expandableItemManager
     * @param dataProvider
     * @param content
     */
    public ExpandableAudioDataAdapter(
            Activity activity,
            RecyclerViewExpandableItemManager expandableItemManager,
            AbstractExpandableDataProvider dataProvider,
            Content content,
            PlayList playList) {
        this(activity, expandableItemManager, dataProvider, content);
        setCommand(playList);
    }

    /**
     * Null gives AudioPlayCommand; any other playlist gives PlayListAddCommand bound to that
     * playlist.
     */
    private void setCommand(PlayList playList) {
        if (playList == null) {
            mCommand = new AudioPlayCommand();
        } else {
            mCommand = new PlayListAddCommand(playList);
        }
    }

    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // This method need to return unique value within the group.
        return mProvider.getGroupItem(groupPosition).getGroupId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // This method need to return unique value within the child group.
        return mProvider.getChildItem(groupPosition, childPosition).getChildId();
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.list_group_item, parent, false);

        return new MyGroupViewHolder(v);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.list_child_item, parent, false);

        return new MyChildViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(final MyGroupViewHolder holder, int groupPosition, int viewType) {
        // Holders are recycled, so text, indicator and button are cleared and hidden first, and
        // only the branches below show them again.
        holder.mTitle.setText(null);
        holder.mSubTitle.setText(null);

        holder.mIndicator.setEnabled(false);
        holder.mIndicator.setVisibility(View.GONE);
        holder.mPlayBtn.setVisibility(View.GONE);

        final ContentData contentData = (ContentData) mProvider.getGroupItem(groupPosition);
        // The wrapper starts as an expand/collapse toggle; for a childless group, setHandler below
        // swaps its target to a child handler, so the same listener object plays child 0.
        ItemOnClickHandler onClickHandler = new ItemOnClickHandler(new ToggleExpandAndCollapseHandler(contentData.hasChild()));

        holder.mContainer.setOnClickListener(onClickHandler);

        holder.mTitle.setText(contentData.getTitle());
        // The subtitle is shown only when it is non-null and non-empty; otherwise it is GONE, so
        // the row does not keep empty space for it.
        if (contentData.getSubTitle() != null && !contentData.getSubTitle().isEmpty()) {
            holder.mSubTitle.setVisibility(View.VISIBLE);
            holder.mSubTitle.setText(contentData.getSubTitle());
        } else {
            holder.mSubTitle.setVisibility(View.GONE);
        }
        holder.itemView.setClickable(true);

        final int expandState = holder.getExpandStateFlags();

        // The indicator / play button are refreshed on every bind, as they were reset above.
        final boolean animateIndicator = ((expandState & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);
        final boolean isExpanded = (expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
        if (contentData.hasChild()) {
            holder.mPlayBtn.setVisibility(View.GONE);

            holder.mIndicator.setVisibility(View.VISIBLE);
            holder.mIndicator.setEnabled(true);
            holder.mIndicator.setExpandedState(isExpanded, animateIndicator);

        } else {
            holder.mIndicator.setVisibility(View.GONE);

            // The childless group takes child 0's title in place of its own and gets child 0's
            // click handler; its play button is always active, whatever that track's type.
            final AudioData audioData = (AudioData) mProvider.getChildItem(groupPosition, 0);
            holder.mTitle.setText(audioData.getTitle());
            onClickHandler.setHandler(new ChildItemOnClickListener(audioData.getType(), mContent.getType(), groupPosition, 0));
            mCommand.handleHolderButton(holder.mPlayBtn, true, View.VISIBLE);
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Reset before rebinding, because the holder may still show a previous track's icon, badge
        // and background.
        holder.mTitle.setText(null);
        holder.mPlayBtn.setImageDrawable(null);
        holder.mDxIcon.setVisibility(View.INVISIBLE);
        holder.itemView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));

        final AudioData audioData = (AudioData) mProvider.getChildItem(groupPosition, childPosition);

        // A new listener is made on each bind so it captures this row's current positions and
        // types.
        holder.mContainer.setOnClickListener(new ItemOnClickHandler(new ChildItemOnClickListener(audioData.getType(), mContent.getType(), groupPosition, childPosition)));
        holder.mTitle.setText(audioData.getTitle());
        // Type 0 tracks are always active. Other types show the badge, and are dimmed only under
        // content type 0. Example: track type 1 under content type 0 gives a gray background and,
        // in play mode, the off icon; under content type 1 it gives white and the on icon.
        if (audioData.getType() == 0) {
            holder.itemView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            holder.mDxIcon.setVisibility(View.INVISIBLE);
            mCommand.handleHolderButton(holder.mPlayBtn, true, View.VISIBLE);
        } else {
            holder.mDxIcon.setVisibility(View.VISIBLE);
            if (mContent.getType() == 0) {
                holder.itemView.setBackgroundColor(mActivity.getResources().getColor(R.color.background_gray));
                mCommand.handleHolderButton(holder.mPlayBtn, false, View.VISIBLE);
            } else {
                holder.itemView.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
                mCommand.handleHolderButton(holder.mPlayBtn, true, View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Both paths return false, so the library never expands or collapses a group on touch;
        // that happens only through the click listener on mContainer.
        if (mProvider.getGroupItem(groupPosition).isPinned()) {
            // return false to raise View.OnClickListener#onClick() event
            return false;
        }

        if (holder.itemView.isEnabled()) {
            holder.itemView.isClickable();
        }
        // expanding and collapsing is done by the click handlers
        return false;
    }

    /**
     * Strategy behind the row button: handleHolderButton chooses its icon and visibility, and
     * onChildItemClick acts on a tapped track or childless group.
     */
    public abstract class Command {
        abstract void handleHolderButton(ImageView btn, boolean isActive, int visibility);

        abstract void onChildItemClick(View v, int childAudioType, int ownedtype, int groupPosition, int childPosition);

    }

    public class AudioPlayCommand extends Command {
        @Override
        void handleHolderButton(ImageView btn, boolean isActive, int visibility) {
            if (isActive) {
                btn.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_play_on));
            } else {
                btn.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.icon_play_off));
            }
            btn.setVisibility(visibility);
        }

        @Override
        void onChildItemClick(View v, int type, int contentType, int groupPosition, int childPosition) {
            // A locked track opens a confirm dialog; its positive button replaces the current
            // fragment with the store detail page for mContent under the back tag "AudioSelect",
            // and its negative button only closes the dialog.
            if (type != 0 && contentType == 0) {
                UiUtil.showAlert(
                        mActivity,
                        mActivity.getString(R.string.alert_title_confirm),
                        mActivity.getString(R.string.alert_message_buy_extra_content),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // 商品ダウンロード画面
                                StoreDetailFragment goods_detail = StoreDetailFragment.newInstance(mContent);
                                ((MainActivity) mActivity).getCurrentFragment().replaceFragment(goods_detail, "AudioSelect");
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        },
                        mActivity.getString(R.string.alert_btn_go_detail),
                        mActivity.getString(R.string.alert_btn_cancel)
                );
                return;
            }
            // getTracksToPlay sets mStartTrackPosition as a side effect, so it must run before the
            // index is read.
            ArrayList<AudioData> mTracks = getTracksToPlay(contentType, groupPosition, childPosition);
            // Any exception is swallowed, so the click does nothing; for example, with no type 0
            // samples mStartTrackPosition stays -1 and get(-1) throws.
            try {
                AudioData track = mTracks.get(mStartTrackPosition);
                // Playback is skipped when the start track's file name is exactly ".mp3".
                if (!track.getAudioFileName().equals(".mp3")) {
                    play(mTracks, mStartTrackPosition);
                }

            } catch (Exception e) {
                // 何もしない
            }
        }

        /**
         * Index into the list last built by getTracksToPlay; it is -1 before that first call.
         */
        private int mStartTrackPosition = -1;

        /**
         * With a non-zero content type, every child is queued and playback starts at
         * childPosition. Otherwise only type 0 children are queued, and the start index counts
         * those up to the tapped one. Example: types [0,1,0,0] with childPosition 2 give tracks
         * [c0,c2,c3], the counter goes 0 then 1 and stops, so playback starts at c2.
         */
        public ArrayList<AudioData> getTracksToPlay(int contentType, int groupPosition, int childPosition) {
            List<?> childlen = mProvider.getChildren(groupPosition);
            ArrayList<AudioData> tracks = new ArrayList<>();
            if (contentType != 0) {
                // 本契約時、すべてのAudioDataをtracksへ格納
                for (Object audio : childlen) {
                    tracks.add((AudioData) audio);
                }
                mStartTrackPosition = childPosition;
            } else {
                // 本契約以外、サンプルのみtracksへ格納
                mStartTrackPosition = -1;
                // Once the tapped child is reached the counter freezes, but later samples are
                // still added, so playback can continue past the tapped track.
                boolean loop_break = false;
                for (int i = 0; i < childlen.size(); ++i) {
                    AudioData audio = (AudioData) childlen.get(i);
                    if (audio.getType() == 0) {
                        tracks.add(audio);
                        if (!loop_break) {
                            ++mStartTrackPosition;
                        }
                        if (i == childPosition && !loop_break) {
                            loop_break = true;
                        }
                    }
                }
            }
            debugLog(tracks, mStartTrackPosition);
            return tracks;
        }

        /**
         * Logs the start index and then every queued title, in queue order.
         */
        private void debugLog(List<AudioData> mTracks, int mStartTrackPosition) {
            CLog.d(LOGTAG, "mStartTrackPosition : " + mStartTrackPosition);
            for (AudioData entry : mTracks) {
                CLog.d(LOGTAG, entry.getTitle());
            }
        }
    }

    /**
     * Playlist mode: the button always shows the add icon, whatever isActive says, and a tap
     * inserts the track into the database.
     */
    public class PlayListAddCommand extends Command {

        PlayList mPlayList;

        public PlayListAddCommand(PlayList playList) {
            mPlayList = playList;
        }

        @Override
        void handleHolderButton(ImageView btn, boolean isActive, int visibility) {
            btn.setImageDrawable(ContextCompat.getDrawable(mActivity, R.drawable.player_full_add_playlist_on_off));
            btn.setVisibility(visibility);
        }

        @Override
        void onChildItemClick(View v, int type, int contentType, int groupPosition, int childPosition) {
            // In playlist mode a locked track is ignored with no message.
            if (type != 0 && contentType == 0) {
                return;

            }

            int order = 0;
            AudioData audioData = (AudioData) mProvider.getChildItem(groupPosition, childPosition);
            // Reads the playlist's highest order, then writes the track at that value plus one
            // through a second controller; for example, a maximum of 4 stores the new entry at
            // order 5.
            DBController dbController = new DBController(mActivity, "local_db.sqlite");
            order = dbController.getMaxOrderInPlayList(this.mPlayList.getId());
            dbController = new DBController(mActivity, "local_db.sqlite");
            dbController.addToPlayList(this.mPlayList.getId(), audioData, order + 1);
            UiUtil.showToast(mActivity, mActivity.getString(R.string.playlist_added));
        }
    }

    /**
     * A null list does nothing. The player opens only when the current fragment is
     * AudioSelectFragment. It takes the list, the start index and a title read from the
     * grandparent of the first track, so the list must not be empty.
     */
    private void play(ArrayList<AudioData> audio_list, int position) {
        if (audio_list == null) {
            return;
        }

        if (((MainActivity) mActivity).getCurrentFragment() instanceof AudioSelectFragment) {
            AudioPlayerFullScreenFragment audioplayer_fragment = AudioPlayerFullScreenFragment.newInstance(
                    audio_list.get(0).getParent().getParent().getShortTitle(),
                    audio_list,
                    position,
                    "AudioSelect",
                    false);
            ((MainActivity) mActivity).getCurrentFragment().replaceFragment(audioplayer_fragment, "AudioSelect");
        }
    }

    private void addToPlayList(PlayList play_list, AudioData audio_data, int order) {
        DBController dbController = new DBController(mActivity, "local_db.sqlite");
        dbController.addToPlayList(play_list.getId(), audio_data, order);
    }

    /**
     * グループリスト
     */
    public static class MyGroupViewHolder extends MyBaseViewHolder {
        public ExpandableItemIndicator mIndicator;
        public TextView mTitle;
        public TextView mSubTitle;
        public ImageView mPlayBtn;

        /**
         * Looks up the group row's views once; binds then only set their contents.
         */
        public MyGroupViewHolder(View v) {
            super(v);
            mIndicator = v.findViewById(R.id.indicator);
            mTitle = v.findViewById(R.id.title1);
            mSubTitle = v.findViewById(R.id.title2);
            mPlayBtn = v.findViewById(R.id.btnPlay);
        }
    }

    /**
     * チャイルドリスト
     */
    public static class MyChildViewHolder extends MyBaseViewHolder {
        public TextView mTitle;
        public ImageView mDxIcon;
        public ImageView mPlayBtn;

        /**
         * Looks up the track row's title, badge and button once for reuse across binds.
         */
        public MyChildViewHolder(View v) {
            super(v);
            mDxIcon = v.findViewById(R.id.iconDx);
            mTitle = v.findViewById(R.id.title);
            mPlayBtn = v.findViewById(R.id.btnPlay);
        }
    }

    /**
     * mContainer is the click target for both row kinds; both bind methods attach their listeners
     * to it.
     */
    public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
        public FrameLayout mContainer;
        public TextView mTextView;

        public MyBaseViewHolder(View v) {
            super(v);
            mContainer = v.findViewById(R.id.container);
            mTextView = v.findViewById(android.R.id.title);
        }
    }

    /**
     * Delegating listener whose target can be changed after it is attached to a view, which lets
     * the group bind retarget a childless group.
     */
    private class ItemOnClickHandler implements View.OnClickListener {

        private View.OnClickListener mOnClickListener;

        ItemOnClickHandler(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            mOnClickListener.onClick(v);
        }

        public void setHandler(View.OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }
    }

    private class ToggleExpandAndCollapseHandler implements View.OnClickListener {

        private boolean hasChild;

        ToggleExpandAndCollapseHandler(boolean hasChild) {
            this.hasChild = hasChild;
        }

        @Override
        public void onClick(View v) {
            // The group is resolved from the adapter position at click time, since positions shift
            // as groups expand; NO_POSITION means the holder is no longer bound, so the click is
            // ignored.
            final RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(v);
            int flatPosition = vh.getAdapterPosition();
            if (flatPosition == RecyclerView.NO_POSITION) {
                return;
            }
            long expandablePosition = mRecyclerViewExpandableItemManager.getExpandablePosition(flatPosition);
            int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);

            // toggle expand and collapse
            if (hasChild) {
                // Only groups with children toggle; otherwise the click has no effect here.
                if (mRecyclerViewExpandableItemManager.isGroupExpanded(groupPosition)) {
                    mRecyclerViewExpandableItemManager.collapseGroup(groupPosition);
                } else {
                    mRecyclerViewExpandableItemManager.expandGroup(groupPosition);
                }
            }
        }
    }

    private interface Expandable extends ExpandableItemConstants {
    }

    /**
     * Keeps the track type, content type and positions captured at bind, and sends each click to
     * whichever Command the adapter currently holds.
     */
    private class ChildItemOnClickListener implements View.OnClickListener {

        @SuppressWarnings("unused")
        private static final String LOGTAG = "ChildItemOnClickListener";
        private int mAudioType;
        private int mGroupPosition;
        private int mChildPosition;
        private ArrayList<AudioData> mTracks = new ArrayList<>();
        private int mOwnedType;

        ChildItemOnClickListener(int type, int ownedtype, int groupPosition, int childPosition) {
            mAudioType = type;
            mOwnedType = ownedtype;
            mGroupPosition = groupPosition;
            mChildPosition = childPosition;
        }

        @Override
        public void onClick(View v) {
            mCommand.onChildItemClick(v, mAudioType, mOwnedType, mGroupPosition, mChildPosition);
        }
    }
}
