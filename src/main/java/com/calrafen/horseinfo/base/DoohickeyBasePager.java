/*
 * Abstract base for type-tagged page views: the constructor stores the context and type, then
 * calls initViews, while the owner must call initData later.
 */
package com.calrafen.horseinfo.base;

import android.content.Context;
import android.widget.RelativeLayout;

public abstract class DoohickeyBasePager extends RelativeLayout {

    protected Context mContext;
    protected String mType;

    public DoohickeyBasePager(Context context, String type) {
        super(context);
        mContext = context;
        mType = type;
        // Runs inside the superclass constructor, so subclass field initializers have not yet run
        // when initViews executes.
        initViews(mContext);
    }

    protected abstract void initViews(Context context);

    public abstract void initData();

}
