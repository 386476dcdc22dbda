/*
 * Shows the current user's health record and lets each field be edited. The record for
 * Configs.getUserNo() is requested in init, again when a message with what R.id.person arrives,
 * and again when an edit screen started with request code 100 returns RESULT_OK. Every load
 * reaches success, which hands the UserInfo to setValue to fill the basic data, insurance,
 * category, disability, BMI and lifestyle rows. A click on a basic-data row opens an edit screen
 * that receives the last loaded record. The lifestyle and history rows open their own screens.
 */
package com.evmelor.doctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.Configs;
import com.bean.GetValue;
import com.bean.UserInfo;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.history.H0Act;
import com.evmelor.doctor.user.history.H1Act;
import com.evmelor.doctor.user.history.H3Act;
import com.evmelor.doctor.user.history.H4Act;
import com.evmelor.doctor.user.history.H5Act;
import com.evmelor.doctor.user.history.H6Act;
import com.evmelor.doctor.user.life.DrinkAct;
import com.evmelor.doctor.user.life.EatingHabitsAct;
import com.evmelor.doctor.user.life.EditDisabilityTypeAct;
import com.evmelor.doctor.user.life.EditInfoCheckAct;
import com.evmelor.doctor.user.life.EditInfoEditTextAct;
import com.evmelor.doctor.user.life.EditInfoMedicalPensonAct;
import com.evmelor.doctor.user.life.EditPersonCategoryAct;
import com.evmelor.doctor.user.life.SmonkAct;
import com.evmelor.doctor.user.life.SportAct;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

@ContentView(R.layout.act_record)
public class RecordAct extends BaseAct {

    @ViewInject(R.id.yaowei)
    TextView tvYaowei;
    @ViewInject(R.id.age)
    TextView tvAge;
    @ViewInject(R.id.sex)
    TextView tvSex;
    @ViewInject(R.id.heigh)
    TextView tvHeigh;
    @ViewInject(R.id.weight)
    TextView tvWeight;
    @ViewInject(R.id.bmi)
    TextView tvBmi;
    @ViewInject(R.id.s0)
    TextView tvS0;
    @ViewInject(R.id.s1)
    TextView tvS1;
    @ViewInject(R.id.s2)
    TextView tvS2;
    @ViewInject(R.id.s3)
    TextView tvS3;
    @ViewInject(R.id.personCategory)
    TextView personCategory;
    @ViewInject(R.id.medicalpension)
    TextView medicalpension;
    @ViewInject(R.id.disabilityType)
    TextView disabilityType;
    /**
     * The same request object is reused for every reload. mUserInfor keeps the last loaded record:
     * it is passed to edit screens as "value" and receives the BMI computed in bmi.
     */
    XBaseP<UserInfo> userp;
    UserInfo mUserInfor;
    String healthExtra;
    String weightExtra;

    @Override
    protected void init() {
        setTitle("健康档案");
        userp = new XBaseP<UserInfo>(this);
        findViewById(R.id.skip).setVisibility(View.GONE);
        // This is the first load. The same call chain is repeated in handle and onActivityResult,
        // so all three refresh the screen the same way.
        userp.setRes(R.array.A021, Configs.getUserNo()).setClazz(UserInfo.class).start();
    }

    @Override
    public void success(int what, Object data) {
        super.success(what, data);
        // Every delivered object is cast to UserInfo. A null is ignored by setValue, which leaves
        // the previous display in place.
        setValue((UserInfo)data);
    }

    public void setValue(UserInfo userp) {
        if (userp == null) return;
        //设置基本信息
        mUserInfor = userp;
        // An empty age leaves whatever the view already shows, rather than writing a placeholder
        // as height and weight do.
        if (!TextUtils.isEmpty(userp.age)) {
            tvAge.setText(userp.age);
        }
        // Only "2" shows female. Any other value, including null or empty, shows male.
        tvSex.setText("2".equals(userp.sex) ? "女" : "男");
        if (userp.height == null || "".equals(userp.height)) {
            tvHeigh.setText("未填");
        } else {
            // Blank, unparsable or negative heights all end in "未填". Parsing falls back to -1, so
            // a bad string takes the same branch as a negative number.
            double s = FormatUtils.toDouble(userp.height, -1);
            if (s >= 0) {
                tvHeigh.setText(userp.height + "cm");
            } else {
                tvHeigh.setText("未填");
            }
        }
        if (userp.weight == null || "".equals(userp.weight)) {
            tvWeight.setText("未填");
        } else {
            double s = FormatUtils.toDouble(userp.weight, -1);
            if (s >= 0) {
                tvWeight.setText(userp.weight + "kg");
            } else {
                tvWeight.setText("未填");
            }
        }
        // An empty waistline leaves the view unchanged.
        if (!TextUtils.isEmpty(userp.waistline)) {
            tvYaowei.setText(userp.waistline + "cm");
        }
        //设置反参保状态
        String medical = GetValue.setMedicalPension(userp.isMedicalPension);
        medicalpension.setText(medical);
        //人员类别
        String personCategeroyContent = GetValue.setPersonCategory(userp.personCategory);
        personCategory.setText(personCategeroyContent);
        //残疾类型
        String disabilityTypeContent = GetValue.setDisabilityType(userp.disabilityType);
        disabilityType.setText(disabilityTypeContent);
        // 设置bmi
        bmi(userp.weight, userp.height);
        //设置健康风险评估
        setEat(userp.eatHabit); // 设置 饮食习惯
        if (userp.smokeFlag != null && !"".equals(userp.smokeFlag)) {
            // Only the flag "0" reads as a non-smoker. Any other flag, or a missing one, builds
            // the text from amount and years in setSmoke.
            if ("0".equals(userp.smokeFlag)) {
                tvS1.setText("不吸烟");
            } else {
                setSmoke(userp.smokeAmt, userp.startSmokeAge, userp.stopSmokeDate);
            }
        } else {
            setSmoke(userp.smokeAmt, userp.startSmokeAge, userp.stopSmokeDate);
        }
        // 饮酒
        if (userp.drinkFreq != null && !"".equals(userp.drinkFreq)) {
            // For drinking, the frequency value "1" is the one shown as a non-drinker. Other
            // values are looked up by setDrinkContent.
            if ("1".equals(userp.drinkFreq)) {
                tvS3.setText("不喝酒");
            } else {
                setDrinkContent(userp.drinkFreq, userp.drinkAmt);
            }
        } else {
            setDrinkContent(userp.drinkFreq, userp.drinkAmt);
        }
        // 运动
        if (userp.exerciseFreqCode != null && !"".equals(userp.exerciseFreqCode)) {
            // When a frequency code exists, its text comes from GetValue. Otherwise the fallback
            // branch below chooses the label.
            String sportFrequency = GetValue.getSportFrenc(userp.exerciseFreqCode);
            tvS2.setText(sportFrequency + "");
        } else {
            if (userp.exerciseMonths == null && "".equals(userp.exerciseMonths) && "0".equals(userp.exerciseMonths)
                    && userp.exerciseWay == null && "".equals(userp.exerciseWay)
                    && userp.exerciseDurationMins == null && "".equals(userp.exerciseDurationMins)
                    && "0".equals(userp.exerciseDurationMins)) {
                tvS2.setText("不运动");
            } else {
                tvS2.setText("--");
            }
        }

    }

    @OnClick({R.id.s0, R.id.s1, R.id.s2, R.id.s3,
            R.id.age, R.id.sex, R.id.heigh, R.id.weight, R.id.yaowei,
            R.id.medicalpension,
            R.id.personCategory,
            R.id.disabilityType,
            R.id.h0, R.id.h1, R.id.h3, R.id.h4, R.id.h5, R.id.h6})
    public void onClick(View view) {
        Intent intent = null;
        // Rows s0 and the basic-data rows go through startEditAct with a mode number, so their
        // results trigger a reload. s1 to s3 and the history rows are started without a result, so
        // they do not refresh this screen on return.
        switch (view.getId()) {
            case R.id.s0:
                startEditAct(null, null, "eatingHabitCode", 2);
                break;
            case R.id.s1:
                startActivity(new Intent(this, SmonkAct.class));
                break;
            case R.id.s2:
                startActivity(new Intent(this, SportAct.class));
                break;
            case R.id.s3:
                startActivity(new Intent(this, DrinkAct.class));
                break;
            case R.id.age:
                startEditAct("年龄", "请输入年龄", "age", 0);
                break;
            case R.id.sex:
                startEditAct(null, null, "sex", 1);
                break;
            case R.id.heigh:
                startEditAct("身高(cm)", "请输入身高", "height", 0);
                break;
            case R.id.weight:
                startEditAct("体重(kg)", "请输入体重", "weight", 0);
                break;
            case R.id.yaowei:
                startEditAct("腰围(cm)", "请输入腰围", "waistline", 0);
                break;
            case R.id.medicalpension:
                startEditAct(null, null, "isMedicalPension", 3);
                break;
            case R.id.personCategory:
                startEditAct(null, null, "personCategory", 4);
                break;
            case R.id.disabilityType:
                startEditAct(null, null, "disabilityType", 5);
                break;
            // History ids are not paired with same-numbered screens: h3 opens H4Act, h4 opens
            // H6Act and h6 opens H3Act.
            case R.id.h0:
                intent = new Intent(this, H0Act.class);
                break;
            case R.id.h1:
                intent = new Intent(this, H1Act.class);
                break;
            case R.id.h3:
                intent = new Intent(this, H4Act.class);
                break;
            case R.id.h4:
                intent = new Intent(this, H6Act.class);
                break;
            case R.id.h5:
                intent = new Intent(this, H5Act.class);
                break;
            case R.id.h6:
                intent = new Intent(this, H3Act.class);
                break;
        }
        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    protected void handle(Message msg) {
        super.handle(msg);
        // A message whose what equals R.id.person reloads the record, so other screens can ask for
        // a refresh this way.
        if (msg.what == R.id.person) {
            userp.setRes(R.array.A021, Configs.getUserNo()).setClazz(UserInfo.class).start();
        }
    }

    /**
     * The bundle carries tag (title), hit (hint), key (the UserInfo field to edit) and the current
     * record. The mode number picks the screen: 0 plain text, 1 sex choice, 2 eating habits, 3
     * insurance, 4 person category, 5 disability type. Before the first load succeeds, value is
     * null.
     */
    private void startEditAct(String tag, String hit, String key, int openadult) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putString("hit", hit);
        bundle.putString("key", key);
        bundle.putSerializable("value", mUserInfor);
        switch(openadult) {
            case 0:
                intent.setClass(this, EditInfoEditTextAct.class);
                break;
            case 1:
                intent.setClass(this, EditInfoCheckAct.class);

                break;
            case 2:
                intent.setClass(this, EatingHabitsAct.class);
                break;
            case 3:
                intent.setClass(this, EditInfoMedicalPensonAct.class);
                break;
            case 4:
                intent.setClass(this, EditPersonCategoryAct.class);
                break;
            case 5:
                intent.setClass(this, EditDisabilityTypeAct.class);
                break;
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one startEditAct uses. A cancelled edit (any other result code)
        // keeps the current display without reloading.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            userp.setRes(R.array.A021, Configs.getUserNo()).setClazz(UserInfo.class).start();
        }
    }

    /**
     * Weight is in kg and height in cm; height is converted to metres before squaring. Example:
     * "70" and "175" give h = 1.75 and 70 / 3.0625 = 22.857…, which rounds half-up to 22.86. That
     * value is written both to the view and to mUserInfor.bmi.
     */
    private void bmi(String kg, String m) {
        float w = 0;
        float h = 0;
        try {
            w = Float.parseFloat(kg);
            h = Float.parseFloat(m);
        } catch (Exception e) {
        }
        // A negative value clears the BMI text. A zero value falls through without touching the
        // view.
        if (w < 0 || h < 0) {
            tvBmi.setText("");
        } else {
            h /= 100;
            if (h != 0 && w != 0) {
                float bmi = w / (h * h);
                BigDecimal b = new BigDecimal(bmi);
                double d2 = b.setScale(2, RoundingMode.HALF_UP).doubleValue();
                mUserInfor.bmi = (d2 + "");
                tvBmi.setText(d2 + "");
            }
        }
    }

    /**
     * Each entry of R.array.eats has the form "code;label", and every entry must contain ';' or
     * substring throws. The first entry whose code occurs anywhere inside the stored habit string
     * wins, so array order decides between codes that overlap. With no match, or an empty habit,
     * the view keeps its previous text.
     */
    private void setEat(String eat) {
        if (!TextUtils.isEmpty(eat)) {
            String[] drinkTypes = getResources().getStringArray(R.array.eats);
            for (String item : drinkTypes) {
                String eats = item.substring(0, item.indexOf(';'));
                if (eat.contains(eats)) {
                    tvS0.setText(item.substring(item.indexOf(';') + 1, item.length()));
                    return;
                }
            }
        }
    }
    /**
     * Zero or unparsable values count as missing. A non-zero amount gives e.g. "10支/日". Years
     * appear only when both the start age and stop value are non-zero, taken as the absolute
     * difference: start 20 and stop 45 append ",25年". With nothing to show, the text becomes "--".
     */
    private void setSmoke(String smokeAmt, String startSmokeAge, String stopSmokeDate) {
        StringBuilder sb = new StringBuilder();
        if (FormatUtils.toInteger(smokeAmt, 0) != 0) {
            sb.append(smokeAmt + "支/日");

        }
        //计算吸烟的年限
        if (FormatUtils.toInteger(startSmokeAge, 0) != 0 && FormatUtils.toInteger(stopSmokeDate, 0) != 0) {
            // 戒烟时期，和开始吸烟时期的差值
            int age = FormatUtils.toInteger(stopSmokeDate, 0) - FormatUtils.toInteger(startSmokeAge, 0);
            sb.append(",");
            sb.append(age < 0 ? -age : age).append("年");
        }
        tvS1.setText(sb.length() == 0 ? "--" : sb);

    }

    /**
     * Unlike setEat, this matches the code before ';' exactly against the stored frequency and
     * shows the label after it. An empty or unmatched frequency shows "--".
     */
    private void setDrinkContent(String drinkFreq, String drinkAmt) {
        StringBuilder sb = new StringBuilder("");
        if (!TextUtils.isEmpty(drinkFreq)) {
            String[] que = getResources().getStringArray(R.array.drinkFreq);
            for (String q : que) {
                if (q.substring(0, q.indexOf(';')).equals(drinkFreq)) {
                    sb.append(q.substring(q.indexOf(';') + 1, q.length()));
                    break;
                }
            }
        }
        tvS3.setText(sb.length() == 0 ? "--" : sb);
    }
}
