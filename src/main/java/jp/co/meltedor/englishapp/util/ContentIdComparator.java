/*
 * Sorts Content objects by ascending id, using explicit comparisons that return -1, 0 or 1.
 */
package jp.co.meltedor.englishapp.util;

import java.util.Comparator;

import jp.co.meltedor.englishapp.contents.Content;

/**
 * コンテンツをIDの昇順に並べるためのComparator
 */
public class ContentIdComparator implements Comparator<Content> {
    public ContentIdComparator() {
        super();
    }

    @Override
    public int compare(Content Lcontents, Content Rcontents) {

        // For example, ids 3 and 7 return -1, so 3 sorts first. Comparing instead of subtracting
        // ids avoids an int overflow when ids are far apart.
        if(Lcontents.getId() < Rcontents.getId())
        {
            return -1;
        }
        else if(Lcontents.getId() == Rcontents.getId())
        {
            return 0;
        }
        else return 1;

    }
}
