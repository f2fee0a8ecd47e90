/*
 * Copies fourteen views from ScreenActivity's inflated layout into its package-private fields, and
 * clears them again. bind finds each id with findRequiredView, then castView converts the view to
 * the type of the receiving field. The quoted text passed with each id names that field in the
 * failure message raised when the view is absent or of the wrong type. unbind nulls the same
 * fields so the activity no longer holds its views. ScreenActivity calls ButterKnife.bind(this)
 * right after setContentView, which is when these ids first exist.
 */
package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

/**
 * T is bounded by ScreenActivity, so the binder can fill any subclass that keeps these fields.
 */
public class ScreenActivity$$ViewBinder<T extends ScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_activity_screen_stor, "field 'mFlActivityScreenStor'");
    // castView takes its return type from the assignment, so here it yields the FrameLayout the
    // field declares.
    target.mFlActivityScreenStor = finder.castView(view, R.id.fl_activity_screen_stor, "field 'mFlActivityScreenStor'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_elec, "field 'mFlActivityScreenElec'");
    target.mFlActivityScreenElec = finder.castView(view, R.id.fl_activity_screen_elec, "field 'mFlActivityScreenElec'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_ram, "field 'mFlActivityScreenRam'");
    target.mFlActivityScreenRam = finder.castView(view, R.id.fl_activity_screen_ram, "field 'mFlActivityScreenRam'");
    view = finder.findRequiredView(source, R.id.ll_activity_screen, "field 'mLlActivityScreen'");
    target.mLlActivityScreen = finder.castView(view, R.id.ll_activity_screen, "field 'mLlActivityScreen'");
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting'");
    target.mIvSetting = finder.castView(view, R.id.iv_setting, "field 'mIvSetting'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'mTvData'");
    target.mTvData = finder.castView(view, R.id.tv_data, "field 'mTvData'");
    view = finder.findRequiredView(source, R.id.crpv_ram, "field 'mCrpvRam'");
    target.mCrpvRam = finder.castView(view, R.id.crpv_ram, "field 'mCrpvRam'");
    view = finder.findRequiredView(source, R.id.tv_ram, "field 'mTvRam'");
    target.mTvRam = finder.castView(view, R.id.tv_ram, "field 'mTvRam'");
    view = finder.findRequiredView(source, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    target.mCrpvElectricity = finder.castView(view, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    view = finder.findRequiredView(source, R.id.tv_electricity, "field 'mTvElectricity'");
    target.mTvElectricity = finder.castView(view, R.id.tv_electricity, "field 'mTvElectricity'");
    view = finder.findRequiredView(source, R.id.crpv_storage, "field 'mCrpvStorage'");
    target.mCrpvStorage = finder.castView(view, R.id.crpv_storage, "field 'mCrpvStorage'");
    view = finder.findRequiredView(source, R.id.tv_storge, "field 'mTvStorage'");
    target.mTvStorage = finder.castView(view, R.id.tv_storge, "field 'mTvStorage'");
    view = finder.findRequiredView(source, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
    // onCreate assigns this field again with findViewById on the same id, so both lookups must
    // resolve to the same view.
    target.mSildingFinishLayout = finder.castView(view, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mFlActivityScreenStor = null;
    target.mFlActivityScreenElec = null;
    target.mFlActivityScreenRam = null;
    target.mLlActivityScreen = null;
    target.mIvSetting = null;
    target.mTvTime = null;
    target.mTvData = null;
    target.mCrpvRam = null;
    target.mTvRam = null;
    target.mCrpvElectricity = null;
    target.mTvElectricity = null;
    target.mCrpvStorage = null;
    target.mTvStorage = null;
    target.mSildingFinishLayout = null;
  }
}
