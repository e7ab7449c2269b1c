package com.calrafen.horseinfo.view.wheelview;

/**
 * 滚轮的数据：项数和每一项显示的文字。
 */
public interface WheelAdapter {

    int getItemsCount();

    /** 第 index 项的文字；越界时为 null。 */
    String getItem(int index);
}
