/*
 * Runs the catalogue download, version-up and update tasks one at a time through the sequential
 * task manager. Each task's result code is checked, along with the toast or alert it leaves. A
 * local HTTP server answers with the status named in the request path. Offline runs are simulated
 * by clearing the active network. run blocks until the manager reports a result and hands that
 * code back. alert reads the latest dialog and clears it, so each check sees only dialogs shown
 * since the last one.
 */
package jp.co.meltedor.englishapp.db;

import static jp.co.meltedor.englishapp.GetHttpStatusTest.url;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import jp.co.meltedor.englishapp.GetHttpStatusTest;
import jp.co.meltedor.englishapp.R;
import jp.co.meltedor.englishapp.StartupTest;
import jp.co.meltedor.englishapp.task.SequentialTask;
import jp.co.meltedor.englishapp.task.SequentialTaskManager;

/** The codes the catalogue tasks hand to the chain, and what the user is shown on the way. */
@RunWith(RobolectricTestRunner.class)
public class TaskChainTest {
    private AppCompatActivity a;
    private HttpServer server;
    private File catalogue;

    @Before
    public void setUp() throws Exception {
        server = GetHttpStatusTest.odd();
        StartupTest.fresh();
        a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The catalogue database's path. The download tests check whether a file exists there.
        catalogue = new File(DBHelper.getDatabasePath(a, DBInfo.DB_FILE_NAME));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds one task against the manager, starts it, and records the first value of the first map
     * the manager reports. The main looper is stepped up to 20 times while waiting. If no result
     * arrives, out.get(0) throws.
     */
    private Object run(Function<SequentialTaskManager, SequentialTask> task) throws Exception {
        List<Object> out = new ArrayList<>();
        SequentialTaskManager m = SequentialTaskManager.getInstance(r -> out.add(r.get(0).values().iterator().next()));
        m.addTask(task.apply(m));
        m.start();
        for (int i = 0; i < 20 && out.isEmpty(); i++) {
            StartupTest.settle(1);
        }
        return out.get(0);
    }

    private String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Takes the message of the latest dialog, or null when no dialog has been shown.
        String s = d == null ? null : shadowOf(d).getMessage().toString();
        // Resetting here means that a later call returns null unless a new dialog appears.
        ShadowAlertDialog.reset();
        return s;
    }

    @Test
    public void downloadsReportServerStatus() throws Exception {
        // A 503 answer comes back as the code 503, along with a service-unavailable toast.
        assertEquals(503, run(m -> new DBDownloadTask("DBDownloadTask", a, m, url(server, "/503/x.sqlite"), DBInfo.DB_FILE_NAME)));
        assertEquals(a.getString(R.string.alert_message_service_unavailable), ShadowToast.getTextOfLatestToast());
        // A 404 answer comes back as -1 and leaves no catalogue file behind.
        assertEquals(-1, run(m -> new DBDownloadTask("DBDownloadTask", a, m, url(server, "/404/x.sqlite"), DBInfo.DB_FILE_NAME)));
        assertFalse(catalogue.exists());

        // A good version-up returns 0, and the downloaded catalogue holds three targets.
        assertEquals(0, run(m -> new DBVersionUpTask(a, m, url(server, "/x.sqlite"), null)));
        assertEquals(3, new DBController(a, DBInfo.DB_FILE_NAME).getAllTargets().size());
        // A 503 during version-up returns 503 and shows no alert.
        assertEquals(503, run(m -> new DBVersionUpTask(a, m, url(server, "/503/x.sqlite"), null)));
        assertNull(alert());
    }

    @Test
    public void offlineTasksAlertOrSkip() throws Exception {
        // A null active network makes each task see the device as offline.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, both tasks return -3. Version-up asks for an update, while update reports that
        // there is no network.
        assertEquals(-3, run(m -> new DBVersionUpTask(a, m, url(server, "/x.sqlite"), null)));
        assertEquals(a.getString(R.string.alert_message_need_update), alert());
        assertEquals(-3, run(m -> new DBUpdateTask(a, m, url(server, "/x.sqlite"), DBInfo.DB_FILE_NAME, null)));
        assertEquals(a.getString(R.string.alert_message_no_network), alert());

        // With a catalogue already present, an offline update returns -1 and shows no alert.
        StartupTest.catalogue();
        assertEquals(-1, run(m -> new DBUpdateTask(a, m, url(server, "/x.sqlite"), DBInfo.DB_FILE_NAME, null)));
        assertNull(alert());
    }
}
