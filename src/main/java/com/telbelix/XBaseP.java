/*
 * Generic presenter that wraps one Task. Its builder methods configure the task and return this
 * for chaining, start fires the task and keeps the returned id, and handle maps the result onto
 * the view. Cache mode and array mode change how a result is reported, and isShow controls begin
 * and end calls, toasts and onFail.
 */
package com.telbelix;

import android.os.Message;

import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class XBaseP<T> extends BaseP<BaseV> {

    /**
     * While false, begin and end are never called and no toast is shown.
     */
    private boolean isShow = false;
    private Task task;
    private boolean isCache = false;
    private boolean isArray = false;
    /**
     * Created by setArray or setArrayNoBs; it holds the last list result and is still reported
     * when a later fetch fails.
     */
    ArrayList<T> list;

    public XBaseP(BaseV v) {
        super(v);
        // One task is created here and reused for every start call.
        task = Task.create();
    }

    @Override
    public void start(Object... args) {
        // The task's id replaces the one BaseP generated, so handle only matches this task's
        // result messages.
        id = task.start();
        if (isShow) {
            mBaseV.begin(id);
        }
    }

    @Override
    public void handle(Message msg) {
        // Overrides BaseP.handle entirely, so onFail runs only when isShow is set.
        if (id == msg.what) {
            if (isShow) {
                mBaseV.end(id);
            }
            if (isCache) {
                // In cache mode arg2 is checked before arg1. For example, arg2 -1 with arg1 0
                // gives a toast (when shown) and then fail with error 0 for a non-array request.
                if (msg.arg2 == -1) {
                    if (isShow) {
                        XApp.showToast(msg.obj.toString());
                    }
                } else if (msg.arg1 == 0) {
                    if (isArray) {
                        @SuppressWarnings("unchecked")
                        ArrayList<T> lists = (ArrayList<T>) msg.obj;
                        if (lists != null) {
                            // A null list leaves the previous contents in place.
                            list.clear();
                            list.addAll(lists);
                        }
                    } else {
                        onSuccess(msg.obj);
                        mBaseV.success(id, msg.obj);
                    }
                }
                // Array requests always report success with list, even after arg2 -1 or a nonzero
                // arg1, so the view gets the last good contents.
                if (isArray) {
                    mBaseV.success(id, list);
                } else if (msg.arg2 == -1 || msg.arg1 != 0) {
                    mBaseV.fail(id, msg.arg1, msg.obj);
                }
            } else {
                // Without cache mode the array flag is ignored and the raw obj goes to onSuccess.
                if (msg.arg1 == 0) {
                    onSuccess(msg.obj);
                    mBaseV.success(id, msg.obj);
                } else {
                    if (isShow) {
                        onFail(msg.arg1, msg.obj);
                    }
                    mBaseV.fail(id, msg.arg1, msg.obj);
                }
            }
        }
    }

    public XBaseP<T> setArray() {
        return setArray(100);
    }

    public XBaseP<T> setArray(int ps) {
        isArray = true;
        list = new ArrayList<T>();
        // Puts pb 0 and ps (100 when called through setArray()) into the task before marking it as
        // an array request; setArrayNoBs skips both keys.
        task.put("pb", 0).put("ps", ps).setArray();
        return this;
    }

    public XBaseP<T> setArrayNoBs() {
        isArray = true;
        list = new ArrayList<T>();
        task.setArray();
        return this;
    }

    public XBaseP<T> setCache() {
        isCache = true;
        task.setCache();
        return this;
    }

    /**
     * Like the other setters, this must run before start to affect the request that start fires.
     */
    public XBaseP<T> setRes(int res, Object... args) {
        task.setRes(res, args);
        return this;
    }

    public XBaseP<T> setShow() {
        isShow = true;
        return this;
    }

    public XBaseP<T> put(String key, Object value) {
        task.put(key, value);
        return this;
    }

    public XBaseP<T> putAll(HashMap<String, Object> args) {
        task.putAll(args);
        return this;
    }

    public XBaseP<T> setActionId(String actionId) {
        task.setActionId(actionId);
        return this;
    }

    public XBaseP<T> setClazz(Class<T> clazz) {
        task.setClazz(clazz);
        return this;
    }

    public XBaseP<T> setUrl(String url) {
        task.setUrl(url);
        return this;
    }

    public XBaseP<T> setWhat(int what) {
        task.setWhat(what);
        return this;
    }

    public XBaseP<T> clear() {
        task.clear();
        return this;
    }

    public XBaseP<T> setArgs(Object obj) {
        task.setArgs(obj);
        return this;
    }

	public XBaseP<T> setFile(File file) {
        task.setFile(file);
		return this;
	}
	
}
