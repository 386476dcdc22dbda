/*
 * Fetches a list of records of the configured class for the stored user number and hands it to the
 * view, calling end first on every reply. setClazz and setActionId must both be set before start,
 * since start reads them.
 */
package com.telbelix.info.history;

import android.os.Message;

import com.Configs;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.Collections;
import java.util.List;

public class GetHP<T> extends BaseP<GetHP.GetHV<T>> {
    Class<T> clazz;
    String actionId;

    public GetHP(GetHV<T> mBaseV) {
        super(mBaseV);
    }

    public interface GetHV<T> extends BaseV {
        void initValue(List<T> list);

        void end();
    }

    @Override
    public void handle(Message msg) {
        if (msg.what == id) {
            mBaseV.end();
            List<T> os;
            if (msg.arg1 == 0) {
                os = (List<T>) msg.obj;
            } else {
                XApp.showToast(msg.obj.toString());
                // On failure initValue still runs, with the list from Collections.emptyList, so
                // every reply to this request reaches the view. That list cannot be modified.
                os = Collections.emptyList();
            }
            mBaseV.initValue(os);
        }
    }

    @Override
    public void start(Object... objects) {
        id = Task.create().setActionId(actionId).setClazz(clazz).setArray().put("userNo", Configs.getUserNo()).start();
    }

    public GetHP<T> setClazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public GetHP<T> setActionId(String actionId) {
        this.actionId = actionId;
        return this;
    }
}
