/*
 * Holds a member's basic profile as serializable strings, with lists of past illnesses, family
 * illnesses and medicines. The profile covers body measures, exercise, diet, smoking and drinking.
 * Pasthis and Familyhis are inner classes, not static ones. Each instance therefore needs an
 * enclosing UserInfo to be created, and serializing one also serializes that enclosing object.
 */
package com.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户基本信息(服务平台)
 */
public class UserInfo implements Serializable {

    public String patientId;
    public String patientName;
    public String sex;
    public String age;
    public String birthday;
    public String height;
    public String mobileNo;
    public String address;
    public String heartRate;
    public String hip;
    public String waistline;
    public String weight;
    public String exerciseDurationMins;
    public String exerciseFreqCode;
    public String exerciseMonths;
    public String exerciseWay;
    public String eatHabit;
    public String smokeFlag;
    public String smokeAmt;
    public String bmi;
    public String dia;
    public String headPhoto;
    public String startSmokeAge;
    public String stopSmokeDate;
    public String shr;
    public String drinkFreq;
    public String drinkAmt;
    public String alcoholType;
    public String stopDrinkDate;
    public String startDrinkAge;
    public String stopDrinkFlag;

    public String isMedicalPension;
    public String disabilityType;
    public String personCategory;

    public ArrayList<Pasthis> phlist;

    /**
     * Built as userInfo.new Pasthis(), never with a bare new Pasthis().
     */
    public class Pasthis implements Serializable {
        public String phDeseaseDate;
        public String phDeseaseName;
    }

    /**
     * Built as userInfo.new Familyhis(), never with a bare new Familyhis().
     */
    public class Familyhis implements Serializable {
        public String fhxDeseaseName;
        public String familyName;
    }
    public ArrayList<Familyhis> fhxlist;

    /**
     * Stores MedicBean entries, which must themselves be serializable for the list to serialize.
     */
    public ArrayList<MedicBean> medList;
}
