/*
 * Wires the manual-scan screen's views to the activity's fields through ButterKnife. The bind
 * method looks up twelve views by resource id in the given source and casts each one to its
 * field's type, and unbind nulls the same twelve fields. Both methods must cover the same set of
 * fields, so any field added to one needs the matching line in the other.
 */
package com.brivanix.antivitus.antivitusapplication.antivirus.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.brivanix.antivitus.antivitusapplication.R;

public class MnualActivity$$ViewBinder<T extends MnualActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required one, so a layout without one of these ids makes binding fail with
   * the quoted field description rather than leaving a null field. The cast takes its target type
   * from the assigned field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_file, "field 'mTvFile'");
    target.mTvFile = finder.castView(view, R.id.tv_file, "field 'mTvFile'");
    view = finder.findRequiredView(source, R.id.tv_state, "field 'mTvState'");
    target.mTvState = finder.castView(view, R.id.tv_state, "field 'mTvState'");
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'mTvTip'");
    target.mTvTip = finder.castView(view, R.id.tv_tip, "field 'mTvTip'");
    view = finder.findRequiredView(source, R.id.lv, "field 'mLv'");
    target.mLv = finder.castView(view, R.id.lv, "field 'mLv'");
    view = finder.findRequiredView(source, R.id.tv_safe, "field 'mTvSafe'");
    target.mTvSafe = finder.castView(view, R.id.tv_safe, "field 'mTvSafe'");
    view = finder.findRequiredView(source, R.id.bt_cancel, "field 'mBtCancel'");
    target.mBtCancel = finder.castView(view, R.id.bt_cancel, "field 'mBtCancel'");
    view = finder.findRequiredView(source, R.id.bt_delete, "field 'mBtDelete'");
    target.mBtDelete = finder.castView(view, R.id.bt_delete, "field 'mBtDelete'");
    view = finder.findRequiredView(source, R.id.fl_bottom, "field 'mFlBottom'");
    target.mFlBottom = finder.castView(view, R.id.fl_bottom, "field 'mFlBottom'");
    view = finder.findRequiredView(source, R.id.npb, "field 'mNpb'");
    target.mNpb = finder.castView(view, R.id.npb, "field 'mNpb'");
    view = finder.findRequiredView(source, R.id.pbci, "field 'mPbci'");
    target.mPbci = finder.castView(view, R.id.pbci, "field 'mPbci'");
    view = finder.findRequiredView(source, R.id.bt_back, "field 'mBtBack'");
    target.mBtBack = finder.castView(view, R.id.bt_back, "field 'mBtBack'");
    view = finder.findRequiredView(source, R.id.bt_try_again, "field 'mBtTryAgain'");
    target.mBtTryAgain = finder.castView(view, R.id.bt_try_again, "field 'mBtTryAgain'");
  }

  /**
   * Clears every bound view reference so the activity no longer holds views after unbinding. It
   * mirrors the twelve assignments in bind one for one.
   */
  @Override public void unbind(T target) {
    target.mTvFile = null;
    target.mTvState = null;
    target.mTvTip = null;
    target.mLv = null;
    target.mTvSafe = null;
    target.mBtCancel = null;
    target.mBtDelete = null;
    target.mFlBottom = null;
    target.mNpb = null;
    target.mPbci = null;
    target.mBtBack = null;
    target.mBtTryAgain = null;
  }
}
