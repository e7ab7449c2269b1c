/*
 * Builds a row of year, month, day and hour wheels, each followed by a text label, and keeps the
 * chosen date in mYear, mMonth and mDay. Picking a value sets its field and runs updateMonths,
 * then updateDays, then updateHours. Each wheel's list is rebuilt from the fields above it, and
 * the selection is clamped into the new list. Today's date is read once and is the upper bound
 * while isMoreThan is false.
 */
package com.nortanor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortanor.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期选择器：年、月、日三个滚轮，可加一个小时滚轮（WheelHoursPicker）。
 * Starts on today. Changing the year or month refills the month and day wheels (days per month, leap
 * years); with isMoreThan false no date or hour later than now is offered.
 */
public class WheelDatePicker extends LinearLayout implements IWheelMaxDatePicker {
    /** years offered before the current one */
    private static final int YEARS_BACK = 100;
    /** years offered after the current one when later dates are allowed */
    private static final int YEARS_AHEAD = 20;

    private final WheelPicker mYearPicker;
    private final WheelPicker mMonthPicker;
    private final WheelPicker mDayPicker;
    private final WheelHoursPicker mHoursPicker;
    /**
     * The hours wheel's text label, taken as the last child right after the final addWheel; it is
     * hidden and shown together with the wheel.
     */
    private final View mHoursLabel;

    //是否允许晚于当前时间
    private boolean isMoreThan = true;
    private boolean isShowHours = true;

    /**
     * The selected date with a 1-based month, which the update methods keep inside the current
     * wheel lists.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Read once at construction, so a picker left open past midnight keeps the earlier day as its
     * limit.
     */
    private final int nowYear;
    private final int nowMonth;
    private final int nowDay;

    public WheelDatePicker(Context context) {
        this(context, null);
    }

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        nowYear = now.get(Calendar.YEAR);
        nowMonth = now.get(Calendar.MONTH) + 1;
        nowDay = now.get(Calendar.DAY_OF_MONTH);
        mYear = nowYear;
        mMonth = nowMonth;
        mDay = nowDay;

        mYearPicker = new WheelPicker(context);
        mMonthPicker = new WheelPicker(context);
        mDayPicker = new WheelPicker(context);
        mHoursPicker = new WheelHoursPicker(context);
        addWheel(mYearPicker, "年");
        addWheel(mMonthPicker, "月");
        addWheel(mDayPicker, "日");
        addWheel(mHoursPicker, "时");
        mHoursLabel = getChildAt(getChildCount() - 1);

        mYearPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mYear = (Integer) data;
                updateMonths();
            }
        });
        mMonthPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mMonth = (Integer) data;
                updateDays();
            }
        });
        mDayPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mDay = (Integer) data;
                updateHours();
            }
        });
        // 记住用户选的小时，日期变化重建小时列表时仍选中它
        mHoursPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                mHoursPicker.setSelectedHours(mHoursPicker.getCurrentHours());
            }
        });
        updateYears();
    }

    private void addWheel(WheelPicker wheel, String label) {
        addView(wheel, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        TextView text = new TextView(getContext());
        text.setText(label);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setIsMoreThan(boolean isMoreThan) {
        this.isMoreThan = isMoreThan;
        // The hours wheel gets the same flag first; updateYears then reapplies the limits, so
        // turning it off caps a later year, then month, then day to today's.
        mHoursPicker.setIsMoreThan(isMoreThan);
        updateYears();
    }

    public void setIsShowHours(boolean isShowHours) {
        this.isShowHours = isShowHours;
        int visibility = isShowHours ? VISIBLE : GONE;
        mHoursPicker.setVisibility(visibility);
        mHoursLabel.setVisibility(visibility);
    }

    private void updateYears() {
        List<Integer> years = new ArrayList<>();
        // Example with nowYear 2024: the years run 1924 to 2044 (121 entries), or 1924 to 2024
        // when later dates are barred.
        int last = isMoreThan ? nowYear + YEARS_AHEAD : nowYear;
        for (int y = nowYear - YEARS_BACK; y <= last; y++) {
            years.add(y);
        }
        // Only the upper end needs clamping: mYear starts at the current year and is otherwise
        // taken from this list.
        mYear = Math.min(mYear, last);
        mYearPicker.setData(years);
        mYearPicker.setSelectedItemPosition(years.indexOf(mYear));
        updateMonths();
    }

    private void updateMonths() {
        // mYear cannot pass nowYear here when later dates are barred, because updateYears clamped
        // it, so this test means the current year.
        int last = !isMoreThan && mYear >= nowYear ? nowMonth : 12;
        List<Integer> months = new ArrayList<>();
        for (int m = 1; m <= last; m++) {
            months.add(m);
        }
        // Example: nowMonth 5 with month 9 selected gives mMonth 5 and wheel position 4, since
        // values start at 1.
        mMonth = Math.min(mMonth, last);
        mMonthPicker.setData(months);
        mMonthPicker.setSelectedItemPosition(mMonth - 1);
        updateDays();
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time of day; day 1 keeps the month from rolling over before
        // its length is read.
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        // Days in that month with leap years counted: February 2024 gives 29, February 2023 gives
        // 28.
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (!isMoreThan && mYear >= nowYear && mMonth >= nowMonth) {
            last = Math.min(last, nowDay);
        }
        List<Integer> days = new ArrayList<>();
        for (int d = 1; d <= last; d++) {
            days.add(d);
        }
        // Example: day 31 selected and then April picked gives mDay 30.
        mDay = Math.min(mDay, last);
        mDayPicker.setData(days);
        mDayPicker.setSelectedItemPosition(mDay - 1);
        updateHours();
    }

    private void updateHours() {
        // The only place the hours wheel learns the date; it ends every update chain and follows
        // each day pick.
        mHoursPicker.setYear(mYear);
        mHoursPicker.setMonth(mMonth);
        mHoursPicker.setDay(mDay);
    }

    /** 当前选中日期，如 2024-03-08，显示小时时如 2024-03-08 14:00 */
    public String getCurrentDateToString() {
        // Locale.CHINA keeps the digits ASCII whatever the device locale is.
        String date = String.format(Locale.CHINA, "%04d-%02d-%02d", mYear, mMonth, mDay);
        if (isShowHours) {
            date += String.format(Locale.CHINA, " %02d:00", mHoursPicker.getCurrentHours());
        }
        return date;
    }

    public Date getCurrentDate() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes minutes, seconds and milliseconds; without the hours wheel the result is
        // midnight in the default time zone.
        c.clear();
        c.set(mYear, mMonth - 1, mDay);
        if (isShowHours) {
            c.set(Calendar.HOUR_OF_DAY, mHoursPicker.getCurrentHours());
        }
        return c.getTime();
    }
}
