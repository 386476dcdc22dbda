/*
 * Background service that uploads locally stored measurement rows one at a time on its own
 * HandlerThread. onStartCommand and each handled result call sendCmd, which schedules doit one
 * second later. doit picks the first pending kind in the order BpBean, NewBpBean, EcgBean,
 * BioBean, Qlabs and starts one Task whose result returns to handleMessage on the same handler.
 * Codes 0 and 7777 delete the row and schedule the next round, so the chain stops once doit finds
 * nothing to send. isRunning keeps a second upload from starting while one is in flight.
 */
package com.telbelix;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.Configs;
import com.bean.BioBean;
import com.bean.BpBean;
import com.bean.EcgBean;
import com.bean.NewBpBean;
import com.bean.Qlabs;
import com.evmelor.doctor.R;
import com.ralvoro.UiHandler;
import com.ralvoro.net.NetUtils;
import com.ralvoro.net.Task;

import java.util.List;

public class UpdateDataService extends Service implements Handler.Callback {

    /**
     * Row being uploaded for each kind; handleMessage reads it when that kind's result arrives,
     * and doit clears all of them except newResult at the start of each round.
     */
    BpBean result;
    NewBpBean newResult;
    EcgBean ecgValue;
    BioBean bioValue;
    Qlabs qlabs;
    Handler handler;
    /**
     * Message ids returned by Task.start for each kind; each stays 0 until that kind's first
     * upload starts.
     */
    private int wbp,wnbp, wecg, flag,qp;
    /**
     * Set when a task starts and cleared when any task result is handled; doit returns early while
     * it is set.
     */
    boolean isRunning = false;
    /**
     * The what value of the self-scheduled message that triggers doit.
     */
    private int send = -1;

    public void onCreate() {
        super.onCreate();
        // Task results are sent to this handler, so doit and handleMessage all run on this one
        // thread and never run concurrently.
        HandlerThread handlerThread = new HandlerThread("updateData");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        handler = new Handler(looper, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendCmd();
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendCmd() {
        // With no network nothing is scheduled until sendCmd is called again.
        if (!NetUtils.isNetworkConnected()) {
            return;
        }
        // Dropping any pending trigger first makes calls within one second collapse into a single
        // doit, run one second after the latest call.
        handler.removeMessages(send);
        handler.sendEmptyMessageDelayed(send, 1000);
    }

    private void doit() {
        if (isRunning) {
            return;		}
        if (!NetUtils.isNetworkConnected()) {
            return;
        }
        // isContinue becomes false once a task starts, so at most one kind is uploaded per round.
        boolean isContinue = true;
        result = null;
        ecgValue = null;
        bioValue = null;
        qlabs = null;
        List<BpBean> list = BpBean.where("error = ?", "0").find(BpBean.class);
        // Only the first pending blood pressure row is sent, with a fixed device string literal
        // among its arguments.
        if(isContinue && !list.isEmpty()) {		//有血压的先上传血压
        	result = list.get(0);
        	isRunning = true;
            wbp = Task.create().setRes(R.array.C073, result.getUserNo(), result.getDev(), "TE8000Y3109B", result.getShr(), result.getDia(), result.getHr(), result.getDt(), result.getLon(), result.getLat(), result.getBloodGrade())
            .setHandler(handler).start();	//血压
        	isContinue = false;
        } 
        if (isContinue) {
            List<NewBpBean> list2 = NewBpBean.where("error = ?", "0").find(NewBpBean.class);
            if (!list2.isEmpty()) {
                int size = list2.size();
                // Walks backwards from the last row, deleting rows whose file is gone, and stops
                // at the first row whose file exists. For example, with rows at indices 0 to 2
                // where only index 0 has a file, indices 2 and 1 are deleted and index 0 is sent.
                // If every file is missing, newResult ends null and nothing starts.
                while (--size >= 0) {
                    newResult = list2.get(size);
                    if (!newResult.getFile().exists()) {
                        newResult.delete();
                        newResult = null;
                    } else {
                        break;
                    }
                }
                if (newResult != null) {
                    isRunning = true;
                    wnbp = Task.create().setActionId("C078").setArgs(newResult).setFile(newResult.getFile()).put("doctorId", Configs.getDoctorId()).setHandler(handler).start();
                    isContinue = false;
                }
            } 
        }
        if (isContinue) {
            // Only rows with leads equal to 1 are sent here, with the same missing-file cleanup as
            // above.
            List<EcgBean> list3 = EcgBean.where("error = ? and leads = ? ", "0", "1").find(EcgBean.class);
            if (!list3.isEmpty()) {
                int size = list3.size();
                while (--size >= 0) {
                    ecgValue = list3.get(size);
                    if (!ecgValue.getFile().exists()) {
                        ecgValue.delete();
                        ecgValue = null;
                    } else {
                        break;
                    }
                }
                if (ecgValue != null) {
                    isRunning = true;
                    // For a row whose getLeads() returns "1", the conditional passes "0";
                    // getTakeTime() appears twice in this argument list.
                    wecg = Task.create().setRes(R.array.C074, ecgValue.getUserNo(), ecgValue.getDeviceNo(), "TE8000Y3502B", 2, "128", ecgValue.getLongTime(), ecgValue.getTakeTime(), ecgValue.getTimes(), ecgValue.getTakeTime(), ecgValue.getLon(), ecgValue.getLat(), (!"1".equals(ecgValue.getLeads())) ? "1" : "0", ecgValue.getFileId()).setFile(ecgValue.getFile()).setHandler(handler).start();	//心电
                    isContinue = false;
                }
            } 
        }
        if (isContinue) {
            List<BioBean> list4 = BioBean.where("error = ?", "0").find(BioBean.class);
            if (!list4.isEmpty()) {
                isRunning = true;
                bioValue = list4.get(0);
                System.out.println(bioValue);
                // Bio rows need no file, so the first row in the list is sent directly, as for
                // blood pressure.
                flag = Task.create().setRes(R.array.C076, bioValue.getUserNo(), bioValue.getCheckType(), bioValue.getRemarks(), bioValue.getVal(), bioValue.getTakeTime(), bioValue.getDeviceId(), bioValue.getCheckid()).setHandler(handler).start();
                isContinue = false;
            }
        }
        if (isContinue) {
            // Qlabs rows are read without an error filter, so every stored row stays a candidate
            // until its result deletes it.
            List<Qlabs> list4 = Qlabs.findAll(Qlabs.class);
            if (!list4.isEmpty()) {
                isRunning = true;
                qlabs = list4.get(0);
                System.out.println(qlabs);
                qp = Task.create().setActionId("A140").setArgs(qlabs).setHandler(handler).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Quitting the looper ends the worker thread, and messages still queued, including a
            // pending doit, are not handled.
            handler.getLooper().quit();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Branches are tried in the order send, wbp, wecg, flag, wnbp, qp, so the first field
        // equal to msg.what decides the branch.
        if (msg.what == send) {
            doit();
            return true;
        } else if (msg.what == wbp) {
            isRunning = false;
            if (result != null) {
                // Codes 0 and 7777 both remove the row; only 0 also sends the act_bp UiHandler
                // message.
                if (msg.arg1 == 0) {
                    //血压,上传成功
                    UiHandler.create(R.layout.act_bp).send();
                    result.delete();
                } else if (msg.arg1 == 7777) {
                    //血压,上传失败
                    result.delete();
                } else {
                    // Any other code keeps the row and returns before sendCmd, so no next round is
                    // scheduled until sendCmd is called again; isRunning is already false at this
                    // point.
                    return true;
                }
            }
        } else if (msg.what == wecg) {
            isRunning = false;
            if (ecgValue != null) {
                if (msg.arg1 == 0) {
                    ecgValue.delete();
                    UiHandler.create(R.layout.act_ecg).send();
                } else if (msg.arg1 == 7777) {
                    // The error flag is set just before the row is deleted.
                    ecgValue.setError("1");
                    ecgValue.delete();
                } else {
                    return true;
                }
            }
        } else if (msg.what == flag) {
            isRunning = false;
            if (bioValue != null) {
                if (msg.arg1 == 0) {
                    bioValue.delete();
                    UiHandler.create(R.layout.act_bio_list).send();
                } else if (msg.arg1 == 7777) {
                    bioValue.delete();
                } else {
                    return true;
                }
            }
        } else if (msg.what == wnbp) {
            isRunning = false;
            if (newResult != null) {
                if (msg.arg1 == 0) {
                    //上传成功
                    newResult.delete();
                } else if (msg.arg1 == 7777) {
                    //上传失败
                    newResult.delete();
                } else {
                    return true;
                }
            }
        } else if (msg.what == qp) {
            isRunning = false;
            if (qlabs != null) {
                if (msg.arg1 == 0) {
                    //上传成功
                    qlabs.delete();
                    // Success here sends a UiHandler message keyed by R.id.flush_qlabe rather than
                    // a layout id.
                    UiHandler.create(R.id.flush_qlabe).send();
                } else if (msg.arg1 == 7777) {
                    //上传失败
                    qlabs.delete();
                } else {
                    return true;
                }
            }
        }
        // Reached for results with code 0 or 7777, when the current row is null, and for messages
        // no branch matched, so the next round runs one second later.
        sendCmd();
        return true;
    }
}
