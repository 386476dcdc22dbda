/*
 * An Application subclass that exposes itself through a static accessor, holds a shared doctor
 * team list, and starts push messaging and crash reporting in onCreate. Toasts requested from
 * anywhere go through showToast, which posts a delayed message to this object's own Handler.
 * handleMessage then cancels any toast still showing and shows the new text, so a burst of
 * requests yields a single toast.
 */
package com.ralvoro;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bean.DoctorTeamBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class XApp extends Application implements Handler.Callback  {
    public XApp(){
        // The static instance is set during construction, before onCreate, so getContext() works
        // as soon as the instance exists. CrashHandler is initialised at the same point.
        context = this;
        CrashHandler.getInstance().init();
    }

    private static XApp context;
    /**
     * Bound to the looper of the constructing thread, and it delivers messages to handleMessage
     * below.
     */
    public Handler handler = new Handler(this);


    private ArrayList<DoctorTeamBean> mDoctorTeam = new ArrayList<>();

    public void setDoctorTeam(ArrayList<DoctorTeamBean> doctorTeamBeens) {
        mDoctorTeam = doctorTeamBeens;
    }

    public ArrayList<DoctorTeamBean> getDoctorTeam() {
        return mDoctorTeam;
    }


    public String[] getDoctorTeamArray() {
        // Returns null rather than an empty array when there are no teams. Two teams give two
        // aliases in list order.
        if (mDoctorTeam == null || mDoctorTeam.isEmpty()) {
            return null;
        }
        int size = mDoctorTeam.size();
        String[] items = new String[size];
        for (int i = 0; i < size; i++) {
            items[i] = mDoctorTeam.get(i).doctorTeamAlias;
        }
        return items;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // 重置VmPolicy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // Installs the policy built from a fresh builder, which replaces any VM policy set
        // earlier.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //JPush推送消息
        JPushInterface.setDebugMode(true);	// 设置开启日志
        JPushInterface.init(this);


        initPhotoError();

        //初始化崩溃反馈
        initBugly();


    }


    /**
     * 重置VmPolicy
     */
    private void initPhotoError(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    public static XApp getContext() {
        return context;
    }

    public static void showToast(int strid) {
        showToast(context.getString(strid));
    }

    /**显示土司
     * @param string
     */
    public static void showToast(String string) {
        Handler handler = XApp.getHandler();
        if (handler != null) {
            // Dropping pending what=0 messages and waiting 500 ms means that three calls within
            // half a second show only the last string.
            handler.removeMessages(0);
            handler.sendMessageDelayed(Message.obtain(handler, 0, 0, 0, string), 500);

        }
    }

    Toast toast;

    @Override
    public boolean handleMessage(Message msg) {
        //防止让Toast重复多次弹出，之前的被取消
        if (toast != null) {
            toast.cancel();
        }
        // msg.obj must be non-null, because its toString() becomes the toast text.
        toast = Toast.makeText(this, msg.obj.toString(),  Toast.LENGTH_LONG);
        toast.show();
        return true;
    }

    public static Handler getHandler() {
        // Before the constructor has run, the static instance is null and the instanceof test
        // fails. The method then returns null, so showToast does nothing.
        if (getContext() instanceof XApp) {
            return getContext().handler;
        }
        return null;
    }

    /**初始化崩溃反馈
     *
     */
    private void initBugly() {
        Context context = getApplicationContext();
        // 获取当前包名
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploading is enabled in the process whose name equals the package name, or when the name
        // could not be read.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

    }

    private String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // cmdline holds the process name followed by NUL characters. trim() strips those
            // trailing NULs along with spaces, because it removes every char up to U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure while reading ends in null, after the finally block has closed the
            // reader.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    public void startLocaion() {

    }
}
