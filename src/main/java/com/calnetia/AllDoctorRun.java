/*
 * Loads the whole doctor list page by page on a background HandlerThread and publishes it once
 * through Configs.setDoctor. start() creates the thread and a Handler that sends Task replies to
 * handleMessage, and run() on Task.EXECUTOR requests the first page. Each full page makes
 * handleMessage request the next one. The shared instance keeps users, pageOffset, what and the
 * flags, and isRunable blocks overlapping loads.
 */
package com.calnetia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.Configs;
import com.bean.HealthCareDoctorSerializable;
import com.evmelor.doctor.R;
import com.ralvoro.UiHandler;
import com.ralvoro.net.Task;

import java.util.ArrayList;

public class AllDoctorRun implements Runnable,Handler.Callback {

    static AllDoctorRun instance = new AllDoctorRun();
    private int what;
    Handler handler;
    HandlerThread thread;
    private AllDoctorRun() {
    }

    public static AllDoctorRun create() {
        return instance;
    }
    
    int pageOffset = 0;
    public final int SIZE = 20;
    boolean isRunable = false;

    public void start() {
        // Loads again only while no load has finished or the list is still empty, so after a
        // complete non-empty load later calls do nothing.
        if(false == isFinish || users.isEmpty()){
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
        // what stores the id of the reply still awaited, and handleMessage ignores messages with
        // any other id.
        Task.create().setRes(R.array.A065,"","","", pageOffset, SIZE).setClazz(HealthCareDoctorSerializable.class).setArray()
                .setHandler(handler).setWhat(what = UiHandler.generateViewId()).start();

    }
    ArrayList<HealthCareDoctorSerializable> users = new ArrayList<HealthCareDoctorSerializable>();
    boolean isFinish = false;
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == what) {
            if (msg.arg1 == 0) {
                ArrayList<HealthCareDoctorSerializable> list = (ArrayList<HealthCareDoctorSerializable>) msg.obj;
                users.addAll(list);
                UiHandler.create(R.layout.item_doctor).send();
                // With 45 doctors, pages of 20, 20 and 5 arrive at offsets 0, 20 and 40, and the 5
                // ends the load. With exactly 40, a third empty page ends it.
                if (list.size() == SIZE) {
                    pageOffset += list.size();
                    what = Task.create().setRes(R.array.A065,"","","", pageOffset, SIZE)
                            .setClazz(HealthCareDoctorSerializable.class).setArray().setHandler(handler).start();
                } else {
                    isFinish = true;
                    Configs.setDoctor(users);
                    UiHandler.create(R.id.all_doctor).send();
                    thread.quit();
                    isRunable = false;
                }
            } else {
                thread.quit();
                isRunable = false;
            }

        }
        return false;
    }
    
    public ArrayList<HealthCareDoctorSerializable> getUser(){
        // Hands out a copy, so callers never hold the list that pages are still added to.
        ArrayList<HealthCareDoctorSerializable> list =new ArrayList<HealthCareDoctorSerializable>(users);
        return list;
    }

}
