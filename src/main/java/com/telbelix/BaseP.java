/*
 * Base presenter that ties a view to one message id: the constructor registers the presenter with
 * the view and takes a fresh id. handle then routes the matching result to end, followed by either
 * the success pair or the failure pair of hooks.
 */
package com.telbelix;

import android.os.Message;

import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

public abstract class BaseP<V extends BaseV> implements UiHandler.XCallback {
    protected V mBaseV;
    protected int id = -1;

    public BaseP(V v) {
        mBaseV = v;
        mBaseV.register(this);
        id = UiHandler.generateViewId();
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == id) {
            mBaseV.end(id);
            // arg1 0 means success; any other value is passed on as the error code.
            if (msg.arg1 == 0) {
                onSuccess(msg.obj);
                mBaseV.success(id, msg.obj);
            } else {
                onFail(msg.arg1, msg.obj);
                mBaseV.fail(id, msg.arg1, msg.obj);
            }
        }
    }

    protected void onFail(int error, Object obj) {
        // obj must be non-null here, since toString is called on it to build the toast text.
        XApp.showToast(obj.toString());
    }

    public abstract void start(Object... args);

    protected void onSuccess(Object obj) {

    }

    public int getId() {
        return id;
    }
}
