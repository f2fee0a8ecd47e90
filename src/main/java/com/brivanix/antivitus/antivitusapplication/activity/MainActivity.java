/*
 * Home screen: binds its feature tiles and toolbar menu, sends each tap to a feature screen, and
 * records nearly every step as analytics events. onCreate binds views, wires click listeners,
 * schedules the one-time smart charge offer, and asks the ad manager to prepare and show ad slot
 * 0. onResume attaches the banner and tries slot 0 again until it has once been seen ready. The
 * action menu is rebuilt on every start and again when the smart charge dialog closes. Preferences
 * shared with other screens (smart_charge, cancel_smart_charge_dialog, has_one, new_photo_found,
 * the lock setup and the rated flag) decide which dialog, badge or screen appears.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.DeviceUtils;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.utils.ScanStartTracker;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.MySettingActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MD5Activity;
import com.brivanix.antivitus.antivitusapplication.app.lock.activity.AppListActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SetPasswordActivity;
import com.brivanix.antivitus.antivitusapplication.phone.lock.util.LockStorage;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.batterysaver.activity.BatteryMainActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.activity.CleanMemoryActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.activity.PhotoVaultActivity;
import com.brivanix.antivitus.antivitusapplication.photo.lock.util.PhotoLockPrefs;
import com.brivanix.antivitus.antivitusapplication.recommend.AsyncDownloadService;
import com.bestgo.adsplugin.ads.AdsManager;
import com.bestgo.adsplugin.ads.stats.StatsTracker;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.orhanobut.dialogplus.OnCancelListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.stats.sdk.core.EventAgent;


public class MainActivity extends UnLockActivity implements ActionMenuView.OnMenuItemClickListener, View.OnClickListener {
    private final int requestCode = 110;
    /**
     * Created on the UI thread, so it posts to the main looper. It is only used to delay
     * smartChargeRunnable; handleMessage adds nothing to the default.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Only one smart charge dialog is kept; showSmartChargeDialog dismisses any earlier one before
     * replacing it.
     */
    private DialogPlus smartChargeDialog;
    /**
     * Posted from onCreate and removed from the handler in onStop, so leaving the screen within
     * the delay cancels the offer for that visit.
     */
    private Runnable smartChargeRunnable;
    /**
     * Assigned by ButterKnife.bind in onCreate through the generated binder, which writes these
     * fields directly; they stay non-private for that reason.
     */
    @Bind(R.id.iv_scan)
    ImageView mIvScan;
    @Bind(R.id.iv_status_round)
    ImageView mIvStatusRound;
    @Bind(R.id.iv_clean)
    ImageView mIvClean;
    @Bind(R.id.tv_clean)
    TextView mTvClean;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.iv_app_lock)
    ImageView mIvAppLock;
    @Bind(R.id.tv_app_lock)
    TextView mTvAppLock;
    @Bind(R.id.rl_app_lock)
    RelativeLayout mRlAppLock;
    @Bind(R.id.iv_private_image)
    ImageView mIvPrivateImage;
    @Bind(R.id.tv_private_image)
    TextView mTvPrivateImage;
    @Bind(R.id.rl_private_image)
    RelativeLayout mRlPrivateImage;
    @Bind(R.id.iv_battery_management)
    ImageView mIvBatteryManagement;
    @Bind(R.id.tv_battery_management)
    TextView mTvBatteryManagement;
    @Bind(R.id.rl_battery_management)
    RelativeLayout mRlBatteryManagement;
    @Bind(R.id.action_menu_view)
    ActionMenuView mActionMenuView;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.app_bar)
    AppBarLayout mAppBar;
    /**
     * Filled by loadVersionName; stays null if the package lookup fails.
     */
    private String versionName;
    @Bind(R.id.tv_scan)
    TextView mTvScan;
    @Bind(R.id.iv_recommend)
    ImageView mIvRecommend;
    @Bind(R.id.tv_last_scan_time)
    TextView mTvLastScanTime;
    /**
     * Replaced on each back press and dismissed in onDestroy so no dialog window outlives the
     * activity.
     */
    private Dialog exitDialog;
    @Bind(R.id.iv_stay_big_round)
    FrameLayout mIvStayBigRound;
    @Bind(R.id.new_photo_found)
    ImageView mNewPhotoFound;
    /**
     * Becomes true the first time slot 0 reports ready. After that, neither onCreate nor onResume
     * checks or shows slot 0 again on this instance.
     */
    private boolean adReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        // setSupportActionBar on the next line needs mToolbar to be bound already.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setElevation(0);
        bindClickListeners();
        loadVersionName();
        // The offer needs has_one to read 0. The runnable writes 111 before showing the dialog, so
        // later launches skip it even if the dismiss flag never got stored.
        int hasOne = PrefsHelper.getInt("has_one", this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean smartCharge = preferences.getBoolean("smart_charge", false);
        boolean dialogCancelled = preferences.getBoolean("cancel_smart_charge_dialog", false);
        // Offer the smart charge dialog once, shortly after the screen opens
        if ((hasOne == 0) && !smartCharge && !dialogCancelled) {
            // Keeps a single runnable per instance, so removeCallbacks in onStop removes exactly
            // the one that was posted.
            if (smartChargeRunnable == null) {
                smartChargeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PrefsHelper.setInt("has_one", MainActivity.this, 111);
                        showSmartChargeDialog();
                    }
                };
            }
            // Example: if the screen opens at t=0, the dialog appears at t=1500 ms unless onStop
            // has run before then.
            handler.postDelayed(smartChargeRunnable, 1500);
        }
        // prepareAds is called before the isAdReady(0) check below, so that check sees the latest
        // preparation.
        AdsManager.getInstance(getApplicationContext()).prepareAds();

        AnalyticsTracker.getInstance(MainActivity.this).sendEvent("广告",
                "屏幕浏览", "新首页");
        EventLogger.getInstance(getApplicationContext()).logEvent("屏幕浏览", "主界面");
        EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                "屏幕浏览", "新首页");
        // adReady is still false on a fresh instance, so this branch always runs in onCreate. It
        // logs whether slot 0 is ready, then calls showAd(0) in either case.
        if (!adReady) {
            if (AdsManager.getInstance(getApplicationContext()).isAdReady(0)) {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("广告",
                        "广告准备好", "新首页");
                EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                        "广告准备好", "新首页");
                adReady = true;
            } else {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("广告",
                        "广告没有准备好", "新首页");
                EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                        "广告没有准备好", "新首页");
            }
            AdsManager.getInstance(getApplicationContext()).showAd(0);
        }

        // The badge is only made visible here; it is hidden and the flag cleared when the photo
        // tile is tapped.
        PhotoLockPrefs prefs = PhotoLockPrefs.getInstance(this);
        boolean hasMessage = prefs.getBoolean("new_photo_found", false);
        if (hasMessage) {
            mNewPhotoFound.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads versionName for this app's own package. On NameNotFoundException it prints the stack
     * trace and returns whatever versionName already held, null on a fresh instance.
     */
    private String loadVersionName() {
        PackageManager packageManager = AntiVirusApplication.instance.getPackageManager();
        String packageName = getPackageName();
        try {
            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * First stops and detaches the smart_charge item's action view, then empties the menu and
     * inflates main_activity_menu_smart. Calling it repeatedly therefore still leaves one copy of
     * the items. Taps are routed to onMenuItemClick.
     */
    private void setupActionMenu() {
        Menu menu = mActionMenuView.getMenu();
        MenuItem item = menu.findItem(R.id.smart_charge);
        clearActionView(item);
        mActionMenuView.setOnMenuItemClickListener(this);
        mActionMenuView.getMenu().clear();
        getMenuInflater().inflate(R.menu.main_activity_menu_smart, mActionMenuView.getMenu());
    }

    /**
     * Handles both a missing item (before the first inflate) and an item that has no action view.
     */
    private void clearActionView(MenuItem item) {
        if (item != null) {
            View view = item.getActionView();
            if (view != null) {
                view.clearAnimation();
                item.setActionView(null);
            }
        }
    }

    @Override
    protected void onResume() {
        // The banner is attached before super.onResume. Any exception from addView is swallowed,
        // for example when the banner view still has a parent from an earlier resume, so resuming
        // continues.
        AdsManager.getInstance(getApplicationContext()).loadBanner();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout adViewContainerRl = (RelativeLayout) findViewById(R.id.ad_view_rl);
        try {
            adViewContainerRl.addView(AdsManager.getInstance(getApplicationContext()).getBannerView(), params);
        } catch (java.lang.Exception ignored) {
        }
        super.onResume();
        AdsManager.getInstance(getApplicationContext()).onResume();
        // Unlike onCreate, a slot that is not ready logs nothing here, but showAd(0) is still
        // called.
        if (!adReady) {
            if (AdsManager.getInstance(getApplicationContext()).isAdReady(0)) {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("广告",
                        "广告准备好", "新首页");
                EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                        "广告准备好", "新首页");
                adReady = true;
            }
            AdsManager.getInstance(getApplicationContext()).showAd(0);
        }
    }

    @Override
    protected void onPause() {
        // The ad manager is paused before super.onPause, the reverse of onResume where it resumes
        // after super.
        AdsManager.getInstance(getApplicationContext()).onPause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads getIntent on every start, so returning to the same instance from the same
        // notification intent logs the click again.
        handleNotificationIntent();
        ScanStartTracker.track(this);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        boolean isOpenSmartCharge = preferences.getBoolean("smart_charge", false);
        // The menu is rebuilt on every start, whichever value smart_charge holds.
        if (!isOpenSmartCharge) {
            setupActionMenu();
        } else {
            setupActionMenu();
        }
    }

    private void handleNotificationIntent() {
        Intent intent = getIntent();
        // The extra defaults to 1, so only an intent that explicitly carries 11 is logged as a
        // notification click.
        int maNotification = intent.getIntExtra("long_dispaly_notication_ma", 1);
        if (maNotification == 11) {
            AnalyticsTracker.getInstance(AntiVirusApplication.instance).sendEvent("常驻通知栏",
                    "点击左侧logo");

            EventLogger.getInstance(AntiVirusApplication.instance).logEvent("常驻通知栏",
                    "点击左侧logo");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels a pending offer so the dialog is not shown while the activity is stopped.
        if (smartChargeRunnable != null)
            handler.removeCallbacks(smartChargeRunnable);
    }




    private void showSmartChargeDialog() {
        // Dismissing first avoids stacking two dialogs when this runs more than once.
        if (smartChargeDialog != null) smartChargeDialog.dismiss();
        ViewHolder holderView = new ViewHolder(R.layout.smart_chrage_dialog);
        // Anchored at the bottom, cancelable and not expanded. Any dismissal stores
        // cancel_smart_charge_dialog, so onCreate never schedules the offer again. The menu is
        // rebuilt only if smart charge is still off.
        smartChargeDialog = DialogPlus.newDialog(this).setContentHolder(holderView).setGravity(Gravity.BOTTOM).setCancelable(true).setExpanded(false).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogPlus dialog) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                boolean smartCharge = preferences.getBoolean("smart_charge", false);
                if (!smartCharge) {
                    setupActionMenu();
                }
                // commit writes synchronously, so the flag is on disk before onCreate can run
                // again.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("cancel_smart_charge_dialog", true).commit();
            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogPlus dialog) {
                // On cancel the menu is rebuilt whether or not smart charge was turned on, and the
                // same flag is stored.
                setupActionMenu();
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("cancel_smart_charge_dialog", true).commit();
            }
        }).create();
        View view = smartChargeDialog.getHolderView();
        View openView = view.findViewById(R.id.tv_open);
        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smart_charge is committed before dismiss, so the dismiss listener reads true and
                // skips its menu rebuild.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putBoolean("smart_charge", true).commit();
                Toast.makeText(MainActivity.this, R.string.success_open_smart_charge, Toast.LENGTH_SHORT).show();
                if (smartChargeDialog != null)
                    smartChargeDialog.dismiss();
                AnalyticsTracker.getInstance(getApplicationContext()).sendEvent("充电锁屏",
                        "点击开启按钮");

                EventLogger.getInstance(getApplicationContext()).logEvent("充电锁屏",
                        "点击开启按钮");

            }
        });
        // Tapping the title closes the dialog through dismiss, so it counts as declining and sets
        // the cancel flag.
        View titleTv = view.findViewById(R.id.tv_title);
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smartChargeDialog.dismiss();
            }
        });
        smartChargeDialog.show();
    }


    @Override
    public void onBackPressed() {
        // Back leaves directly only once the rated flag is set; otherwise the dialog opens and the
        // activity stays.
        if (!ExitDialogPrefs.isRated(this)) {
            showExitDialog();
        } else {
            super.onBackPressed();
        }
    }

    // Rating dialog shown on back press until the user has answered it
    private void showExitDialog() {
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog);
        exitDialog.setContentView(R.layout.five_layout);
        // Either answer sets the rated flag, so the next back press exits normally. This button
        // also finishes the activity at once.
        exitDialog.findViewById(R.id.tv_dislike).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialogPrefs.setRated(MainActivity.this, true);
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.findViewById(R.id.tv_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitDialogPrefs.setRated(MainActivity.this, true);
                // If openMarket returns false, the browser variant is tried with the same package
                // and source. The dialog is then dismissed but the activity stays open.
                if (!DeviceUtils.openMarket(v.getContext(), MainActivity.this.getPackageName(), "dialog_five")) {
                    DeviceUtils.openMarketInBrowser(v.getContext(), MainActivity.this.getPackageName(), "dialog_five");
                }
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    /**
     * Taps are taken on the tile containers rather than their inner icon and text views; onClick
     * tells them apart by view id.
     */
    private void bindClickListeners() {
        mIvStayBigRound.setOnClickListener(this);
        mRlClean.setOnClickListener(this);
        mRlAppLock.setOnClickListener(this);
        mRlPrivateImage.setOnClickListener(this);
        mRlBatteryManagement.setOnClickListener(this);
        mIvRecommend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // isShow and where carry the tapped feature into the ad block after the switch. Only the
        // scan tile sets isShow, so slot 1 is shown only after a scan tap.
        boolean isShow = false;
        String where = "";
        switch (v.getId()) {

            case R.id.rl_battery_management:
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "电池管理");
                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "电池管理");
                openBatteryManager();
                break;
            case R.id.rl_private_image:
                // Clears the flag and hides the badge before leaving, so the badge stays hidden
                // the next time onCreate reads the flag.
                PhotoLockPrefs prefs = PhotoLockPrefs.getInstance(this);
                boolean hasNew = prefs.getBoolean("new_photo_found", false);
                if (hasNew) {
                    prefs.putBoolean("new_photo_found", false);
                    mNewPhotoFound.setVisibility(View.GONE);
                }
                openLockScreen(false);
                break;
            case R.id.rl_app_lock:
                openLockScreen(true);
                break;
            case R.id.rl_clean:
                where = "清理";
                // Logs whether an ad is loaded on the way into the cleaning screen, then preloadAd
                // runs before that screen is started.
                boolean cleanLoaded = AdsManager.getInstance(getApplicationContext()).isAdLoaded();
                if (cleanLoaded) {
                    StatsTracker.getInstance(MainActivity.this).sendEvent("广告",
                            "加载成功", "清理界面");

                    EventLogger.getInstance(MainActivity.this).logEvent("广告",
                            "加载成功", "清理界面");
                } else {
                    StatsTracker.getInstance(MainActivity.this).sendEvent("广告",
                            "没有加载成功", "清理界面");

                    EventLogger.getInstance(MainActivity.this).logEvent("广告",
                            "没有加载成功", "清理界面");
                }
                AdsManager.getInstance(getApplicationContext()).preloadAd();
                Intent intent = new Intent(this, CleanMemoryActivity.class);
                startActivity(intent);
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "清理");
                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "清理");
                EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                        "点击功能按钮", "清理");
                break;
            case R.id.iv_recommend:
                // The recommend icon only starts the download service; no event is logged for it
                // here.
                AsyncDownloadService.start(this);
                break;
            case R.id.iv_stay_big_round:
                isShow = true;
                where = "病毒扫描";
                // Events are logged and slot 1 is offered even when openVirusScan shows the
                // no-network toast instead of opening the scan.
                openVirusScan();
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "病毒扫描");
                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "病毒扫描");
                EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                        "点击功能按钮", "病毒扫描");
                break;
        }
        // A static switch on the application; while it is off, no slot 1 event is logged and slot
        // 1 is never shown.
        if (AntiVirusApplication.functionAdEnabled) {
            if (isShow) {
                AnalyticsTracker.getInstance(this).sendEvent("广告",
                        "点击功能按钮");
                EventLogger.getInstance(this).logEvent("广告",
                        "点击功能按钮");
                EventAgent.onEvent(getApplicationContext(), "gnan");

                // Example: after a scan tap with slot 1 ready, the ready event is logged under the
                // scan label, and showAd(1) follows either way.
                boolean dialogAdLoadSuccess = AdsManager.getInstance(getApplicationContext()).isAdReady(1);
                if (!dialogAdLoadSuccess) {
                    AnalyticsTracker.getInstance(this).sendEvent("广告",
                            "广告没有准备好", where);
                    EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                            "广告没有准备好", where);
                } else {
                    AnalyticsTracker.getInstance(this).sendEvent("广告",
                            "广告准备好", where);
                    EventLogger.getInstance(getApplicationContext()).logEvent("广告",
                            "广告准备好", where);
                }
                AdsManager.getInstance(getApplicationContext()).showAd(1);
            }
        }

    }

    private void openVirusScan() {
        // The scan screen opens only with network available; otherwise a toast is shown and the
        // event is logged under the main-screen category.
        boolean isNetWorkEnable = DeviceUtils.isNetworkAvailable(this);
        Intent intent;
        if (isNetWorkEnable) {
            intent = new Intent(MainActivity.this, MD5Activity.class);
            startActivity(intent);
        } else {
            EventLogger.getInstance(this).logEvent("主界面",
                    "扫描APK_没有网");
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
        }
    }


    private void openBatteryManager() {
        Intent intent = new Intent(this, BatteryMainActivity.class);
        startActivity(intent);
    }

    /**
     * Until the lock is set up, both tiles go to SetPasswordActivity. The "from" extra is
     * "applock" or "imagelock", and only the photo path adds ma_suwa=12. The logged events are the
     * same in either branch.
     */
    private void openLockScreen(boolean isAppLock) {
        // isSetUp decides between the feature screens and password setup, which receives the
        // "from" extra so it knows which tile started it.
        boolean isRegistered = LockStorage.getInstance(this).isSetUp();
        if (isRegistered) {
            if (isAppLock) {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("主界面",
                        "点击", "applock");

                EventLogger.getInstance(MainActivity.this).logEvent("主界面",
                        "点击", "applock");
                Intent intent = new Intent(this, AppListActivity.class);
                startActivity(intent);
            } else {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("主界面",
                        "点击", "photolock");

                EventLogger.getInstance(MainActivity.this).logEvent("主界面",
                        "点击", "photolock");
                Intent intent = new Intent(this, PhotoVaultActivity.class);
                startActivity(intent);
            }
        } else {
            if (isAppLock) {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("主界面",
                        "点击", "applock");

                EventLogger.getInstance(MainActivity.this).logEvent("主界面",
                        "点击", "applock");
                Intent intent = new Intent(this, SetPasswordActivity.class).putExtra("from", "applock");

                startActivity(intent);
            } else {
                AnalyticsTracker.getInstance(MainActivity.this).sendEvent("主界面",
                        "点击", "photolock");

                EventLogger.getInstance(MainActivity.this).logEvent("主界面",
                        "点击", "photolock");

                Intent intent = new Intent(this, SetPasswordActivity.class).putExtra("from", "imagelock");
                intent.putExtra("ma_suwa", 12);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the exit dialog so its window is not left attached to a destroyed activity.
        super.onDestroy();
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false for every item, including the ones handled here.
        switch (item.getItemId()) {
            case R.id.version:
                DeviceUtils.showVersion(this);
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "version");

                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "version");
                break;
            case R.id.feedback:
                DeviceUtils.sendFeedback(this);
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "feedback");

                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "feedback");
                break;
            case R.id.give_us_five_stars:
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "give_us_five_stars");

                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "give_us_five_stars");
                if (!DeviceUtils.openMarket(MainActivity.this, getPackageName(), "menu_five")) {
                    DeviceUtils.openMarketInBrowser(MainActivity.this, getPackageName(), "menu_five");
                }
                break;
            case R.id.privacy_policy: {
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "privacy_policy");

                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "privacy_policy");

                // Hands the policy address to whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse("https://policy.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            }
            // The smart_charge menu id opens the settings screen; it does not change the
            // smart_charge preference itself.
            case R.id.smart_charge:
                AnalyticsTracker.getInstance(this).sendEvent("主界面",
                        "点击", "右上角设置按钮");

                EventLogger.getInstance(this).logEvent("主界面",
                        "点击", "右上角设置按钮");

                startActivity(new Intent(this, MySettingActivity.class));
                break;

        }

        return false;
    }


}
