/*
 * One audio track as it appears both as a child row in expandable lists and as a Serializable
 * value passed in bundles and intents. It holds a title, an audio file base name and path, two
 * thumbnail names, a type code and its parent ContentData. Serializing an instance also serializes
 * a non-null parent, which must therefore be Serializable too.
 */
package jp.co.meltedor.englishapp.audio;

import java.io.Serializable;

import jp.co.meltedor.englishapp.expandable_recyclerview.AbstractExpandableDataProvider;

public class AudioData extends AbstractExpandableDataProvider.ChildData implements Serializable {
    private long   mId;
    private String mTitle;
    private String mAudioFileName;
    private String mThumbFileName;
    private String mThumbFileNameForSubList;
    private String mAudioFilePath;
    private int    mType;
    private ContentData mParent;

    /**
     * Values for mType. setType accepts any int without checking it against these.
     */
    public static final int AUDIO_TYPE_NORMAL = 0;
    public static final int AUDIO_TYPE_SPEED_LISTENING = 1;
    public static final int AUDIO_TYPE_PHRASE_READING = 2;
    public static final int AUDIO_TYPE_ALL_PLAY = 3;
    public static final int AUDIO_TYPE_KARAOKE = 4;

    @Override
    public long getChildId() {
        return mId;
    }

    public void setChildId(long id) {
        mId = id;
    }
    /**
     * Pinning is not supported: isPinned always returns false and setPinned ignores its argument.
     */
    @Override
    public boolean isPinned() {
        return false;
    }

    @Override
    public void setPinned(boolean pinned) {

    }

    public String getTitle() {
        return  mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getType(){
        return mType;
    }

    public void setType(int type) {
        this.mType =type;
    }

    /**
     * The stored value is a base name and the extension is added on every read. For example,
     * lesson1 yields lesson1.mp3, and an unset name yields null.mp3.
     */
    public String getAudioFileName() {
        return mAudioFileName + ".mp3";
    }

    public void setAudioFileName(String audioFileName) {
        this.mAudioFileName = audioFileName;
    }

    /**
     * May hold a local name or an http or https address. The player hides some buttons when it
     * sees the address prefix.
     */
    public String getThumbFileName() {
        return mThumbFileName;
    }

    public void setThumbFileName(String thumbFileName) {
        this.mThumbFileName = thumbFileName;
    }

    public String getThumbFileNameForSubList() {
        return mThumbFileNameForSubList;
    }

    public void setThumbFileNameForSubList(String thumbFileNameForSubList) {
        this.mThumbFileNameForSubList = thumbFileNameForSubList;
    }

    public String getAudioFilePath() {
        return mAudioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        mAudioFilePath = audioFilePath;
    }

    public ContentData getParent() {
        return mParent;
    }

    public void setParent(ContentData parent) {
        mParent = parent;
    }
}
