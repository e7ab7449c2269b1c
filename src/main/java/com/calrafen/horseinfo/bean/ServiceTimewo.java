/*
 * Holds a selection flag, an int is_ym, an hour string and a day string.
 */
package com.calrafen.horseinfo.bean;

public class ServiceTimewo {

    /**
     * The field is public yet also has isSelect and setSelect, so direct access and the accessors
     * read and write the same value.
     */
    public boolean isSelect;
    public int is_ym;
    public String hour;// 代表时间，例如10点就是10
    public String day;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
    public int getIs_ym() {
        return is_ym;
    }

    public void setIs_ym(int is_ym) {
        this.is_ym = is_ym;
    }
    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

}
