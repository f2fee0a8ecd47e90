package com.brivanix.antivitus.antivitusapplication.batterysaver.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;
import com.brivanix.antivitus.antivitusapplication.batterysaver.view.SildingFinishLayout;
import com.brivanix.antivitus.antivitusapplication.view.ColorfulRingProgressView;

public class ScreenActivity$$ViewBinder<T extends ScreenActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the activity's content, and the message
    // names the field. castView throws if the view is not of the field's type. Every id listed
    // here must therefore exist in screen_layout with a matching type.
    view = finder.findRequiredView(source, R.id.fl_activity_screen_stor, "field 'mfl_activity_screen_stor'");
    target.mfl_activity_screen_stor = (FrameLayout) finder.castView(view, R.id.fl_activity_screen_stor, "field 'mfl_activity_screen_stor'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_elec, "field 'mfl_activity_screen_elec'");
    target.mfl_activity_screen_elec = (FrameLayout) finder.castView(view, R.id.fl_activity_screen_elec, "field 'mfl_activity_screen_elec'");
    view = finder.findRequiredView(source, R.id.fl_activity_screen_ram, "field 'mfl_activity_screen_ram'");
    target.mfl_activity_screen_ram = (FrameLayout) finder.castView(view, R.id.fl_activity_screen_ram, "field 'mfl_activity_screen_ram'");
    view = finder.findRequiredView(source, R.id.ll_activity_screen, "field 'mLl_activity_screen'");
    target.mLl_activity_screen = (LinearLayout) finder.castView(view, R.id.ll_activity_screen, "field 'mLl_activity_screen'");
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'mIvSetting'");
    target.mIvSetting = (ImageView) finder.castView(view, R.id.iv_setting, "field 'mIvSetting'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = (TextView) finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_data, "field 'mTvData'");
    target.mTvData = (TextView) finder.castView(view, R.id.tv_data, "field 'mTvData'");
    view = finder.findRequiredView(source, R.id.crpv_ram, "field 'mCrpvRam'");
    target.mCrpvRam = (ColorfulRingProgressView) finder.castView(view, R.id.crpv_ram, "field 'mCrpvRam'");
    view = finder.findRequiredView(source, R.id.tv_ram, "field 'mTvRam'");
    target.mTvRam = (TextView) finder.castView(view, R.id.tv_ram, "field 'mTvRam'");
    view = finder.findRequiredView(source, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    target.mCrpvElectricity = (ColorfulRingProgressView) finder.castView(view, R.id.crpv_electricity, "field 'mCrpvElectricity'");
    view = finder.findRequiredView(source, R.id.tv_electricity, "field 'mTvElectricity'");
    target.mTvElectricity = (TextView) finder.castView(view, R.id.tv_electricity, "field 'mTvElectricity'");
    view = finder.findRequiredView(source, R.id.crpv_storage, "field 'mCrpvStorage'");
    target.mCrpvStorage = (ColorfulRingProgressView) finder.castView(view, R.id.crpv_storage, "field 'mCrpvStorage'");
    view = finder.findRequiredView(source, R.id.tv_storge, "field 'mTvStorge'");
    target.mTvStorge = (TextView) finder.castView(view, R.id.tv_storge, "field 'mTvStorge'");
    view = finder.findRequiredView(source, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
    target.mSildingFinishLayout = (SildingFinishLayout) finder.castView(view, R.id.sildingFinishLayout, "field 'mSildingFinishLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mfl_activity_screen_stor = null;
    target.mfl_activity_screen_elec = null;
    target.mfl_activity_screen_ram = null;
    target.mLl_activity_screen = null;
    target.mIvSetting = null;
    target.mTvTime = null;
    target.mTvData = null;
    target.mCrpvRam = null;
    target.mTvRam = null;
    target.mCrpvElectricity = null;
    target.mTvElectricity = null;
    target.mCrpvStorage = null;
    target.mTvStorge = null;
    target.mSildingFinishLayout = null;
  }
}
