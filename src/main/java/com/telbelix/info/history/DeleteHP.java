/*
 * Sends a delete request built from the view's value plus the stored user number, and moves the
 * view on when the reply reports success. setActionId must be called before start, because start
 * reads actionId. begin and end bracket the request with the same id.
 */
package com.telbelix.info.history;

import android.os.Message;

import com.Configs;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class DeleteHP<T> extends BaseP<DeleteHP.DeleteHV<T>> {
    String actionId;

    public DeleteHP(DeleteHV<T> mBaseV) {
        super(mBaseV);
    }

    public interface DeleteHV<T> extends BaseV {
        T getValue();

        void toNext();
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == id) {
            mBaseV.end(id);
            if (msg.arg1 == 0) {
                mBaseV.toNext();
            } else {
                XApp.showToast(msg.obj.toString());
            }
        }
    }

    @Override
    public void start(Object... objects) {
        id = Task.create().setActionId(actionId).setArgs(mBaseV.getValue()).put("userNo", Configs.getUserNo()).start();
        mBaseV.begin(id);
    }

    public DeleteHP<T> setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }
}
