/*
 * Drives the memory clean screen against the shadowed ActivityManager, whose running services,
 * per-process memory and kills are set up by setUp through runs. Each test opens the activity and
 * waits in awaitList for the list that the scan posts from its own thread. It then works the
 * checkboxes and the clean button through cleanWithoutSmall. The kills are read back from the
 * shadow's static list and the released size from the activity's static field. When the
 * used-memory count ends, it must open the scan result screen, and the second test moves the clock
 * to show that a visit soon after a clean skips the scan.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ScanResultActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.model.RunningProcessInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The memory clean. SettingsStore's package is instrumented so that its System.currentTimeMillis() follows
 * Robolectric's clock, which the window test moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanMemoryActivityTest.DeviceActivityManager.class,
        instrumentedPackages = "com.brivanix.antivitus.antivitusapplication.utils")
public class CleanMemoryActivityTest {
    /**
     * Bytes in a megabyte, 1024 * 1024 = 1048576. The activity reports sizes in bytes, so the
     * assertions divide or multiply by this.
     */
    private static final long MB = 1024 * 1024;

    /** The device's side: Robolectric has no per-process memory and keeps only the last kill. */
    @Implements(ActivityManager.class)
    public static class DeviceActivityManager extends ShadowActivityManager {
        /**
         * PSS in kilobytes per pid, and the package names passed to kills in call order. Both are
         * static because Robolectric builds the shadow instance itself, so setUp clears them
         * before each test.
         */
        static final Map<Integer, Integer> pssKb = new HashMap<>();
        static final List<String> killed = new ArrayList<>();

        /**
         * Returns one MemoryInfo per pid, in the order asked, with the pid's whole PSS put in
         * otherPss, so the activity sees the size that runs gave that process.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pssKb.get(pids[i]);
            }
            return infos;
        }

        /**
         * Only records the name. No process is removed, so the services and sizes from setUp are
         * still there after a clean.
         */
        @Override
        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Running services that runs collects, one per call. setUp hands them to the shadow once all
     * are added.
     */
    private final List<ActivityManager.RunningServiceInfo> services = new ArrayList<>();

    @Before
    public void setUp() {
        DeviceActivityManager.pssKb.clear();
        DeviceActivityManager.killed.clear();
        // A device of 2048 MB with 512 MB free, so 1536 MB or 75 % in use, which is the figure the
        // count must reach in the first test.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2048 * MB;
        memory.availMem = 512 * MB;
        DeviceActivityManager shadow = Shadow.extract(am);
        shadow.setMemoryInfo(memory);

        runs("com.example.small", "Small", 0, 11, 50);
        runs("com.example.big", "Big", 0, 12, 200);
        // Two processes of one app, one of them with two services: 60 + 40 MB.
        runs("com.example.mid", "Mid", 0, 13, 60);
        runs("com.example.mid", "Mid", 0, 13, 60);
        runs("com.example.mid", "Mid", 0, 14, 40);
        // A system-flagged app and the app's own package must stay off the list, which is why only
        // Big, Mid and Small are expected, at 350 MB together.
        runs("com.android.systemapp", "System", ApplicationInfo.FLAG_SYSTEM, 15, 300);
        // A null label skips installing a PackageInfo, because the app's own package is already
        // known to the package manager.
        runs(context.getPackageName(), null, 0, 16, 400);
        shadow.setServices(services);
    }

    /**
     * Installs the package when a label is given, adds one running service for the pid, and
     * records the pid's PSS as mb * 1024 kB. The service class name takes the current list size,
     * so each name is unique, and a repeated pid overwrites its PSS with the same value.
     */
    private void runs(String packageName, String label, int flags, int pid, int mb) {
        if (label != null) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            info.applicationInfo.flags = flags;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.service = new ComponentName(packageName, packageName + ".Service" + services.size());
        service.pid = pid;
        services.add(service);
        DeviceActivityManager.pssKb.put(pid, mb * 1024);
    }

    /**
     * setup() runs the activity through create, start and resume, which starts the scan.
     */
    private CleanMemoryActivity open() {
        return Robolectric.buildActivity(CleanMemoryActivity.class,
                new Intent(context, CleanMemoryActivity.class)).setup().get();
    }

    /** The scan runs on its own thread and posts the list to the main thread. */
    private ListView awaitList(CleanMemoryActivity activity) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.lv_process);
        // Tries up to 500 rounds of 10 ms, about five seconds, running posted main-thread work
        // each round until the adapter is set.
        for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        // Measuring and laying out at 480 by 800 makes the list create its row views, so
        // getChildAt returns rows in cleanWithoutSmall.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private Intent assertOpenedResult(CleanMemoryActivity activity) {
        // The result screen must be started with clean_scan 21, and the activity must finish
        // itself. The Intent is returned so the caller can build that screen.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(21, next.getIntExtra("clean_scan", 0));
        assertTrue(activity.isFinishing());
        return next;
    }

    /**
     * All three apps start checked, 200 + 100 + 50 = 350 MB. Row 2 is Small, last in the
     * descending order, and unchecking it leaves 300 MB before the button is pressed.
     */
    private void cleanWithoutSmall(CleanMemoryActivity activity, ListView list) {
        TextView cleanButton = (TextView) activity.findViewById(R.id.tv_clean_up);
        assertTrue(cleanButton.isEnabled());
        assertEquals("Clean (350M)", cleanButton.getText().toString());

        list.getChildAt(2).findViewById(R.id.cb_process).performClick();
        assertEquals("Clean (300M)", cleanButton.getText().toString());
        cleanButton.performClick();
    }

    @Test
    public void listsOtherAppsByMemoryAndCleansTheCheckedOnes() throws InterruptedException {
        CleanMemoryActivity activity = open();
        ListView list = awaitList(activity);
        List<String> names = new ArrayList<>();
        List<Long> sizes = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            RunningProcessInfo process = (RunningProcessInfo) list.getAdapter().getItem(i);
            names.add(process.getAppName());
            sizes.add(process.getMemSize() / MB);
        }
        // Apps come sorted by memory, largest first. Mid counts 100 MB, that is pid 13 once plus
        // pid 14, even though pid 13 has two services.
        assertEquals(Arrays.asList("Big", "Mid", "Small"), names);
        assertEquals(Arrays.asList(200L, 100L, 50L), sizes);
        // A volume key leaves the screen as it is.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(activity.isFinishing());

        cleanWithoutSmall(activity, list);
        // Only checked apps are killed, in list order, and the static released total is the 300 MB
        // of those two.
        assertEquals(Arrays.asList("com.example.big", "com.example.mid"), DeviceActivityManager.killed);
        assertEquals(300 * MB, CleanMemoryActivity.releasedMemory);
        // Nothing opens at the clean itself; the result waits for the count to finish.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The count runs to the 75 % in use and its end opens the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("75", ((TextView) activity.findViewById(R.id.tv_memory)).getText().toString());
        Intent result = assertOpenedResult(activity);
        TextView title = (TextView) Robolectric.buildActivity(ScanResultActivity.class, result).setup().get()
                .findViewById(R.id.tv_scan_big);
        // The result screen opened with that Intent shows the secure-clean title.
        assertEquals(context.getString(R.string.scan_secure_cl), title.getText().toString());
    }

    @Test
    public void visitWithinTenMinutesOfACleanGoesToTheResultLaterOneScans() throws InterruptedException {
        CleanMemoryActivity activity = open();
        cleanWithoutSmall(activity, awaitList(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Nine minutes after the clean, the screen opens the result at once and finishes without
        // scanning.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(9));
        assertOpenedResult(open());

        // Two more minutes, eleven in all, is past the window, so the screen stays and lists the
        // three apps again, since the recorded kills removed nothing.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        activity = open();
        assertFalse(activity.isFinishing());
        assertEquals(3, awaitList(activity).getAdapter().getCount());
    }
}
