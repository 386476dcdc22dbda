/*
 * Shows the signed-in patient's profile and routes each field to an editor screen, reloading the
 * profile when an editor returns. The profile is fetched through userp; success() hands it to
 * setValue(), which fills the views and keeps the object in mUserInfor, and every editor launch
 * needs that object. Editors are started with request codes 100, 110 or 120, and
 * onActivityResult() uses those codes to reload and to notify other screens through UiHandler. Any
 * other result code goes to photoPresenter, which handles the camera and gallery paths opened from
 * the avatar popup, with a camera permission check on API 23 and above.
 */
package com.evmelor.doctor.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.bean.PatientInfo;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.life.EditDaesTypeAct;
import com.evmelor.doctor.user.life.EditPatientCheckAct;
import com.evmelor.doctor.user.life.EditPatientEditTextAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.telbelix.info.UpdatePhotoP;
import com.view.SelectPicPopupWindow;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.ImageLoader;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;
import com.ralvoro.widget.CircleImageView;

@ContentView(R.layout.act_userinfo)
public class UserInfoAct extends BaseAct implements UpdatePhotoP.UpdatePhotoV {


    @ViewInject(R.id.headphotp)
    CircleImageView headphotp;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.birthday)
    TextView birthday;
    @ViewInject(R.id.sex)
    TextView sex;
    @ViewInject(R.id.hight)
    TextView height;
    @ViewInject(R.id.weight)
    TextView weight;
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.phone)
    TextView phone;
    @ViewInject(R.id.dieastype)
    TextView dieastype;

    UpdatePhotoP photoPresenter;
    /**
     * The same presenter serves every profile reload, and its id is what success() uses to tell a
     * profile response from a photo update response.
     */
    XBaseP<PatientInfo> userp;

    @Override
    protected void init() {
        setTitle("修改资料");
        photoPresenter = new UpdatePhotoP(this);
        userp = new XBaseP<>(this);
        // Only this first load calls setCache(); the reloads in success() and onActivityResult()
        // rebuild the request without it.
        userp.setRes(R.array.C014, Configs.getUserNo()).setCache().setClazz(PatientInfo.class).start();
    }

    @Override
    public void begin() {
        begin(0);
    }

    @Override
    public void end() {
        end(0);
    }

    @Override
    public Activity getAct() {
        return this;
    }

    @Override
    public void toNext() {
        userp.start();
    }

    /**
     * Links the camera request made in insertDummyContactWrapper() to the callback below.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {//需要调用的权限
            // Only the first entry is checked because the request asks for the CAMERA permission
            // alone.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoPresenter.takePhoto();
            } else {
                Toast.makeText(this, "没有授权", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 申请相机权限
     */
    @Override
    public void insertDummyContactWrapper() {
        // If the permission is missing, the photo is not taken here; it is taken in
        // onRequestPermissionsResult() once the user grants it.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        photoPresenter.takePhoto();
    }

    @Override
    public void success(int requestId, Object result) {
        super.success(requestId, result);
        // Any other request id comes from the photo update, so the toast is shown and the profile
        // is fetched again to pick up the new head photo.
        if (requestId == userp.getId()) {
            PatientInfo info = (PatientInfo) result;
            setValue(info);
        } else {
            XApp.showToast("修改成功");
            userp.setRes(R.array.C014, Configs.getUserNo()).setClazz(PatientInfo.class).start();
        }
    }


    PatientInfo mUserInfor;

    /**
     * A null profile returns early, leaving the views and mUserInfor as they were. Text fields
     * whose value is empty are not touched, so they keep their previous or layout text.
     */
    public void setValue(PatientInfo userInfor) {
        if (userInfor == null)
            return;
        mUserInfor = userInfor;
        ImageLoader.load(headphotp, userInfor.getHeadPhoto(), R.drawable.img_head88);
        if (!TextUtils.isEmpty(userInfor.getRealName()))
            name.setText(userInfor.getRealName());
        if (!TextUtils.isEmpty(userInfor.getBirthday())) {
            birthday.setText(userInfor.toBirthday());

        }
        sex.setText(userInfor.toSex());
        // The text is parsed only to decide whether to add a unit. For example, a height of "172"
        // gives "172cm", while a value that yields a result below zero shows the placeholder
        // instead.
        double heDous = FormatUtils.toDouble(userInfor.getHeight(), -1);
        double weDous = FormatUtils.toDouble(userInfor.getWeight(), -1);
        if (heDous >= 0)
            height.setText(userInfor.getHeight() + "cm");
        else
            height.setText("未填");
        if (weDous >= 0)
            weight.setText(userInfor.getWeight() + "kg");
        else
            weight.setText("未填");
        // The test uses the area id, but the text shown is the region name.
        if (!TextUtils.isEmpty(userInfor.getAreaId()))
            address.setText(userInfor.getRegionName());
        if (!TextUtils.isEmpty(userInfor.getMobileNo()))
            phone.setText(userInfor.getMobileNo());
        if (!TextUtils.isEmpty(userInfor.getDiseaseTypeName())) {
            // Only the text after the first five characters of the disease type name is displayed.
            dieastype.setText(userInfor.getDiseaseTypeName().substring(5));
        }
    }

    /**
     * Hides empty or placeholder numbers: "0.0", "-1.0" and "" all give "--", while "65.5" is
     * returned unchanged.
     */
    public String toString(String info) {
        if (TextUtils.isEmpty(info) || "0.0".equals(info) || "-1.0".equals(info))
            return "--";
        return info;
    }


    /**
     * The request code sets what happens on return: the name uses 120, birthday, sex and disease
     * type use 110, and height, weight, address and phone use 100.
     */
    @OnClick({R.id.headphotp, R.id.name, R.id.birthday, R.id.sex, R.id.hight, R.id.weight, R.id.address, R.id.phone, R.id.dieastype})
    public void toEdit(View v) {
        switch (v.getId()) {
            case R.id.headphotp:
                // The popup is stored in menuWindow before it is shown so that itemsOnClick can
                // dismiss it.
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) this.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.name:
                startEditAct("姓名", "请输入姓名", "realName",0,120);
                break;
            case R.id.birthday:
                startEditAct("出生日期", "请输入出生日期", "birthday", 2,110);
                break;
            case R.id.sex:
                startEditAct(null, null, "sex", 1,110);
                break;
            case R.id.hight:
                startEditAct("身高(cm)", "请输入身高", "height",0,100);
                break;
            case R.id.weight:
                startEditAct("体重(kg)", "请输入体重", "weight",0,100);
                break;
            case R.id.address:
                startEditAct("所在区域", "请输入地址", "regionCode",2,100);
                break;
            case R.id.phone:
                // The phone number has its own screen and does not go through startEditAct(), so
                // it works even before the profile has loaded.
                startActivityForResult(new Intent(this, UpdatePhoneAct.class), 100);
                break;
            case R.id.dieastype:
                startEditAct("慢病类型", "", "diseaseType",3,110);
                break;
        }
    }

    /**
     * The type picks the editor screen: 0 a text field, 1 a check choice, 2 the birthday-style
     * picker (also used for the address), and 3 the disease type list.
     */
    private void startEditAct(String title, String hit, String req,int type,int requestCode) {
        // Editors get the whole profile object, so no editor is opened until the first load has
        // succeeded.
        if (mUserInfor == null) {
            XApp.showToast("暂时不可修改");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("tag", title);
        bundle.putString("hit", hit);
        bundle.putString("key", req);
        bundle.putString("value", "0");
        bundle.putSerializable("value", mUserInfor);
        Intent intent = new Intent();
        switch (type){
            case 0:
                intent.setClass(this, EditPatientEditTextAct.class);
                break;
            case 1:
                intent.setClass(this, EditPatientCheckAct.class);
                break;
            case 2:
                intent.setClass(this, EditInfoBirthdayAct.class);
                break;
            case 3:
                intent.setClass(this, EditDaesTypeAct.class);
                break;
        }
        intent.putExtras(bundle);
        // The request code is passed through unchanged so onActivityResult() can decide what to
        // refresh.
        startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the profile is reloaded even when the editor was
        // cancelled.
        if (requestCode == 100 || requestCode == 110||requestCode == 120) {
            userp.setRes(R.array.C014, Configs.getUserNo()).setClazz(PatientInfo.class).start();
            if (requestCode == 110|| requestCode == 120) {
                // Edits with code 110 or 120 also post a change_hospital message for other screens
                // listening on UiHandler.
                UiHandler.create(R.id.change_hospital).send();
            }
            // A name edit forwards the "value" string returned by the editor to the act_u_main
            // listener.
            if(requestCode == 120 && data != null){
                UiHandler.create(R.layout.act_u_main).obj(data.getStringExtra("value")).send();
            }
            return;
        }
        // Any other request code belongs to the photo flow, so it is passed to the presenter.
        photoPresenter.onActivityResult(requestCode, resultCode, data);
    }


    SelectPicPopupWindow menuWindow;

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes first, on any button, before the chosen action runs.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    // Below API 23 camera permission is granted at install time, so the photo is
                    // taken at once; newer versions go through the runtime check.
                    if (Build.VERSION.SDK_INT < 23) {
                        photoPresenter.takePhoto();
                    } else {
                        insertDummyContactWrapper();
                    }
                    break;
                case R.id.btn_pick_photo:
                    photoPresenter.choosePhoto();
                    break;
                default:
                    break;
            }


        }

    };
}
