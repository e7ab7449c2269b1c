/*
 * Single switch for whether a picker limits its values relative to the current time.
 */
package com.nortanor.widgets;

public interface IWheelMaxDatePicker {
    void setIsMoreThan(boolean isMoreThan);
}
