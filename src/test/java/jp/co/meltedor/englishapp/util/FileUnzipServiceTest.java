/*
 * Tests what follows once DownloadManager reports book 3's download as finished. download builds
 * the app through StoreDetailTest.main, queues the basic download, writes the given bytes to the
 * request's destination and sets the status. It then delivers ACTION_DOWNLOAD_COMPLETE, either as
 * a broadcast or straight to FileDownloadReceiver with a context whose startService throws. It
 * returns the param of each action_unzip broadcast sent, which the tests check along with book 3's
 * my_library row and the files left behind.
 */
package jp.co.meltedor.englishapp.util;

import static jp.co.meltedor.englishapp.store.StoreDetailTest.file;
import static jp.co.meltedor.englishapp.store.StoreDetailTest.row;
import static jp.co.meltedor.englishapp.store.StoreDetailTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;
import jp.co.meltedor.englishapp.frame.MainActivity;
import jp.co.meltedor.englishapp.store.StoreDetailTest;

/** What follows DownloadManager's end of a book's download: a truncated zip, a failed download. */
@RunWith(RobolectricTestRunner.class)
public class FileUnzipServiceTest {
    /**
     * Set by download and read by the tests afterwards.
     */
    private File zip;

    /** Book 3's download queued by the app, then ended by DownloadManager with status, its file holding body. */
    private List<Integer> download(int status, byte[] body) throws Exception {
        return download(status, body, false);
    }

    private List<Integer> download(int status, byte[] body, boolean serviceRefused) throws Exception {
        MainActivity m = StoreDetailTest.main(null);
        ContentHelper.startDownloadContent(m, ContentHelper.getContent(m, 3), Content.TYPE_BASIC);
        settle(2);
        // Request 0 and download id 0L both mean the first request of the activity this call
        // builds.
        DownloadManager.Request r = shadowOf((DownloadManager) m.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        zip = new File(shadowOf(r).getDestination().getPath());
        // A null body leaves nothing written to the destination.
        if (body != null) {
            Files.write(zip.toPath(), body);
        }
        shadowOf(r).setStatus(status);
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L).setPackage(m.getPackageName());
        if (serviceRefused) {
            // Android refuses startService to an app in the background.
            new FileDownloadReceiver().onReceive(new ContextWrapper(m.getApplicationContext()) {
                @Override
                public ComponentName startService(Intent service) {
                    throw new IllegalStateException("app is in background");
                }
            }, done);
        } else {
            m.sendBroadcast(done);
        }
        settle(2);
        // An action_unzip intent with no param shows up as 9.
        return shadowOf(m.getApplication()).getBroadcastIntents().stream().filter(i -> "action_unzip".equals(i.getAction()))
                .map(i -> i.getIntExtra("param", 9)).collect(Collectors.toList());
    }

    @Test
    public void truncatedZipReportsFailureAndBookStaysIncomplete() throws Exception {
        byte[] whole = Files.readAllBytes(Path.of(System.getProperty("stub.dir"), "contents", "book3.zip"));
        // Half of the real zip: one UNZIP_FAILED, the row stays without a timestamp, and the zip
        // file stays on disk.
        assertEquals(List.of(FileUnzipService.UNZIP_FAILED), download(DownloadManager.STATUS_SUCCESSFUL, Arrays.copyOf(whole, whole.length / 2)));
        assertEquals("0|null", row(3));
        assertTrue(zip.exists());
    }

    @Test
    public void unzipRefusedInTheBackgroundIsReportedAndBookStaysIncomplete() throws Exception {
        // No unzip broadcast is sent; a failed-download toast appears instead.
        assertEquals(List.of(), download(DownloadManager.STATUS_SUCCESSFUL, null, true));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.alert_message_failed_to_download), ShadowToast.getTextOfLatestToast());
        assertEquals("0|null", row(3));
    }

    @Test
    public void failedDownloadIsNotUnzipped() throws Exception {
        assertEquals(List.of(), download(DownloadManager.STATUS_FAILED, null));
        assertEquals("0|null", row(3));
        // A failed download leaves no book3 folder behind.
        assertFalse(file("book3"));
    }
}
