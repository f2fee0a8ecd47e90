/*
 * Shows a low-battery warning whose message carries a threshold percentage read from the launching
 * intent. Close just finishes; OK opens BatterySettingActivity in a new task with from_dialog set
 * to true, logs the click, then finishes.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.util.AnalyticsTracker;
import com.brivanix.antivitus.antivitusapplication.util.EventLogger;
import com.brivanix.antivitus.antivitusapplication.base.UnLockActivity;

public class WarnDialogActivity extends UnLockActivity {

    @Bind(R.id.tv_ok)
    TextView mTvOk;
    @Bind(R.id.iv_close)
    ImageView mIvClose;
    @Bind(R.id.tv_message)
    TextView mTvMessage;

    /**
     * Threshold shown when the launching intent carries no low_power extra.
     */
    int lowPowerLevel = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warn_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent.hasExtra("low_power")) {
            lowPowerLevel = intent.getIntExtra("low_power", 50);
        }
        // Fills the string resource template with the threshold plus a percent sign, for example
        // "30%".
        mTvMessage.setText(String.format(getString(R.string.battery_warn_text), lowPowerLevel + "%"));

        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WarnDialogActivity.this, BatterySettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Carries true under from_dialog for the settings screen to read.
                intent.putExtra("from_dialog", true);
                startActivity(intent);
                AnalyticsTracker.getInstance(WarnDialogActivity.this).sendEvent("电量低弹窗", "点击", "OK");
                EventLogger.getInstance(getApplicationContext()).logEvent("电量低弹窗", "点击", "OK");
                // Finishing after startActivity removes the dialog instead of leaving it behind
                // the settings screen.
                finish();
            }
        });
    }
}
