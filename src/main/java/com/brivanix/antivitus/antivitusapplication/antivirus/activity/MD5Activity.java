/*
 * Scans every installed non-system app, one at a time, and shows progress in a list while a scan
 * line rotates. A background task lists the apps and then calls scanApp(0). scanApp hashes one APK
 * on a worker thread and posts 111. scanHandler then requests a report from AntiVirusManager,
 * marks the row on a 200 or 100 reply, and calls scanApp for the next index. This repeats until
 * the list ends or cancelled is set. showScanResult then trims the list, and showNextPage picks a
 * follow-up screen from values stored through PrefsHelper, which the handler, onStart and
 * onKeyDown also write.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.util.ExitDialogPrefs;
import com.brivanix.antivitus.antivitusapplication.util.TimeFormatter;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity.ScanResultActivity;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service.DisplayNoticeService;
import com.brivanix.antivitus.antivitusapplication.antivirus.AntiVirusManager;
import com.brivanix.antivitus.antivitusapplication.antivirus.Md5Utils;
import com.brivanix.antivitus.antivitusapplication.antivirus.util.FileDeleter;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.MD5Entity;
import com.brivanix.antivitus.antivitusapplication.antivirus.entity.ScanState;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.brivanix.antivitus.antivitusapplication.clean.memory.view.ProgressBarCircularIndeterminate;
import com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SetPasswordActivity;
import com.bestgo.adsplugin.ads.AdManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MD5Activity extends UnLockActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Bind(R.id.iv_logo)
    ImageView mIvLogo;
    @Bind(R.id.lv)
    public ListView mLv;
    @Bind(R.id.bt_cancel)
    Button mBtCancel;
    @Bind(R.id.iv_scan_line)
    ImageView mIvScanLine;
    @Bind(R.id.rl_top)
    RelativeLayout mRlTop;
    @Bind(R.id.bt_out)
    Button mBtOut;
    @Bind(R.id.bt_manual)
    Button mBtManual;
    @Bind(R.id.ll_scan_result)
    LinearLayout mLlScanResult;
    @Bind(R.id.fl_bottom)
    FrameLayout mFlBottom;

    /**
     * Null until MD5LoadTask delivers the app list. The handler, scanApp and the click paths test
     * it because messages or clicks can arrive before the list exists.
     */
    private MD5Adapter adapter;
    /**
     * Index of the app being checked. A 111 message sets it from arg1, and it goes up by one after
     * each 200 or 100 reply, so it also tells the handler which entity a reply belongs to.
     */
    private int scanIndex = 0;
    /**
     * Set by the cancel button, showScanResult and onDestroy, and never cleared within an
     * instance. Once it is true, the next 111 or reply ends the chain instead of moving to the
     * next app.
     */
    private boolean cancelled = false;

    private MD5LoadTask scanTask;
    private ObjectAnimator scanAnimator;
    /**
     * Row last opened in MD5ResultActivity. onActivityResult removes exactly this entity when
     * request 222 returns RESULT_OK.
     */
    private MD5Entity selectedEntity;
    /**
     * Becomes true on the first report with positives above zero and stays true. showNextPage then
     * opens no follow-up screen.
     */
    private boolean hasVirus ;
    /**
     * Written to the JUDGESANRESULT pref on every successful reply. It starts at 0 and becomes 112
     * after a clean report with response code 0 or 1, and it is never set back. Example: clean
     * replies with codes -1, 1 and 3 store 0, then 0 and 112, then 112.
     */
    private int judgeResult = 0;
    /**
     * Stored under JUSTONCE when the password prompt opens. Any nonzero JUSTONCE keeps
     * showNextPage from prompting again.
     */
    private int lockPromptCode = 122;
    /**
     * Its value is 0 and nothing changes it. onStart writes it to ONKEYDOWN.
     */
    private int keyDownFlag = 0;

    /**
     * Created with the activity, so it handles messages on the main thread. It holds every step of
     * the scan chain: 111 asks for a report, 200 and 100 record the reply and advance, and 300
     * ends the scan.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // scanApp sends 111 once the MD5 for index arg1 is set. At the end of the list, or
            // after cancel, this branch only stops the animation. Otherwise it redraws the row so
            // its spinner shows, then requests a report with this handler as the reply target.
            if (msg.what == 111) {
                //开始获取md5
                scanIndex = msg.arg1;
                if ((adapter != null && scanIndex == adapter.getCount()) || cancelled) {
                    stopScanAnimation();
                } else if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    AntiVirusManager.requestFileReport(MD5Activity.this, this, adapter.getEntity(scanIndex));
                    AnalyticsTracker.getInstance(MD5Activity.this).sendEvent("APK扫描界面", "点击", "请求扫描");
                    EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "请求扫描");
                }
            } else if (msg.what == 200 || msg.what == 100) {
                // Ignores a reply when no entity sits at scanIndex, or when a 200 arrives while
                // that entity has no report. The row keeps its state and scanIndex does not move.
                if ((adapter != null && adapter.getEntity(scanIndex) == null)||(msg.what == 200 && adapter.getEntity(scanIndex).getResponse()==null)) {
                    return;
                }
                // A 100 marks the current row as failed. scanApp also sends 100, without an index,
                // when hashing throws, and that failure lands on whatever row scanIndex points to.
                if (adapter != null && msg.what == 100) {
                    //扫描失败
                    AnalyticsTracker.getInstance(MD5Activity.this).sendEvent("APK扫描界面", "点击", "扫描失败---网络问题");
                    EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "扫描失败---网络问题");
                    adapter.getEntity(scanIndex).setScanState(ScanState.SCAN_FAIL);
                } else {
                    //扫描成功
                    PrefsHelper.setInt("JUDGESANRESULT",MD5Activity.this, judgeResult);
                    if (adapter != null) {
                        String eventLabel = "扫描成功";
                        // Any positive detection count marks the run as infected, and the
                        // response-code switch is skipped.
                        if (adapter.getEntity(scanIndex).getResponse().getPositives() > 0) {
                            hasVirus = true;
                            eventLabel = "扫描成功--有毒";
                        } else {
                            //根据扫描得到报告状态码
                            switch (adapter.getEntity(scanIndex).getResponse().getResponse_code()) {
                                case -1:
                                    eventLabel = "扫描成功--无毒-出错";
                                    break;
                                case 0:
                                    eventLabel = "扫描成功--无毒-没有结果";
                                    judgeResult = 112;
                                    PrefsHelper.setInt("JUDGESANRESULT",MD5Activity.this, judgeResult);
                                    break;
                                case 1:
                                    eventLabel = "扫描成功--无毒-已完成";
                                    judgeResult = 112;
                                    PrefsHelper.setInt("JUDGESANRESULT",MD5Activity.this, judgeResult);
                                    break;
                                case 3:
                                    eventLabel = "扫描成功--无毒-部分扫描";
                                    break;
                            }
                        }
                        AnalyticsTracker.getInstance(MD5Activity.this).sendEvent("APK扫描界面", "点击", eventLabel);
                        EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", eventLabel);
                        // Set for every 200 that passed the check above, whatever the detection
                        // count. bindEntity later chooses the row icon from the report itself.
                        adapter.getEntity(scanIndex).setScanState(ScanState.SCAN_SUCCESS);
                    }
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();

                    // Scrolls three rows ahead so the next apps stay in view, falling back to the
                    // current row near the end. Example with 10 apps: scanIndex 4 scrolls to 7,
                    // while scanIndex 8 gives 11, which is out of range, so the list scrolls to 8.
                    int scrollPosition = scanIndex + 3;

                    if (scrollPosition >= adapter.getCount()) {
                        scrollPosition = scanIndex;
                    }
                    mLv.smoothScrollToPosition(scrollPosition);
                    scanIndex++;
                    // After the index moves on, the chain ends when the last app has been handled
                    // or cancel was pressed. This point and the 300 branch are the ones that call
                    // showScanResult. Otherwise the next app is hashed.
                    if (scanIndex == adapter.getCount() || cancelled) {
                        stopScanAnimation();
                        showScanResult();
                    } else {
                        scanApp(scanIndex);
                    }
                }
            } else if (msg.what == 300) {
                // 300 ends the scan at once. The animation stops and the results show with
                // whichever rows already have reports.
                AnalyticsTracker.getInstance(MD5Activity.this).sendEvent("APK扫描界面", "点击", "扫描取消");
                EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "扫描取消");
                stopScanAnimation();
                showScanResult();
            }
        }
    };
    private String tag="MD5Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md5);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.app_name);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        startService(new Intent(MD5Activity.this, DisplayNoticeService.class));
        PrefsHelper.setInt("Move_One_Open", AntiVirusApplication.appContext, 0);
        // Results stay hidden and rows stay unclickable until showScanResult swaps them in.
        mLlScanResult.setVisibility(View.GONE);
        mLv.setEnabled(false);
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        scanTask = new MD5LoadTask(this);
        // Lists apps on the thread pool. If executeOnExecutor throws, the serial execute is used
        // instead.
        try {
            scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            scanTask.execute();
            e.printStackTrace();
        }
        // Records the scan date and time through ExitDialogPrefs when the scan starts, not when it
        // ends.
        ExitDialogPrefs.saveLastScanDate(MD5Activity.this, TimeFormatter.formatDate(System.currentTimeMillis()));
        mBtCancel.setOnClickListener(this);
        mBtOut.setOnClickListener(this);
        mBtManual.setOnClickListener(this);
        mLv.setOnItemClickListener(this);
        ExitDialogPrefs.saveLastScanDate(MD5Activity.this,TimeFormatter.formatDate(System.currentTimeMillis()));
        ExitDialogPrefs.saveLastScanTime(MD5Activity.this,System.currentTimeMillis());
        AdManager.getInstance(getApplicationContext()).loadAds();
        EventLogger.getInstance(getApplicationContext()).logEvent("屏幕浏览","扫描APK界面");
}
    /**
     * Logs a click only when the launching intent carries extra dispaly_notication equal to 11. A
     * missing extra defaults to 1 and logs nothing. onStart calls this, so it runs again each time
     * the activity comes back with the same intent.
     */
    public void handleNotificationIntent(){
        if(getIntent().getIntExtra("dispaly_notication",1) == 11){
            AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("两天没有杀毒的通知","点击");
            EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("两天没有杀毒的通知","点击");
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens MainActivity and finishes this screen instead of just closing it.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 222 is the result screen opened from onItemClick. On RESULT_OK the viewed app is
        // dropped from the list and ScanResultActivity opens.
        if (requestCode == 222 && resultCode == RESULT_OK) {
            if (selectedEntity != null) {
                if (adapter != null) {
                    adapter.getEntities().remove(selectedEntity);
                    adapter.notifyDataSetChanged();
                    Intent intent = new Intent(this, ScanResultActivity.class);
                    startActivity(intent);
                }
            }
        } else if (requestCode == 333 && resultCode == RESULT_OK) {
            if (data != null) {
                String path = null;
                Uri uri = data.getData();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = FileDeleter.getPath(this, uri);
                } else {
                    path = uri.getPath();
                }
                if (path == null) {
                    AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "获取文件失败");
                    EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "获取文件失败");
                } else {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        openFileDetail(path);
                        AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "获取文件正确");
                        EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "获取文件正确");
                    } else {
                        AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "获取文件失败");
                        EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "获取文件失败");
                    }
                }
            }
        }
    }

    /**
     * Passes the chosen file's path to MnualActivity under extra "path".
     */
    public void openFileDetail(String path) {
        Intent intent = new Intent(this, MnualActivity.class);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // Cancel only sets the flag and calls AntiVirusManager.cancelReport with this
                // handler. The running chain stops at the handler's next cancelled check, not
                // right away.
                cancelled = true;
                AntiVirusManager.cancelReport(scanHandler);
                AnalyticsTracker.getInstance(getApplicationContext()).sendEvent("APK扫描界面", "点击", "取消");
                EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "取消");
                break;
            case R.id.bt_out:
                AnalyticsTracker.getInstance(MD5Activity.this).sendEvent("APK扫描界面", "点击", "退出");
                EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "退出");
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.bt_manual:
                // Opens the file chooser so a single file can be checked by hand.
                chooseApkFile();
                AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "选择文件");
                EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "选择文件");
                break;
        }
    }

    /**
     * Wraps FileDeleter's pick intent in a chooser and waits for request 333. If no activity can
     * handle it, the ActivityNotFoundException is caught and nothing happens.
     */
    public void chooseApkFile() {
        Intent intent = FileDeleter.createPickIntent();
        Intent chooseIntent = Intent.createChooser(intent, getString(R.string.chooser_title));
        try {
            startActivityForResult(chooseIntent, 333);
        } catch (ActivityNotFoundException ex) { }
    }

    /**
     * Opens MD5ResultActivity for the tapped row, with the entity as extra "entity". It keeps the
     * entity in selectedEntity so that request 222 can remove it. The list is disabled until
     * showScanResult, so taps come after the scan has finished or been cancelled.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter != null) {
            if (adapter.getCount() > 0) {
                selectedEntity = adapter.getEntity(position);
                if (selectedEntity != null) {
                    AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "查看结果");
                    EventLogger.getInstance(getApplicationContext()).logEvent("APK扫描界面", "点击", "查看结果");
                    Intent intent = new Intent(MD5Activity.this, MD5ResultActivity.class);
                    intent.putExtra("entity", selectedEntity);
                    startActivityForResult(intent, 222);
                }
            }
        }
    }

    /**
     * Hashes one app's installed APK on a new thread, then returns the index to scanHandler as a
     * 111 message, and the handler carries the chain on. When cancelled is true, the method runs
     * even past the end of the list, but the entity lookup below then returns null.
     */
    public void scanApp(final int index) {
        if ((adapter != null && adapter.getCount() > index) || cancelled) {
            final MD5Entity entity = adapter.getEntity(index);
            // getEntity returns null for an index beyond the list. In that case no thread starts
            // and no message is posted.
            if (entity != null) {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // sourceDir is the path of the installed base APK. If hashing throws,
                            // the app is marked failed (100) and the chain goes on.
                            String md5 = Md5Utils.computeMd5(new File(entity.getApplicationInfo().sourceDir));
                            entity.setMD5(md5);
                            // SCAN_ING makes bindEntity show the row's spinner once the handler
                            // calls notifyDataSetChanged.
                            entity.setScanState(ScanState.SCAN_ING);
                            Message msg = scanHandler.obtainMessage();
                            msg.what = 111;
                            msg.arg1 = index;
                            AnalyticsTracker.getInstance(MD5Activity.this).sendEvent("APK扫描界面", "点击", "获取MD5");
                            scanHandler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            scanHandler.sendEmptyMessage(100);
                        }
                    }
                }.start();
            }
        } else {
            // Reached when the index is beyond the list and cancel was not pressed, for example
            // scanApp(0) on an empty app list. The animation stops, but showScanResult is not
            // called.
            stopScanAnimation();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Writes 0 to ONKEYDOWN each time the activity becomes visible, so a stored back-key value
        // no longer blocks showNextPage.
        PrefsHelper.setInt("ONKEYDOWN",MD5Activity.this,keyDownFlag);
        handleNotificationIntent();
        handleLongNotification();
        // Starts the rotating line on every start. onStop stops it.
        startScanAnimation();
    }

    private void handleLongNotification() {
        // Works like handleNotificationIntent, but for extra long_dispaly_notication_md.
        if(getIntent().getIntExtra("long_dispaly_notication_md",1) == 11){
            AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("常驻通知栏","点击掃描");
            EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("常驻通知栏","点击掃描");
        }
    }

    public void startScanAnimation() {
        // Cancels any earlier animator so two never turn the line at once.
        if (scanAnimator != null)
            scanAnimator.cancel();
        mIvScanLine.setVisibility(View.VISIBLE);
        // The pivot sits at the offset given by the md5_line_width and md5_line_height dimensions,
        // so the line sweeps around that point rather than its centre.
        mIvScanLine.setPivotX(getResources().getDimension(R.dimen.md5_line_width));
        mIvScanLine.setPivotY(getResources().getDimension(R.dimen.md5_line_height));

        scanAnimator = ObjectAnimator.ofFloat(mIvScanLine, "rotation", 0f, 360f);
        scanAnimator.setDuration(3000);
        // One full turn takes 3000 ms and restarts until stopScanAnimation cancels it.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.start();
    }
//扫描结束后根据保存的状态打开下一个页面
    public void showNextPage(){
        // Decides from stored prefs, not only from fields, so values written in earlier runs also
        // count.
        int judgeTag =  PrefsHelper.getInt("JUDGESANRESULT",MD5Activity.this);
        int justOnceTag = PrefsHelper.getInt("JUSTONCE",MD5Activity.this);
        int keyDown =  PrefsHelper.getInt("ONKEYDOWN",MD5Activity.this);
        int lockForm = PrefsHelper.getInt("MY_SETTING_ACTIVITY_LOCK",MD5Activity.this);
        // Prompts for a lock only when no virus was seen, MY_SETTING_ACTIVITY_LOCK and JUSTONCE
        // are 0, JUDGESANRESULT is 112 and the lock screen is not secure. Writing 122 to JUSTONCE
        // means this fires at most once. Example: a clean scan with a code-1 report and no lock
        // set prompts once. The next clean scan skips the prompt and goes to ScanResultActivity.
        if(!hasVirus && lockForm == 0 && justOnceTag == 0 && judgeTag == 112 && !isKeyguardSecure(this)) {
            PrefsHelper.setInt("JUSTONCE",MD5Activity.this,lockPromptCode);
            AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面","打开提示设置密码锁界面");
            EventLogger.getInstance(this).logEvent("APK扫描界面","打开提示设置密码锁界面");
            Intent intent = new Intent(this, SetPasswordActivity.class);
            startActivity(intent);
        }else if(hasVirus || keyDown == 110){

        }else{
            // Reached when the prompt conditions fail and there is neither a virus nor a stored
            // 110. An example is a clean scan whose reports only had codes -1 or 3, which leaves
            // JUDGESANRESULT at 0.
            Intent intent = new Intent(MD5Activity.this, ScanResultActivity.class);
            startActivity(intent);
        }

    }
    /**
     * From Jelly Bean on, asks KeyguardManager whether the lock screen is secured. Older versions
     * go through isLockPatternSecure.
     */
    public static boolean isKeyguardSecure(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            return km.isKeyguardSecure();
        }
        return isLockPatternSecure(context);
    }
    /**
     * Reaches the hidden LockPatternUtils class by reflection and calls its isSecure method. Any
     * failure, such as a missing class or method, leaves the result false.
     */
    public static boolean isLockPatternSecure(Context context) {
        boolean secure = false;
        try {
            Class<?> cls = Class.forName("com.android.internal.widget.LockPatternUtils");
            Constructor<?> constructor = cls.getConstructor(Context.class);
            Object obj = constructor.newInstance(context);
            Method checkLockPattern = cls.getMethod("isSecure");
            secure = (Boolean) checkLockPattern.invoke(obj);
        } catch (Exception e) {
        }
        return secure;
    }
    /**
     * Switches the screen to the results view and runs showNextPage before the list is trimmed.
     * Setting cancelled at the end makes any message still in flight stop the chain instead of
     * hashing further.
     */
    public void showScanResult() {
        mRlTop.setVisibility(View.GONE);
        mLlScanResult.setVisibility(View.VISIBLE);
        mBtCancel.setVisibility(View.GONE);
        showNextPage();
        mLv.setEnabled(true);
        if (adapter != null && adapter.getEntities() != null) {
            // Removes through the iterator so entries can be dropped during the loop. Every entity
            // whose response is still null leaves the list.
            Iterator<MD5Entity> entityIterator = adapter.getEntities().iterator();
            while (entityIterator.hasNext()) {
                MD5Entity entity = entityIterator.next();
                if (entity.getResponse() == null) {
                    entityIterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
        }
        cancelled = true;
    }

    /**
     * Callable any number of times. The handler calls it on every path that ends the scan, and
     * onStop calls it as well.
     */
    public void stopScanAnimation() {
        if (scanAnimator != null)
            scanAnimator.cancel();
        mIvScanLine.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopScanAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getInstance(getApplicationContext()).resume();
    }

    @Override
    protected void onPause() {
        AdManager.getInstance(getApplicationContext()).pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes a hashing thread that finishes later only reach the stop path, and cancels the
        // listing task. A hash thread that is already running is not interrupted.
        cancelled = true;
        if (scanTask != null)
            scanTask.cancel(true);
    }

    /**
     * Builds the entity list off the main thread and starts the scan on the main thread when done.
     * The adapter and list are reached through the activity reference passed in, while scanApp is
     * called through the enclosing instance.
     */
    public class MD5LoadTask extends AsyncTask<Void, Void, List<MD5Entity>> {
        private MD5Activity activity;

        public MD5LoadTask(MD5Activity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<MD5Entity> doInBackground(Void... params) {
            return loadEntities(params);
        }

        /**
         * Wraps each user app in a new MD5Entity. An entity that throws during setup is skipped,
         * and the rest are kept in package-manager order.
         */
        protected List<MD5Entity> loadEntities(Void... params) {
            List<ApplicationInfo> applications = activity.getUserApps(activity);
            List<MD5Entity> entities = new ArrayList<>();
            for (ApplicationInfo applicationInfo : applications) {
                try {
                    MD5Entity entity = new MD5Entity();
                    entity.setApplicationInfo(applicationInfo);
                    entities.add(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return entities;
        }

        @Override
        protected void onPostExecute(List<MD5Entity> entities) {
            onEntitiesLoaded(entities);
        }

        /**
         * Runs on the main thread through onPostExecute, which setting the list adapter needs. It
         * then starts the chain at index 0.
         */
        protected void onEntitiesLoaded(List<MD5Entity> entities) {
            activity.adapter = new MD5Adapter(activity, entities);
            activity.mLv.setAdapter(activity.adapter);
            MD5Activity.this.scanApp(0);
        }
    }

    /**
     * Keeps apps whose flags lack the FLAG_SYSTEM bit, so preinstalled apps and updates to them
     * are left out. Example: flags 0x1 fail the test, flags 0x0 pass. An exception from the
     * package manager returns the apps gathered so far, possibly none.
     */
    public List<ApplicationInfo> getUserApps(Context context) {
        List<ApplicationInfo> userApps = new ArrayList<>();
        try {
            final PackageManager pm = context.getPackageManager();
            if (pm != null) {
                final List<ApplicationInfo> packages = pm.getInstalledApplications(0);
                for (ApplicationInfo applicationInfo : packages) {
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                        userApps.add(applicationInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userApps;
    }

    /**
     * Back stores 110 and returns to MainActivity. That 110 makes showNextPage open nothing until
     * onStart resets it. Other keys, such as volume, leave the scan running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PrefsHelper.setInt("ONKEYDOWN",MD5Activity.this,110);
            Intent intentBack = new Intent(MD5Activity.this, MainActivity.class);
            startActivity(intentBack);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }




    /**
     * Shows one row per entity with its icon, label and scan-state indicator. Icons load in the
     * background and are cached by package name.
     */
    class MD5Adapter extends BaseAdapter {
        private Context context;

        private LayoutInflater inflater;
        private List<MD5Entity> entities;
        private LruCache<String, Drawable> iconCache;

        public MD5Adapter(Context context, List<MD5Entity> entities) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.entities = entities;
            // maxMemory is in bytes, so this gives kilobytes, and a quarter of that becomes the
            // cache limit. LruCache's default sizeOf counts each entry as 1, so the limit works as
            // an entry count: 256 MB gives 262144 KB, then 65536 entries.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = maxMemory / 4;
            iconCache = new LruCache<>(cacheSize);
        }

        @Override
        public int getCount() {
            return entities.size();
        }

        public List<MD5Entity> getEntities() {
            return entities;
        }

        public MD5Entity getEntity(int position) {
            // Returns null instead of throwing for a null or empty list, or for a position at or
            // past the end. The handler's reply check and scanApp depend on this.
            if (entities == null || entities.size() == 0 || entities.size() <= position) return null;
            return entities.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row reuses its holder from the view tag, and only new rows inflate
            // item_md5.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.item_md5, null);
                MD5ViewHolder viewHolder = new MD5ViewHolder(view);
                view.setTag(viewHolder);
            }

            MD5Entity entity = getEntity(position);
            MD5ViewHolder holder = (MD5ViewHolder) view.getTag();
            bindEntity(entity, holder);
            return view;
        }

        private void bindEntity(MD5Entity entity, MD5ViewHolder holder) {
            if (entity != null) {
                final ApplicationInfo info = entity.getApplicationInfo();

                // Looks up the icon by package name. On a miss the row shows the launcher icon
                // while a loader fetches the real one.
                Drawable icon = iconCache.get(info.packageName);
                Resources resources = holder.icon.getResources();

                if (info == null || icon == null) {
                    try {
                        holder.icon.setImageResource(R.mipmap.ic_launcher);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    // The icon view's tag holds the loader last started for it. Cancelling that
                    // loader before starting a new one keeps a recycled row from showing an
                    // earlier app's icon, because AsyncTask skips onPostExecute for a cancelled
                    // task.
                    AsyncTask task = (AsyncTask) holder.icon.getTag();

                    if (task != null) task.cancel(true);
                    AsyncTask<String, Void, Drawable> loader = new AsyncTask<String, Void, Drawable>() {
                        @Override
                        protected Drawable doInBackground(String... params) {
                            if ((params.length) > 0) {
                                String packageName = params[0];
                                PackageManager pm = context.getPackageManager();
                                try {
                                    Drawable drawable = pm.getApplicationIcon(packageName);
                                    // Bitmap icons larger than 168 pixels on either side are
                                    // rescaled to exactly 168 by 168. Example: a 192 by 144 icon
                                    // becomes 168 by 168, while a 168 by 100 icon is kept as is.
                                    if (drawable instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                        if (bitmap.getWidth() > 168 || bitmap.getHeight() > 168) {
                                            bitmap = Bitmap.createScaledBitmap(bitmap, 168, 168, true);
                                            drawable = new BitmapDrawable(resources, bitmap);
                                        }
                                    }
                                    return drawable;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A missing package, running out of memory or a bad argument all end
                            // here with null, so onPostExecute leaves the placeholder in place.
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Drawable drawable) {
                            // Only a loaded drawable is shown and cached, and the next bind for
                            // the same package takes it straight from the cache.
                            if (drawable != null) {
                                holder.icon.setImageDrawable(drawable);
                                iconCache.put(info.packageName, drawable);
                            }
                        }
                    };

                    holder.icon.setTag(loader);
                    try{
                        // Loads on the thread pool, falling back to the serial execute if
                        // executeOnExecutor throws.
                        loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,info.packageName);
                        }catch(Exception e){
                        loader.execute(info.packageName);
                        e.printStackTrace();
                    }
                } else {


                    holder.icon.setImageDrawable(icon);
                }
                if (info != null) {

                    PackageManager pm = context.getPackageManager();
                    // SCAN_ING shows the running spinner, while every other state stops it, hides
                    // it and shows the state icon instead.
                    switch (entity.getScanState()) {
                        case SCAN_READY:
                            holder.progress.setVisibility(View.GONE);
                            holder.progress.setRun(false);
                            holder.stateIcon.setVisibility(View.VISIBLE);
                            holder.stateIcon.setImageResource(R.drawable.ic_scan_ready);
                            break;

                        case SCAN_ING:
                            holder.stateIcon.setVisibility(View.GONE);
                            holder.progress.setVisibility(View.VISIBLE);
                            holder.progress.setRun(true);

                            break;

                        case SCAN_FAIL:
                            holder.stateIcon.setImageResource(R.drawable.ic_scan_fail);
                            holder.progress.setVisibility(View.GONE);
                            holder.progress.setRun(false);
                            holder.stateIcon.setVisibility(View.VISIBLE);
                            break;

                        case SCAN_SUCCESS:
                            holder.progress.setVisibility(View.GONE);
                            holder.progress.setRun(false);
                            holder.stateIcon.setVisibility(View.VISIBLE);
                            // Positives above zero show the antivirus icon and zero shows the
                            // check icon. A success without a report shows the fail icon.
                            if(entity.getResponse() != null) {
                                if (entity.getResponse().getPositives() > 0)
                                    holder.stateIcon.setImageResource(R.drawable.ic_antivirus);
                                else
                                    holder.stateIcon.setImageResource(R.drawable.cb_process_select);
                            }else{
                                holder.stateIcon.setImageResource(R.drawable.ic_scan_fail);
                            }
                            break;
                    }
                    // The label is read from the package manager on every bind and is not cached.
                    holder.title.setText(pm.getApplicationLabel(info));
                }
            }
        }

        /**
         * Holds the four row views, found once per inflated row, so rebinding skips findViewById.
         */
        protected class MD5ViewHolder {
            private ImageView icon;
            private TextView title;
            private ImageView stateIcon;
            private ProgressBarCircularIndeterminate progress;

            public MD5ViewHolder(View convertView) {
                icon = ((ImageView) convertView.findViewById(R.id.iv_icon));
                title = ((TextView) convertView.findViewById(R.id.tv_app_name));
                stateIcon = ((ImageView) convertView.findViewById(R.id.iv_scan_state));
                progress = ((ProgressBarCircularIndeterminate) convertView.findViewById(R.id.pb));
            }
        }
    }
}
