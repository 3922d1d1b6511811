package com.lantarix.meelocker.ui.fragment;

import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.lantarix.meelocker.R;

/**
 * Binds the four preview views; photoView comes from R.id.normalView.
 */
public class PreviewBgFragment$$ViewInjector implements ButterKnife.Injector<com.lantarix.meelocker.ui.fragment.PreviewBgFragment> {
  public void inject(ButterKnife.Finder finder, com.lantarix.meelocker.ui.fragment.PreviewBgFragment target, Object source) {
    target.photoView = (ImageView) finder.findRequiredView(source, R.id.normalView, "field 'mPhotoView'");
    target.placeHolder = (ImageView) finder.findRequiredView(source, R.id.placeholder, "field 'mPlaceHolder'");
    target.placeHolderLayout = finder.findRequiredView(source, R.id.placeholderLayout, "field 'mPlaceHolderLayout'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
  }

  /**
   * All four view fields are nulled.
   */
  public void reset(com.lantarix.meelocker.ui.fragment.PreviewBgFragment target) {
    target.photoView = null;
    target.placeHolder = null;
    target.placeHolderLayout = null;
    target.progressBar = null;
  }
}
