package com.evmelor.doctor.user.history;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;
import com.ralvoro.XAdapter;
import com.ralvoro.net.Task;
import com.telbelix.info.history.DeleteHP;
import com.telbelix.info.history.EditAddHP;
import com.telbelix.info.history.GetHP;
import com.view.PromptDialog;

import java.util.Calendar;
import java.util.List;

/**
 * 既往史的一类记录: 列表 (功能号 id()+"L"), 添加/修改 (id()+"S", operFlag 1/2), 删除 (id()+"D")。
 * 菜单"添加"或点一行打开编辑框 (dialog_history), 长按一行删除。
 */
@ContentView(R.layout.act_history)
public abstract class HBaseAct<T> extends BaseAct implements GetHP.GetHV<T>, EditAddHP.EditeAddHV, DeleteHP.DeleteHV<T>,
		XAdapter.XFactory<T>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	@ViewInject(android.R.id.list)
	ListView listView;
	@ViewInject(android.R.id.empty)
	View empty;
	XAdapter<T> adapter;
	GetHP<T> getHP;
	EditAddHP addP, editP;
	DeleteHP<T> deleteP;
	T value;
	AlertDialog dialog;

	/** 功能号前缀, 如 "H0" */
	protected abstract String id();

	protected abstract String title();

	protected abstract Class<T> clazz();

	/** 列表一行的文字 */
	protected abstract String text(T t);

	/** 用 t 填写编辑框; isAdd 为 false 时记录的编码不可改 */
	protected abstract void bind(View form, T t, boolean isAdd);

	/** 把编辑框写回 t; 不完整时提示并返回 false */
	protected abstract boolean read(View form, T t);

	@Override
	protected void init() {
		setTitle(title());
		adapter = new XAdapter<>(this, R.layout.item_textview_default, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		getHP = new GetHP<T>(this).setClazz(clazz()).setActionId(id() + "L");
		addP = new EditAddHP(this, true).setActionId(id() + "S");
		editP = new EditAddHP(this, false).setActionId(id() + "S");
		deleteP = new DeleteHP<T>(this).setActionId(id() + "D");
		getHP.start();
	}

	@Override
	public void initValue(List<T> list) {
		adapter.clear();
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
		listView.setEmptyView(empty);
	}

	@Override
	public void end() {
		end(0);
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public void toNext() {
		if (dialog != null)
			dialog.dismiss();
		getHP.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_fra_user, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menuAdd) {
			edit(null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		edit(adapter.getItem(position));
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final T t = adapter.getItem(position);
		new PromptDialog.Builder(this).setViewStyle(3).setTitle("确定删除" + text(t) + "?")
				.setButton1("删除", new PromptDialog.OnClickListener() {
					@Override
					public void onClick(Dialog d, int which) {
						d.dismiss();
						value = t;
						deleteP.start();
					}
				}).setButton2("取消", new PromptDialog.OnClickListener() {
					@Override
					public void onClick(Dialog d, int which) {
						d.dismiss();
					}
				}).create().show();
		return true;
	}

	/** t 为 null 时添加, 否则修改 t 的副本 */
	void edit(T t) {
		final boolean isAdd = t == null;
		try {
			value = isAdd ? clazz().newInstance() : Task.gson.fromJson(Task.gson.toJson(t), clazz());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		final View form = getLayoutInflater().inflate(R.layout.dialog_history, null);
		bind(form, value, isAdd);
		dialog = new AlertDialog.Builder(this).setTitle((isAdd ? "添加" : "修改") + title()).setView(form)
				.setPositiveButton("保存", null).setNegativeButton("取消", null).create();
		dialog.show();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (read(form, value))
					(isAdd ? addP : editP).start();
			}
		});
	}

	@Override
	public XAdapter.XHolder<T> getTag(View v) {
		return new XAdapter.XHolder<T>() {
			@ViewInject(android.R.id.text1)
			TextView text;

			@Override
			public void init(T t, int position) {
				text.setText(text(t));
			}
		};
	}

	/** 编码下拉框: 选中 code, 修改时不可改 */
	protected static void spinner(View form, List<Pair<String, String>> data, String code, boolean enabled) {
		Spinner sp = form.findViewById(R.id.code);
		ArrayAdapter<String> a = new ArrayAdapter<>(form.getContext(), android.R.layout.simple_spinner_item);
		a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		int selected = 0;
		for (Pair<String, String> p : data) {
			if (p.first.equals(code))
				selected = a.getCount();
			a.add(p.second);
		}
		sp.setAdapter(a);
		sp.setSelection(selected);
		sp.setEnabled(enabled);
		sp.setVisibility(View.VISIBLE);
	}

	protected static String spinnerCode(View form, List<Pair<String, String>> data) {
		return data.get(((Spinner) form.findViewById(R.id.code)).getSelectedItemPosition()).first;
	}

	/** 日期按钮, 点开日期选择, 显示 yyyy-MM-dd; 空日期显示今天 */
	protected static void date(View form, String date) {
		final Button b = form.findViewById(R.id.date);
		b.setText(date == null || date.isEmpty() ? FormatUtils.formatDate("yyyy-MM-dd") : date);
		b.setVisibility(View.VISIBLE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				c.setTime(FormatUtils.parse("yyyy-MM-dd", b.getText().toString()));
				new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
						b.setText(String.format("%04d-%02d-%02d", y, m + 1, d));
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	protected static String dateText(View form) {
		return ((TextView) form.findViewById(R.id.date)).getText().toString();
	}

	/** 文字输入框 R.id.text1 或 text2 */
	protected static TextView input(View form, int id, String hint, String text) {
		TextView t = form.findViewById(id);
		t.setHint(hint);
		t.setText(text);
		t.setVisibility(View.VISIBLE);
		return t;
	}
}
