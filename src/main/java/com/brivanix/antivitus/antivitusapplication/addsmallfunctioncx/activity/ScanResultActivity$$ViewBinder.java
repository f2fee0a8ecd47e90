/*
 * Connects the @Bind fields of ScanResultActivity to the views in its layout. bind looks up each
 * id in source and fails with the given field description when a required view is absent. It casts
 * only where the field type is narrower than View.
 */
package com.brivanix.antivitus.antivitusapplication.addsmallfunctioncx.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

public class ScanResultActivity$$ViewBinder<T extends ScanResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_scan_small, "field 'mTvScanSmall'");
    target.mTvScanSmall = finder.castView(view, R.id.tv_scan_small, "field 'mTvScanSmall'");
    view = finder.findRequiredView(source, R.id.tv_scan_big, "field 'mTvScanBig'");
    target.mTvScanBig = finder.castView(view, R.id.tv_scan_big, "field 'mTvScanBig'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'mContent'");
    target.mContent = view;
    view = finder.findRequiredView(source, R.id.scan_finish_layout, "field 'mScanFinishLayout'");
    target.mScanFinishLayout = view;
    view = finder.findRequiredView(source, R.id.adView, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.adView, "field 'mAdLayout'");
  }

  /**
   * Clears every field set in bind, so the activity stops holding the views after unbinding. It
   * must stay in step with the fields listed in bind.
   */
  @Override public void unbind(T target) {
    target.mTvScanSmall = null;
    target.mTvScanBig = null;
    target.mContent = null;
    target.mScanFinishLayout = null;
    target.mAdLayout = null;
  }
}
