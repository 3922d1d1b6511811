/*
 * Binds PreviewBgFragment's four views, the zoomable photo view, the placeholder image, its layout
 * and the progress bar, from the fragment's inflated view. Every lookup is required, and reset
 * clears the same four fields.
 */
package com.lantarix.meelocker.ui.fragment;

import butterknife.ButterKnife;

import com.lantarix.meelocker.R;

public class PreviewBgFragment$$ViewInjector implements ButterKnife.Injector<PreviewBgFragment> {
  public void inject(ButterKnife.Finder finder, PreviewBgFragment target, Object source) {
    target.photoView = finder.findRequiredView(source, R.id.normalView, "field 'mPhotoView'");
    target.placeHolder = finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
    target.placeHolderLayout = finder.findRequiredView(source, R.id.placeholderLayout, "field 'mPlaceHolderLayout'");
    target.progressBar = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
  }

  public void reset(PreviewBgFragment target) {
    target.photoView = null;
    target.placeHolder = null;
    target.placeHolderLayout = null;
    target.progressBar = null;
  }
}
