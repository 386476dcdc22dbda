package com.ralvoro.adapter;

import android.content.Context;
import android.view.View;

/**
 * Binders named by class in XML are created reflectively and need a constructor taking (Context,
 * XTransformation).
 */
public abstract class XBinder {

    protected final Context mContext;
    protected final XTransformation mTransformation;
    public XBinder(Context context, XTransformation transformation) {
        mContext = context;
        mTransformation = transformation;
    }

    /**
     * Binds data to the given view.
     *
     * @param view The view to bind the data to
     * @param data The data associated with the view
     * @param fromKey The key to retrieve values from data if needed
     */
    public abstract void bind(View view, Object data, String fromKey);
}
