/*
 * Lets the user tick service items of a contract's packages and hand them back to the caller. The
 * A103 result fills the adapter and expands every group; each row is a multiple-choice
 * CheckedTextView whose tick mirrors the checked set. A tap toggles the item in that set, and save
 * walks the packages in list order, turns each ticked item into a FocusGroupsBean through toBean
 * and returns them through done. SelectServiceListAct reuses this flow, overriding toBean and the
 * tap so that one item returns at once.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;

import com.Configs;
import com.bean.FocusGroupsBean;
import com.bean.ProBean2;
import com.bean.ProBean3;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Service items of the contract under "tag" (signedNo), grouped by package as in
 * SignDoctorServiceAct. Several items are checked; save returns them under "tag" as an
 * ArrayList of FocusGroupsBean (id/name the item, pid/packName its package).
 */
@ContentView(R.layout.act_sign_doctor_service)
public class NewServiceListAct extends BaseAct implements ExpandableListView.OnChildClickListener {

	@ViewInject(android.R.id.list)
	ExpandableListView listview;
	XBaseP<ProBean2> listP;
	SignDoctorServiceAct.ExpandableAdapter ea;
	/**
	 * Ticked items across all groups; getChildView reads it to draw each tick and save reads it to
	 * build the result, so it is the only record of the selection.
	 */
	final HashSet<ProBean3> checked = new HashSet<>();

	@Override
	protected void init() {
		setTitle("服务项目");
		ea = new SignDoctorServiceAct.ExpandableAdapter(this) {
			@Override
			public View getChildView(int g, int c, boolean isLastChild, View child, ViewGroup parent) {
				// A recycled row is cast straight to CheckedTextView, which holds because every
				// child row is inflated from the same platform multiple-choice layout.
				CheckedTextView tv = (CheckedTextView) (child != null ? child
						: getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
				ProBean3 item = list.get(g).list.get(c);
				tv.setText(item.serviceItemName);
				tv.setChecked(checked.contains(item));
				return tv;
			}
		};
		listview.setAdapter(ea);
		listview.setOnChildClickListener(this);
		listP = new XBaseP<ProBean2>(this);
		// signedNo limits the packages to those of the contract.
		listP.setRes(R.array.A103, Configs.getHospitalId()).put("signedNo", getIntent().getStringExtra("tag"))
				.setClazz(ProBean2.class).setArray().start();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(int id, Object t) {
		super.success(id, t);
		if (id == listP.getId()) {
			ea.list.clear();
			ea.list.addAll((List<ProBean2>) t);
			ea.notifyDataSetChanged();
			// Counts down through every group and expands it, so all items show without opening
			// headers by hand.
			for (int i = ea.getGroupCount(); --i >= 0;)
				listview.expandGroup(i);
		}
	}

	/** The item as the caller reads it: id/name the item, pid/packName its package. */
	protected FocusGroupsBean toBean(ProBean2 pack, ProBean3 item) {
		FocusGroupsBean b = new FocusGroupsBean();
		b.id = item.serviceTtemId;
		b.name = item.serviceItemName;
		b.pid = pack.servicePackageId;
		b.packName = pack.servicePackageName;
		b.isCheck = true;
		return b;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int g, int c, long id) {
		ProBean3 item = ea.list.get(g).list.get(c);
		// remove returns false when the item was not ticked, so one call toggles it: the first tap
		// adds it, a second tap removes it. Returning true marks the click as handled.
		if (!checked.remove(item))
			checked.add(item);
		ea.notifyDataSetChanged();
		return true;
	}

	protected void done(ArrayList<FocusGroupsBean> beans) {
		Intent intent = new Intent();
		intent.putExtra("tag", beans);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_save) {
			// Iterating the adapter rather than the set keeps the result in list order, package by
			// package; an empty selection only shows a toast and the screen stays open.
			ArrayList<FocusGroupsBean> beans = new ArrayList<>();
			for (ProBean2 pack : ea.list)
				for (ProBean3 i : pack.list)
					if (checked.contains(i))
						beans.add(toBean(pack, i));
			if (beans.isEmpty())
				XApp.showToast("请选择服务项");
			else
				done(beans);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
