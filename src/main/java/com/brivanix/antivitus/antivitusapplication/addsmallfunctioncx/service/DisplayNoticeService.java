/*
 * Keeps a resident notification updated with memory use, free storage, elapsed seconds and battery
 * level. onCreate registers a battery receiver and onDestroy unregisters it; each broadcast stores
 * the level in batteryLevel and starts this service again. Every start runs onStartCommand, which
 * rereads the enabled flag from PrefsHelper, renders a memory ring into progressBitmap and hands
 * everything to ResidentNotifier.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.support.annotation.Nullable;

import com.brivanix.antivitus.antivitusapplication.util.DeviceUtils;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.ResidentNotifier;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.view.CircleProgressView;

public class DisplayNoticeService extends Service {
    private boolean active = true;
    private boolean notificationEnabled;
    private Bitmap progressBitmap;
    private int equalCount;
    private int batteryLevel;
    private long freeBytes;
    private long totalBytes;
    private long usedBytes;
    private BatteryLevelReceiver batteryReceiver;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        batteryReceiver = new BatteryLevelReceiver();
        // ACTION_BATTERY_CHANGED reaches only receivers registered in code, not manifest-declared
        // ones, so registration lives here and is undone in onDestroy.
        registerReceiver(batteryReceiver, batteryIntentFilter());
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    public class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the last level when the broadcast (battery low or okay) has no level extra, and
            // holds 0 until the first broadcast. ACTION_BATTERY_CHANGED is sticky, so a value
            // arrives right after registering.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, batteryLevel);
            Intent intentService = new Intent(context, DisplayNoticeService.class);
            // Starting a running service makes no new instance; it only delivers another
            // onStartCommand, which redraws with the new level.
            startService(intentService);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // notificationEnabled comes from the enabled flag set by the settings toggle.
        notificationEnabled = PrefsHelper.isEqualEnabled(getApplicationContext());
        equalCount = PrefsHelper.getEqualCount(getApplicationContext());
        refreshProgress();
        showNotice(batteryLevel, notificationEnabled);
        return super.onStartCommand(intent, flags, startId);
    }

    public void showNotice(int batteryLevel, boolean notificationEnabled) {

        ResidentNotifier.showResidentNotification(this, availableMegabytes(), availableStorageFraction(), elapsedSeconds(), progressBitmap, batteryLevel, notificationEnabled);
    }

    public void refreshProgress(){
        freeBytes = DeviceUtils.getAvailableMemory(this);
        totalBytes = DeviceUtils.getTotalMemory(DisplayNoticeService.this);
        usedBytes = totalBytes - freeBytes;
        // Computed in long before the cast: 4,000,000,000 total with 1,000,000,000 free gives
        // 3,000,000,000 * 100 / 4,000,000,000 = 75, taking the 70-and-up branch. totalBytes must
        // be nonzero.
        int percent = (int) (usedBytes * 100 / totalBytes);
        CircleProgressView circleProgressView = new CircleProgressView(DisplayNoticeService.this);
        if (percent >= 70)
            circleProgressView.setColorChecker(new CircleProgressView.ColorChecker() {
                @Override
                public boolean check(boolean needProgress) {
                    return true;
                }
            });
        else
            circleProgressView.setColorChecker(new CircleProgressView.ColorChecker() {
                @Override
                public boolean check(boolean needProgress) {
                    return false;
                }
            });
        circleProgressView.setProgress(percent);
        progressBitmap = circleProgressView.getBitmap();
    }
    private int elapsedSeconds(){
        // For example a saved time 90,500 ms ago gives 90 seconds.
        long elapsed = System.currentTimeMillis() - ExitDialogPrefs.getSavedTime(getApplicationContext());
        // Divided before narrowing to int, so long gaps (or no scan yet) stay positive.
        return (int) (elapsed / 1000);
    }
    public float availableStorageFraction() {
        // Both sizes are truncated to whole mebibytes before float division, so 12,288 of 32,768
        // gives 0.375; totalMB 0 yields Infinity or NaN, not an exception.
        long availableMB = availableBytes() / 1048576;
        long totalMB = totalBytes() / 1048576;
        return availableMB * 1.0f / totalMB;
    }

    public long availableMegabytes() {
        return availableBytes() / 1048576;
    }

    public long availableBytes() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = fs.getBlockSize();
        // blockSize is a long, so the block count is widened before multiplying and large
        // partitions do not overflow int.
        return fs.getAvailableBlocks() * blockSize;
    }

    public long totalBytes() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = fs.getBlockSize();
        return fs.getBlockCount() * blockSize;
    }
    private IntentFilter batteryIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_LOW);
        filter.addAction(Intent.ACTION_BATTERY_OKAY);

        return filter;
    }
}
