/*
 * Fetches the report details for one EcgBean and downloads the report file. start takes the bean
 * from params[0], keeps its name as the download type, sends the request and calls begin with the
 * request id. handle calls end with the same id, then opens the download UI for the details' url,
 * or toasts when the url is empty.
 */
package com.telbelix.userp;

import android.os.Message;
import android.text.TextUtils;

import com.Configs;
import com.DownFileHelper;
import com.bean.EcgBean;
import com.evmelor.doctor.R;
import com.evmelor.doctor.user.data.EcgFra;
import com.telbelix.BaseP;
import com.telbelix.DowloadEcgReportV;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

public class DowloadEcgReportP extends BaseP<DowloadEcgReportV> {
	int ecgWhat;
	EcgFra.EcgDetails ed;
	String type;
	public DowloadEcgReportP(DowloadEcgReportV ab) {
		super(ab);
	}
	@Override
	public void handle(Message msg) {
		if (ecgWhat == msg.what) {
			mBaseV.end(ecgWhat);
			if (msg.arg1 ==0) {
				if (msg.obj instanceof EcgFra.EcgDetails){
					 EcgFra.EcgDetails ecgDetails =(EcgFra.EcgDetails) msg.obj;
					 ed = ecgDetails;
					 if (ed != null) {
						 if (!TextUtils.isEmpty(ed.url)){
							// Auto-install is on and the network check is off; the stored type
							// from start goes along with the url.
							new DownFileHelper.Builder(mBaseV.getAct()).isAutoInstall(true).setCheckNetWork(false).build().showUpdateUI(ed.url,type);
						}else{
							XApp.showToast("暂无分析报告");
						}
					}
				}
			}else {
				if (msg.obj != null) {
					XApp.showToast(msg.obj.toString());
				}
			}
		}
	}
	@Override
			public void start(Object... params) {
		// params[0] must be an EcgBean: any other type throws ClassCastException, and empty params
		// throw ArrayIndexOutOfBoundsException.
		EcgBean ecgBean =(EcgBean) params[0];
		type = ecgBean.name();
		 ecgWhat = Task.create().setRes(R.array.C043, Configs.getUserNo(), ecgBean.getRid(),ecgBean.getLeads(),ecgBean.getFileId(), ecgBean.getFileName(), ecgBean.getFilePath())
		.setClazz(EcgFra.EcgDetails.class)
		.start();
		 mBaseV.begin(ecgWhat);
	}
}
