/*
 * Submits an add or edit request built from the view's value, the stored user number and the
 * doctor name, then moves the view on or shows the server's error. The isAdd flag chosen at
 * construction fixes the operation for the object's lifetime, and setActionId must be called
 * before start.
 */
package com.telbelix.info.history;

import android.os.Message;

import com.Configs;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class EditAddHP extends BaseP<EditAddHP.EditeAddHV> {
    private String actionId;
    public final boolean isAdd;

    public EditAddHP(EditeAddHV mBaseV, boolean isAdd) {
        super(mBaseV);
        this.isAdd = isAdd;
    }

    public interface EditeAddHV extends BaseV {
        Object getValue();

        void toNext();
    }

    @Override
    public void handle(Message msg) {
        if (id == msg.what) {
            mBaseV.end(id);
            if (msg.arg1 == 0) {
                mBaseV.toNext();
            } else {
                XApp.showToast(msg.obj.toString());
            }
        }
    }

    public EditAddHP setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }

    @Override
    public void start(Object... objects) {
        id = Task.create().setActionId(actionId).setArgs(mBaseV.getValue()).put("userNo", Configs.getUserNo())
                .put("regAuthor", Configs.getDoctorName())
                .put("operFlag", isAdd ? 1 : 2).start();
        mBaseV.begin(id);
    }

}
