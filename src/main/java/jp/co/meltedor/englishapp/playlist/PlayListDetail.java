/*
 * Represents one playlist entry as a row for the draggable RecyclerView, carrying its row
 * identity, the track it points to, its stored sort position and the resolved AudioData.
 * PlayListDetailFragment reads getAudioData to fill the row titles and start playback, and calls
 * setOrder before it saves a new order. Serializing it also serializes mAudioData, so the whole
 * track object travels with it.
 */
package jp.co.meltedor.englishapp.playlist;

import java.io.Serializable;

import jp.co.meltedor.englishapp.audio.AudioData;
import jp.co.meltedor.englishapp.draggable_recyclerview.AbstractDataProvider;

/**
 * One playlist_detail row (detailId = _id, audioId = audio_info._id, order = disp_order) with its
 * resolved track.
 */
public class PlayListDetail extends AbstractDataProvider.Data implements Serializable {
    private int mId;
    private int mViewType;
    private int mDetailId;
    private int mAudioId;
    /**
     * Sort position as stored in the database; saveOrder reassigns it after a drag and then writes
     * it back.
     */
    private int mOrder;
    private boolean mSelected;
    private AudioData mAudioData;

    @Override
    public long getId() {
        // Widens the int id to the long that AbstractDataProvider.Data requires.
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    @Override
    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public int getDetailId() {
        return mDetailId;
    }

    public void setDetailId(int detailId) {
        mDetailId = detailId;
    }

    public int getAudioId() {
        return mAudioId;
    }

    public void setAudioId(int audioId) {
        mAudioId = audioId;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        mOrder = order;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public AudioData getAudioData() {
        return mAudioData;
    }

    public void setAudioData(AudioData audioData) {
        mAudioData = audioData;
    }
}
