/*
 * Checks that starting a content download follows the server's answer for the requested file. A
 * reachable deluxe file rewrites the book's library row, queues one download and shows a toast. A
 * file the server lacks gives a failure toast and leaves no row. When the local database file is
 * gone, nothing new is queued.
 */
package jp.co.meltedor.englishapp.contents;

import static jp.co.meltedor.englishapp.store.StoreDetailTest.row;
import static jp.co.meltedor.englishapp.store.StoreDetailTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.db.DBHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.store.StoreDetailTest;

/** ContentHelper.startDownloadContent: the library row and the queued download follow the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class ContentHelperTest {

    @Test
    public void okRewritesRowAndQueuesOtherwiseNothingIsQueued() throws Exception {
        // Seeds one library row for book 2, with type 0 and the current time, before the activity
        // starts.
        MainActivity m = StoreDetailTest.main("(2, 0, DateTime('now'))");
        ShadowDownloadManager dm = shadowOf((DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE));
        Content book2 = ContentHelper.getContent(m, 2);
        ContentHelper.startDownloadContent(m, book2, Content.TYPE_DELUX_CONTENT);
        settle(2);
        assertEquals("1|null", row(2));
        // The request's URI and title come from the same Content object, so a change in either
        // field moves both sides of these checks together.
        assertEquals(1, dm.getRequestCount());
        assertEquals(book2.getContentsDxUrl(), shadowOf(dm.getRequest(0)).getUri().toString());
        assertEquals(book2.getTitle(), shadowOf(dm.getRequest(0)).getTitle());
        assertEquals(m.getString(R.string.notification_message_downloading), ShadowToast.getTextOfLatestToast());

        Content missing = ContentHelper.getContent(m, 4);
        // Points book 4 at a path the local server has no file for, so its check fails.
        missing.setContentUrl("https://downloads.example/contents/none.zip");
        ContentHelper.startDownloadContent(m, missing, Content.TYPE_BASIC);
        settle(2);
        assertEquals(m.getString(R.string.alert_message_failed_to_download), ShadowToast.getTextOfLatestToast());
        // A failed check adds no row, so book 4 stays out of the library.
        assertNull(row(4));

        // Deleting local_db.sqlite makes the third start have nowhere to write its row.
        new File(DBHelper.getDatabasePath(m, "local_db.sqlite")).delete();
        ContentHelper.startDownloadContent(m, ContentHelper.getContent(m, 1), Content.TYPE_BASIC);
        settle(2);
        // The count is still the 1 from book 2, so the third start queued nothing.
        assertEquals(1, dm.getRequestCount());
    }
}
