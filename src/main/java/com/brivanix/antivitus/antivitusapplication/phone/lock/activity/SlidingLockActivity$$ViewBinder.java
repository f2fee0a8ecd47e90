/*
 * Binds the thirteen views of SlidingLockActivity. bind looks up each required view id in the
 * source and casts it into the matching package-visible field, and unbind sets the same fields
 * back to null. Butter Knife finds this class by its name, which is the target class name plus
 * "$$ViewBinder", when SlidingLockActivity calls ButterKnife.bind. That call must come after
 * setContentView, because a required id that is missing from the layout makes the lookup fail.
 */
package com.brivanix.antivitus.antivitusapplication.phone.lock.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class SlidingLockActivity$$ViewBinder<T extends com.brivanix.antivitus.antivitusapplication.phone.lock.activity.SlidingLockActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted string passed with each lookup only names the field in the error Butter Knife
   * raises when the id is absent or the view has the wrong type. castView casts to the declared
   * type of the target field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local reused for every lookup. Each view is assigned to its field before the next lookup
    // replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.iv_setting_lock, "field 'mIvSettingLock'");
    target.mIvSettingLock = finder.castView(view, R.id.iv_setting_lock, "field 'mIvSettingLock'");
    view = finder.findRequiredView(source, R.id.tv_time_lock, "field 'mTvTimeLock'");
    target.mTvTimeLock = finder.castView(view, R.id.tv_time_lock, "field 'mTvTimeLock'");
    view = finder.findRequiredView(source, R.id.tv_data_lock, "field 'mTvDataLock'");
    target.mTvDataLock = finder.castView(view, R.id.tv_data_lock, "field 'mTvDataLock'");
    view = finder.findRequiredView(source, R.id.crpv_ram_lock, "field 'mCrpvRamLock'");
    target.mCrpvRamLock = finder.castView(view, R.id.crpv_ram_lock, "field 'mCrpvRamLock'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_ram_lock, "field 'mFlActivityScreenRamLock'");
    target.mFlActivityScreenRamLock = finder.castView(view, R.id.fl_activity_screen_ram_lock, "field 'mFlActivityScreenRamLock'");
    // Here the field name does not follow the id, so renaming either one means updating the
    // matching @Bind in SlidingLockActivity as well as this line.
    view = finder.findRequiredView(source, R.id.battery_lock, "field 'mBatteryView'");
    target.mBatteryView = finder.castView(view, R.id.battery_lock, "field 'mBatteryView'");
    view = finder.findRequiredView(source, R.id.tv_battery_lock, "field 'mTvBatteryLock'");
    target.mTvBatteryLock = finder.castView(view, R.id.tv_battery_lock, "field 'mTvBatteryLock'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_elec_lock, "field 'mFlActivityScreenElecLock'");
    target.mFlActivityScreenElecLock = finder.castView(view, R.id.fl_activity_screen_elec_lock, "field 'mFlActivityScreenElecLock'");
    view = finder.findRequiredView(source, R.id.crpv_storage_lock, "field 'mCrpvStorageLock'");
    target.mCrpvStorageLock = finder.castView(view, R.id.crpv_storage_lock, "field 'mCrpvStorageLock'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_stor_lock, "field 'mFlActivityScreenStorLock'");
    target.mFlActivityScreenStorLock = finder.castView(view, R.id.fl_activity_screen_stor_lock, "field 'mFlActivityScreenStorLock'");
    view = finder.findRequiredView(source, R.id.adView_lock, "field 'mAdViewLock'");
    target.mAdViewLock = finder.castView(view, R.id.adView_lock, "field 'mAdViewLock'");
    view = finder.findRequiredView(source, R.id.ll_activity_screen_lock, "field 'mLlActivityScreenLock'");
    target.mLlActivityScreenLock = finder.castView(view, R.id.ll_activity_screen_lock, "field 'mLlActivityScreenLock'");
    view = finder.findRequiredView(source, R.id.sildingFinishLayout_lock, "field 'mSildingFinishLayoutLock'");
    target.mSildingFinishLayoutLock = finder.castView(view, R.id.sildingFinishLayout_lock, "field 'mSildingFinishLayoutLock'");
  }

  /**
   * Releases the view references only. Listeners and receivers set by the activity are untouched,
   * and fields must be listed here in step with bind.
   */
  @Override public void unbind(T target) {
    target.mIvSettingLock = null;
    target.mTvTimeLock = null;
    target.mTvDataLock = null;
    target.mCrpvRamLock = null;
    target.mFlActivityScreenRamLock = null;
    target.mBatteryView = null;
    target.mTvBatteryLock = null;
    target.mFlActivityScreenElecLock = null;
    target.mCrpvStorageLock = null;
    target.mFlActivityScreenStorLock = null;
    target.mAdViewLock = null;
    target.mLlActivityScreenLock = null;
    target.mSildingFinishLayoutLock = null;
  }
}
