/*
 * Shows a swipe-to-dismiss screen with a clock, a date, and rings for RAM use, battery level and
 * free storage, plus an ad container and shortcut tiles. onCreate binds views through the
 * generated binder, wires click and swipe listeners, registers one receiver for time ticks and
 * battery changes, and fills the stats once. Each minute tick then refreshes time, date, RAM and
 * storage, and each battery broadcast refreshes the battery ring. onResume places a view obtained
 * from a_2 into the adView_lock container each time the screen returns. onDestroy unregisters the
 * receiver registered in onCreate.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.DeviceUtils;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.util.TimeFormatter;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatterySettingActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;
import com.bestgo.adsplugin.ads.a_2;

/**
 * Handles clicks for the three stat tiles itself. The settings icon and the swipe layout get their
 * own listeners in bindListeners.
 */
public class SlidingLockActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.iv_setting_lock)
    ImageView mIvSettingLock;
    @Bind(R.id.tv_time_lock)
    TextView mTvTimeLock;
    @Bind(R.id.tv_data_lock)
    TextView mTvDataLock;
    @Bind(R.id.crpv_ram_lock)
    ColorfulRingProgressView mCrpvRamLock;
    @Bind(R.id.fl_activity_screen_ram_lock)
    FrameLayout mFlActivityScreenRamLock;
    @Bind(R.id.battery_lock)
    ColorfulRingProgressView mBatteryView;
    @Bind(R.id.tv_battery_lock)
    TextView mTvBatteryLock;
    @Bind(R.id.fl_activity_screen_elec_lock)
    FrameLayout mFlActivityScreenElecLock;
    @Bind(R.id.crpv_storage_lock)
    ColorfulRingProgressView mCrpvStorageLock;
    @Bind(R.id.fl_activity_screen_stor_lock)
    FrameLayout mFlActivityScreenStorLock;
    @Bind(R.id.adView_lock)
    FrameLayout mAdViewLock;
    @Bind(R.id.ll_activity_screen_lock)
    LinearLayout mLlActivityScreenLock;
    @Bind(R.id.sildingFinishLayout_lock)
    SildingFinishLayout mSildingFinishLayoutLock;

    /**
     * The last values read from a battery broadcast. The percent is recomputed from level and
     * scale on each broadcast.
     */
    private int batteryLevel;
    private int batteryScale;
    private int batteryPercent;
    /**
     * The last RAM reading, in whatever units DeviceUtils returns. Only the ratio reaches the
     * screen.
     */
    private long availableRam, totalRam, usedRam;
    private int ramPercent;
    private int storagePercent;
    /**
     * Hidden once a loaded view is placed in the ad container, and left visible otherwise.
     */
    private ImageView backgroundImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks the platform to dismiss a non-secure keyguard while this window is shown, so the
        // screen appears above it.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_sliding_lock);
        backgroundImage= (ImageView) findViewById(R.id.imageView3);
        // Runs after setContentView so the binder can find every required id in the inflated
        // layout.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        bindListeners();
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // right away and the battery ring is filled without a separate query.
        registerTimeBatteryReceiver();
        updateStats(this);
    }

    @Override
    protected void onStart() {
        // Written on every start, before the superclass start runs.
        PrefsHelper.setInt("MDFIVEACTIVITY",this,111);
        super.onStart();
    }

    private void bindListeners() {
        mFlActivityScreenStorLock.setOnClickListener(this);
        mFlActivityScreenElecLock.setOnClickListener(this);
        mFlActivityScreenRamLock.setOnClickListener(this);

        mSildingFinishLayoutLock.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                // Completing the swipe only closes the screen and opens nothing else.
                finish();
            }
        });

        mIvSettingLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent[] intents = new Intent[3];
                intents[0] = new Intent(SlidingLockActivity.this, MainActivity.class);
                intents[1] = new Intent(SlidingLockActivity.this, BatteryMainActivity.class);
                intents[2] = new Intent(SlidingLockActivity.this, BatterySettingActivity.class);
                // Opens the three screens as one stack with BatterySettingActivity on top, so Back
                // from it returns to BatteryMainActivity and then MainActivity.
                startActivities(intents);
                finish();
            }
        });
        // Logged once per creation, since bindListeners runs only from onCreate.
        EventLogger.getInstance(getApplicationContext()).logEvent("屏幕浏览", "滑动锁屏界面");

    }

    private void registerTimeBatteryReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(timeBatteryReceiver, filter);
    }

    private final BroadcastReceiver timeBatteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // ACTION_TIME_TICK arrives once a minute and only to receivers registered at runtime,
            // as this one is.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                updateStats(context);

            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // Integer percent, for example level 45 with scale 100 gives 45, and level 3 with
                // scale 4 gives 300 / 4 = 75.
                batteryPercent = (batteryLevel * 100 / batteryScale);
                mTvBatteryLock.setText(batteryPercent + "%");
                mBatteryView.setPercent(batteryPercent);

            }
        }
    };

    private void updateStats(Context context) {

        mTvTimeLock.setText(TimeFormatter.formatTime(System.currentTimeMillis()));
        mTvDataLock.setText(TimeFormatter.formatDate(context, System.currentTimeMillis(), true));

        //内存使用率
        availableRam = DeviceUtils.getAvailableMemory(context);
        totalRam = DeviceUtils.getTotalMemory(context);
        usedRam = totalRam - availableRam;
        // The multiplication is done in long before the cast. For example, total 4000 and
        // available 1000 give used 3000, then 300000 / 4000 = 75.
        ramPercent = (int) (usedRam * 100 / totalRam);
        mCrpvRamLock.setPercent(ramPercent);

        //存储空间可用比例 = (可用空间之和) / (总空间之和)
        try {
            // Internal storage counts only when DeviceUtils reports it available. External storage
            // is always queried.
            long availableInternalStorage = 0,
                    totalInternalStorage = 0,
                    availableExternalStorage = 0,
                    totalExternalStorage = 0;

            if (DeviceUtils.isInternalStorageAvailable()) {
                availableInternalStorage = DeviceUtils.getAvailableInternalStorage();
                totalInternalStorage = DeviceUtils.getTotalInternalStorage();
            }

            availableExternalStorage = DeviceUtils.getAvailableExternalStorage();
            totalExternalStorage = DeviceUtils.getTotalExternalStorage();

            long totalSumStorage = totalInternalStorage + totalExternalStorage;
            long availableSumStorage = availableInternalStorage + availableExternalStorage;
            // The storage ring shows the free share while the RAM ring shows the used share. For
            // example, 20 + 30 free over 100 + 100 total gives 5000 / 200 = 25.
            storagePercent = (int) (availableSumStorage * 100 / totalSumStorage);

        } catch (Exception e) {
            // Any failure while reading storage shows an empty ring instead of the previous value.
            storagePercent = 0;
            e.printStackTrace();
        }
        mCrpvStorageLock.setPercent(storagePercent);
    }

    /**
     * Returns false without calling super, so Activity's default key handling is skipped,
     * including the tracking that lets Back finish the screen. The screen closes through the
     * swipe, the settings icon or a tile.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void onResume() {
        a_2.a(getApplicationContext()).e(1);
        boolean isLoaded = a_2.a(this).b(1);
        try {
            // The boolean from b(1) picks the branch. The first branch hides the background image
            // and replaces the container's content.
            if(isLoaded){
                FrameLayout container = (FrameLayout) findViewById(R.id.adView_lock);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                backgroundImage.setVisibility(View.INVISIBLE);
                container.removeAllViews();
                container.addView(a_2.a(getApplicationContext()).a(1), lp);
                // The two branches log different labels, so the logged events show which path ran
                // on each resume.
                EventLogger.getInstance(this).logEvent("广告", "广告加载成功", "锁屏界面native");

            }else {
                View view = a_2.a(getApplicationContext()).q();
                // In the second branch the container is replaced only when q() returns a view.
                // Otherwise the earlier content stays, and the background image keeps its
                // visibility.
                if (view != null) {
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    FrameLayout container = (FrameLayout) findViewById(R.id.adView_lock);
                    container.removeAllViews();
                    container.addView(view, lp);
                }
                EventLogger.getInstance(this).logEvent("广告", "广告加载失败", "锁屏界面native");
            }
        }catch (Exception e){}
        super.onResume();
        a_2.a(getApplicationContext()).b();
    }

    @Override
    protected void onPause() {
        // Called before the superclass pause, the reverse of onResume, where the matching a_2 call
        // comes after super.
        a_2.a(getApplicationContext()).c();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate. Moving the registration to another
        // lifecycle method needs a matching move here.
        unregisterReceiver(timeBatteryReceiver);
    }

    /**
     * Each tile records both analytics events, opens its screen and closes this one. The RAM tile
     * opens MD5Activity, the battery tile BatteryMainActivity and the storage tile
     * CleanMemoryActivity. Other ids fall through with no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_activity_screen_ram_lock:
                AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("滑动锁屏界面", "点击扫描病毒按钮");
                EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面", "点击扫描病毒按钮");
                startActivity(new Intent(SlidingLockActivity.this, MD5Activity.class));
                finish();
                break;
            case R.id.fl_activity_screen_elec_lock:
                AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("滑动锁屏界面", "点击电量管理按钮");
                EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面", "点击电量管理按钮");
                startActivity(new Intent(SlidingLockActivity.this, BatteryMainActivity.class));
                finish();
                break;
            case R.id.fl_activity_screen_stor_lock:
                AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("滑动锁屏界面", "点击清理按钮");
                EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("滑动锁屏界面", "点击清理按钮");
                startActivity(new Intent(SlidingLockActivity.this, CleanMemoryActivity.class));
                finish();
                break;
        }
    }



}
