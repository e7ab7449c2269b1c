/*
 * Holds two String values, month and pb, behind getters and setters, with no logic of its own.
 */
package com.calrafen.horseinfo.bean;

/**
 * 美容服务预约时间bean
 */
public class CleanerWorkTimeBean {

    private String month;// 创建订单时的时间戳（月）、
    private String pb;// 工作时间

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
    public String getPb() {
        return pb;
    }

    public void setPb(String pb) {
        this.pb = pb;
    }
}
