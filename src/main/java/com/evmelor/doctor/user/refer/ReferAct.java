/*
 * Shows one referral passed in the intent under "TAG" and lets the doctor approve or refuse it. On
 * open, one XBaseP request (A153) fetches the full Refer, and its success fills the text views. A
 * second request (A154) is built with the same id but is started only by onC, which adds rstCode
 * and the doctor id. Because both requests report through the same success and fail callbacks,
 * each result is told apart by comparing request ids. If the passed Refer already has a result,
 * the button area is hidden and only the status icon is shown.
 */
package com.evmelor.doctor.user.refer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.Configs;
import com.bean.Refer;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_refer)
public class ReferAct extends BaseAct {
    @ViewInject(R.id.liyou)
    TextView liyou;
    @ViewInject(R.id.yiyuan)
    TextView yiyuan;
    @ViewInject(R.id.zhenduan)
    TextView zhenduan;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.sex)
    TextView sex;
    @ViewInject(R.id.age)
    TextView age;
    @ViewInject(R.id.fangshi)
    TextView fangshi;
    @ViewInject(R.id.time)
    TextView time;

    @ViewInject(R.id.bottom)
    View bottom;
    @ViewInject(R.id.iv)
    ImageView iv;


    XBaseP<Refer> xBaseP;
    XBaseP<Object> objBaseP;

    @Override
    protected void init() {
        setTitle("审核详情");

        xBaseP = new XBaseP<>(this);

        // The extra must be a non-null Refer, or reading emr.id throws.
        Refer emr = (Refer) this.getIntent().getSerializableExtra("TAG");
        String id = emr.id;
        xBaseP.setActionId("A153").put("id", id).setClazz(Refer.class).start();

        // Only built here, not started; onC must run after init, because it adds the decision to
        // this request and starts it.
        objBaseP = new XBaseP<>(this)
                .setActionId("A154")
                .put("id",id)
        ;

        // A null result means the referral has no decision yet, so the approve and refuse buttons
        // stay and the icon is hidden.
        if (emr.result == null) {
            iv.setVisibility(View.GONE);
        } else {
            bottom.setVisibility(View.GONE);
            // "13" is the code the refuse button sends; any other result keeps the icon the layout
            // already sets.
            if (emr.result.equals("13")) {
                iv.setImageResource(R.drawable.icon_refuse);
            }
        }
    }

    @Override
    public void success(int id, Object obj) {
        super.success(id, obj);
        // A153 replies fill the form. A154 replies confirm the decision, return RESULT_OK to the
        // caller and close the screen.
        if (id == xBaseP.getId()) {
            init((Refer) obj);

        } else if (id == objBaseP.getId()) {
            Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
            setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void fail(int id, int code, Object obj) {
        super.fail(id, code, obj);
        // Only decision failures are shown to the user, as the returned object's text.
        if (id == objBaseP.getId()) {
            if (obj != null) {
                Toast.makeText(this, obj.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void init(Refer po) {

        liyou.setText(po.referralReason);
        yiyuan.setText(po.referralHospital);
        zhenduan.setText(po.diseaseDiagnosis);
        name.setText(po.name);
        sex.setText(po.getSex());
        age.setText(po.getAge());
        fangshi.setText(po.referralWay);
        time.setText(po.applyTime);

    }

    @OnClick({R.id.ok, R.id.no})
    public void onC(View v) {
        // Tapping R.id.ok sends "12"; tapping R.id.no (the only other bound id) sends "13".
        objBaseP.put("rstCode",v.getId()==R.id.ok?"12":"13")
                .put("operaterId", Configs.getDoctorId())
                .setShow()
                .start();
    }
}
