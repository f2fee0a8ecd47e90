/*
 * Copies the views of MainActivity's layout into its fields, and clears those fields again. bind
 * looks up each id in the source through the finder, casts the view to the field's type and
 * assigns it. unbind sets the same twenty-two fields back to null. The two methods must name the
 * same fields, so any view added to or removed from MainActivity needs a matching change in both.
 */
package com.brivanix.antivitus.antivitusapplication.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

/**
 * Generic over T so the binder also accepts a subclass of MainActivity. It writes the target's
 * fields directly, so those fields must not be private.
 */
public class MainActivity$$ViewBinder<T extends com.brivanix.antivitus.antivitusapplication.activity.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null, so a layout without iv_scan stops binding
    // at this line and every field after it stays unset.
    view = finder.findRequiredView(source, R.id.iv_scan, "field 'mIvScan'");
    target.mIvScan = finder.castView(view, R.id.iv_scan, "field 'mIvScan'");
    view = finder.findRequiredView(source, R.id.iv_status_round, "field 'mIvStatusRound'");
    target.mIvStatusRound = finder.castView(view, R.id.iv_status_round, "field 'mIvStatusRound'");
    view = finder.findRequiredView(source, R.id.iv_clean, "field 'mIvClean'");
    target.mIvClean = finder.castView(view, R.id.iv_clean, "field 'mIvClean'");
    view = finder.findRequiredView(source, R.id.tv_clean, "field 'mTvClean'");
    target.mTvClean = finder.castView(view, R.id.tv_clean, "field 'mTvClean'");
    view = finder.findRequiredView(source, R.id.rl_clean, "field 'mRlClean'");
    target.mRlClean = finder.castView(view, R.id.rl_clean, "field 'mRlClean'");
    view = finder.findRequiredView(source, R.id.iv_app_lock, "field 'mIvAppLock'");
    target.mIvAppLock = finder.castView(view, R.id.iv_app_lock, "field 'mIvAppLock'");
    view = finder.findRequiredView(source, R.id.tv_app_lock, "field 'mTvAppLock'");
    target.mTvAppLock = finder.castView(view, R.id.tv_app_lock, "field 'mTvAppLock'");
    view = finder.findRequiredView(source, R.id.rl_app_lock, "field 'mRlAppLock'");
    target.mRlAppLock = finder.castView(view, R.id.rl_app_lock, "field 'mRlAppLock'");
    view = finder.findRequiredView(source, R.id.iv_private_image, "field 'mIvPrivateImage'");
    target.mIvPrivateImage = finder.castView(view, R.id.iv_private_image, "field 'mIvPrivateImage'");
    view = finder.findRequiredView(source, R.id.tv_private_image, "field 'mTvPrivateImage'");
    target.mTvPrivateImage = finder.castView(view, R.id.tv_private_image, "field 'mTvPrivateImage'");
    view = finder.findRequiredView(source, R.id.rl_private_image, "field 'mRlPrivateImage'");
    target.mRlPrivateImage = finder.castView(view, R.id.rl_private_image, "field 'mRlPrivateImage'");
    view = finder.findRequiredView(source, R.id.iv_battery_management, "field 'mIvBatteryManagement'");
    target.mIvBatteryManagement = finder.castView(view, R.id.iv_battery_management, "field 'mIvBatteryManagement'");
    view = finder.findRequiredView(source, R.id.tv_battery_management, "field 'mTvBatteryManagement'");
    target.mTvBatteryManagement = finder.castView(view, R.id.tv_battery_management, "field 'mTvBatteryManagement'");
    view = finder.findRequiredView(source, R.id.rl_battery_management, "field 'mRlBatteryManagement'");
    target.mRlBatteryManagement = finder.castView(view, R.id.rl_battery_management, "field 'mRlBatteryManagement'");
    // The action menu view, toolbar and app bar are support-library types. castView fails at bind
    // time if the layout element's class no longer matches the field's declared type.
    view = finder.findRequiredView(source, R.id.action_menu_view, "field 'mActionMenuView'");
    target.mActionMenuView = finder.castView(view, R.id.action_menu_view, "field 'mActionMenuView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppBar'");
    target.mAppBar = finder.castView(view, R.id.app_bar, "field 'mAppBar'");
    view = finder.findRequiredView(source, R.id.tv_scan, "field 'mTvScan'");
    target.mTvScan = finder.castView(view, R.id.tv_scan, "field 'mTvScan'");
    view = finder.findRequiredView(source, R.id.iv_recommend, "field 'mIvRecommend'");
    target.mIvRecommend = finder.castView(view, R.id.iv_recommend, "field 'mIvRecommend'");
    view = finder.findRequiredView(source, R.id.tv_last_scan_time, "field 'mTvLastScanTime'");
    target.mTvLastScanTime = finder.castView(view, R.id.tv_last_scan_time, "field 'mTvLastScanTime'");
    view = finder.findRequiredView(source, R.id.iv_stay_big_round, "field 'mIvStayBigRound'");
    target.mIvStayBigRound = finder.castView(view, R.id.iv_stay_big_round, "field 'mIvStayBigRound'");
    // Last binding. This is the image that MainActivity shows or hides from the new_photo_found
    // preference.
    view = finder.findRequiredView(source, R.id.new_photo_found, "field 'mNewPhotoFound'");
    target.mNewPhotoFound = finder.castView(view, R.id.new_photo_found, "field 'mNewPhotoFound'");
  }

  @Override
  public void unbind(T target) {
    target.mIvScan = null;
    target.mIvStatusRound = null;
    target.mIvClean = null;
    target.mTvClean = null;
    target.mRlClean = null;
    target.mIvAppLock = null;
    target.mTvAppLock = null;
    target.mRlAppLock = null;
    target.mIvPrivateImage = null;
    target.mTvPrivateImage = null;
    target.mRlPrivateImage = null;
    target.mIvBatteryManagement = null;
    target.mTvBatteryManagement = null;
    target.mRlBatteryManagement = null;
    target.mActionMenuView = null;
    target.mToolbar = null;
    target.mAppBar = null;
    target.mTvScan = null;
    target.mIvRecommend = null;
    target.mTvLastScanTime = null;
    target.mIvStayBigRound = null;
    target.mNewPhotoFound = null;
  }
}
