/*
 * Holds hour, is_zy and day, all as Strings; because is_zy is text, a check must compare strings
 * such as "1".equals(...) rather than numbers.
 */
package com.calrafen.horseinfo.bean;

public class STBean {

    private String hour;// 0:00, 1:00...
    private String is_zy;// 1：未预约时间，0：已经预约时间
    private String day;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getIs_zy() {
        return is_zy;
    }

    public void setIs_zy(String is_zy) {
        this.is_zy = is_zy;
    }
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

}
