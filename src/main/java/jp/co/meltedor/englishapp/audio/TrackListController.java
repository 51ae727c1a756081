/*
 * Shows the controller's tracks in a vertical list, plays the tapped row and keeps the now-playing
 * marker current. The adapter is built once in the constructor over the list returned by
 * getTracks. Later events only scroll and rebind and never replace that list.
 */
package jp.co.meltedor.englishapp.audio;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.meltedor.englishapp.grid.RecyclerItemClickListener;
import jp.co.meltedor.englishapp.util.CLog;

public class TrackListController extends AbstractViewController {
    private static final String LOGTAG = "TrackListController";

    private AudioController mAudioController;
    private RecyclerView mRecyclerView;
    private TrackListAdapter mAdapter;

    public TrackListController(AudioController controller, RecyclerView recyclerView) {
        this.mAudioController = controller;
        this.mRecyclerView = recyclerView;

        setDataToList();
    }

    private void setDataToList() {
        List<AudioData> tracks = mAudioController.getTracks();
        mAdapter = new TrackListAdapter(mAudioController, tracks);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(layoutManager);

        // Taps are caught by an item touch listener, and the row position goes straight to play;
        // long presses do nothing.
        mRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(mRecyclerView.getContext(), mRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        CLog.d(LOGTAG, "onItemClick : " + position);
                        mAudioController.play(position);
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    void onPrepared(AudioData audioData) {
        // Scrolls to the current track, then rebinds all rows, because the adapter derives the
        // now-playing marker from the controller's position.
        mRecyclerView.smoothScrollToPosition(mAudioController.getTrackPosition());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void onStarted(AudioData audioData) {
        // Only rebinds here; the scroll position is left as it is.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void onPaused(AudioData audioData) {

    }

    @Override
    void onReceiveTime(long milliSec) {

    }

    @Override
    void onScreenChanged() {
        // Same steps as onPrepared, taken from the controller's current position after a screen
        // change.
        mRecyclerView.smoothScrollToPosition(mAudioController.getTrackPosition());
        mAdapter.notifyDataSetChanged();
    }
}
