package com.nortanor.widgets;

/**
 * 小时选择器规范
 */

public interface IWheelHoursPicker {
    /**
     * 获取当前选中小时
     *
     * @return 当前小时
     */
    int getSelectedHours();

    /**
     * 滚动到指定小时
     *
     * @param selectedHours 指定小时
     */
    void setSelectedHours(int selectedHours);

    /**
     * 获取控件当前的小时
     *
     * @return 当前小时
     */
    int getCurrentHours();

    /**
     * Date the hour list is compared against; each setter may change which hours are offered.
     */
    void setYear(int year);

    void setMonth(int month);

    void setDay(int day);
}
