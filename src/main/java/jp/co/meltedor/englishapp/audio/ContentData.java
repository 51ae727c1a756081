/*
 * Group entry for an expandable list, holding a content id, book id, title, subtitle and a link to
 * the owning Content, and it is serializable. Its group id is the content id, and it hands out
 * sequential child ids starting at zero.
 */
package jp.co.meltedor.englishapp.audio;

import java.io.Serializable;

import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.expandable_recyclerview.AbstractExpandableDataProvider;

public class ContentData extends AbstractExpandableDataProvider.GroupData implements Serializable  {

    /**
     * String flag that marks a group as having children.
     */
    private static final String FLAG_HAS_CHILD = "0";

    private int mId;
    private int mBookId;
    private String mTitle;
    private String mSubTitle;
    private boolean hasChild;
    private long mNextChildId = 0;
    private boolean mPinned;
    private Content mParent;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public boolean hasChild() {
        return hasChild;
    }

    /**
     * Only a flag equal to this constant sets hasChild to true; any other string sets it false,
     * and a null flag throws because equals is called on it.
     */
    public void setHasChild(String flag) {
        if (flag.equals(FLAG_HAS_CHILD)) {
            this.hasChild = true;
        } else {
            this.hasChild = false;
        }
    }

    public int getBookId() {
        return mBookId;
    }

    public void setBookId(int bookId) {
        this.mBookId = bookId;
    }

    @Override
    public boolean isSectionHeader() {
        return false;
    }

    @Override
    public long getGroupId() {
        return mId;
    }


    @Override
    public void setPinned(boolean pinned) {
        mPinned = pinned;
    }

    @Override
    public boolean isPinned() {
        return mPinned;
    }

    /**
     * Returns the counter, then increments it: the first call gives 0, then 1, 2 and so on,
     * counted separately for each instance.
     */
    public long generateNewChildId() {
        long id = mNextChildId;
        mNextChildId += 1;
        return id;
    }

    public Content getParent() {
        return mParent;
    }

    public void setParent(Content parent) {
        mParent = parent;
    }
}
