/*
 * Binds the three view fields of MeeLockerView from the inflated layout by id and nulls them again
 * on reset. Each message string names the field when findRequiredView fails because the view is
 * missing.
 */
package com.lantarix.meelocker.keyguard;

import butterknife.ButterKnife;

import com.lantarix.meelocker.R;

public class MeeLockerView$$ViewInjector implements ButterKnife.Injector<MeeLockerView>
{
  public void inject(ButterKnife.Finder finder, MeeLockerView target, Object source)
  {
    target.textUnlock = finder.findRequiredView(source, R.id.text_unlock, "field 'mTextUnlock'");
    target.dockHolder = finder.findRequiredView(source, R.id.dockHolder, "field 'mDockHolder'");
    target.backgroundImage = finder.findRequiredView(source, R.id.image_background, "field 'mBackgroundImage'");
  }

  public void reset(MeeLockerView target)
  {
    target.textUnlock = null;
    target.dockHolder = null;
    target.backgroundImage = null;
  }
}
