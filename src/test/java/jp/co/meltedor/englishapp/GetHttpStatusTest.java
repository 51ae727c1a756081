/*
 * Checks which toast appears when ContentHelper.startDownloadContent is given a book URL that
 * fails, and checks that no DownloadManager request is made. It uses a local HTTP server where the
 * path picks the status code. For each case the test clears the toast record, starts a download
 * for book id 1, settles the app once and compares the latest toast with the expected text.
 */
package jp.co.meltedor.englishapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.contents.ContentHelper;

/** GetHttpStatus's answers, as the user sees them when a book's download is asked for. */
@RunWith(RobolectricTestRunner.class)
public class GetHttpStatusTest {
    /**
     * Each test method assigns this server itself, and tearDown stops it with no delay after every
     * test.
     */
    private HttpServer server;

    /** A server on an ephemeral port: "/NNN/..." answers status NNN, "*.sqlite" the catalogue, else 200. */
    public static HttpServer odd() throws IOException {
        // Port 0 makes the OS choose a free port, and url reads that port back through getAddress,
        // so tests never depend on a fixed port.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // A path ending in .sqlite gets the catalogue file's bytes from StartupTest.server().
            // Every other path gets a one-byte body.
            byte[] body = p.endsWith(".sqlite") ? Files.readAllBytes(StartupTest.server()) : new byte[]{1};
            // A three-digit segment followed by a slash sets the status, so "/503/b.zip" answers
            // 503 and "/b.zip" answers 200. The body is written whatever the status.
            x.sendResponseHeaders(p.matches("/\\d{3}/.*") ? Integer.parseInt(p.substring(1, 4)) : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        s.start();
        return s;
    }

    public static String url(HttpServer s, String path) {
        return "http://127.0.0.1:" + s.getAddress().getPort() + path;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void failedStatusesShowTheirMessageAndDownloadNothing() throws Exception {
        server = odd();
        Context c = StartupTest.fresh();
        // Builds local_db from the assets and closes the handle at once, so only the file remains
        // for the app to open.
        StartupTest.library(null).close();
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // This server is started and stopped at once, which leaves a URL on a port that no longer
        // accepts connections (the third case).
        HttpServer closed = odd();
        closed.stop(0);
        // A 503 maps to the service-unavailable message, while a 404 and a refused connection both
        // map to the failed-to-download message.
        String[][] cases = {{url(server, "/503/b.zip"), c.getString(R.string.alert_message_service_unavailable)},
                {url(server, "/404/b.zip"), c.getString(R.string.alert_message_failed_to_download)},
                {url(closed, "/b.zip"), c.getString(R.string.alert_message_failed_to_download)}};
        for (String[] k : cases) {
            // Cleared for each case so that getTextOfLatestToast cannot report the previous case's
            // toast.
            ShadowToast.reset();
            Content book = new Content();
            book.setId(1);
            book.setContentUrl(k[0]);
            ContentHelper.startDownloadContent(a, book, Content.TYPE_BASIC);
            StartupTest.settle(1);
            // The URL is used as the assertion message, so a failure names its case.
            assertEquals(k[0], k[1], ShadowToast.getTextOfLatestToast());
        }
        // Checked after all three cases, so none of them may have reached DownloadManager.
        assertEquals(0, shadowOf((DownloadManager) c.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }
}
