/*
 * Binds the controller's track list to rows showing a thumbnail, four text lines and a now-playing
 * marker. Each row reads through the track's parent chain: the track itself, its parent group
 * (title and subtitle) and that group's parent (short title and content directory). The row at the
 * controller's track position is marked as playing, so the list must be rebound when that position
 * changes.
 */
package jp.co.meltedor.englishapp.audio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.databinding.ListTrackItemBinding;
import jp.co.meltedor.englishapp.util.CLog;
import jp.co.meltedor.englishapp.util.Util;

public class TrackListAdapter extends RecyclerView.Adapter<TrackListAdapter.ViewHolder> {

    private static final String LOGTAG = "TrackListAdapter";

    private AudioController mAudioController;
    private List<AudioData> mTracks;

    public TrackListAdapter(AudioController controller, List<AudioData> tracks) {
        this.mAudioController = controller;
        this.mTracks = tracks;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_track_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Rows are recycled, so every field is cleared first; a failed image or a null text then
        // shows blank instead of an earlier row's value.
        holder.binding.audioImage.setImageBitmap(null);
        holder.binding.title1.setText(null);
        holder.binding.title2.setText(null);
        holder.binding.title3.setText(null);
        holder.binding.title4.setText(null);
        holder.binding.nowPlaying.setVisibility(View.GONE);

        AudioData audioData = mTracks.get(position);

        // イメージ画像をセット
        String imageFilePath = ContentHelper.getContentDir(holder.binding.getRoot().getContext(), audioData.getParent().getParent()) + File.separator
                + audioData.getThumbFileNameForSubList();
        CLog.d(LOGTAG, "image file path : " + imageFilePath);
        // Decoded on the bind call itself from the list thumbnail name; a file that cannot be
        // decoded gives null, and the image stays empty.
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
        holder.binding.audioImage.setImageBitmap(bitmap);

        String title = Util.removeCRLF(audioData.getParent().getParent().getShortTitle());
        holder.binding.title1.setText(title);
        holder.binding.title2.setText(audioData.getParent().getTitle());
        holder.binding.title3.setText(audioData.getParent().getSubTitle());
        holder.binding.title4.setText(audioData.getTitle());

        // The marker comes from the controller's position rather than from the item, so it only
        // moves when rows are rebound.
        if (mAudioController.getTrackPosition() == position) {
            holder.binding.nowPlaying.setVisibility(View.VISIBLE);
        } else {
            holder.binding.nowPlaying.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mTracks.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ListTrackItemBinding binding;

        public ViewHolder(View view) {
            super(view);
            // Attaches the generated binding to the inflated list_track_item view so that
            // onBindViewHolder can reach its child views.
            binding = DataBindingUtil.bind(view);
        }
    }
}
