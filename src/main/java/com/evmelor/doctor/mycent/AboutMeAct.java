/*
 * Shows the current doctor's profile (name, mobile number, hospital and avatar) and opens an
 * editor for each field. init builds the photo uploader and starts a GetDocInfoP request. Its
 * result reaches success, which fills the views and stores the name in Configs. Tapping the name
 * or phone opens an editor activity with request code 100, and the hospital row opens
 * ChooseHospitalAct with code 200. The avatar opens a take/pick pop-up whose camera path first
 * passes a runtime permission check, and activity results that match neither code go to the
 * uploader.
 */
package com.evmelor.doctor.mycent;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.bean.DoctorInfo;
import com.bean.HospitalInfo;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.GetDocInfoP;
import com.telbelix.mycent.UpdateDoctorPhotoP;
import com.view.SelectPicPopupWindow;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 我的资料
 */
@ContentView(R.layout.act_about_me)
public class AboutMeAct extends BaseAct implements ActivityCompat.OnRequestPermissionsResultCallback {

    @ViewInject(R.id.photo) CircleImageView photo;
    @ViewInject(R.id.doc_nam) TextView doc_nam;
    @ViewInject(R.id.doc_phone) TextView doc_phone;
    @ViewInject(R.id.doc_hospital) TextView doc_hospital;

    DoctorInfo doctor;
    SelectPicPopupWindow menuWindow;
    UpdateDoctorPhotoP udpp;//上传头像
    GetDocInfoP mycenterp;
    /**
     * Must be the same value passed to requestPermissions and matched in
     * onRequestPermissionsResult, or a camera grant never leads to a photo.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void init() {
        // Created here because itemsOnClick, onActivityResult and the permission callbacks all
        // call it.
        udpp=new UpdateDoctorPhotoP(this);
        setTitle("我的资料");
        mycenterp =new GetDocInfoP(this);
        // The profile arrives later in success; until then doctor stays null.
        mycenterp.start();
    }

    /** 拍照选照片 时 回调 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChooseHospitalAct stores its choice in Configs rather than in the result intent, so the
        // hospital name for code 200 is reread from Configs. Code 100 comes from the name or phone
        // editor and sends the same change_photo message used after an upload. Any other result
        // goes to udpp, including a cancelled 100 or 200.
        if(requestCode==200&&resultCode==RESULT_OK){
            doc_hospital.setText(Configs.getHospitalInfo().hospitalName);
        }else if(requestCode==100&&resultCode==RESULT_OK){
            UiHandler.create(R.id.change_photo).send();
        }else
            udpp.onActivityResult(requestCode, resultCode, data);
    }

    @Override public void success(int requestId, Object result) {
        super.success(requestId, result);
        // Results are told apart only by request id, so any result not from the profile request is
        // treated as a finished change and shows the success toast.
        if(requestId==mycenterp.getId()){
            // A null or non-DoctorInfo result leaves both the views and doctor unchanged.
            if(result==null||!(result instanceof DoctorInfo))return;
            doctor= (DoctorInfo) result;
            doc_nam.setText(doctor.doctorName);
            Configs.setDoctorName(doctor.doctorName);//本地记录医生姓名
            doc_phone.setText(doctor.mobileNo);
            // The hospital shown comes from the locally stored selection in Configs, not from the
            // doctor record.
            HospitalInfo hospitalInfo = Configs.getHospitalInfo();

                doc_hospital.setText(hospitalInfo.hospitalName);

            ImageLoader.load(photo, doctor.headPhoto, R.drawable.doctor_pic);
        }else{
            XApp.showToast("修改成功");
            UiHandler.create(R.id.change_photo).send();
        }
    }

    @OnClick({R.id.change_photo, R.id.doc_hospital,R.id.doc_nam,R.id.doc_phone})
    public void setonclick(View v) {
		switch (v.getId()) {
			case R.id.change_photo:
                // A new pop-up is built on each tap and kept in menuWindow so that itemsOnClick
                // can dismiss it.
                menuWindow=new SelectPicPopupWindow(this,itemsOnClick);
                menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.doc_hospital://医院
                    Intent intenthostpitalInfo = new Intent(this,ChooseHospitalAct.class);
                    startActivityForResult(intenthostpitalInfo,200);
                break;
            case R.id.doc_nam://更改医生姓名
                    Intent intent=new Intent(this,EditDoctorNameAct.class);
                    // Sent as a Serializable extra. If the profile has not loaded yet this is
                    // null, and the editor starts with an empty field.
                    intent.putExtra("doc",doctor);
                    startActivityForResult(intent, 100);
                break;
            case R.id.doc_phone://修改手机号码
                    intent = new Intent(this,EditDoctorPhoneAct.class);
                    // Falls back to an empty string when the profile has not loaded yet.
                    intent.putExtra("phone",doctor!=null? doctor.mobileNo : "");
                    startActivityForResult(intent, 100);
                break;
			default:
				break;
		}
    }

    /**
     * Shows the given hospitals in a dialog. Tapping a row saves that hospital to Configs, updates
     * the hospital text and closes the dialog.
     */
    private void selectHospitalInfo(final ArrayList<HospitalInfo> list){
        View view = getLayoutInflater().inflate(R.layout.alert_choose_hospital, null);
        final Dialog dialog = new Dialog(this,R.style.dialog);
        view.setMinimumWidth(700);
        view.setMinimumHeight(700);
        dialog.setContentView(view);
        dialog.show();
        ListView listView = (ListView) view.findViewById(R.id.list);
        XAdapter<HospitalInfo> adapter = new XAdapter<HospitalInfo>(this,R.layout.item_textview_default,new XAdapter.XFactory<HospitalInfo>(){
            @Override public XAdapter.XHolder<HospitalInfo> getTag(View view) {
                return new XAdapter.XHolder<HospitalInfo>() {
                    @ViewInject(android.R.id.text1) TextView text1;
                    @Override public void init(HospitalInfo item, int pop) {
                        if(item!=null){
                            text1.setText(item.hospitalName);
                        }
                    }
                };
            }
        });
        adapter.addAll(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Index i lines up with list because the adapter was filled from the same list in
                // the same order.
                HospitalInfo item = list.get(i);
                Configs.setHospitalInfo(item);
                doc_hospital.setText(item.hospitalName);
                dialog.dismiss();
            }
        });
    }
    //为我们的主窗口生成监听器
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
        public void onClick(View v) {
            // The pop-up is closed before any button is handled, unknown ids included.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    if (Build.VERSION.SDK_INT < 23) {  // no runtime permission needed before Android 6.0
                        udpp.takePhoto();
                    }else{
                        // From API 23 on, the camera opens only once CAMERA is held or has just
                        // been granted.
                        insertDummyContactWrapper();
                    }
                    break;
                case R.id.btn_pick_photo:
                    udpp.choosePhoto();
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults array counts as a denial and shows the 没有授权 toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    udpp.takePhoto();
                } else {
                    Toast.makeText(this, "没有授权", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
    /**
     if permission not granted request permission at run time
     */
    @Override
    public void insertDummyContactWrapper() {
        // If CAMERA is not yet held, this requests it and returns, and the photo is then taken
        // from onRequestPermissionsResult once granted. Otherwise the photo is taken at once.
        int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CAMERA},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        udpp.takePhoto();
    }
}
