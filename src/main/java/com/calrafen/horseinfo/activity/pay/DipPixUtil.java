/*
 * Gives the pay screens a local name for dp-to-pixel conversion by handing both arguments to
 * BaseUtils.dip2px.
 */
package com.calrafen.horseinfo.activity.pay;

import android.content.Context;

import com.calrafen.horseinfo.util.BaseUtils;

public class DipPixUtil {

    public static int dip2px(Context context, int dipValue) {
        return BaseUtils.dip2px(context, dipValue);
    }
}
