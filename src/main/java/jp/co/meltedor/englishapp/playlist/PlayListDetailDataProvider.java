/*
 * Loads and holds, in memory, the ordered entries of one playlist for the draggable detail list.
 * Stored rows for the playlist are read from the local database, and each is expanded with a
 * lookup in a second database. Only entries that resolve and carry audio data are kept, and their
 * orders are collected alongside. Moves, swaps and removals then change only the in-memory list,
 * and one removal can be undone.
 */
package jp.co.meltedor.englishapp.playlist;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.draggable_recyclerview.AbstractDataProvider;

public class PlayListDetailDataProvider
        extends AbstractDataProvider {

    private Context mContext;
    private List<PlayListDetail> mData;
    private PlayList mPlayList;
    /**
     * Rebuilt on every load together with mData, holding each kept entry's order value in load
     * order.
     */
    private List<Integer> mOrders;

    private PlayListDetail mLastRemovedData;
    /**
     * -1 means there is no removal position to restore.
     */
    private int mLastRemovedPosition = -1;

    public PlayListDetailDataProvider(Context context, PlayList playList) {
        mContext = context;
        mPlayList = playList;
        mData = getData();
    }

    /**
     * Ids are taken from the index in the stored-row list, not in the result. If the second of
     * three rows fails to resolve, the kept entries get ids 0 and 2. Every kept entry gets view
     * type 0.
     */
    private List<PlayListDetail> getData() {
        List<PlayListDetail> result = new ArrayList<>();
        mOrders = new ArrayList<>();
        DBController db = new DBController(mContext, "local_db.sqlite");
        List<PlayListDetail> list = db.getPlayListDetailsForTemp(mPlayList.getId());
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // A separate controller on the second database resolves each stored row into a
                // full detail, and one is created for every row.
                PlayListDetail detail = (new DBController(mContext, "english-info.sqlite")).getPlayListDetail(list.get(i));
                if (detail != null && detail.getAudioData() != null) {
                    detail.setId(i);
                    detail.setViewType(0);
                    result.add(detail);
                    mOrders.add(detail.getOrder());
                } else {
                    Log.e("DBController2", "detail null");
                }
            }
        }
        return result;
    }

    public void update() {
        // Replaces the list with a fresh load, so any in-memory moves or removals that were not
        // saved are lost.
        mData = getData();
    }

    public PlayList getPlayList() {
        return mPlayList;
    }

    public List<Integer> getOrders() {
        return mOrders;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Data getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IndexOutOfBoundsException("index = " + index);
        }
        return mData.get(index);
    }

    public List<PlayListDetail> getItems() {
        return mData;
    }

    @Override
    public int undoLastRemoval() {
        // Restores the removed item at its old index while that index is still inside the list,
        // and appends it otherwise. With a removal at index 3 and 5 items left, it goes back at 3.
        // After a move or swap the position is -1, so the item is appended.
        if (mLastRemovedData != null) {
            int insertedPosition;
            if (mLastRemovedPosition >= 0 && mLastRemovedPosition < mData.size()) {
                insertedPosition = mLastRemovedPosition;
            } else {
                insertedPosition = mData.size();
            }
            mData.add(insertedPosition, mLastRemovedData);
            mLastRemovedData = null;
            mLastRemovedPosition = -1;
            return insertedPosition;
        } else {
            return -1;
        }
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        // Remove then insert shifts the items in between: moving index 0 to 2 in [A, B, C] gives
        // [B, C, A].
        PlayListDetail data1 = mData.remove(fromPosition);
        mData.add(toPosition, data1);
        mLastRemovedPosition = -1;
    }

    @Override
    public void swapItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        Collections.swap(mData, toPosition, fromPosition);
        mLastRemovedPosition = -1;
    }

    @Override
    public void removeItem(int position) {
        // Only the latest removal is kept, so a second removal replaces the one that could be
        // undone.
        mLastRemovedData = mData.remove(position);
        mLastRemovedPosition = position;
    }

}
