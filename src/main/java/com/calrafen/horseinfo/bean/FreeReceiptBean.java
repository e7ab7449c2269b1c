/*
 * Response holder with an int code, a message and a list of Receipt entries; the list is null
 * until assigned.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 月嫂返回的免费小票数据
 * 
 */
public class FreeReceiptBean implements Serializable {

    public int code;
    public String msg;
    public ArrayList<Receipt> list;

    /**
     * Static nested, so a Receipt can be built and serialized without an enclosing
     * FreeReceiptBean; real_money is its only numeric amount, the other values are Strings.
     */
    public static class Receipt implements Serializable {
        public String uid;
        public String buid;
        public String useflag;
        public String stime;
        public String status;
        public String id;
        public double real_money;
        public String state;
        /**
         * Both flags are public booleans that start false.
         */
        public boolean can_select;// 可点击
        public boolean is_select;// 选中
        public String address;
        public String service_data;
        public String starttime;
        public String subtype;
    }

}
