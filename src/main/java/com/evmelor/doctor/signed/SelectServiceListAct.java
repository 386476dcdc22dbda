package com.evmelor.doctor.signed;

import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;

import com.bean.FocusGroupsBean;
import com.bean.ProBean2;
import com.bean.ProBean3;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * Single pick of a service item for UpdateServiceAct: the tapped item returns at once under "tag"
 * in a one-element list, filled as that caller reads it (pid/packName the item, id/name the package).
 */
@ContentView(R.layout.act_sign_doctor_service)
public class SelectServiceListAct extends NewServiceListAct {

	@Override
	protected FocusGroupsBean toBean(ProBean2 pack, ProBean3 item) {
		FocusGroupsBean b = new FocusGroupsBean();
		b.pid = item.serviceTtemId;
		b.packName = item.serviceItemName;
		b.id = pack.servicePackageId;
		b.name = pack.servicePackageName;
		b.isCheck = true;
		return b;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int g, int c, long id) {
		ArrayList<FocusGroupsBean> beans = new ArrayList<>();
		beans.add(toBean(ea.list.get(g), ea.list.get(g).list.get(c)));
		done(beans);
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return false;
	}
}
