/*
 * Carries a patient's identity, body measures, smoking and drinking habits, blood pressure and two
 * history lists. It moves them between Android components as a Parcelable. In the parcel the
 * strings come first, then each history list as an int count followed by its entries. A count of
 * -1 marks a null list, so null and empty lists stay distinct after the trip. The history entry
 * types are non-static inner classes, so each one is created through an outer PatientInforBean
 * instance.
 */
package com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * @Description: 患者信息
 */
public class PatientInforBean implements Parcelable {

    /**
     * 用户标识
     */
    public String patientId;
    /**
     * 真实姓名
     */
    public String patientName;
    public String birthday;
    public String mobileNo;
    /**
     * 1男 2女 3未知
     */
    public String sex;
    public String age;
    public String height;
    public String weight;
    public String waistline;
    public String hip;
    public String bmi;
    public String eatHabit;
    /**
     * 是否吸烟标识(Y,N)
     */
    public String smokeFlag;
    /**
     * 戒烟时间
     */
    public String stopSmokeDate;
    /**
     * 戒酒时间
     */
    public String stopDrinkDate;
    /**
     * 每天抽烟支数
     */
    public String smokeAmt;
    /**
     * 开始吸烟年龄
     */
    public String startSmokeAge;
    /**
     * 喝酒频率(1每天、2每周、3偶尔、4不喝)
     */
    public String drinkFreq;
    /**
     * 每周饮酒(g)
     */
    public String drinkAmt;
    /**
     * medList is never written to the parcel. After a parcel round trip it comes back null.
     */
    public String headPhoto;
    /**
     * Each entry goes into the parcel as two strings, name then date. An empty list writes only
     * the count 0.
     */
    public ArrayList<Pasthis> phlist;
    public ArrayList<Familyhis> fhxlist;
    public ArrayList<MedicBean> medList;
    /**
     * 饮酒类型(1白酒、2啤酒、3红酒、4其它)
     */
    public String alcoholType;
    /**
     * 是否戒酒(Y,N)
     */
    public String stopDrinkFlag;
    /**
     * 开始饮酒年龄
     */
    public String startDrinkAge;
    /**
     * 最低血压
     */
    public String dia;
    /**
     * 最高血压
     */
    public String shr;
    /**
     * 心率
     */
    public String heartRate;
    public String address;


    /**
     * Non-static inner class, so every instance holds a hidden reference to its PatientInforBean
     * and needs one to be created. createFromParcel does this with mPatientInforBean.new
     * Pasthis().
     */
    public class Pasthis {
        public String phDeseaseName, phDeseaseDate;
    }

    /**
     * Also non-static; it is parcelled as familyName then fhxDeseaseName.
     */
    public class Familyhis {
        public String familyName, fhxDeseaseName;
    }

    /**
     * Returns 0 because the parcel holds only strings and ints and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 27 strings and the two history lists in a fixed order that differs from declaration order: startSmokeAge comes
     * before stopSmokeDate, and address comes before alcoholType. createFromParcel must read the
     * same fields in exactly this order. Adding a field means adding it at the same position in
     * both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(patientId);
        dest.writeString(patientName);
        dest.writeString(birthday);
        dest.writeString(mobileNo);
        dest.writeString(sex);
        dest.writeString(age);
        dest.writeString(height);
        dest.writeString(weight);
        dest.writeString(waistline);
        dest.writeString(hip);
        dest.writeString(bmi);
        dest.writeString(eatHabit);
        dest.writeString(smokeFlag);
        dest.writeString(smokeAmt);
        dest.writeString(startSmokeAge);
        dest.writeString(stopSmokeDate);
        dest.writeString(drinkFreq);
        dest.writeString(drinkAmt);
        dest.writeString(stopDrinkDate);
        dest.writeString(headPhoto);
        dest.writeString(address);
        dest.writeString(alcoholType);
        dest.writeString(stopDrinkFlag);
        dest.writeString(startDrinkAge);
        dest.writeString(dia);
        dest.writeString(shr);
        dest.writeString(heartRate);
        // Writes the size as a prefix, or -1 for null. A list of two entries, for example, writes
        // 2 and then four strings: name, date, name, date.
        dest.writeInt(phlist == null ? -1 : phlist.size());
        if (phlist != null) {
            for (Pasthis p : phlist) {
                dest.writeString(p.phDeseaseName);
                dest.writeString(p.phDeseaseDate);
            }
        }
        // Family history uses the same scheme and is written only after every past-history pair.
        dest.writeInt(fhxlist == null ? -1 : fhxlist.size());
        if (fhxlist != null) {
            for (Familyhis f : fhxlist) {
                dest.writeString(f.familyName);
                dest.writeString(f.fhxDeseaseName);
            }
        }
    }

    /**
     * Must be a static field named CREATOR, since Android looks up that name to rebuild a
     * Parcelable from a Parcel.
     */
    public static final Parcelable.Creator<PatientInforBean> CREATOR = new Parcelable.Creator<PatientInforBean>() {
        @Override
        public PatientInforBean createFromParcel(Parcel in) {
            PatientInforBean mPatientInforBean = new PatientInforBean();
            mPatientInforBean.patientId = in.readString();
            mPatientInforBean.patientName = in.readString();
            mPatientInforBean.birthday = in.readString();
            mPatientInforBean.mobileNo = in.readString();
            mPatientInforBean.sex = in.readString();
            mPatientInforBean.age = in.readString();
            mPatientInforBean.height = in.readString();
            mPatientInforBean.weight = in.readString();
            mPatientInforBean.waistline = in.readString();
            mPatientInforBean.hip = in.readString();
            mPatientInforBean.bmi = in.readString();
            mPatientInforBean.eatHabit = in.readString();
            mPatientInforBean.smokeFlag = in.readString();
            mPatientInforBean.smokeAmt = in.readString();
            mPatientInforBean.startSmokeAge = in.readString();
            mPatientInforBean.stopSmokeDate = in.readString();
            mPatientInforBean.drinkFreq = in.readString();
            mPatientInforBean.drinkAmt = in.readString();
            mPatientInforBean.stopDrinkDate = in.readString();
            mPatientInforBean.headPhoto = in.readString();
            mPatientInforBean.address = in.readString();
            mPatientInforBean.alcoholType = in.readString();
            mPatientInforBean.stopDrinkFlag = in.readString();
            mPatientInforBean.startDrinkAge = in.readString();
            mPatientInforBean.dia = in.readString();
            mPatientInforBean.shr = in.readString();
            mPatientInforBean.heartRate = in.readString();
            // A negative count leaves phlist null, while zero yields an empty list.
            int phSize = in.readInt();
            if (phSize >= 0) {
                mPatientInforBean.phlist = new ArrayList<Pasthis>();
                for (int i = 0; i < phSize; i++) {
                    // Each rebuilt entry is bound to the new bean as its outer instance.
                    Pasthis p = mPatientInforBean.new Pasthis();
                    p.phDeseaseName = in.readString();
                    p.phDeseaseDate = in.readString();
                    mPatientInforBean.phlist.add(p);
                }
            }
            // This must come after all past-history pairs have been read, or the family count
            // would be read from the wrong position.
            int fhxSize = in.readInt();
            if (fhxSize >= 0) {
                mPatientInforBean.fhxlist = new ArrayList<Familyhis>();
                for (int i = 0; i < fhxSize; i++) {
                    Familyhis f = mPatientInforBean.new Familyhis();
                    f.familyName = in.readString();
                    f.fhxDeseaseName = in.readString();
                    mPatientInforBean.fhxlist.add(f);
                }
            }
            return mPatientInforBean;
        }

        @Override
        public PatientInforBean[] newArray(int size) {
            return new PatientInforBean[size];
        }
    };
}
