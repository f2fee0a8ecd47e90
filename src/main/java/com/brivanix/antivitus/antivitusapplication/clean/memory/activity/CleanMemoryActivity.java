/*
 * Runs the memory-cleaning screen: it measures used and total memory, scans running processes on a
 * background thread, and lists them largest first with check boxes. The clean button kills the
 * checked processes. onCreate binds views and builds the wave and list animations before
 * checkAlreadyCleaned chooses between scanning and going straight to ScanResultActivity. The scan
 * path needs those views and waveController. The processes list is shared by the scan thread, the
 * adapter, updateCleanButton and killSelectedProcesses. A stored flag set on clean makes later
 * visits skip the scan, and the end of the number animation opens the result screen.
 */
package com.brivanix.antivitus.antivitusapplication.clean.memory.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.DeviceUtils;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.utils.SettingsStore;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ScanResultActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service.DisplayNoticeService;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.ProcessScanner;
import com.brivanix.antivitus.antivitusapplication.clean.memory.model.RunningProcessInfo;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.RiseNumberTextView;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.WaveController;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.WaveView;
import com.bestgo.adsplugin.ads.a_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CleanMemoryActivity extends UnLockActivity implements View.OnClickListener {

    /**
     * Set once in the static block from the SDK level, and picks which ProcessScanner method the
     * scan thread calls.
     */
    private static boolean isLollipopOrLater;
    /**
     * Assigned on the scan thread and read on the UI thread. It is null until the scan finishes,
     * and is then sorted largest memory first.
     */
    private List<RunningProcessInfo> processes;
    private long freeMemory;
    private long totalMemory;
    private long usedMemory;
    /**
     * Bytes of memory held by the checked processes, recomputed from scratch by each
     * updateCleanButton call.
     */
    private long selectedMemory;
    private WaveController waveController;
    /**
     * Used memory as a whole percent of total; it drives both the rising number and the wave
     * height.
     */
    private int usagePercent;
    private ProcessAdapter adapter;
    private boolean isCleaning = false;
    /**
     * releasedMemory and killedProcesses are static, so the totals of the last clean stay readable
     * after this activity finishes; killSelectedProcesses sets both.
     */
    public static long releasedMemory;
    private boolean isFlashInstalled = false;
    public static List<RunningProcessInfo> killedProcesses;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.wv)
    WaveView mWv;
    @Bind(R.id.tv_memory)
    RiseNumberTextView mTvMemory;
    @Bind(R.id.tv_memory_message)
    TextView mTvMemoryMessage;
    @Bind(R.id.ll_clean)
    LinearLayout mLlClean;
    @Bind(R.id.lv_process)
    ListView mLvProcess;
    @Bind(R.id.process_pb_loading)
    ProgressBarCircularIndeterminate mProcessPbLoading;
    @Bind(R.id.rl_process_loading)
    RelativeLayout mRlProcessLoading;
    @Bind(R.id.fl_item_content)
    FrameLayout mFlItemContent;
    @Bind(R.id.tv_clean_up)
    TextView mTvCleanUp;
    @Bind(R.id.rl_clean)
    RelativeLayout mRlClean;
    @Bind(R.id.tv_ad_success)
    TextView mTvAdSuccess;
    @Bind(R.id.ll_second_in_rocket)
    LinearLayout mLlSecondInRocket;
    @Bind(R.id.rl_ad_top)
    RelativeLayout mRlAdTop;
    @Bind(R.id.ad_view_1)
    FrameLayout mAdView1;
    @Bind(R.id.tv_flash_install)
    TextView mTvFlashInstall;
    @Bind(R.id.ll_flash_ad)
    LinearLayout mLlFlashAd;
    @Bind(R.id.ll_ad)
    LinearLayout mLlAd;
    @Bind(R.id.sv_ad)
    RelativeLayout mSvAd;

    /**
     * Holds one row's child views so that a recycled row skips the findViewById calls; it is
     * stored as the row's tag.
     */
    class ProcessViewHolder {

        TextView name;
        TextView size;
        ImageView icon;
        CheckBox checkBox;
    }

    /**
     * Adapts processes to the list. It is created only after the scan finishes, so processes is
     * already set when the list first asks for rows.
     */
    private class ProcessAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return processes.size();
        }

        @Override
        public Object getItem(int position) {
            return processes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final RunningProcessInfo process = processes.get(i);
            final ProcessViewHolder holder;

            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its children looked up.
            if (view != null)
                holder = (ProcessViewHolder) view.getTag();
            else {
                view = View.inflate(getApplicationContext(), R.layout.item_process_freeable, null);
                holder = new ProcessViewHolder();

                holder.icon = (ImageView) view.findViewById(R.id.iv_process_icon);
                holder.name = (TextView) view.findViewById(R.id.tv_item_process_name);
                holder.size = (TextView) view.findViewById(R.id.tv_item_process_size);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cb_process);

                view.setTag(holder);
            }

            holder.icon.setImageDrawable(process.getAppIcon());
            String appName = process.getAppName();
            // Names longer than 16 characters are cut to their first 16, so a 20-character name
            // shows only its first 16.
            String appSubName = appName.length() > 16 ? process.getAppName().substring(0, 16) : appName;
            holder.name.setText(appSubName);
            holder.size.setText("" + Formatter.formatFileSize(getApplicationContext(), process.getMemSize()));
            // The box is set on every bind because a recycled row may still show the state of a
            // different process.
            if (process.isChecked())
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
            // A new listener is attached on each bind so that it refers to this row's current
            // process. The model's checked flag, not the box, decides the toggle, and the button
            // total is recomputed after each change.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (process.isChecked()) {
                        holder.checkBox.setChecked(false);
                        process.setChecked(false);
                        updateCleanButton();

                    } else {
                        holder.checkBox.setChecked(true);
                        process.setChecked(true);
                        updateCleanButton();
                    }
                }
            });
            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_memory);
        ButterKnife.bind(this);
        // initViews has to run before checkAlreadyCleaned, because the scan path uses the bound
        // views and the waveController created there.
        initViews();

        checkAlreadyCleaned();
        a_2.a(getApplicationContext()).o();
        EventLogger.getInstance(getApplicationContext()).logEvent("屏幕浏览", "清理内存界面");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        a_2.a(getApplicationContext()).b();
    }

    @Override
    protected void onPause() {
        a_2.a(getApplicationContext()).c();
        super.onPause();
    }

    public void reportNotificationClick() {
        // Only an intent carrying this extra set to 11 is logged as a notification click; the
        // default of 1 means a launch without the extra is never counted.
        if (getIntent().getIntExtra("long_dispaly_notication_cl", 1) == 11) {
            AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("常驻通知栏", "点击清理内存");
            EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏", "点击清理内存");
        }
    }

    @Override
    protected void onStart() {
        reportNotificationClick();
        super.onStart();

        // This is checked again on every start, so the label and isFlashInstalled follow an
        // install or uninstall made while the screen was hidden.
        if (DeviceUtils.isAppInstalled(this, "com.apptool.flashlight27")) {
            mTvFlashInstall.setText("Open");
            isFlashInstalled = true;
        } else {
            mTvFlashInstall.setText("Install");
            isFlashInstalled = false;
        }
    }

    private void checkAlreadyCleaned() {
        // performClean writes this flag, and once it is set every later visit skips the scan.
        boolean isMemoryScanned = SettingsStore.getInstance(this).getBoolean("clean_memory_finish", false);

        if (isMemoryScanned) {
            // Opens the result screen with clean_scan 21 and finishes at once, so the scan never
            // starts.
            Intent intent = new Intent(this, ScanResultActivity.class);
            intent.putExtra("clean_scan", 21);
            startActivity(intent);
            finish();
        } else {
            startMemoryScan();
        }
    }

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            isLollipopOrLater = true;
        else
            isLollipopOrLater = false;
    }

    private void startMemoryScan() {
        freeMemory = DeviceUtils.getAvailableMemory(this);
        totalMemory = DeviceUtils.getTotalMemory(this);
        // DeviceUtils gives both readings in bytes. For example, 4 GB total with 1 GB free gives 3
        // GB used, and the integer math gives 75 percent.
        usedMemory = totalMemory - freeMemory;
        usagePercent = (int) (usedMemory * 100 / totalMemory);

        // The percentage counts up over 3.5 s while the scan runs, and the button stays disabled
        // until the scan thread reports back.
        animateRiseNumber(mTvMemory, usagePercent, 3500);

        mTvCleanUp.setEnabled(false);

        mTvMemoryMessage.setText(Formatter.formatFileSize(this, usedMemory) + "/" + Formatter.formatFileSize(this, totalMemory));

        // The process scan runs off the UI thread; its results reach the views only through the
        // runOnUiThread block below.
        new Thread() {
            @Override
            public void run() {
                // Scan with the US locale, then restore the previous default
                Locale defaultLocal = Locale.getDefault();
                Locale.setDefault(Locale.US);
                if (isLollipopOrLater) {
                    processes = ProcessScanner.getRunningProcessesLollipop(CleanMemoryActivity.this);
                } else {
                    processes = ProcessScanner.getRunningProcesses(CleanMemoryActivity.this);
                }
                Locale.setDefault(defaultLocal);

                // Sorts largest memory first, so an 80 MB process comes before a 20 MB one. Equal
                // sizes return 0, and Collections.sort then keeps their scan order.
                Collections.sort(processes, new Comparator<RunningProcessInfo>() {

                    public int compare(RunningProcessInfo first, RunningProcessInfo second) {
                        return compareMemory(first, second);
                    }

                    public int compareMemory(RunningProcessInfo first, RunningProcessInfo second) {
                        int order = 0;
                        if (first.getMemSize() - second.getMemSize() > 0) {
                            order = -1;
                        } else if (first.getMemSize() - second.getMemSize() < 0) {
                            order = 1;
                        }
                        return order;
                    }
                });

                // View changes have to run on the UI thread. The adapter is created only here,
                // after processes has been assigned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateCleanButton();
                        animateWave(usagePercent);
                        mRlProcessLoading.setVisibility(View.GONE);
                        mLvProcess.setEnabled(true);
                        mTvCleanUp.setEnabled(true);
                        adapter = new ProcessAdapter();
                        mLvProcess.setAdapter(adapter);

                        // With nothing to clean, the status is reported at once and the result
                        // screen opens after a 500 ms delay.
                        if (processes != null && processes.size() == 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                                    intent.putExtra("clean_scan", 21);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 500);
                            reportAdStatus();
                        }
                    }
                });
            }
        }.start();
    }

    private void reportAdStatus() {
        // Logs one of two events depending on the boolean that a_2.a(...).c(1) returns, then calls
        // d(1) in either case. It is reached from the empty-scan path and from the end of the exit
        // animation.
        if (!a_2.a(getApplicationContext()).c(1)) {
            AnalyticsTracker.getInstance(getApplicationContext()).sendEvent("广告", "广告没有准备好", "清理内存");
            EventLogger.getInstance(getApplicationContext()).logEvent("广告", "广告没有准备好", "清理内存");
        } else {
            AnalyticsTracker.getInstance(getApplicationContext()).sendEvent("广告", "广告准备好", "清理内存");
            EventLogger.getInstance(getApplicationContext()).logEvent("广告", "广告准备好", "清理内存");
        }
        a_2.a(getApplicationContext()).d(1);
    }

    private void animateWave(float percent) {
        // Starting from the current progress lets a later call, such as the drain to 0 in
        // performClean, continue from wherever the wave is. The target is percent divided by 100,
        // so 75 becomes 0.75.
        float startProgress = waveController.getProgress();
        waveController.setStartProgress(startProgress);
        waveController.setTargetProgress(0.01f * percent);
        waveController.setDuration(1500);
        waveController.start();
    }

    public void updateCleanButton() {

        // Reset before summing so that repeated calls do not accumulate.
        selectedMemory = 0L;
        if (processes != null && processes.size() > 0) {
            for (RunningProcessInfo process : processes) {
                if (process.isChecked())
                    selectedMemory += process.getMemSize();
            }

            // The total is shown in whole MiB by integer division. Checked sizes of 150 MiB and 60
            // MiB show "(210M)", and 1.5 MiB shows "(1M)". An empty or null list shows the bare
            // label.
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button) +
                    " (" + selectedMemory / (1024 * 1024) + "M)");
        } else
            mTvCleanUp.setText(getResources().getString(R.string.clean_memory_release_button));
    }

    public void animateRiseNumber(RiseNumberTextView textView, int originalText, long duration) {
        textView.setNumber(originalText);
        textView.setDuration(duration);
        textView.start();
    }

    private void initViews() {
        mToolbar.setTitle(R.string.clean_memory);
        setSupportActionBar(mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        mLlFlashAd.setOnClickListener(this);
        mTvFlashInstall.setOnClickListener(this);
        // Stays disabled until the scan's UI step enables it.
        mTvCleanUp.setEnabled(false);
        // Rows slide in with the enter animation; performClean later swaps in the exit animation.
        mLvProcess.setLayoutAnimation(createEnterAnimation());
        mTvCleanUp.setOnClickListener(this);

        mWv.setWaveColors(Color.parseColor("#1affffff"), Color.parseColor("#0fffffff"));
        // This must exist before any animateWave call, since both the scan's UI step and
        // performClean use it.
        waveController = new WaveController(mWv);

        mRlClean.setVisibility(View.VISIBLE);
        mSvAd.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clean_up:
                // The logged figures are the used and total memory measured before the scan, not
                // readings taken after the kill.
                cleanMemory();

                boolean isFree = AntiVirusApplication.isFree;

                AnalyticsTracker.getInstance(this).sendEvent("点击清理按钮", "已经使用:" + Formatter.formatFileSize(this, usedMemory) + " 总的内存:" + Formatter.formatFileSize(this, totalMemory));
                EventLogger.getInstance(getApplicationContext()).logEvent("点击清理按钮", "已经使用:" + Formatter.formatFileSize(this, usedMemory) + " 总的内存:" + Formatter.formatFileSize(this, totalMemory));
                break;
            case R.id.ll_flash_ad:
            case R.id.tv_flash_install:
                // isFlashInstalled comes from onStart. When the app is not installed, the browser
                // store page is opened only if openMarket returns false.
                if (isFlashInstalled)
                    DeviceUtils.launchApp(this, "com.apptool.flashlight27");
                else if (!DeviceUtils.openMarket(this, "com.apptool.flashlight27", "AntiVirus"))
                    DeviceUtils.openMarketInBrowser(this, "com.apptool.flashlight27", "AntiVirus");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isBackClick = false;
        // Only the home arrow is handled, and it returns true; other items return false without
        // reaching the superclass.
        if (item.getItemId() == android.R.id.home) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            isBackClick = true;
        }
        return isBackClick;
    }

    public void cleanMemory() {
        performClean();
    }

    public void performClean() {
        // The list and button are disabled first, so neither can be used again while the rows
        // animate out.
        mLvProcess.setEnabled(false);
        mTvCleanUp.setEnabled(false);
        // Sets the flag that checkAlreadyCleaned reads, so any later visit goes straight to the
        // results.
        SettingsStore.getInstance(this).putBoolean("clean_memory_finish", true, 10);

        // The end of this 1.5 s number animation is what opens the result screen, while the wave
        // drains to 0 alongside it.
        animateRiseNumberAndFinish(mTvMemory, usagePercent, 1500);
        animateWave(0);

        // The new layout animation runs only when the rows are laid out again, which
        // notifyDataSetInvalidated causes; the data itself does not change.
        mLvProcess.setLayoutAnimation(createExitAnimation());
        if (adapter != null)
            adapter.notifyDataSetInvalidated();
        // The kills run right away, while the rows are still animating out.
        killSelectedProcesses();
        startService(new Intent(this, DisplayNoticeService.class));
    }

    public void killSelectedProcesses() {
        isCleaning = true;
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // A fresh list for each clean. It ends up holding only the processes whose package was
        // passed to killBackgroundProcesses.
        killedProcesses = new ArrayList<>();
        if (processes != null) {
            for (RunningProcessInfo process : processes) {
                if (process.isChecked()) {
                    // The kill is requested by package name, so it covers that package's
                    // background processes.
                    am.killBackgroundProcesses(process.getPackName());
                    killedProcesses.add(process);
                }
            }

            // The released total is the sum of the sizes measured at scan time, not a new memory
            // reading. If processes is null, the list stays empty and releasedMemory keeps its
            // earlier value.
            releasedMemory = 0;
            for (RunningProcessInfo process : killedProcesses) {
                releasedMemory += process.getMemSize();
            }
        }
    }

    /**
     * Works like animateRiseNumber, but its end listener opens ScanResultActivity with clean_scan
     * 21 and finishes this screen.
     */
    public void animateRiseNumberAndFinish(RiseNumberTextView textView, int originalText, long duration) {
        textView.setNumber(originalText);
        textView.setDuration(duration);
        textView.start();
        textView.setOnEnd(new RiseNumberTextView.OnRiseEndListener() {
            @Override
            public void onRiseEnd() {
                Intent intent = new Intent(CleanMemoryActivity.this, ScanResultActivity.class);
                intent.putExtra("clean_scan", 21);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Each row fades in over 300 ms while sliding in from one row width to the right over 500 ms.
     * A delay of 0.5 of the 500 ms set puts row starts 250 ms apart.
     */
    private LayoutAnimationController createEnterAnimation() {
        AnimationSet as = new AnimationSet(true);
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(300);
        as.addAnimation(anim);
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        a.setDuration(500);

        as.addAnimation(a);
        LayoutAnimationController lac = new LayoutAnimationController(as, 0.5F);

        return lac;
    }

    private LayoutAnimationController createExitAnimation() {
        // Each row fades out over 700 ms while moving left by seven of its own widths over 2000
        // ms.
        AnimationSet as = new AnimationSet(true);
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(700);
        as.addAnimation(anim);
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -7, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        a.setDuration(2000);

        as.addAnimation(a);

        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The status is reported when the exit animation ends, not when the clean starts.
                reportAdStatus();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The reverse order makes the last row leave first. Starts are 0.17 of the 2000 ms set
        // apart, about 340 ms.
        LayoutAnimationController lac = new LayoutAnimationController(as, 0.17F);
        lac.setOrder(LayoutAnimationController.ORDER_REVERSE);

        return lac;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the main screen; other keys, such as volume, keep the scan or clean going.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        // Every key, back included, is still passed to the superclass handler, and its result is
        // returned.
        return super.onKeyDown(keyCode, event);
    }
}
