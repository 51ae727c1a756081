/*
 * Lists all playlists and lets the user open, create, rename or delete them. It works in two
 * modes, chosen by whether newInstance received an AudioData. Without one, tapping a playlist
 * registers the detail screen's provider fragment and then shows PlayListDetailFragment. With one,
 * tapping a playlist appends that track after the playlist's highest order, shows a toast and goes
 * back. Every database change is followed by recreate, which queries again and sets a new adapter.
 */
package jp.co.meltedor.englishapp.playlist;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.h6ah4i.android.widget.advrecyclerview.decoration.SimpleListDividerDecorator;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.databinding.FragmentPlaylistBinding;
import jp.co.meltedor.englishapp.databinding.ListItemPlaylistBinding;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.frame.ToolbarHelper;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.UiUtil;

/**
 * プレイリスト一覧。曲(AudioData)付きで開かれた時は、選んだプレイリストにその曲を追加して戻る。
 */
public class PlayListFragment extends TabChildFragment {

    private static final String LOGTAG = "PlayListFragment";
    private FragmentPlaylistBinding binding;

    /**
     * Implemented in recreate to attach the tap and long-press handlers to each playlist row.
     */
    public interface PlayListItemDisplayController {
        void displayControl(ListItemPlaylistBinding binding, PlayList playList, int position);
    }

    public static PlayListFragment newInstance(String title) {
        // A null AudioData selects browse mode, where a tap opens the playlist.
        return newInstance(title, null);
    }

    public static PlayListFragment newInstance(String title, AudioData audioData) {
        PlayListFragment fragment = new PlayListFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        // Null is stored as is; onPlayListClick reads it back and treats null as browse mode.
        args.putSerializable("param", audioData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onCreateView");
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playlist, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        CLog.d(LOGTAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new SimpleListDividerDecorator(
                ContextCompat.getDrawable(getContext(), R.drawable.list_divider_h), true));
        // Builds the first list once the layout manager and divider are set.
        recreate();
    }

    @Override
    protected void setToolbarButton() {
        ToolbarHelper.setRightButton(getMainActivity().getToolbar(), R.drawable.player_full_add_playlist_on_off, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog(null);
            }
        });
    }

    private void recreate() {
        // Each call runs a fresh query and installs a new adapter rather than notifying the old
        // one.
        List<PlayList> playLists = new DBController(getActivity(), "local_db.sqlite").getPlayList();
        // On null the method returns without touching the RecyclerView, so it keeps whatever
        // adapter it had, which is none on the first call.
        if (playLists == null) return;
        binding.recyclerView.setAdapter(new PlayListAdapter(playLists, new PlayListItemDisplayController() {
            @Override
            public void displayControl(ListItemPlaylistBinding item, final PlayList playList, int position) {
                item.getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The handler reads the arguments at tap time, so the mode comes from
                        // newInstance, not from the row.
                        onPlayListClick(playList);
                    }
                });
                item.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showEditMenu(playList);
                        return true;
                    }
                });
            }
        }));
    }

    private void onPlayListClick(PlayList playList) {
        AudioData audioData = (AudioData) getArguments().getSerializable("param");
        if (audioData == null) {
            // 詳細画面のデータ提供Fragmentを先に登録する
            fragmentManager.beginTransaction()
                    .add(PlayListDetailDataProviderFragment.newInstance(playList), PlayListDetailFragment.PROVIDER_TAG)
                    .commit();
            // The provider is added before the detail fragment is shown, because
            // PlayListDetailFragment looks it up by PROVIDER_TAG as soon as its activity is
            // created.
            replaceFragment(PlayListDetailFragment.newInstance(playList), null);
            return;
        }
        // Example: if the playlist's highest order is 5, the new track is stored with order 6 and
        // so appears last.
        int order = new DBController(getActivity(), "local_db.sqlite").getMaxOrderInPlayList(playList.getId());
        new DBController(getActivity(), "local_db.sqlite").addToPlayList(playList.getId(), audioData, order + 1);
        UiUtil.showToast(getActivity(), getString(R.string.playlist_added));
        // Returns to the screen that opened this one with the track, instead of staying on the
        // list.
        popBackStack();
    }

    private void showEditMenu(final PlayList playList) {
        // Menu index 0 is rename; any other index falls through to the delete confirmation below.
        String[] items = {getString(R.string.playlist_rename), getString(R.string.playlist_delete)};
        new AlertDialog.Builder(getActivity()).setTitle(playList.getTitle()).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showNameDialog(playList);
                    return;
                }
                // Deletion asks for confirmation first; the null cancel listener just closes the
                // dialog.
                UiUtil.showAlert(getMainActivity(), getString(R.string.alert_title_confirm),
                        getString(R.string.playlist_delete_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Deletes by playlist id, then rebuilds the list so the removed
                                // row disappears.
                                new DBController(getActivity(), "local_db.sqlite").deletePlayList(playList.getId());
                                recreate();
                            }
                        }, null);
            }
        }).show();
    }

    /**
     * playList が null なら新規作成、そうでなければ名前の変更
     */
    private void showNameDialog(final PlayList playList) {
        // Built in code as the dialog's only view and limited to a single line.
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        // Renaming starts from the current title; a new playlist starts empty.
        if (playList != null) editText.setText(playList.getTitle());
        new AlertDialog.Builder(getActivity())
                .setTitle(playList == null ? R.string.playlist_new : R.string.playlist_rename)
                .setView(editText)
                .setPositiveButton(R.string.alert_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DBController db = new DBController(getActivity(), "local_db.sqlite");
                        // The text is passed unchanged, an empty string included, and the null
                        // check on playList picks create or rename.
                        if (playList == null) db.createNewPlayList(editText.getText().toString());
                        else db.editPlayListName(playList.getId(), editText.getText().toString());
                        recreate();
                    }
                })
                .setNegativeButton(R.string.alert_btn_cancel, null)
                .show();
    }

    @Override
    protected void reload() {
        // Reload rebuilds the adapter from a fresh query, the same as after every edit.
        recreate();
    }
}
