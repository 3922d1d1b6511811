/*
 * Clock panel that shows the hour, minute, a part-of-day word and the date. Attaching to a window
 * registers a receiver for the system minute tick and draws at once, and detaching unregisters it.
 * Each refresh stores the current instant in the calendar field, and getTimeOfDayString classifies
 * that stored instant.
 */
package com.lantarix.meelocker.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.util.PreferenceUtils;
import com.lantarix.meelocker.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and Time widget
 */
public class TimeView extends FrameLayout {
    TextView hourText;
    TextView minuteText;
    TextView timeOfDayText;
    TextView dateText;

    Calendar calendar = Calendar.getInstance();

    /**
     * These words are looked up once, when the class loads, through the global context rather than
     * the view's context.
     */
    private static final String beforeDawnText = GlobalConfig.getContext().getResources().getString(R.string.before_dawn);
    private static final String morningText = GlobalConfig.getContext().getResources().getString(R.string.morning);
    private static final String afternoonText = GlobalConfig.getContext().getResources().getString(R.string.afternoon);
    private static final String eveningText = GlobalConfig.getContext().getResources().getString(R.string.evening);

    public TimeView(Context context) {
        this(context, null);
    }

    public TimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.timeview, this);
        // Binding must follow the inflate so that the four text views it looks up already exist as
        // children.
        ButterKnife.inject(this, this);
    }

    //基于 时/分，日期/星期几 格式化，国际化，时间
    private String formatTime(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    private void registerTimeReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        // The minute-tick broadcast only reaches receivers registered in code, so it is registered
        // here when the view attaches.
        getContext().registerReceiver(timeTickReceiver, filter);
    }

    private void unregisterTimeReceiver() {
        getContext().unregisterReceiver(timeTickReceiver);
    }

    //基于 时/分，日期/星期几 格式化，国际化，时间
    private void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        boolean is24hours = PreferenceUtils.getPrefBoolean("pref_key_24_hours", true);
        // HH gives 00 to 23 with a leading zero, and h gives 1 to 12 without one. At 21:05 the
        // hour shows as 21 or 9.
        String hour = formatTime(is24hours ? "HH" : "h", calendar.getTime());
        String minute = formatTime("mm", calendar.getTime());

        hourText.setText(hour);
        minuteText.setText(minute);

        // This gives the full weekday name, then month.day, for example Monday 03.07 in an English
        // locale.
        String date = formatTime("EEEE MM.dd", calendar.getTime());

        dateText.setText(date);

        String timeOfTheDay = getTimeOfDayString();
        timeOfDayText.setText(timeOfTheDay);
    }

    private final BroadcastReceiver timeTickReceiver =new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            updateTime();
        }
    };

    //获取 当前 处于 一天之 时间
    public String getTimeOfDayString() {
        // The boundaries are 06:00, 12:00 and 18:00 on the stored instant's own day, and each
        // range includes its end. So 12:00:00.000 exactly counts as morning, 14:30 as afternoon,
        // 02:00 as before dawn and 18:01 as evening.
        long now = calendar.getTimeInMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);

        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.HOUR_OF_DAY, 6);
        long before_dawn = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 12);
        long before_afternoon = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 18);
        long before_night = c.getTimeInMillis();

        String time_of_day;
        if (now <= before_dawn) {
            time_of_day = beforeDawnText;
        } else if (now > before_dawn && now <= before_afternoon){
            time_of_day = morningText;
        } else if (now > before_afternoon && now <= before_night) {
            time_of_day = afternoonText;
        } else {
            time_of_day = eveningText;
        }
        return time_of_day;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerTimeReceiver();
        // The view draws now so the fields are filled before the first tick, which can be up to a
        // minute away.
        updateTime();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterTimeReceiver();
    }
}
