/*
 * Three-item menu screen for scanning a device QR code, opening a web warning list, or logging
 * out. init fetches doctor info only so that success can store the doctor's name in Configs. The
 * scanner returns through onActivityResult under request code 0X100. A result that starts with
 * "reviewTroops" opens the device screen with the text after the first colon as the device id, and
 * any other text is reported as invalid.
 */
package com.evmelor.doctor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.Configs;
import com.bean.DoctorInfo;
import com.evmelor.doctor.login.LoginAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.GetDocInfoP;
import com.user.zbar.scan.ScanCaptureAct;
import com.view.PromptDialog;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

@ContentView(R.layout.lgd_main2)
public class MainActivity2 extends BaseAct {
    /**
     * Starts the screen from any supplied Context and passes no extras.
     */
    public static void startMainActivity2(final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity2.class);
        context.startActivity(intent);
    }
    GetDocInfoP mycenterp;

    
    @Override
    protected void init() {
        mycenterp = new GetDocInfoP(this);
        mycenterp.start();
    }

    @OnClick({R.id.tv_main2_item1, R.id.tv_main2_item2,R.id.tv_main2_item3})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main2_item1:
                Intent intent = new Intent(this, ScanCaptureAct.class);
                // 0X100 (256) must equal the code checked in onActivityResult, or scan results are
                // ignored.
                startActivityForResult(intent, 0X100);
                break;
            case R.id.tv_main2_item2:
                // The doctor id and then the hospital id are appended as path segments; doctor d1
                // in hospital h2 gives ".../waringlist/d1/h2".
                String flowup = "http://203.0.113.79:8089/ecg/national/waringlist/";
                flowup += Configs.getDoctorId();
                flowup += "/";
                flowup += Configs.getHospitalId();
                WebActivity.startWebActivity(this, flowup);
                break;
             case R.id.tv_main2_item3:
                 exit();
                break;
            default:break;
        }

    }


    public void exit() {
        PromptDialog.Builder builder = new PromptDialog.Builder(this);
        // Button1 logs out and button2 only closes the dialog.
        builder.setViewStyle(3).setTitle("确定退出吗?").setButton1("是", new PromptDialog.OnClickListener() {

            @Override
            public void onClick(Dialog dialog, int which) {
                //退出时清除登录信息
                Configs.login(null);
                //清除team信息
                Configs.setTeamName(null);
                // Clears the login, team name and team number before leaving, so the login screen
                // starts with no stored session.
                Configs.setTeamNo(null);
                Intent intent = new Intent(MainActivity2.this, LoginAct.class);
                // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back from the login
                // screen cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                dialog.dismiss();
            }
        }).setButton2("否", new PromptDialog.OnClickListener() {

            @Override
            public void onClick(Dialog dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0X100 && resultCode == RESULT_OK) {
            String res = data.getStringExtra("result");
            // "reviewTroops:ABC" splits into ["reviewTroops","ABC"] and opens the device screen
            // with id "ABC"; "reviewTroops:A:B" passes only "A".
            if (res.startsWith("reviewTroops")) {
                String[] strings = res.split(":");
                if (strings.length >= 2) {
                    Intent i = new Intent(MainActivity2.this, ReviewTroopsEquActActivity.class);
                    i.putExtra(ReviewTroopsEquActActivity.DEVICE_ID, strings[1]);
                    startActivity(i);
                } else {
                    Toast.makeText(MainActivity2.this, "未扫描到设备", Toast.LENGTH_LONG).show();
                }
            } else {
                // Shows the raw scanned text after the message so the user can see what was read.
                XApp.showToast("该二维码无效!\n" + res);
            }

        }

    }

    @Override
    public void success(int id, Object d) {
        super.success(id, d);
        // Only the doctor's name is saved; a null reply leaves the stored name unchanged.
        if (id == mycenterp.getId()) {
            DoctorInfo info = (DoctorInfo) d;
            if (info != null) {
                Configs.setDoctorName(info.doctorName);
            }
        }
    }
}
