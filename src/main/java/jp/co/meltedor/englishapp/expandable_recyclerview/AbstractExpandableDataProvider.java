/*
 * Subclasses answer lookups by position: a group position picks a group, and a child position
 * counts within that group. The pinned flags on both item types are stored and read through the
 * setter and getter pairs.
 */
package jp.co.meltedor.englishapp.expandable_recyclerview;

import java.util.List;

/**
 * Groups and their children for the expandable list.
 */
public abstract class AbstractExpandableDataProvider {

    public static abstract class GroupData {
        public abstract boolean isSectionHeader();

        public abstract long getGroupId();

        public abstract void setPinned(boolean pinned);

        public abstract boolean isPinned();
    }

    public static abstract class ChildData {
        public abstract long getChildId();

        public abstract void setPinned(boolean pinned);

        public abstract boolean isPinned();
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int groupPosition);

    public abstract GroupData getGroupItem(int groupPosition);

    public abstract ChildData getChildItem(int groupPosition, int childPosition);

    /**
     * Returns all children of one group as a list, rather than one child at a time as getChildItem
     * does.
     */
    public abstract List<ChildData> getChildren(int groupPosition);
}
