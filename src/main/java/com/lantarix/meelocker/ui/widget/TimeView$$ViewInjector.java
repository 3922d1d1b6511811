package com.lantarix.meelocker.ui.widget;

import butterknife.ButterKnife;

import com.lantarix.meelocker.R;

/**
 * The lookups must run after the timeview layout is inflated, because each id is searched for in
 * source.
 */
public class TimeView$$ViewInjector implements ButterKnife.Injector<TimeView> {
  /**
   * Binds the views of the time widget to the target's fields.
   *
   * @param finder The view finder to use to find the Views.
   * @param target The target object
   * @param source The view group
   */
  public void inject(ButterKnife.Finder finder, final TimeView target, Object source) {
    target.hourText = finder.findRequiredView(source, R.id.text_hour, "field 'mHour'");
    target.minuteText = finder.findRequiredView(source, R.id.text_minute, "field 'mMinute'");
    target.timeOfDayText = finder.findRequiredView(source, R.id.text_time_of_day, "field 'mTimeOfDay'");
    target.dateText = finder.findRequiredView(source, R.id.text_date, "field 'mDate'");
  }

  /**
   * Clears the bound view fields.
   *
   * @param target The target object
   */
  public void reset(TimeView target) {
    // After reset, updateTime throws NullPointerException until inject runs again.
    target.hourText = null;
    target.minuteText = null;
    target.timeOfDayText = null;
    target.dateText = null;
  }
}
