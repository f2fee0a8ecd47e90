/*
 * Shows the screen that follows a scan, in a normal mode or in a clean mode selected by the
 * clean_scan extra being 21. After each resume it waits one second and places a view obtained from
 * a_2 into mAdLayout. Only when a view was placed does it fade out the finish banner and slide the
 * content up. In clean mode, the home button and the back key open MainActivity before closing. A
 * successful result for request code 1000 has its data URI resolved to a file path, which opens
 * MnualActivity.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.activity.MainActivity;
import com.brivanix.antivitus.antivitusapplication.antivirus.util.FileDeleter;
import com.brivanix.antivitus.antivitusapplication.antivirus.activity.MnualActivity;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;
import com.bestgo.adsplugin.ads.a_2;

import java.io.File;

public class ScanResultActivity extends UnLockActivity {
    @Bind(R.id.tv_scan_small)
    TextView mTvScanSmall;
    @Bind(R.id.tv_scan_big)
    TextView mTvScanBig;
    @Bind(R.id.contentLayout)
    View mContent;
    @Bind(R.id.scan_finish_layout)
    View mScanFinishLayout;
    @Bind(R.id.adView)
    FrameLayout mAdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The default of 1 means a missing extra selects the normal mode. Only an explicit 21
        // switches the title and texts to the clean variants.
        if(getIntent().getIntExtra("clean_scan",1)== 21) {
            toolbar.setTitle(R.string.scan_clean);
            mTvScanBig.setText(R.string.scan_secure_cl);
            mTvScanSmall.setText(R.string.scan_secure_desc_cl);
        }else{
            toolbar.setTitle(R.string.app_name);
        }
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if( actionBar!=null ){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        a_2.a(getApplicationContext()).o();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the main thread one second after each resume, so every resume schedules a new
        // placement; removeAllViews below keeps these from stacking up.
        mScanFinishLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                try{
                    View adView = a_2.a(getApplicationContext()).j();
                    // j() is used only when it is non-null and k() returns true; otherwise q() is
                    // tried as the fallback.
                    if (adView != null && a_2.a(getApplicationContext()).k()) {
                        // A view can have only one parent, and addView throws if it already has
                        // one, so the view is detached from wherever it was last shown.
                        ViewParent parent = adView.getParent();
                        if (parent != null) {
                            // View already has a parent
                            ((ViewGroup) parent).removeView(adView);
                        }
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                        // Drops any view left from an earlier resume before the new one is added.
                        mAdLayout.removeAllViews();
                        mAdLayout.addView(adView, params);
                        playFinishAnimation();
                    }else {
                        adView = a_2.a(getApplicationContext()).q();
                        // If the fallback is also null, nothing is added and the animation does
                        // not play, so the finish banner stays visible.
                        if(adView != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                            mAdLayout.removeAllViews();
                            mAdLayout.addView(adView, params);
                            playFinishAnimation();
                        }
                    }
                }catch (Exception e){
                    // Any exception is only printed, which leaves the screen as it was.
                    e.printStackTrace();
                }
            }
        }, 1000);

    }

    /**
     * Plays both animations together over 500 ms. The finish banner fades from opaque to
     * transparent while the content moves up by the banner's bottom edge; for example, getBottom()
     * of 300 ends at translationY -300.
     */
    private void playFinishAnimation(){
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        float finishLayoutBottom = mScanFinishLayout.getBottom();
        ObjectAnimator fadeFinishAnimator = ObjectAnimator.ofFloat(mScanFinishLayout, "alpha", 1, 0);
        ObjectAnimator translateContentAnimator = ObjectAnimator.ofFloat(mContent, "translationY",0, -finishLayoutBottom);
        animatorSet.playTogether(fadeFinishAnimator, translateContentAnimator);
        animatorSet.start();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                // In clean mode, MainActivity is opened first, and the finish below then closes
                // the screen in both modes.
                if(getIntent().getIntExtra("clean_scan",1)==21){
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                finish();
                break;
            default:
                break;
        }
        // Returns false for every item, home included, after the item has been handled.
        return false;
    }
    private static final int REQUEST_CODE_SCAN_FILE = 1000;
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,final Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request code 1000; other codes and cancelled
        // results go only to the superclass.
        if (requestCode == REQUEST_CODE_SCAN_FILE && resultCode == RESULT_OK) {
            if (data != null){
                Uri uri = data.getData();
                String path;
                // From KitKat on, the URI is resolved through FileDeleter.getPath; older versions
                // take the URI's own path component.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = FileDeleter.getPath(this, uri);
                }else{
                    path = uri.getPath();
                }
                // A null path and a path to a missing file both send the same failure event; only
                // an existing file opens the manual scan.
                if(path==null){
                    AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "获取文件失败");
                }else {
                    File file = new File(path);
                    if (file != null && file.exists()) {
                        openManualScan(path);
                        AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "获取文件正确");
                    }else{
                        AnalyticsTracker.getInstance(this).sendEvent("APK扫描界面", "点击", "获取文件失败");
                    }
                }
            }
        }
    }

    /**
     * Hands the resolved path to MnualActivity under the extra key path.
     */
    private void openManualScan(String filePath) {
        Intent intent = new Intent(this, MnualActivity.class);
        intent.putExtra("path", filePath);
        startActivity(intent);
    }

    /**
     * Back closes the screen; in the clean flow MainActivity is opened first. Other keys, such as
     * volume, leave it open.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (getIntent().getIntExtra("clean_scan", 1) == 21) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        finish();
        return super.onKeyDown(keyCode, event);
    }
}
