/*
 * Keeps the ECG recording service running: every three minutes it lists the running services and,
 * if that service's class is not among them, sends it the start command. Each start of this
 * service cancels the pending check and schedules a fresh one, so repeated starts don't stack
 * timers.
 */
package com.telbelix.ble;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.List;

// 守护服务
public class DaemonService extends Service implements Handler.Callback {
    Handler hander = new Handler(this);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        hander.removeMessages(0);
        hander.sendEmptyMessageDelayed(0, 60 * 1000 * 3);
        return START_STICKY;
    }

    @Override
    public boolean handleMessage(Message msg) {
        ActivityManager systemService = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (systemService != null) {
            // Only the first 100 running services are returned, so the class must appear among
            // those to count as running.
            List<ActivityManager.RunningServiceInfo> runningServices = systemService.getRunningServices(100);
            if (runningServices != null) {
                boolean serviceRunning = false;
                for (ActivityManager.RunningServiceInfo serviceInfo : runningServices) {
                    if ("com.telbelix.ble.EcgService".equals(serviceInfo.service.getClassName()))
                        serviceRunning = true;
                }
                if (!serviceRunning) {
                    EcgService.sendCmd(DaemonService.this, EcgService.start);
                }
            }
        }
        // Rescheduling here keeps the check repeating for the life of the service.
        hander.sendEmptyMessageDelayed(0, 60 * 1000 * 3);
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
