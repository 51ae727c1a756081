/*
 * Holds one license entry as a display name and its license text, set through plain setters; the
 * text starts as an empty string, not null, until set.
 */
package jp.co.meltedor.englishapp.help;

/**
 * One item of assets/license.xml.
 */
public class License {
    private int mId;
    private String mName;
    private String mLicense = "";

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getLicense() {
        return mLicense;
    }

    public void setLicense(String license) {
        mLicense = license;
    }
}
