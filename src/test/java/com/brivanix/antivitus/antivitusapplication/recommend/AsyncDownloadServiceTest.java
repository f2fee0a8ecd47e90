/*
 * Serves a fixed body from a loopback HttpServer, points the app at it through the recommend.url
 * system property, and taps the recommend icon on the main screen. The helper runs the
 * AsyncDownloadService that the tap starts, polling until it stops itself, and returns the file
 * where the download should be. A full download must be written byte for byte and offered to the
 * package installer. A missing path and a cut-off body must leave no file and open nothing.
 */
package com.brivanix.antivitus.antivitusapplication.recommend;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The recommend icon downloads the app from a loopback server; a failed download leaves no file. */
@RunWith(RobolectricTestRunner.class)
public class AsyncDownloadServiceTest {
    /**
     * Only the exact bytes matter, for the comparison with the saved file.
     */
    private static final byte[] APK = "PK-recommended-app-package".getBytes();
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which download reads back. Backlog 0 takes the
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // The length sent equals the body's, so the response is complete.
            exchange.sendResponseHeaders(200, APK.length);
            exchange.getResponseBody().write(APK);
            exchange.close();
        });
        // Announces more than it sends, then drops the connection (and the server).
        server.createContext("/cut.apk", exchange -> {
            exchange.sendResponseHeaders(200, 100000);
            exchange.getResponseBody().write(APK);
            exchange.getResponseBody().flush();
            // Stopping inside the handler closes the connection with 100000 bytes promised but
            // only the short body sent.
            server.stop(0);
        });
        server.start();
    }

    @After
    public void stopServer() {
        // This also runs after the cut-off download has already stopped the server. The property
        // is cleared so no later test picks up this URL.
        server.stop(0);
        System.clearProperty("recommend.url");
    }

    /** Taps the recommend icon and runs the service it starts until it stops itself. */
    private File download(String path) throws InterruptedException {
        System.setProperty("recommend.url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Services that MainActivity started during setup are cleared, so the next started service
        // is the one from the tap.
        shadowOf(app).clearStartedServices();
        main.findViewById(R.id.iv_recommend).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(AsyncDownloadService.class.getName(), start.getComponent().getClassName());
        AsyncDownloadService service = Robolectric.buildService(AsyncDownloadService.class, start).create().startCommand(0, 1).get();
        // Tries up to 1000 rounds of 10 ms, about ten seconds, running main-thread posts each
        // round while the download works off the main thread.
        for (int i = 0; i < 1000 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The file is looked for under the app's external files directory, by the service's own
        // name constant.
        return new File(app.getExternalFilesDir(null), AsyncDownloadService.FILE_NAME);
    }

    @Test
    public void downloadsThePackageAndOffersItForInstallation() throws Exception {
        File file = download("/app.apk");
        assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
        // The install offer is an ACTION_VIEW with the package archive type on a file Uri of the
        // download.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(file), install.getData());
    }

    @Test
    public void failedDownloadsLeaveNoFile() throws Exception {
        // No context matches /missing.apk, so the server answers 404.
        assertFalse(download("/missing.apk").exists());
        assertFalse(download("/cut.apk").exists());
        // Neither failure offers an install.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
