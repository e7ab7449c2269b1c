/*
 * Fills a wheel with the hours of one day and keeps a chosen hour selected. Each of setYear,
 * setMonth, setDay and setIsMoreThan stores its value and calls upData. upData rebuilds the hour
 * list against the date and hour captured when the instance was created, then moves the wheel back
 * to the remembered hour. The public setData is blocked, so the list comes only from upData.
 */
package com.nortanor.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.nortanor.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Hour wheel holding values 0 to 23; with isMoreThan false, dates that are not earlier than today
 * stop at the current hour.
 */
public class WheelHoursPicker extends WheelPicker implements IWheelHoursPicker, IWheelMaxDatePicker {
    //是否大于当前时间
    private boolean isMoreThan = true;
    /**
     * Defaults to the hour at construction time and is applied as a wheel position, not looked up
     * as a value.
     */
    private int mSelectedHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

    public WheelHoursPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        upData();
    }

    public WheelHoursPicker(Context context) {
        this(context, null);
    }

    /**
     * Hour h sits at position h because the list always starts at 0, so hour 14 is at position
     * 14.
     */
    private void updateSelectedHours() {
        setSelectedItemPosition(mSelectedHours);
    }

    /**
     * Month is compared with endMonth, which adds one to Calendar.MONTH, so callers pass 1 to 12;
     * all three start at 0, which counts as earlier than today.
     */
    private int mMonth;
    private int mYear;
    private int mDay;

    //年、月、日早于当前日期时显示所有小时，否则只显示小于或等于当前小时的小时
    private void upData() {
        // Example: at 14:00 with today's date and isMoreThan false the list is 0..14; any earlier
        // date gives all 24.
        List<Integer> real_hours = new ArrayList<>();
        // With isMoreThan false, the cap also applies when the stored date is later than today,
        // not only when it equals today; for example, year endYear+1 at 14:00 still gives 0..14.
        int currentHoursOfDay = endHours;
        for (int i = 0; i < 24; i++) {
            if (isMoreThan) {
                real_hours.add(i);
            } else {
                //年-月-日比较
                if (mYear < endYear) {
                    real_hours.add(i);
                } else if (mYear == endYear) {
                    if (mMonth < endMonth) {
                        real_hours.add(i);
                    } else if (mYear == endYear) {
                        if (mMonth == endMonth) {
                            if (mDay < endDay) {
                                real_hours.add(i);
                            } else if (i <= currentHoursOfDay) {
                                real_hours.add(i);
                            }
                        } else if (i <= currentHoursOfDay) {
                            real_hours.add(i);
                        }
                    } else if (i <= currentHoursOfDay) {
                        real_hours.add(i);
                    }
                } else if (i <= currentHoursOfDay) {
                    real_hours.add(i);
                }
            }
        }
        // Calls the parent directly because this class's own setData throws.
        super.setData(real_hours);

        updateSelectedHours();
    }

    @Override
    public void setData(List data) {
        throw new UnsupportedOperationException("You can not invoke setData in WheelHoursPicker");
    }

    @Override
    public int getSelectedHours() {
        return mSelectedHours;
    }

    @Override
    public void setSelectedHours(int hours) {
        mSelectedHours = hours;

        updateSelectedHours();
    }

    @Override
    public int getCurrentHours() {
        // Reads the hour value back from the data list through its string form rather than
        // returning the position.
        return Integer.valueOf(String.valueOf(getData().get(getCurrentItemPosition())));
    }

    @Override
    public void setYear(int year) {
        this.mYear = year;
        upData();
    }

    @Override
    public void setMonth(int month) {
        this.mMonth = month;
        upData();
    }

    @Override
    public void setDay(int day) {
        this.mDay = day;
        upData();
    }

    @Override
    public void setIsMoreThan(boolean isMoreThan) {
        this.isMoreThan = isMoreThan;
        upData();
    }


    /**
     * Each value is captured once per instance from a separate Calendar call, so they do not move
     * as time passes while the picker lives.
     */
    private int endHours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    private int endMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private int endDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
}
