/*
 * Shows the user's library as a grid so one item can be picked while editing a playlist. When the
 * host activity is created, library rows are read from the local database and each is turned into
 * a Content through ContentHelper, keeping the row's type. The grid is then built with a per-item
 * display callback. Tapping an item's image opens the audio-selection screen for that item, with
 * the playlist and its details passed along from this fragment's arguments.
 */
package jp.co.meltedor.englishapp.playlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.FragmentListBinding;
import jp.co.meltedor.englishapp.databinding.RecyclerItemBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.grid.ContentRecyclerAdapter;
import jp.co.meltedor.englishapp.grid.RecyclerItemDisplayController;
import jp.co.meltedor.englishapp.mylibrary.AudioSelectFragment;
import jp.co.meltedor.englishapp.mylibrary.ExpandableAudioDataProviderFragment;
import jp.co.meltedor.englishapp.mylibrary.MyLibraryElement;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * Relies on TabChildFragment for getMainActivity, fragmentManager and replaceFragment.
 */
public class ContentSelectFragment extends TabChildFragment {

    private static final String LOGTAG = "ContentSelectFragment";
    private ContentRecyclerAdapter mAdapter;
    /**
     * Set in onCreateView; recreate and setDataToList use it, so they must run after the view
     * exists.
     */
    private FragmentListBinding binding;

    /**
     * The details list is stored through a cast to Serializable, so the list passed in must itself
     * be serializable (for example an ArrayList), or the cast fails here.
     */
    public static ContentSelectFragment newInstance(String title, PlayList playList, List<PlayListDetail> list) {
        ContentSelectFragment fragment = new ContentSelectFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("playlist", playList);
        args.putSerializable("param", (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        CLog.d(LOGTAG,"onCreateView");

        super.onCreateView(inflater, container, savedInstanceState);

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_list, container, false);

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        CLog.d(LOGTAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // Runs from onActivityCreated, after onCreateView has set binding, because building the
        // list touches binding.recyclerView and needs the activity for database and content
        // lookups.
        recreate();
    }

    private void recreate() {
        PlayList playList = (PlayList) getArguments().getSerializable("playlist");
        List<PlayListDetail> list = (List<PlayListDetail>)getArguments().getSerializable("param");
        // Returns null only when the database returns null, and setDataToList then leaves the grid
        // empty.
        List<Content> contents = getContentList(getAllMyLibraryElements());
        setDataToList(playList, list, contents);
    }

    /**
     * Builds one Content per library element, in the same order. Because items are appended in
     * order, contents.get(i) is always the one just added, so its type can be copied from element
     * i. For three elements the result has three contents at indexes 0 to 2.
     */
    private List<Content> getContentList(List<MyLibraryElement> elements) {
        if (elements != null && elements.size() >= 0) {
            List<Content> contents = new ArrayList<Content>();
            for (int i = 0; i < elements.size(); i++) {
                contents.add(ContentHelper.getContent(getActivity(),elements.get(i).getProductId()));
                contents.get(i).setType(elements.get(i).getType());
            }
            return contents;
        }
        return null;
    }

    private List<MyLibraryElement> getAllMyLibraryElements() {
        // Opens a new controller on the local database each time the grid is rebuilt.
        DBController dbController = new DBController(getActivity(), "local_db.sqlite");
        return dbController.getAllMyLibraryElements();
    }

    private void setDataToList(final PlayList playList, final List<PlayListDetail> details, List<Content> contents) {
        if (contents != null && contents.size() >= 0) {
            // The column count comes from an integer resource, so it can differ by screen
            // configuration.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getMainActivity(), getResources().getInteger(R.integer.grid_num_colomns));
            mAdapter = new ContentRecyclerAdapter(getContext(), contents, new RecyclerItemDisplayController() {
                @Override
                public void displayControl(RecyclerItemBinding binding, final Content content, int i) {
                    binding.rightIcon.setVisibility(View.GONE);
                    binding.deleteIcon.setVisibility(View.GONE);
                    if (content.getType() == 1) binding.dxIcon.setVisibility(View.VISIBLE);
                    else binding.dxIcon.setVisibility(View.GONE);
                    // The listener captures this cell's content, so each tap opens the item the
                    // cell is currently showing.
                    binding.bookImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToAudioSelect(playList,details,content);
                        }
                    });
                }
            }, ContentRecyclerAdapter.DisplayType.PLAYLIST);
            binding.recyclerView.setHasFixedSize(true);
            binding.recyclerView.setLayoutManager(mLayoutManager);
            binding.recyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * A view-less data-provider fragment for the content is added and committed under the tag
     * "audio_data_provider" before the audio-select fragment replaces this one. The title passed
     * on is the content's short title.
     */
    private void goToAudioSelect(final PlayList playList, final List<PlayListDetail> details, final Content content) {
        Fragment dataProviderFragment = ExpandableAudioDataProviderFragment.newInstance(content);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dataProviderFragment, "audio_data_provider").commit();
        Fragment targetFragment = AudioSelectFragment.newInstance(content, playList, details, content.getShortTitle());
        replaceFragment(targetFragment, null);
    }

}
