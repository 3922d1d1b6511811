/*
 * Checks which part-of-day string TimeView gives at the hour boundaries, by setting its calendar
 * field directly.
 */
package com.lantarix.meelocker.ui.widget;

import android.app.Application;

import com.lantarix.meelocker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeViewTest {

    @Test
    public void eachPartOfDayEndsOnItsHourInclusive() {
        Application app = RuntimeEnvironment.getApplication();
        TimeView view = new TimeView(app);

        // 6:00 still counts as before dawn and 6:01 as morning, so each part includes its closing
        // hour.
        assertEquals(app.getString(R.string.before_dawn), at(view, 6, 0));
        assertEquals(app.getString(R.string.morning), at(view, 6, 1));
        assertEquals(app.getString(R.string.morning), at(view, 12, 0));
        assertEquals(app.getString(R.string.evening), at(view, 18, 1));
    }

    private static String at(TimeView view, int hour, int minute) {
        // Seconds and milliseconds are zeroed as well, so only the hour and minute given decide
        // the result.
        view.calendar.set(Calendar.HOUR_OF_DAY, hour);
        view.calendar.set(Calendar.MINUTE, minute);
        view.calendar.set(Calendar.SECOND, 0);
        view.calendar.set(Calendar.MILLISECOND, 0);
        return view.getTimeOfDayString();
    }
}
