/*
 * Static accessors for app-wide state: the selected server, the selected hospital, the logged-in
 * doctor, the current patient, and cached team, doctor, patient and device lists. Simple values go
 * to the key-value Cache, and beans go either to database rows through saveOrUpdate or into Cache
 * as serialized objects. The hospital, server, Huawei and patient objects are also kept in static
 * fields that load lazily on the first get. Most list keys end with getTag(), which is built from
 * the current hospital and server URL, so changing either one switches those lists.
 */
package com;

import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.bean.DoctorTeamBean;
import com.bean.EquBean;
import com.bean.HealthCareDoctorSerializable;
import com.bean.HospitalInfo;
import com.bean.HospitalInfoDB;
import com.bean.HospitalInfoDBS;
import com.bean.HuaweiBean;
import com.bean.ServiceBean;
import com.bean.ServiceBeanDB;
import com.bean.SignDoctorBean;
import com.bean.User;
import com.evmelor.doctor.R;
import com.ralvoro.Cache;
import com.ralvoro.UiHandler;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.HashSet;

public class Configs {
	public final static String BUGLY_APPID = "";//唯一标识App
    /**
     * 上次扫描到的蓝牙
     */
	public static final String ECG_MAC = "ecg_mac";
	public static final String BP_MAC = "bp_mac";
	
	/**
	 * getServiceUrlRoot removes the last 20 characters of a URL that ends in this suffix, which is
	 * exactly this string's length, so the two must change together.
	 */
	public final static String EndStr = "/HLWAppServer/app.hw";
	/**
	 * 默认连接root
	 */
	public final static String ROOTSERVICE = "http://hlw.example/HLWAppBaseServer/app.hw";
	
	public static HuaweiBean hb = null;
	public static ServiceBean sb = null;
	
	/***
	 * 选择服务
	 */
	public static HospitalInfo hospitalInfo = null;
	
	/***
	 * *******************************************************************************************
	 * 			常用设备数据
	 * ****************************************************************************
	 */
	/***
	 * 上次扫描到的蓝牙
	 */
	public static String getBpMac(){
		return Cache.create().get(BP_MAC);
	}
	
	public static String getEcgMac() {
		return Cache.create().get(ECG_MAC);
	}
	
	/***
	 * 所有的服务
	 * @return
	 */
	public static ArrayList<HospitalInfo> getHospitalInfos(){
		Cache c = Cache.create();
		// HSIZE counts the entries written by setHospitalInfos, each stored under its index as a
		// decimal key and holding a hospital id. Missing ids or database rows are skipped, so the
		// list can be shorter than HSIZE.
		int size = c.getInt("HSIZE", 0);
		if(size!=0){
			ArrayList<HospitalInfo> list = new ArrayList<HospitalInfo>(size);
			// Indexes are read from size-1 down to 0, so the list comes back reversed: a saved [A,
			// B, C] is stored as 0=A, 1=B, 2=C and returned as [C, B, A].
			while(--size>=0){
				String id = c.getString(""+size, null);
				if(id==null)continue;
				HospitalInfoDBS bean = HospitalInfoDBS.getObject(HospitalInfoDBS.class,"hospitalId = ?",id);
				if(bean==null)continue;
				list.add(new HospitalInfo().create(bean));
			}
			return list;
		}
		// When there is no HSIZE count, the serialized list under HOSPITAL_INFOS is returned
		// instead.
		return Cache.create().getSerializables(Args.HOSPITAL_INFOS, HospitalInfo.class);
	}

	public static void setHospitalInfos(ArrayList<HospitalInfo> infos) {

		// All keys go through one editor and take effect only at commit. Index keys above a
		// smaller new size stay in Cache but are never read, because HSIZE bounds the reader.
		Cache.CacheEditor e = Cache.create().edit();
		e.putInt("HSIZE", infos.size());
		int i = infos.size();
		while (--i >= 0) {
			HospitalInfo h = infos.get(i);
			h.createS().saveOrUpdate();
			e.putString(""+i, h.hospitalId);
		}
		e.commit();
	}

	/***
	 * 当前服务
	 * @return
	 */
	public static HospitalInfo getHospitalInfo(){
		// Loads the single current-hospital row, hisid = 1. If no row exists, the field stays null
		// and the lookup repeats on the next call.
		if(hospitalInfo==null){
			HospitalInfoDB bean = HospitalInfoDB.getObject(HospitalInfoDB.class,"hisid = 1");
			if(bean!=null){
				hospitalInfo = new HospitalInfo().create(bean);
			}
		}
		return hospitalInfo;
	}

	public static void setHospitalInfo(HospitalInfo hospitalInfo) {
		// The old value is read before the field is replaced, so the change_hospital message is
		// sent only when an existing, different hospital is replaced and not on the first
		// selection.
		HospitalInfo oh = getHospitalInfo();
		Configs.hospitalInfo = hospitalInfo;
		hospitalInfo.create().saveOrUpdate();
		if(oh!=null && !oh.equals(hospitalInfo)){
			UiHandler.create(R.id.change_hospital).send();
		}
		// The push tag is computed after the field update, so the alias (the doctor id) is
		// registered with the new hospital's tag.
		String tag =getTag();
		final HashSet<String> set = new HashSet<>(1);
		set.add(tag);
		JPushInterface.setAliasAndTags(XApp.getContext(),getDoctorId(), set);

	}

	/***
	 * 当前服务
	 * @return
	 */
	public static ServiceBean getService(){
		if(sb==null){
			sb = ServiceBean.create(ServiceBeanDB.getObject(ServiceBeanDB.class,"sbid = 1"));
		}
		return sb;
	}

	public static void setService(ServiceBean sb) {
		Configs.sb = sb;
		ServiceBean.create(sb).saveOrUpdate();
	}
	
	public static HuaweiBean getHuawei(){
		if(hb==null){
			hb = Cache.create().getSerializable(Args.HUAW_Name, HuaweiBean.class);
		}
		return hb;
	}
	public static void setHuawei(HuaweiBean user) {
		hb = user;
		Cache.create().edit().putSerializable(Args.HUAW_Name, user);
	}

	/***
	 * 服务器地址
	 * @return
	 */
	public static String getServiceUrl(){
		ServiceBean s = getService();
		if(s!=null){
			return s.url;
		}
		
		return "http://hlw.example" + EndStr;
	}
	
	/***
	 * 服务器根地址
	 * @return
	 */
	public static String getServiceUrlRoot(){
		ServiceBean s = getService();
		if(s!=null){
			String url = s.url;
			if(url.endsWith(EndStr))
				return url.substring(0,url.length()-20);
		}
		return "";
	}
	
	/***
	 * 服务器名称
	 * @return
	 */
	public static String getServiceName(){
		ServiceBean s = getService();
		if(s!=null){
			return s.serverName;
		}
		return "示例会诊中心";
	}

		
	/***
	 * *******************************************************************************************
	 * 			医生基本信息
	 * ****************************************************************************
	 */
	static User user;
	
	/***
	 * 用户编号登陆
	 */
	public static void login(String userId) {
		// A null id logs out: push alias and tags are cleared first, and then null is written as
		// the stored doctor id.
		if(userId==null){
			JPushInterface.setAliasAndTags(XApp.getContext(),null, null);
		}
		Cache.create().edit().putString(Args.DOCTOR_ID, userId).commit();
	}
	public static boolean isLogined(){
		String id = getDoctorId();
		String hos = getHospitalId();
		return !TextUtils.isEmpty(id) && !TextUtils.isEmpty(hos);
	}
	/***
	 * 用户编号
	 * @return
	 */
	public static String getDoctorId() {
		return Cache.create().getString(Args.DOCTOR_ID, null);
	}
	
	/***
	 * 医生姓名
	 */
	public static void setDoctorName(String name) {
		Cache.create().edit().putString(Args.DOCTOR_NAME, name).commit();
	}
	/***
	 * 医生姓名
	 * @return
	 */
	public static String getDoctorName() {
		return Cache.create().getString(Args.DOCTOR_NAME, null);
	}
	
	public static boolean getP() {
		return Cache.create().getBoolean("", false);
	}
	public static void setP(boolean mobile) {
		Cache.create().edit().putBoolean("", mobile).commit();
	}
	
	/***
	 * 服务器编号
	 * @return
	 */
	public static String getHospitalId(){
		HospitalInfo hos = getHospitalInfo();
		if(hos!=null){
			return hos.hospitalId;
		}
		return null;
	}
	
	public static void setUserNo(String no){
		Cache.create().edit().putString(Args.USER_NO, no).commit();
	}
	public static String getUserNo(){
		return Cache.create().getString(Args.USER_NO, null);
	}
	public static void setTeamNo(String no){
		Cache.create().edit().putString(Args.DOC_NO, no).commit();
	}
	public static String getTeamNo(){
		return Cache.create().getString(Args.DOC_NO, null);
	}
	public static void setTeamName(String no){
		Cache.create().edit().putString(Args.DOC_Name, no).commit();
	}
	public static String getTeamName(){
		return Cache.create().getString(Args.DOC_Name, null);
	}
	public static void setUser(User patient) {
		Cache.create().edit().putSerializable(Args.USER, patient);
		user = patient;
		// The patient's id is also saved as the user number, so getUserNo follows the current
		// patient.
		setUserNo(user.patientId);
		
	}
	public static User getUser() {
		if(user==null){
			user = Cache.create().getSerializable(Args.USER, User.class);
		}
		return user;
	}
	/***
	 * 团队
	 * @return
	 */
	public static ArrayList<DoctorTeamBean> getTeams(){
		return Cache.create().getSerializables(Args.Team_LIST + getTag(), DoctorTeamBean.class);
	}
	public static void setTeams(ArrayList<DoctorTeamBean> docs) {
		Cache.create().edit().putSerializables(Args.Team_LIST + getTag(), docs, DoctorTeamBean.class);
	}

    /***
     * 团队医生
     * @return
     */
	public synchronized static ArrayList<SignDoctorBean> getTeamDoctors(String teamId){
		// Keys are Team_LIST + team id + getTag(). This method is synchronized on the class
		// together with setTeamDoctors.
		return Cache.create().getSerializables(Args.Team_LIST + teamId +getTag(), SignDoctorBean.class);
	}
	public static ArrayList<HealthCareDoctorSerializable> getDoctor() {
		// This is keyed by the raw, possibly negative, hash of the server URL instead of getTag(),
		// so the list is shared by all hospitals on one server.
		return Cache.create().getSerializables(Args.USER_LIST + getServiceUrl().hashCode(), HealthCareDoctorSerializable.class);
	}
	public synchronized static void setTeamDoctors(String doc,ArrayList<SignDoctorBean> docs) {
		Cache.create().edit().putSerializables(Args.Team_LIST + doc +getTag(), docs, SignDoctorBean.class);
	}
	
	public static String getCheckSigned(){
		// Returns a message naming what is missing, or null once a team is chosen and its cached
		// doctor list has entries. isCheckSigned is true exactly in the null case.
		if(TextUtils.isEmpty(getTeamNo())){
			return "没有选择签约团队";
		}
		ArrayList<SignDoctorBean> data = getTeamDoctors(getTeamNo());
		if(data.isEmpty()){
			return "团队没有医生列表";
		}
		return null;
	}
	
	public static boolean isCheckSigned(){
		return TextUtils.isEmpty(getCheckSigned())?true:false;
	}
	
    /***
     * 患者列表
     * @return
     */
	public static ArrayList<User> getUsers(){
		return Cache.create().getSerializables(Args.USER_LIST + getTag(), User.class);
	}
	
	public static void setUsers(ArrayList<User> docs) {
		Cache.create().edit().putSerializables(Args.USER_LIST + Configs.getTag(), docs, User.class);
	}

	public static void setDoctor(ArrayList<HealthCareDoctorSerializable> docs) {
		Cache.create().edit().putSerializables(Args.USER_LIST + getServiceUrl().hashCode(), docs,HealthCareDoctorSerializable.class);
	}
	/***
	 * *******************************************************************************************
	 * 			配置数据
	 * ****************************************************************************
	 */
	public static String getServiceFtpUrl() {
		ServiceBean s = getService();
		if(s!=null){
			return s.ftpUrl;
		}
		return "";
	}
	
	/**
	 * 患者设备
	 * @return
	 */
	public static ArrayList<EquBean> getEqus(){
		return Cache.create().getSerializables(Args.EQU_LIST + getTag(), EquBean.class);
	}
	
	/**
	 * 患者设备
	 */
	public static void setEqus(ArrayList<EquBean> docs) {
		Cache.create().edit().putSerializables(Args.EQU_LIST + getTag(), docs, EquBean.class);
	}
	
	/**
	 * 哈希
	 * @return
	 */
	public static String getSuffix(){
		// Math.abs removes the minus sign for every hash except Integer.MIN_VALUE, whose absolute
		// value overflows and stays negative.
		return Math.abs(getServiceUrl().hashCode())+"";
	}

	public static String getTag(){
		// The hospital id and suffix are joined with no separator, so "12" and "34567" give
		// "1234567". With no hospital selected, the prefix is the text "null".
		return getHospitalId()+getSuffix();
	}
	
}
