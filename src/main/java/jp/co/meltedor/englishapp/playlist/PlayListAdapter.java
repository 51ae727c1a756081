/*
 * Binds a list of playlists to a RecyclerView. Each row shows the playlist title, then an optional
 * controller from PlayListFragment changes the same row binding.
 */
package jp.co.meltedor.englishapp.playlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.databinding.ListItemPlaylistBinding;

public class PlayListAdapter
        extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    private static final String LOGTAG = "PlayListAdapter";

    /**
     * Stored as given, not copied. Changes made by the caller appear only after the adapter is
     * notified.
     */
    private List<PlayList> mPlayList;
    private PlayListFragment.PlayListItemDisplayController mDisplayController;

    public PlayListAdapter(final List<PlayList> playLists, PlayListFragment.PlayListItemDisplayController displayController) {
        mPlayList = playLists;
        mDisplayController = displayController;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_playlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlayList playList = mPlayList.get(position);

        holder.binding.title.setText(playList.getTitle());

        // A null controller leaves rows showing only the title.
        if (mDisplayController != null) {
            mDisplayController.displayControl(holder.binding, playList, position);
        }
    }

    @Override
    public int getItemCount() {
        return mPlayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ListItemPlaylistBinding binding;

        public ViewHolder(View view) {
            super(view);
            // Connects the inflated row to its generated data-binding class so onBindViewHolder
            // can reach the title and other views by field.
            binding = DataBindingUtil.bind(view);
        }
    }

}
