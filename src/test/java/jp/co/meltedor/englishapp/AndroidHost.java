package jp.co.meltedor.englishapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import jp.co.meltedor.englishapp.audio.AudioService;
import jp.co.meltedor.englishapp.util.FileUnzipService;

/**
 * The part of Android that Robolectric leaves out: DownloadManager downloads, started services,
 * binding to AudioService and media info for MediaPlayer. It only carries out what the app asked.
 */
public final class AndroidHost {
    /**
     * Robolectric makes a new Application for each test; a change here resets every static below.
     */
    private static Application app;
    private static AudioService audio;
    private static IBinder audioBinder;
    /**
     * What onUnbind last returned: true asks for onRebind, not onBind, on the next bind.
     */
    private static boolean audioUnbound;
    /**
     * Shared by every started service and never reset, so ids keep rising across tests.
     */
    private static int startId;
    private static final Set<ServiceConnection> connected = new HashSet<>();
    /**
     * Started FileUnzipServices that have not stopped themselves; idle counts them as busy.
     */
    private static final List<IntentService> working = new ArrayList<>();

    private AndroidHost() {
    }

    /** Waits for the stand-in server's ready file. */
    public static void awaitServer() throws InterruptedException {
        File ready = new File(System.getProperty("stub.dir"), "ready");
        // At most 600 × 100 ms, that is 60 s.
        for (int i = 0; i < 600 && !ready.exists(); i++) {
            Thread.sleep(100);
        }
        if (!ready.exists()) {
            throw new IllegalStateException("stand-in server not ready: " + ready);
        }
    }

    /** Runs the main looper, the started services and background work until all is quiet (30 s at most). */
    public static void idle() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // quiet is the last time anything ran; 300 ms with nothing to do ends the wait, and 30 s
        // ends it in any case.
        long quiet = System.currentTimeMillis(), end = quiet + 30000;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            if (!main.isIdle()) {
                main.idle();
                quiet = System.currentTimeMillis();
            } else if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !working.isEmpty()) {
                quiet = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quiet > 300) {
                return;
            }
            // Gives the background threads time to run between checks.
            Thread.sleep(10);
        }
    }

    /** Fetches each enqueued request's URI into its destination and broadcasts ACTION_DOWNLOAD_COMPLETE. */
    public static void completeDownloads() {
        Application context = RuntimeEnvironment.getApplication();
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        // Ids are scanned up from 0 until all getRequestCount requests are found; ids without a
        // request are skipped.
        for (long id = 0, left = manager.getRequestCount(); left > 0; id++) {
            DownloadManager.Request request = manager.getRequest(id);
            if (request == null) {
                continue;
            }
            left--;
            ShadowDownloadManager.ShadowRequest r = shadowOf(request);
            // A request is fetched and broadcast once only, so calling this again is harmless.
            if (r.getStatus() == DownloadManager.STATUS_SUCCESSFUL || r.getStatus() == DownloadManager.STATUS_FAILED) {
                continue;
            }
            File to = new File(r.getDestination().getPath());
            to.getParentFile().mkdirs();
            try (InputStream in = new URL(r.getUri().toString()).openStream()) {
                // Any failure, the connection or the copy, marks the request failed.
                Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
                r.setTotalSize(to.length());
                r.setBytesSoFar(to.length());
                r.setStatus(DownloadManager.STATUS_SUCCESSFUL);
            } catch (Exception e) {
                r.setStatus(DownloadManager.STATUS_FAILED);
            }
            // Sent on failure too; the package limits it to the app's own receivers.
            context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id).setPackage(context.getPackageName()));
        }
    }

    /**
     * Runs the services the app started or stopped (idle calls it) and connects its bindService calls to
     * AudioService, the app's only bound service. Robolectric's own binding is off for it: it fixes the
     * binder when bindService is called, before the service started in the same call exists. A stopped
     * AudioService is destroyed at once: the app unbinds before it stops it.
     */
    public static void runStartedServices() {
        ShadowApplication shadow = shadowOf(RuntimeEnvironment.getApplication());
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            if (audio != null) {
                try {
                    // Destroyed only when a later test starts, from the first call that sees its
                    // new Application.
                    audio.onDestroy(); // the last test's service: stops its timer thread
                } catch (RuntimeException e) {
                    // its player belonged to that test
                }
            }
            audio = null;
            connected.clear();
            working.clear();
            // Robolectric then binds nothing for AudioService, and the code below hands out its
            // binder.
            shadow.declareComponentUnbindable(new ComponentName(app, AudioService.class));
            // Unbinding does not call onServiceDisconnected, as on Android.
            shadow.setUnbindServiceCallsOnServiceDisconnected(false);
            // Android ends a connection on one unbindService, however often it was bound, and connects
            // it again on its next bind; Robolectric drops one bind per unbind and records the unbind here.
            List<ServiceConnection> bound = shadow.getBoundServiceConnections();
            ReflectionHelpers.setField(shadowOf(ShadowInstrumentation.getInstrumentation()), "unboundServiceConnections",
                    new ArrayList<ServiceConnection>() {
                        @Override
                        public boolean add(ServiceConnection c) {
                            // Every record of c goes, so a single unbind ends a connection bound
                            // several times.
                            bound.removeAll(Collections.singleton(c));
                            connected.remove(c);
                            return super.add(c);
                        }
                    });
        }
        // Iterates over a copy because finished services are removed from the list.
        for (IntentService s : new ArrayList<>(working)) {
            if (shadowOf(s).isStoppedBySelf()) {
                s.onDestroy();
                working.remove(s);
            }
        }
        // Stops are handled before starts. Clearing connected lets connections that are still
        // bound be connected again below.
        for (Intent i = shadow.getNextStoppedService(); i != null; i = shadow.getNextStoppedService()) {
            if (audio != null && AudioService.class.getName().equals(i.getComponent().getClassName())) {
                audio.onDestroy();
                audio = null;
                connected.clear();
            }
        }
        for (Intent i = shadow.getNextStartedService(); i != null; i = shadow.getNextStartedService()) {
            if (AudioService.class.getName().equals(i.getComponent().getClassName())) {
                // Created on the first start only; each start still gets onStartCommand.
                createAudioService(i);
                audio.onStartCommand(i, 0, ++startId);
            } else {
                // Every started service that is not AudioService is taken to be a
                // FileUnzipService.
                IntentService s = Robolectric.buildService(FileUnzipService.class, i).get();
                s.onCreate();
                s.onStartCommand(i, 0, ++startId);
                working.add(s);
            }
        }
        List<ServiceConnection> bound = shadow.getBoundServiceConnections();
        // Drops connections that are no longer bound.
        connected.retainAll(bound);
        // onUnbind is called once the last connection is gone, and once only while audioUnbound
        // holds.
        if (audio != null && connected.isEmpty() && audioBinder != null && !audioUnbound) {
            audioUnbound = audio.onUnbind(new Intent(app, AudioService.class));
        }
        // A copy, since connecting may bind again; connected.add is true only for connections not
        // yet given the binder.
        for (ServiceConnection c : new ArrayList<>(bound)) {
            if (c != null && connected.add(c)) {
                Intent i = new Intent(app, AudioService.class);
                createAudioService(i);
                // onBind runs once per service instance; later binds reuse its binder and get
                // onRebind only if onUnbind returned true.
                if (audioBinder == null) {
                    audioBinder = audio.onBind(i);
                } else if (audioUnbound) {
                    audio.onRebind(i);
                }
                audioUnbound = false;
                c.onServiceConnected(i.getComponent(), audioBinder);
            }
        }
    }

    /** Creates AudioService if it is not running; its MediaPlayer gets each source's duration as a 128 kbit/s mp3. */
    private static void createAudioService(Intent i) {
        if (audio != null) {
            return;
        }
        // Duration in ms is bytes × 8 / 128, since 128 kbit/s is 128 bits per ms: 32000 bytes give
        // 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String s = ReflectionHelpers.getField(source, "dataSource");
            long bytes;
            try {
                // An http source gives its Content-Length, which is -1 when unknown; a missing
                // file gives length 0.
                bytes = s.startsWith("http") ? new URL(s).openConnection().getContentLengthLong() : new File(s).length();
            } catch (Exception e) {
                bytes = 0;
            }
            // no media (missing or empty): setDataSource throws, as Android's does
            return bytes > 0 ? new ShadowMediaPlayer.MediaInfo((int) (bytes * 8 / 128), 0) : null;
        });
        audio = Robolectric.buildService(AudioService.class, i).get();
        // A new service has no binder yet, so the next bind calls onBind.
        audioBinder = null;
        audioUnbound = false;
        audio.onCreate();
    }
}
