/*
 * Fetches the hospital's users in pages of 20, sorts them and publishes them through
 * Configs.setUsers, at most once every ten minutes. start() builds the HandlerThread and Handler,
 * and run() on Task.EXECUTOR resets state and requests page one. handleMessage keeps requesting
 * pages until a short page or a failure ends the load.
 */
package com.calnetia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.Configs;
import com.bean.User;
import com.evmelor.doctor.R;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;
import java.util.Collections;

public class AllUserRun implements Runnable,Handler.Callback {

    static AllUserRun instance = new AllUserRun();
    private int what;
    Handler handler;
    HandlerThread thread;
    private AllUserRun() {
    }

    public static AllUserRun create() {
        return instance;
    }

    /**
     * Holds the time of the last published list and stays 0 until then, so the first start()
     * always passes. It is set only when a non-empty list is published.
     */
    long time;
    int pageOffset = 0;
    public final int SIZE = 20;
    boolean isRunable = false;

    public void start() {
        // 10*60*1000 is 600000 ms. A call 9 minutes after the last publish does nothing, while one
        // at 11 minutes reloads. An empty or failed load leaves time unchanged, so the next call
        // retries at once.
        if(System.currentTimeMillis() - time > 10*60*1000){
            if (!isRunable ) {
                isRunable = true;
                thread = new HandlerThread("allDoctor");
                thread.start();
                handler = new Handler(thread.getLooper(), this);
                Task.EXECUTOR.execute(this);
            }
        }
       
    }

    @Override
    public void run() {
        users.clear();
        pageOffset = 0;
        Task.create().setRes(R.array.A020,Configs.getHospitalId(),null,null, pageOffset, SIZE).setClazz(User.class).setArray()
                .setHandler(handler).setWhat(what = UiHandler.generateViewId()).start();

    }
    ArrayList<User> users = new ArrayList<User>();
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == what) {
            if (msg.arg1 == 0) {
                ArrayList<User> list = (ArrayList<User>) msg.obj;
                users.addAll(list);
                if (list.size() == SIZE) {
                    pageOffset += list.size();
                    what = Task.create().setRes(R.array.A020,Configs.getHospitalId(),null,null, pageOffset, SIZE)
                            .setClazz(User.class).setArray().setHandler(handler).start();
                } else {
                    if(!users.isEmpty()){
                        // Collections.sort uses the natural ordering of User, so User must be
                        // Comparable.
                        Collections.sort(users);
                        time = System.currentTimeMillis();
                        Configs.setUsers(users);
                        UiHandler.create(R.id.all_user).send();
                    }
                    thread.quit();
                    isRunable = false;
                }
            } else {
                // A failure still sorts and publishes whatever pages arrived before it.
                if(!users.isEmpty()){
                    Collections.sort(users);
                    time = System.currentTimeMillis();
                    Configs.setUsers(users);
                    UiHandler.create(R.id.all_user).send();
                }
               
                thread.quit();
                isRunable = false;
            }

        }
        return false;
    }

}
