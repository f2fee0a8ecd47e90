/*
 * Runs the app scan in MD5Activity against installed apps whose APK files hold chosen bytes, with
 * the rule's threat server answering lookups over loopback. installApp writes the file and
 * registers the package with its sourceDir pointing at it. The scan posts its results to the main
 * looper, so waitFor steps that looper until a view state shows the scan is done, and entities and
 * stateIcon then read the list adapter. The tests cover the main screen's entry and network check,
 * a failed request mid-scan, and the report and uninstall path through activity results.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ScanResultActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.ScanState;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SetPasswordActivity;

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
import java.util.List;
import java.util.concurrent.Callable;

import threatintel.ThreatServerRule;

@RunWith(RobolectricTestRunner.class)
public class MD5ActivityTest {
    /**
     * Gives each test a fresh directory for the APK files and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public ThreatServerRule server = new ThreatServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper's tasks one by one until the condition holds, at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checking between single tasks lets a test stop at an intermediate state; when the looper
        // is idle the 20 ms sleep gives background work time to post its next result.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(20);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** A user app whose APK on disk holds the given bytes. */
    private void installApp(String packageName, String apkContent) throws Exception {
        // newFile throws if the name already exists, so each package can be installed once per
        // test.
        File apk = tmp.newFile(packageName + ".apk");
        Files.write(apk.toPath(), apkContent.getBytes(StandardCharsets.US_ASCII));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The scan is expected to read this file, so its bytes decide the lookup's answer.
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private static List<MD5Entity> entities(MD5Activity activity) {
        // The adapter's list is the scan's working list; entries can leave it, as the failure test
        // shows.
        return ((MD5Activity.MD5Adapter) activity.mLv.getAdapter()).getEntities();
    }

    private static MD5Entity entity(MD5Activity activity, String packageName) {
        for (MD5Entity e : entities(activity)) {
            // First match by package name; null when the package was dropped or never listed.
            if (e.getApplicationInfo().packageName.equals(packageName)) return e;
        }
        return null;
    }

    /** The resource of the state icon in the entity's row. */
    private static int stateIcon(MD5Activity activity, MD5Entity entity) {
        int position = entities(activity).indexOf(entity);
        // A null convertView makes the adapter inflate a fresh row for that position.
        View row = activity.mLv.getAdapter().getView(position, null, activity.mLv);
        ImageView icon = (ImageView) row.findViewById(R.id.iv_scan_state);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /** The scan circle opens the scan with a network and only a toast without one. */
    private MD5Activity startScanFromMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // Saved first so the network can be restored after the no-network check.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.iv_stay_big_round).performClick();
        // Without an active network the circle starts nothing and only shows the no_network toast.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(connected);
        main.findViewById(R.id.iv_stay_big_round).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(MD5Activity.class.getName(), scan.getComponent().getClassName());
        return Robolectric.buildActivity(MD5Activity.class, scan).setup().get();
    }

    @Test
    public void scanMarksAppsSafeAndInfected() throws Exception {
        installApp("com.example.clean", "an ordinary app");
        installApp("com.example.bad", "antivirus-test-sample");
        final MD5Activity activity = startScanFromMainScreen();
        // A volume key leaves the scan running; Back, below, leaves it for the main screen.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());
        // The result panel becoming visible marks the end of the scan.
        waitFor(() -> activity.mLlScanResult.getVisibility() == View.VISIBLE);
        MD5Entity clean = entity(activity, "com.example.clean");
        MD5Entity bad = entity(activity, "com.example.bad");
        assertEquals(ScanState.SCAN_SUCCESS, clean.getScanState());
        assertEquals(0, clean.getResponse().getPositives());
        assertEquals(ScanState.SCAN_SUCCESS, bad.getScanState());
        // The server reports one positive for the second APK's content and none for the first.
        assertEquals(1, bad.getResponse().getPositives());
        assertEquals(R.drawable.cb_process_select, stateIcon(activity, clean));
        assertEquals(R.drawable.ic_antivirus, stateIcon(activity, bad));
        // An infected app keeps the user on the list, where its row opens its report.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // Back leads to MainActivity, not just out of the scan.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A request that fails marks its app failed and the scan goes on to the end and the lock prompt. */
    @Test
    public void failedRequestDoesNotStopTheScan() throws Exception {
        installApp("com.example.first", "first app");
        installApp("com.example.second", "second app");
        // Port 0 takes a free loopback port; closing it at once leaves nothing listening there, so
        // requests to it are refused.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        // The scan takes its server address from this property.
        System.setProperty("threatintel.host", "http://127.0.0.1:" + closed.getLocalPort());
        // Only create: the lifecycle steps after it run the main looper, and the scan with it.
        ActivityController<MD5Activity> controller = Robolectric.buildActivity(MD5Activity.class).create();
        final MD5Activity activity = controller.get();
        // The adapter is null until the list is set, hence the null check; the wait ends as soon
        // as the first entry is marked SCAN_FAIL.
        waitFor(() -> activity.mLv.getAdapter() != null && !entities(activity).isEmpty()
                && entities(activity).get(0).getScanState() == ScanState.SCAN_FAIL);
        final MD5Entity failed = entities(activity).get(0);
        // Counted now so the drop of the failed entry can be checked at the end.
        int count = entities(activity).size();
        // Pointing back at the working server before the lifecycle continues lets the remaining
        // requests succeed.
        System.setProperty("threatintel.host", server.baseUrl());
        controller.start().resume().visible();
        waitFor(() -> activity.mLlScanResult.getVisibility() == View.VISIBLE);
        // The failed app, without a report, leaves the list; the others were reported.
        assertEquals(count - 1, entities(activity).size());
        assertTrue(!entities(activity).contains(failed));
        for (MD5Entity e : entities(activity)) assertEquals(ScanState.SCAN_SUCCESS, e.getScanState());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // With nothing infected, the scan ends by opening the lock prompt.
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
    }

    /** An infected row opens its report; uninstalling the app drops the row and opens the result screen. */
    @Test
    public void reportOfInfectedAppAndUninstall() throws Exception {
        installApp("com.example.bad", "antivirus-test-sample");
        final MD5Activity activity = Robolectric.buildActivity(MD5Activity.class).setup().get();
        waitFor(() -> activity.mLlScanResult.getVisibility() == View.VISIBLE);
        MD5Entity bad = entity(activity, "com.example.bad");
        int position = entities(activity).indexOf(bad);
        // Clicks the infected row, passing its position also as the item id.
        activity.mLv.performItemClick(null, position, position);
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // The report is started for a result with request code 222; the result is fed back with
        // this intent below.
        assertEquals(222, open.requestCode);
        // The entity crosses a process boundary on a device: send it through a Parcel.
        Parcel parcel = Parcel.obtain();
        open.intent.writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        MD5ResultActivity report = Robolectric.buildActivity(MD5ResultActivity.class, delivered).setup().get();
        // md5_positives is formatted with 1 and 1, and the report lists a single engine.
        assertEquals(context.getString(R.string.md5_positives, 1, 1),
                ((TextView) report.findViewById(R.id.tv_positives)).getText().toString());
        ListView engines = (ListView) report.findViewById(R.id.lv);
        assertEquals(1, engines.getAdapter().getCount());
        TextView verdict = (TextView) engines.getAdapter().getView(0, null, engines).findViewById(R.id.tv_result);
        assertEquals("Test.Sample.Known", verdict.getText().toString());
        // The engine's verdict is drawn in red.
        assertEquals(context.getResources().getColor(R.color.red), verdict.getCurrentTextColor());

        report.findViewById(R.id.bt_uninstall).performClick();
        Intent uninstall = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        // ACTION_DELETE with a package: URI asks the system uninstaller to remove that package.
        assertEquals("package:com.example.bad", uninstall.getDataString());
        // Removed from the package manager first, as the uninstaller would before returning.
        shadowOf(context.getPackageManager()).deletePackage("com.example.bad");
        // The uninstaller's result arrives as RESULT_CANCELED, yet RESULT_OK is expected back from
        // the report.
        shadowOf(report).receiveResult(uninstall, Activity.RESULT_CANCELED, null);
        assertTrue(report.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());

        // receiveResult matches the earlier startActivityForResult by its intent, so the scan sees
        // request code 222 with RESULT_OK.
        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, null);
        assertNull(entity(activity, "com.example.bad"));
        // With no infected app left, the scan opens the result screen.
        assertEquals(ScanResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
