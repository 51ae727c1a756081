/*
 * Mutable holder for a banner's image URL and its destination, which is either a book id or a link
 * URL; mType decides which one applies. The setters store values without checks, so both
 * destination fields may hold values at once.
 */
package jp.co.meltedor.englishapp.promotion;

/**
 * One banner item of banner.xml. type 1 links to a book (bookID), otherwise to linkUrl.
 */
public class Promotion {
    private int mId;
    private String mImageUrl;
    private int mBookID;
    private String mLinkUrl;
    private int mType;

    public void setId(int id) {
        mId = id;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public int getBookID() {
        return mBookID;
    }

    public void setBookID(int bookID) {
        mBookID = bookID;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }
}
