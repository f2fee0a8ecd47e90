/*
 * Shows a full-screen panel over the keyguard with the clock, the date and three rings for RAM in
 * use, free storage and battery level, and closes on a slide gesture or a tap. onCreate inflates
 * and binds the views, draws once through refreshStats, then registers batteryReceiver for time
 * ticks and battery changes. Each tick redraws the clock, RAM and storage, while battery
 * broadcasts redraw only the battery ring. The receiver is registered in onCreate and unregistered
 * in onDestroy. Every onResume places a native ad, or a fallback view, in the adView container.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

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
import android.view.ViewParent;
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
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.DeviceUtils;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.util.TimeFormatter;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;
import com.bestgo.adsplugin.ads.AdsManager;

public class ScreenActivity extends UnLockActivity implements View.OnClickListener {

    @Bind(R.id.tv_time)
    TextView mTvTime;
    @Bind(R.id.tv_data)
    TextView mTvData;
    @Bind(R.id.crpv_ram)
    ColorfulRingProgressView mCrpvRam;
    @Bind(R.id.tv_ram)
    TextView mTvRam;
    @Bind(R.id.crpv_electricity)
    ColorfulRingProgressView mCrpvElectricity;
    @Bind(R.id.tv_electricity)
    TextView mTvElectricity;
    @Bind(R.id.crpv_storage)
    ColorfulRingProgressView mCrpvStorage;
    @Bind(R.id.tv_storge)
    TextView mTvStorage;
    @Bind(R.id.sildingFinishLayout)
    SildingFinishLayout mSildingFinishLayout;
    @Bind(R.id.ll_activity_screen)
    LinearLayout mLlActivityScreen;
    @Bind(R.id.iv_setting)
    ImageView mIvSetting;
    @Bind(R.id.fl_activity_screen_stor)
    FrameLayout mFlActivityScreenStor;
    @Bind(R.id.fl_activity_screen_elec)
    FrameLayout mFlActivityScreenElec;
    @Bind(R.id.fl_activity_screen_ram)
    FrameLayout mFlActivityScreenRam;

    /**
     * Native ad view fetched in each onResume; it may still be attached to an earlier parent when
     * fetched.
     */
    private View adView;

    //手机电量
    private int batteryLevel;//当前的标量并不一定介于0～100内
    private int batteryScale;//最大标量
    private int batteryPercent;//电量百分比
    /**
     * These memory and percent fields are recomputed by refreshStats and only feed the text views
     * and rings.
     */
    private long availableMemory;
    private long totalMemory;
    private long usedMemory;
    private int ramPercent;
    private int storagePercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Asks the system to dismiss a non-secure keyguard while this window is showing, so the
        // panel is reachable without unlocking.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.screen_layout);
        // Binding has to follow setContentView, and the listener calls below dereference the bound
        // fields.
        ButterKnife.bind(this);
        mFlActivityScreenStor.setOnClickListener(this);
        mFlActivityScreenElec.setOnClickListener(this);
        mFlActivityScreenRam.setOnClickListener(this);
        mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

            @Override
            public void onSildingFinish() {
                ScreenActivity.this.finish();
            }
        });
        // Draws clock, RAM and storage before the first broadcast; the battery ring gets its first
        // value from the sticky ACTION_BATTERY_CHANGED delivered when the receiver is registered.
        refreshStats(this);
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in code,
        // which is why it is registered here.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
        mIvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivities stacks MainActivity at the bottom, BatteryMainActivity above it
                // and BatterySettingActivity on top, so Back from settings walks down through the
                // other two.
                Intent[] intents = new Intent[3];
                intents[0] = new Intent(ScreenActivity.this, MainActivity.class);
                intents[1] = new Intent(ScreenActivity.this, BatteryMainActivity.class);
                intents[2] = new Intent(ScreenActivity.this, BatterySettingActivity.class);
                startActivities(intents);
                ScreenActivity.this.finish();
            }
        });
        EventLogger.getInstance(getApplicationContext()).logEvent("屏幕浏览","充电锁屏页面");
    }

    /**
     * Reads clock, date, memory and storage figures and writes them to the text views and rings.
     * RAM share is used * 100 / total in long arithmetic; for 3 GB total with 1 GB available, used
     * is 2 GB and the share is 200 / 3 = 66 after integer truncation.
     */
    private void refreshStats(final Context context) {
        mTvTime.setText(TimeFormatter.formatTime(System.currentTimeMillis()));
        mTvData.setText(TimeFormatter.formatDate(context, System.currentTimeMillis(), true));
        availableMemory = DeviceUtils.getAvailableMemory(context);
        totalMemory = DeviceUtils.getTotalMemory(context);
        usedMemory = totalMemory - availableMemory;
        ramPercent = (int) (usedMemory * 100 / totalMemory);
        mTvRam.setText(ramPercent + "%");
        mCrpvRam.setPercent(ramPercent);
        // Zero defaults mean that without external storage that medium adds nothing to either sum.
        long externalTotal = 0;
        long externalFree = 0;
        long internalTotal = 0;
        long internalFree = 0;
        long availableSize = 0;
        long totalSize = 0;
        try {
            if (DeviceUtils.hasExternalStorage()) {
                externalFree = DeviceUtils.getAvailableExternalStorage();
                externalTotal = DeviceUtils.getTotalExternalStorage();
            }
            internalTotal = DeviceUtils.getTotalInternalStorage();
            internalFree = DeviceUtils.getAvailableInternalStorage();
            availableSize = internalFree + externalFree;
            totalSize = internalTotal + externalTotal;
            // The free share. Multiplying by 100 before dividing keeps small ratios from
            // truncating to 0. Example: 8 GB free of 32 GB gives 25.
            storagePercent = (int) (100 * availableSize / totalSize);
        } catch (Exception e) {
            // Any exception from the storage queries or the division, including a zero total,
            // shows 0%.
            storagePercent = 0;
            e.printStackTrace();
        }
        // Placed after the try so the storage ring is written on both the success and the failure
        // path.
        mTvStorage.setText(storagePercent + "%");
        mCrpvStorage.setPercent(storagePercent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, home closes the screen, other keys go to the default handling
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;
            case KeyEvent.KEYCODE_HOME:
                finish();
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }//end switch
        return handled;
    }

    /**
     * Created when the activity is constructed, so the same instance exists for registerReceiver
     * in onCreate and unregisterReceiver in onDestroy.
     */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Only the two actions in the registered filter reach here; the other is handled by
            // the else branch.
            if (action.equals(Intent.ACTION_TIME_TICK)) {
                refreshStats(context);
            } else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // Scales the raw level to a percent: level 90 with scale 200 gives 9000 / 200 =
                // 45, the same as level 45 with scale 100.
                batteryPercent = batteryLevel * 100 / batteryScale;
                mTvElectricity.setText(batteryPercent + "%");
                mCrpvElectricity.setPercent(batteryPercent);
            }
        }
    };

    @Override
    protected void onResume() {
        // Slot 0 is used for the request, the view fetch and the loaded check alike.
        AdsManager.getInstance(getApplicationContext()).requestAd(0);
        adView = AdsManager.getInstance(getApplicationContext()).getNativeAdView(0);
        try {
            if (AdsManager.getInstance(getApplicationContext()).isNativeAdLoaded(0)&& adView != null) {

                FrameLayout adContainer = (FrameLayout)findViewById(R.id.adView);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                // A view can have only one parent and addView throws if it is still attached, so
                // the ad is detached first.
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
                // Clearing the container keeps repeated resumes from stacking several ads.
                adContainer.removeAllViews();
                adContainer.addView(adView, params);

                EventLogger.getInstance(this).logEvent("广告", "广告加载成功", "锁屏界面native");
            }else{
                View googleView = AdsManager.getInstance(getApplicationContext()).getAdView();
                if(googleView != null){
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    FrameLayout adContainer = (FrameLayout)findViewById(R.id.adView);
                    adContainer.removeAllViews();
                    adContainer.addView(googleView, params);
                }
                EventLogger.getInstance(this).logEvent("广告", "广告加载失败", "锁屏界面native");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onResume();
        AdsManager.getInstance(getApplicationContext()).resumeAds();
    }

    @Override
    protected void onPause() {
        // Ads are paused before super.onPause, mirroring onResume, which resumes them after
        // super.onResume.
        AdsManager.getInstance(getApplicationContext()).pauseAds();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_activity_screen_stor:
                AnalyticsTracker.getInstance(AntiVirusApplication.instance).sendEvent("充电锁屏界面", "点击按钮");
                EventLogger.getInstance(AntiVirusApplication.instance).logEvent("充电锁屏界面", "点击按钮");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.fl_activity_screen_elec:
                AnalyticsTracker.getInstance(AntiVirusApplication.instance).sendEvent("充电锁屏界面", "点击按钮");
                EventLogger.getInstance(AntiVirusApplication.instance).logEvent("充电锁屏界面", "点击按钮");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.fl_activity_screen_ram:
                AnalyticsTracker.getInstance(AntiVirusApplication.instance).sendEvent("充电锁屏界面", "点击按钮");
                EventLogger.getInstance(AntiVirusApplication.instance).logEvent("充电锁屏界面", "点击按钮");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
