/*
 * Presents a list to a wheel as an item count and the toString of each entry. A null list counts
 * as empty, and an out-of-range index or a null entry gives null.
 */
package com.calrafen.horseinfo.view.wheelview;

import java.util.List;

/**
 * 以列表为数据的滚轮适配器，每一项显示为 toString()。
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount() && items.get(index) != null) {
            return items.get(index).toString();
        }
        return null;
    }
}
