/*
 * Loads a book's audio list eagerly in the constructor. It makes one DBController read for the
 * groups, then one read per group for that group's children. Each child list is stored in
 * mChildren at the same index as its group in mGroups. Null results become empty lists, so the
 * getters never see null. The getters index the two lists directly and throw
 * IndexOutOfBoundsException for positions outside them.
 */
package jp.co.meltedor.englishapp.expandable_recyclerview;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.audio.ContentData;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.db.DBController;

/**
 * A book's contents_info rows (groups) with their audio_info rows (children). A group without
 * children still holds its single track at child 0.
 */
public class ExpandableAudioDataProvider extends AbstractExpandableDataProvider {
    private static final String DB_NAME = "english-info.sqlite";

    /**
     * Stays index-aligned with mChildren. Its entries must be ContentData, since the constructor
     * casts each one.
     */
    private List<GroupData> mGroups;
    private List<List<ChildData>> mChildren = new ArrayList<>();

    public ExpandableAudioDataProvider(Activity activity, Content content) {
        // Each query closes the database, so every read gets its own DBController.
        mGroups = new DBController(activity, DB_NAME).getAudioGroups(content);
        if (mGroups == null) {
            mGroups = new ArrayList<>();
        }
        for (GroupData group : mGroups) {
            // The cast throws ClassCastException if getAudioGroups returned any other GroupData
            // type.
            List<ChildData> children = new DBController(activity, DB_NAME).getAudioChildren((ContentData) group);
            mChildren.add(children != null ? children : new ArrayList<ChildData>());
        }
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public GroupData getGroupItem(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public ChildData getChildItem(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public List<ChildData> getChildren(int groupPosition) {
        // Hands out the stored list itself, so a caller's changes to it show up in later
        // getChildCount and getChildItem results.
        return mChildren.get(groupPosition);
    }
}
