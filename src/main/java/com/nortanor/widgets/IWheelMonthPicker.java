package com.nortanor.widgets;

/**
 * 月份选择器规范
 */

public interface IWheelMonthPicker {
    /**
     * 获取当前选中月份
     *
     * @return 当前月份
     */
    int getSelectedMonth();

    /**
     * 滚动到指定月份
     *
     * @param month 指定月份
     */
    void setSelectedMonth(int month);

    /**
     * 获取控件当前的月份
     *
     * @return 当前月份
     */
    int getCurrentMonth();

    /**
     * Sets the year the months are counted for.
     */
    void setYear(int year);
}
