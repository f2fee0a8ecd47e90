/*
 * Wires the nine layout views that MD5Activity declares with @Bind into its fields, and clears
 * them again. ButterKnife.bind in MD5Activity.onCreate hands the activity to bind. bind then looks
 * up each id in the source through the Finder and casts the view to the field's type. unbind nulls
 * the same nine fields, so the activity stops holding its views.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

public class MD5Activity$$ViewBinder<T extends MD5Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id goes through findRequiredView, so a layout without that id fails here, and the quoted
   * field name is passed with it. The binding stops at that view, and later fields stay unset.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'mIvLogo'");
    target.mIvLogo = finder.castView(view, R.id.iv_logo, "field 'mIvLogo'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = finder.findRequiredView(source, R.id.iv_scan_line, "field 'mIvScanLine'");
    target.mIvScanLine = finder.castView(view, R.id.iv_scan_line, "field 'mIvScanLine'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.bt_out, "field 'mBtOut'");
    target.mBtOut = finder.castView(view, R.id.bt_out, "field 'mBtOut'");
    view = finder.findRequiredView(source, R.id.bt_manual, "field 'mBtManual'");
    target.mBtManual = finder.castView(view, R.id.bt_manual, "field 'mBtManual'");
    view = finder.findRequiredView(source, R.id.ll_scan_result, "field 'mLlScanResult'");
    target.mLlScanResult = finder.castView(view, R.id.ll_scan_result, "field 'mLlScanResult'");
    view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
  }

  /**
   * Nulls exactly the fields bind set. Any later use of these fields in MD5Activity finds null.
   */
  @Override public void unbind(T target) {
    target.mIvLogo = null;
    target.mLv = null;
    target.mBtCancel = null;
    target.mIvScanLine = null;
    target.mRlTop = null;
    target.mBtOut = null;
    target.mBtManual = null;
    target.mLlScanResult = null;
    target.mFlBottom = null;
  }
}
