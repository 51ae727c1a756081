/*
 * Plain mutable holder for a product id, a type code and a timestamp; every field has a getter and
 * a setter with no checks, so callers decide which values are valid.
 */
package jp.co.meltedor.englishapp.mylibrary;

/**
 * One my_library row. A timestamp of 0 means the download has not finished.
 */
public class MyLibraryElement {
    private int mProductId;
    private int mType;
    private long mTimestamp;

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }
}
