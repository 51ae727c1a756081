/*
 * Serializable holder for a playlist's id and title plus a selection flag, set through plain
 * setters; being Serializable lets it be written into a Bundle.
 */
package jp.co.meltedor.englishapp.playlist;

import java.io.Serializable;

/**
 * One playlist_info row.
 */
public class PlayList implements Serializable {
    private int mId;
    private String mTitle;
    private boolean mSelected;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }
}
