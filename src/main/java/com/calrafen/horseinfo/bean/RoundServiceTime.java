/*
 * Serializable entry of a date list holding a timestamp plus time, day, week and info strings.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;

/**
 * 订单预约时候日期轮询列表
 * 
 */
public class RoundServiceTime implements Serializable {

    public long timestamp;
    public String time;
    public String day;
    public String week;                                                                                                // 如果是周X就是1-7反回这种格式的
    public String info;

    /**
     * Exact string comparison with time; a null startTime throws NullPointerException, while a
     * null time just returns false.
     */
    public boolean isNow(String startTime){
                                           
        return startTime.equals(time);                                
    }
}
