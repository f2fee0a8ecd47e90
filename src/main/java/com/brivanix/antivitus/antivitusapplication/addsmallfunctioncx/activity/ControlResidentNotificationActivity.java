/*
 * Shows a dialog-sized screen with one button that switches the persistent notification on or off.
 * The stored PrefsHelper count decides both the label and the click action. A count of zero shows
 * the turn_off label, and a click stores count 1 with the flag false. Any other count shows
 * turn_on, and a click stores count 0 with the flag true. Each click logs two events, starts
 * DisplayNoticeService and closes the screen.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brivanix.antivitus.antivitusapplication.AntiVirusApplication;
import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.notification.PrefsHelper;
import com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.service.DisplayNoticeService;

public class ControlResidentNotificationActivity extends AppCompatActivity implements View.OnClickListener {
    private Button button;
    /**
     * Starts at 0 in every new instance, and the screen finishes after a click, so the off branch
     * normally stores 1.
     */
    private int clickCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_resident_notification);
        sizeWindow();
        initButtonText();
        bindClickListener();
    }

    /**
     * Shrinks the window to 80% of the display width and 57% of its height, truncated to int. For
     * example, a 1080 by 1920 display gives 864 by 1094 pixels.
     */
    public void sizeWindow() {
        Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽和高
        WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
        params.height = (int) (display.getHeight() * 0.57); // 高度设置为屏幕的 0.57
        params.width = (int) (display.getWidth() * 0.8); // 宽度设置为屏幕的 0.8
        getWindow().setAttributes(params);
    }

    @Override
    public void  onAttachedToWindow() {
    }

    private void initButtonText() {
        button = (Button) findViewById(R.id.bt_control_noti_activity);
        // Reads the stored count fresh on each creation, so the label reflects the state saved by
        // the last click.
        if (PrefsHelper.getEqualCount(this) == 0) {
            button.setText(getResources().getString(R.string.turn_off));
        } else {
            button.setText(getResources().getString(R.string.turn_on));
        }
    }

    private void bindClickListener() {
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_control_noti_activity:
                // The branch comes from the stored count, not from the label. The two stay in step
                // only because initButtonText uses the same test.
                if (PrefsHelper.getEqualCount(this) == 0) {
                    AnalyticsTracker.getInstance(this).sendEvent("控制常驻通知栏", "关闭");
                    EventLogger.getInstance(this).logEvent("控制常驻通知栏", "关闭");
                    clickCount++;
                    // commit writes synchronously, so the count and flag are both stored before
                    // the service is started below.
                    PrefsHelper.setEqualCount(this, clickCount);
                    PrefsHelper.setEqualEnabled(this, false);
                    Intent intent = new Intent(this, DisplayNoticeService.class);
                    this.startService(intent);
                } else {
                    AnalyticsTracker.getInstance(AntiVirusApplication.appContext).sendEvent("控制常驻通知栏", "打开");
                    EventLogger.getInstance(AntiVirusApplication.appContext).logEvent("控制常驻通知栏", "打开");
                    clickCount = 0;
                    PrefsHelper.setEqualCount(this, clickCount);
                    PrefsHelper.setEqualEnabled(this, true);
                    Intent intent = new Intent(this,DisplayNoticeService.class);
                    this.startService(intent);
                }
                // The screen closes after any click on this button, so the label never has to be
                // updated in place.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
