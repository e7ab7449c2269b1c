/*
 * Serializable container pairing two price lists, daily of DailyPriceBean and deep of
 * DeepPriceBean; nothing initializes them, so either stays null until its setter is called.
 */
package com.calrafen.horseinfo.bean;

import java.io.Serializable;
import java.util.List;

public class DPBean implements Serializable {

    private static final long serialVersionUID = 1506647121831602874L;
    private List<DailyPriceBean> daily;
    private List<DeepPriceBean> deep;

    public List<DailyPriceBean> getDaily() {
        return daily;
    }

    public void setDaily(List<DailyPriceBean> daily) {
        this.daily = daily;
    }

    public List<DeepPriceBean> getDeep() {
        return deep;
    }

    public void setDeep(List<DeepPriceBean> deep) {
        this.deep = deep;
    }

}
