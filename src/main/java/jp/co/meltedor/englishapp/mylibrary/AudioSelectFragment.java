/*
 * Shows the audio of one Content as an expandable list of ContentData groups and AudioData
 * children. The items come from a data-provider fragment tagged "audio_data_provider" in the
 * inherited fragmentManager. onActivityCreated reads the arguments and picks a Command based on
 * whether a playlist was passed. setDataToList then builds the RecyclerViewExpandableItemManager,
 * asks the command for its adapter, wraps it and attaches it to the RecyclerView. Without a
 * playlist the adapter is built from the content alone; with one, the playlist is passed as well.
 * The manager's expand state is saved in onSaveInstanceState and restored on recreation, and
 * onDestroyView releases everything tied to the view.
 */
package jp.co.meltedor.englishapp.mylibrary;

import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.GeneralItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.ItemShadowDecorator;
import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.io.Serializable;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.audio.ContentData;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.databinding.FragmentListBinding;
import jp.co.meltedor.englishapp.expandable_recyclerview.AbstractExpandableDataProvider;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.playlist.PlayList;
import jp.co.meltedor.englishapp.playlist.PlayListDetail;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;

public class AudioSelectFragment extends TabChildFragment
        implements RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener {
    private static final String LOGTAG = "AudioSelectFragment";
    /**
     * Bundle key under which the expandable manager's saved state is written in
     * onSaveInstanceState and read back in setDataToList.
     */
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "RecyclerViewExpandableItemManager";
    private FragmentListBinding binding;
    private Content mContent;

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mWrappedAdapter;
    private RecyclerViewExpandableItemManager mRecyclerViewExpandableItemManager;

    private Command mCommand;

    /**
     * The title is the content's short title. The content is stored as a Serializable under
     * "param", which onActivityCreated reads back.
     */
    public static AudioSelectFragment newInstance(Content targetContent) {
        AudioSelectFragment fragment = new AudioSelectFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", targetContent.getShortTitle());
        arguments.putSerializable("param", targetContent);
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The detail list is cast to Serializable, so a list implementation that is not Serializable
     * throws ClassCastException here. A non-null playList makes selectCommand pick
     * PlayListAddCommand.
     */
    public static AudioSelectFragment newInstance(Content targetContent, PlayList playList, List<PlayListDetail> list, String title) {
        AudioSelectFragment fragment = new AudioSelectFragment();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putSerializable("param", targetContent);
        arguments.putSerializable("playlist", playList);
        arguments.putSerializable("detail", (Serializable) list);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.v(LOGTAG, "onCreateView");

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.v(LOGTAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        mContent = (Content) getArguments().getSerializable("param");
        PlayList playList = (PlayList) getArguments().getSerializable("playlist");
        // The command must be chosen before setDataToList, which returns early without one and
        // otherwise asks it for the adapter.
        selectCommand(playList);

        setDataToList(savedInstanceState);
    }

    private void setDataToList(Bundle savedInstanceState) {
        mLayoutManager = new LinearLayoutManager(getContext());

        // On first creation the bundle is null and the manager starts with no saved state. After
        // recreation it gets back what onSaveInstanceState stored.
        final Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        mRecyclerViewExpandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        mRecyclerViewExpandableItemManager.setOnGroupExpandListener(this);
        mRecyclerViewExpandableItemManager.setOnGroupCollapseListener(this);

        // debugLog goes through getDataProvider, so it fails if no fragment tagged
        // "audio_data_provider" is present. It also fails with ClassCastException if the groups
        // are not ContentData or the children are not AudioData.
        debugLog();

        if (mCommand == null) return;
        // The manager has to exist before this call, because both commands pass
        // mRecyclerViewExpandableItemManager to the adapter they build.
        AbstractExpandableItemAdapter itemAdapter = mCommand.getItemAdapter();

        // Adapterをexpandable用に作り直す
        mWrappedAdapter = mRecyclerViewExpandableItemManager.createWrappedAdapter(itemAdapter);

        final GeneralItemAnimator animator = new RefactoredDefaultItemAnimator();

        // 変更アニメーションを無効にする
        animator.setSupportsChangeAnimations(false);
        binding.recyclerView.setLayoutManager(mLayoutManager);
        binding.recyclerView.setAdapter(mWrappedAdapter);
        binding.recyclerView.setItemAnimator(animator);
        binding.recyclerView.setHasFixedSize(false);

        binding.recyclerView.setItemViewCacheSize(0);

        if (!supportsViewElevation()) {
            binding.recyclerView.addItemDecoration(new ItemShadowDecorator(
                    (NinePatchDrawable) ContextCompat.getDrawable(getContext(), R.drawable.material_shadow_z1)));
        }
        binding.recyclerView.addItemDecoration(new SimpleListDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));

        mRecyclerViewExpandableItemManager.attachRecyclerView(binding.recyclerView);
    }

    private void selectCommand(PlayList playList) {
        if (playList == null) {
            // プレイリスト指定なし
            setCommand(new AudioPlayCommand());
        } else {
            // プレイリスト指定あり、追加モードで動かす
            List<PlayListDetail> list = (List<PlayListDetail>) getArguments().getSerializable("detail");
            // The detail list comes from the same arguments as the playlist and is handed to the
            // command along with it.
            setCommand(new PlayListAddCommand(playList, list));
        }
    }

    private void setCommand(Command command) {
        mCommand = command;
    }

    public AbstractExpandableDataProvider getDataProvider() {
        // The provider is looked up by tag on every call. A missing fragment throws
        // NullPointerException on the next line, and a fragment of another type under that tag
        // throws ClassCastException here.
        ExpandableAudioDataProviderFragment dataProviderFragment =
                (ExpandableAudioDataProviderFragment) fragmentManager.findFragmentByTag("audio_data_provider");
        return dataProviderFragment.getDataProvider();
    }

    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Scrolls only for expansions the user makes, not for programmatic ones.
        if (fromUser) {
            adjustScrollPositionOnGroupExpanded(groupPosition);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }

    private void adjustScrollPositionOnGroupExpanded(int groupPosition) {
        int childItemHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.list_item_height);
        final int topMargin = 0;
        int bottomMargin = 0;

        // The list item height is used as each child's height so the manager can scroll the
        // expanded group and its children into view, with no margin above or below.
        mRecyclerViewExpandableItemManager.scrollToGroup(groupPosition, childItemHeight, topMargin, bottomMargin);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager is null before setDataToList runs and after onDestroyView, and nothing is
        // saved then.
        if (mRecyclerViewExpandableItemManager != null) {
            outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER,
                    mRecyclerViewExpandableItemManager.getSavedState());
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown releases the manager, detaches the animator and adapter from the RecyclerView,
        // and then releases the wrapped adapter chain. The fragment's references to all of them
        // are cleared before super.onDestroyView().
        if (mRecyclerViewExpandableItemManager != null) {
            mRecyclerViewExpandableItemManager.release();
            mRecyclerViewExpandableItemManager = null;
        }

        if (binding.recyclerView != null) {
            binding.recyclerView.setItemAnimator(null);
            binding.recyclerView.setAdapter(null);
        }

        if (mWrappedAdapter != null) {
            WrapperAdapterUtils.releaseAll(mWrappedAdapter);
            mWrappedAdapter = null;
        }
        mLayoutManager = null;

        super.onDestroyView();
    }

    private void debugLog() {
        AbstractExpandableDataProvider dataProvider = getDataProvider();
        for (int i = 0; i < dataProvider.getGroupCount(); i++) {
            ContentData group = (ContentData) dataProvider.getGroupItem(i);
            CLog.d(LOGTAG, "group(" + i + ") : " + group.getTitle() + "  " + group.getSubTitle());
            for (int j = 0; j < dataProvider.getChildCount(i); j++) {
                AudioData child = (AudioData) dataProvider.getChildItem(i, j);
                CLog.d(LOGTAG, "   child(" + j + ") :  " + child.getTitle());
            }
        }
    }

    /**
     * Returns true, so setDataToList never adds the ItemShadowDecorator and uses only the divider
     * decoration.
     */
    private boolean supportsViewElevation() {
        return true;
    }

    /* *************** Strategyクラス */

    public abstract class Command {
        /**
         * The two inner subclasses read the fragment's current manager and mContent when this is
         * called, not when they are constructed. It is only called from setDataToList, after both
         * are set.
         */
        abstract AbstractExpandableItemAdapter getItemAdapter();
    }

    public class AudioPlayCommand extends Command {
        @Override
        AbstractExpandableItemAdapter getItemAdapter() {
            // The host activity is cast to MainActivity, so this fails under any other activity
            // type.
            return new ExpandableAudioDataAdapter(
                    (MainActivity) getActivity(), mRecyclerViewExpandableItemManager, getDataProvider(), mContent);
        }
    }

    public class PlayListAddCommand extends Command {
        PlayList mPlayList;
        List<PlayListDetail> mList;

        public PlayListAddCommand(PlayList playList, List<PlayListDetail> list) {
            this.mPlayList = playList;
            this.mList = list;
        }

        @Override
        AbstractExpandableItemAdapter getItemAdapter() {
            // Builds the same adapter as AudioPlayCommand, with the playlist added as the last
            // argument.
            return new ExpandableAudioDataAdapter(
                    (MainActivity) getActivity(), mRecyclerViewExpandableItemManager, getDataProvider(), mContent, mPlayList);
        }
    }
}
