/*
 * Drives MnualActivity, the screen that scans one file path, under Robolectric against a
 * ThreatServerRule, starting either from MD5Activity's manual button and a picker answer or from
 * an intent carrying the path directly. The helpers write temp files, build that intent and read
 * the screen back: the state label through state and waitForState, and the result list through
 * rows. waitFor, imported from MD5ActivityTest, polls until the label text matches, because the
 * scan finishes off the test thread. The tests also set the system property threatintel.host: a
 * closed loopback port makes uploads fail, and server.baseUrl() makes them succeed again.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import static com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5ActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import threatintel.ThreatServerRule;

@RunWith(RobolectricTestRunner.class)
public class MnualActivityTest {
    /**
     * The backslash is a Java escape, so the written file holds a single backslash and the string
     * is 68 characters long.
     */
    private static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
    /**
     * A fresh folder for each test, removed after it, so file names such as notes.txt can be
     * reused across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Its baseUrl() is the address restored after a test has made the uploads fail.
     */
    @Rule
    public ThreatServerRule server = new ThreatServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * ISO-8859-1 turns each character of these ASCII strings into exactly one byte, so the file
     * holds the string unchanged; newFile throws if the name already exists in the folder.
     */
    private File write(String name, String content) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
        return file;
    }

    /**
     * Carries the same "path" extra that pickOnScanScreen asserts MD5Activity sends, so a test can
     * open the scan without going through the picker.
     */
    private static Intent scanIntent(File file) {
        return new Intent(RuntimeEnvironment.getApplication(), MnualActivity.class).putExtra("path", file.getPath());
    }

    /**
     * Fills the file_state format with the text for id, giving the exact string mTvState shows for
     * that state.
     */
    private String state(int id) {
        return String.format(context.getString(R.string.file_state), context.getString(id));
    }

    /**
     * The expected text is built once, and the lambda then compares it on every poll until the
     * label matches exactly.
     */
    private void waitForState(final MnualActivity activity, int id) throws Exception {
        final String expected = state(id);
        waitFor(() -> expected.equals(activity.mTvState.getText().toString()));
    }

    /** Engine name to its shown result; a result in red is marked with "!". */
    private Map<String, String> rows(MnualActivity activity) {
        // Keyed by engine name, so two rows with the same name keep only the last; map equality
        // then checks the text and the colour of every row at once.
        Map<String, String> rows = new HashMap<>();
        ListAdapter adapter = activity.mLv.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so each row is read with
            // its own bound values.
            View row = adapter.getView(i, null, activity.mLv);
            TextView result = (TextView) row.findViewById(R.id.tv_result);
            // Compares colour ints: with the marker, a red "EICAR-Test-File" is stored as
            // "EICAR-Test-File!", while a red "safe" would not equal "safe".
            boolean red = result.getCurrentTextColor() == context.getResources().getColor(R.color.red);
            rows.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(), result.getText() + (red ? "!" : ""));
        }
        return rows;
    }

    /** The scan screen's manual button, the picker's answer, then the file's scan. */
    private MnualActivity pickOnScanScreen(File file, Uri picked) {
        // setup() runs create, start and resume, so the button is laid out and its click listener
        // is in place.
        MD5Activity scan = Robolectric.buildActivity(MD5Activity.class).setup().get();
        scan.mBtManual.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(333, chooser.requestCode);
        // The started intent is a chooser, and the GET_CONTENT request sits inside it under
        // EXTRA_INTENT.
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers RESULT_OK with the picked URI as if the picker had answered; MD5Activity must
        // turn the URI into the file's path, which the next assertion checks.
        shadowOf(scan).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent open = shadowOf(scan).getNextStartedActivity();
        assertEquals(file.getPath(), open.getStringExtra("path"));
        return Robolectric.buildActivity(MnualActivity.class, open).setup().get();
    }

    @Test
    public void unknownFilesAreUploadedThenReportedAndDeleted() throws Exception {
        File clean = write("notes.txt", "nothing to see here");
        MnualActivity activity = pickOnScanScreen(clean, Uri.fromFile(clean));
        waitForState(activity, R.string.scan_end);
        // The EICAR engine only reports on uploaded bytes.
        Map<String, String> expected = new HashMap<>();
        expected.put("EICAR", "safe");
        expected.put("KnownMD5", "safe");
        assertEquals(expected, rows(activity));

        // The test string follows a prefix rather than starting the file, and the EICAR row still
        // reports it.
        File eicar = write("eicar.com", "attached: " + EICAR);
        activity = Robolectric.buildActivity(MnualActivity.class, scanIntent(eicar)).setup().get();
        waitForState(activity, R.string.scan_end);
        // Only the EICAR row changes; KnownMD5 still says safe for this file.
        expected.put("EICAR", "EICAR-Test-File!");
        assertEquals(expected, rows(activity));
        assertEquals(View.VISIBLE, activity.mBtDelete.getVisibility());

        // The click deletes the file, shows the success toast and finishes the screen, all checked
        // before the test returns.
        activity.mBtDelete.performClick();
        assertFalse(eicar.exists());
        assertEquals(context.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /** The system picker answers with an external-storage document URI. */
    @Test
    public void pickedStorageDocumentIsScanned() throws Exception {
        String authority = "com.android.externalstorage.documents";
        // Registers a provider for the external-storage authority with the documents-provider
        // filter, so DocumentsContract accepts the URI below as a document URI of that provider.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.android.externalstorage";
        provider.name = provider.packageName + ".ExternalStorageProvider";
        shadowOf(context.getPackageManager()).addOrUpdateProvider(provider);
        shadowOf(context.getPackageManager()).addIntentFilterForProvider(new ComponentName(provider.packageName, provider.name),
                new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
        File file = new File(Environment.getExternalStorageDirectory(), "Download/picked.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "picked".getBytes(StandardCharsets.ISO_8859_1));

        // The document id "primary:Download/picked.txt" must resolve to the file under the
        // external storage directory, the path pickOnScanScreen asserts.
        MnualActivity activity = pickOnScanScreen(file, DocumentsContract.buildDocumentUri(authority, "primary:Download/picked.txt"));
        waitForState(activity, R.string.scan_end);
        assertEquals("safe", rows(activity).get("EICAR"));
    }

    /** The file disappears after hashing: the upload finds no file and Delete is disabled. */
    @Test
    public void missingFile() throws Exception {
        File file = write("gone.bin", "soon gone");
        // No resume: the lifecycle steps after start run the looper, and the scan with it.
        MnualActivity activity = Robolectric.buildActivity(MnualActivity.class, scanIntent(file)).create().start().get();
        // Deleting only after the hashing state shows makes the upload, not the hashing, be the
        // step that finds the file gone.
        waitForState(activity, R.string.file_scan);
        assertTrue(file.delete());
        waitForState(activity, R.string.file_no_find);
        // A missing file is not retried: Delete is disabled and Try again stays hidden.
        assertFalse(activity.mBtDelete.isEnabled());
        assertEquals(View.GONE, activity.mBtTryAgain.getVisibility());
    }

    /** Both uploads fail: the error offers Try again, which starts over and ends with the report. */
    @Test
    public void failedUploadThenTryAgain() throws Exception {
        File file = write("upload.bin", "to be uploaded");
        ActivityController<MnualActivity> screen = Robolectric.buildActivity(MnualActivity.class, scanIntent(file)).create().start();
        MnualActivity activity = screen.get();
        waitForState(activity, R.string.file_scan);
        // Binding port 0 and closing the socket leaves a free loopback port with nothing
        // listening, so connections to it are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("threatintel.host", "http://127.0.0.1:" + closed.getLocalPort());
        waitForState(activity, R.string.upload_it_fail);
        assertEquals(context.getString(R.string.upload_it_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.mBtTryAgain.getVisibility());

        // The server is restored before the click, so the fresh scan that Try again starts can
        // complete.
        System.setProperty("threatintel.host", server.baseUrl());
        activity.mBtTryAgain.performClick();
        waitForState(activity, R.string.scan_end);
        assertEquals("safe", rows(activity).get("EICAR"));

        // Coming back to the screen keeps the report: no second scan starts (here it would fail).
        System.setProperty("threatintel.host", "http://127.0.0.1:" + closed.getLocalPort());
        // stop, restart and start replay the return to the screen while the host again points at
        // the refused port.
        screen.stop().restart().start();
        // The sleep gives any background scan time to run, and idle then runs whatever it posted,
        // so a second scan would have changed the label.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(state(R.string.scan_end), activity.mTvState.getText().toString());
    }
}
