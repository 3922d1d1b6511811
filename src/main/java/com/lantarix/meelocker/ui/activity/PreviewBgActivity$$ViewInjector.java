/*
 * Binds PreviewBgActivity's views through ButterKnife's finder: the dock holder, pager and OK
 * button go into its fields, a click on OK calls applyWallpaper and a click on cancel calls
 * cancel. Each lookup is required, so a layout lacking one of these ids fails at injection. reset
 * nulls the three fields but leaves both click listeners on their views.
 */
package com.lantarix.meelocker.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lantarix.meelocker.R;

public class PreviewBgActivity$$ViewInjector implements ButterKnife.Injector<PreviewBgActivity> {
  public void inject(ButterKnife.Finder finder, final PreviewBgActivity target, Object source) {
    target.dock = finder.findRequiredView(source, R.id.dockHolder, "field 'mDock'");
    target.viewPager = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    View view;
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'ok'");
    target.okButton = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.applyWallpaper();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_cancel, "method 'cancel'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.cancel();
        }
      });
  }

  public void reset(PreviewBgActivity target) {
    target.dock = null;
    target.viewPager = null;
    target.okButton = null;
  }
}
