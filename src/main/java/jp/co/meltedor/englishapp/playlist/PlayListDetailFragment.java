/*
 * Shows the tracks of one playlist in a RecyclerView whose rows can be dragged to reorder, tapped
 * to play, or long-pressed to delete. The list data lives in a PlayListDetailDataProvider held by
 * a separate fragment registered under PROVIDER_TAG, which must already be in the fragment manager
 * when this fragment's activity is created; every method reaches it through getDataProvider. The
 * adapter is wrapped by a RecyclerViewDragDropManager, and when a drag ends with a real move,
 * saveOrder writes the new order to the database. Deletions go to the database first, and reload
 * then refreshes the provider and redraws the adapter.
 */
package jp.co.meltedor.englishapp.playlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.audio.AudioPlayerFullScreenFragment;
import jp.co.meltedor.englishapp.databinding.FragmentPlaylistDetailBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * プレイリストの曲一覧。ハンドルのドラッグで並べ替え、タップで再生、長押しで削除。
 */
public class PlayListDetailFragment extends TabChildFragment {

    private static final String LOGTAG = "PlayListDetailFragment";
    /**
     * PlayListFragment adds the provider fragment under this tag, and getDataProvider looks it up
     * by the same tag.
     */
    static final String PROVIDER_TAG = "playlist_detail_provider";
    private FragmentPlaylistDetailBinding binding;
    private PlayListDetailAdapter mAdapter;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewDragDropManager mDragDropManager;

    /**
     * Implemented in onActivityCreated to fill one row's container from a PlayListDetail and
     * attach its tap and long-press handlers.
     */
    public interface PlayListDetailItemDisplayController {
        void displayControl(FrameLayout container, PlayListDetail detail, int position);
    }

    public static PlayListDetailFragment newInstance(PlayList playList) {
        PlayListDetailFragment fragment = new PlayListDetailFragment();
        Bundle args = new Bundle();
        // Only the title goes into the arguments; the playlist's tracks come from the provider
        // fragment instead.
        args.putString("title", playList.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist_detail, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Created before the adapter because the RecyclerView is given the adapter that this
        // manager wraps.
        mDragDropManager = new RecyclerViewDragDropManager();
        mDragDropManager.setOnItemDragEventListener(new RecyclerViewDragDropManager.OnItemDragEventListener() {
            @Override
            public void onItemDragStarted(int position) {
            }

            @Override
            public void onItemDragPositionChanged(int fromPosition, int toPosition) {
            }

            @Override
            public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
                // Saves only when the drop succeeded and the item actually moved, so a drag back
                // to its starting spot causes no database writes.
                if (result && fromPosition != toPosition) saveOrder();
            }

            @Override
            public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
            }
        });
        mAdapter = new PlayListDetailAdapter(getDataProvider(), new PlayListDetailItemDisplayController() {
            @Override
            public void displayControl(FrameLayout container, final PlayListDetail detail, int position) {
                // The titles are read through two parent levels of the track, so every detail
                // needs its AudioData and both parents resolved, or binding throws
                // NullPointerException.
                AudioData audio = detail.getAudioData();
                ((TextView) container.findViewById(R.id.title1)).setText(audio.getParent().getParent().getShortTitle());
                ((TextView) container.findViewById(R.id.title2)).setText(audio.getParent().getTitle());
                ((TextView) container.findViewById(R.id.title3)).setText(audio.getParent().getSubTitle());
                ((TextView) container.findViewById(R.id.title4)).setText(audio.getTitle());
                container.findViewById(R.id.playButton).setVisibility(View.VISIBLE);
                container.findViewById(R.id.drag_handle).setVisibility(View.VISIBLE);
                // The listeners capture this row's detail and are set again on every bind, so a
                // recycled row always acts on the item it now shows.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(detail);
                    }
                });
                container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        confirmDelete(detail);
                        return true;
                    }
                });
            }
        });
        // The RecyclerView gets the wrapped adapter so the drag manager can move rows; reload
        // still notifies mAdapter directly.
        mWrappedAdapter = mDragDropManager.createWrappedAdapter(mAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(mWrappedAdapter);
        binding.recyclerView.setItemAnimator(new DraggableItemAnimator());
        binding.recyclerView.addItemDecoration(new SimpleListDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        // Attached only after the layout manager and the wrapped adapter are set on the
        // RecyclerView.
        mDragDropManager.attachRecyclerView(binding.recyclerView);
        // 曲の追加画面などから戻った時に最新の内容を表示する
        reload();
    }

    @Override
    protected void setToolbarButton() {
        ToolbarHelper.setRightButton(getMainActivity().getToolbar(), R.drawable.player_full_add_playlist_on_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the provider's playlist and its current items to the selection screen.
                PlayListDetailDataProvider provider = getDataProvider();
                replaceFragment(ContentSelectFragment.newInstance(getString(R.string.playlist_add),
                        provider.getPlayList(), provider.getItems()), null);
            }
        });
    }

    private PlayListDetailDataProvider getDataProvider() {
        // Looked up on every call; if no fragment is registered under PROVIDER_TAG,
        // findFragmentByTag returns null and the call throws NullPointerException.
        return (PlayListDetailDataProvider) ((PlayListDetailDataProviderFragment)
                fragmentManager.findFragmentByTag(PROVIDER_TAG)).getDataProvider();
    }

    /**
     * 並べ替え後の位置 i の曲に、読み込み時の i 番目の順番を振り直して保存する
     */
    private void saveOrder() {
        // Example: orders loaded as [10, 20, 30] for A, B, C; dragging C to the top gives [C, A,
        // B], so C gets 10, A 20 and B 30. getOrders must hold at least as many entries as there
        // are items.
        PlayListDetailDataProvider provider = getDataProvider();
        List<PlayListDetail> items = provider.getItems();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOrder(provider.getOrders().get(i));
            // A new DBController and one sortPlayListDetail write for every row, including rows
            // whose order did not change.
            new DBController(getActivity(), "local_db.sqlite").sortPlayListDetail(items.get(i));
        }
    }

    private void play(PlayListDetail target) {
        // 並べ替え後は bind 時の位置が古いので、今の並びから位置を求める
        List<PlayListDetail> items = getDataProvider().getItems();
        // Tracks are collected in the current display order, so playback follows the order after
        // any drag.
        ArrayList<AudioData> tracks = new ArrayList<>();
        for (PlayListDetail detail : items) {
            tracks.add(detail.getAudioData());
        }
        // indexOf matches by equals, which PlayListDetail does not override here, so it finds the
        // very object captured at bind time, or gives -1 if that object is no longer in the list.
        replaceFragment(AudioPlayerFullScreenFragment.newInstance(mTitle, tracks, items.indexOf(target), "PlayListDetail", false), "PlayListDetail");
    }

    private void confirmDelete(final PlayListDetail detail) {
        UiUtil.showAlert(getMainActivity(), getString(R.string.alert_title_confirm),
                getString(R.string.playlist_detail_delete_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes by the playlist_detail row id, so other entries of the same
                        // track stay; reload then re-reads the provider.
                        new DBController(getActivity(), "local_db.sqlite").deletePlayListDetail(detail.getDetailId());
                        reload();
                    }
                }, null);
    }

    @Override
    protected void reload() {
        CLog.d(LOGTAG, "reload()");
        // The provider is refreshed before the notification so that the adapter binds the new
        // data.
        getDataProvider().update();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The drag manager is released first, then the adapter is detached, then the wrapper chain
        // is released, all before super tears down the view.
        mDragDropManager.release();
        binding.recyclerView.setAdapter(null);
        WrapperAdapterUtils.releaseAll(mWrappedAdapter);
        super.onDestroyView();
    }
}
