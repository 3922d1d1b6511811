package com.lantarix.meelocker.keyguard;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lantarix.meelocker.R;

/**
 * Binds the three views of keyguard_mee by id for ButterKnife.inject; the quoted field names
 * appear only in the error raised when a required view is missing.
 */
public class MeeLockerView$$ViewInjector implements ButterKnife.Injector<MeeLockerView>
{
  public void inject(ButterKnife.Finder paramFinder, MeeLockerView paramMeeLockerView, Object paramObject)
  {
    paramMeeLockerView.textUnlock = paramFinder.findRequiredView(paramObject, R.id.text_unlock, "field 'mTextUnlock'");
    paramMeeLockerView.dockHolder = ((FrameLayout)paramFinder.findRequiredView(paramObject, R.id.dockHolder, "field 'mDockHolder'"));
    paramMeeLockerView.backgroundImage = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.image_background, "field 'mBackgroundImage'"));
  }

  /**
   * After reset the fields are null and must not be used.
   */
  public void reset(MeeLockerView paramMeeLockerView)
  {
    paramMeeLockerView.textUnlock = null;
    paramMeeLockerView.dockHolder = null;
    paramMeeLockerView.backgroundImage = null;
  }
}
