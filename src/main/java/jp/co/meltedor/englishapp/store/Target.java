/*
 * Serializable holder for a target's id and name, read and written through plain accessors, so it
 * can be placed in a Bundle.
 */
package jp.co.meltedor.englishapp.store;

import java.io.Serializable;

/**
 * One target_info row.
 */
public class Target implements Serializable {
    private int mId;
    private String mTargetName;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getTargetName() {
        return mTargetName;
    }

    public void setTargetName(String targetName) {
        mTargetName = targetName;
    }
}
