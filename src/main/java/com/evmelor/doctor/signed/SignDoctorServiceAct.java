/*
 * Loads the hospital's service packages and shows them as a two-level list: packages as groups,
 * their service items as children. The "Type" extra selects which package ids are kept. A child
 * click returns both the package and the item to the caller. `init` starts the request and
 * attaches the adapter. `success` then filters the result and fills the adapter's list.
 */
package com.evmelor.doctor.signed;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.Configs;
import com.bean.ProBean2;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.FormatUtils;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.act_sign_doctor_service)
public class SignDoctorServiceAct extends BaseAct implements ExpandableListView.OnChildClickListener {

  @ViewInject(android.R.id.list)
  ExpandableListView listview;
  XBaseP<ProBean2> listP;
  ExpandableAdapter ea;
  String type;
  String typeStr;
  /**
   * Package-id sets, indexed by the "Type" extra. Combined sets are comma-joined.
   */
  String types[] = {"jbxfw", "tzxfw", "jbxfw,gxhfwbqy", "tzxfw,gxhfwbqy"};

  @Override
  protected void init() {
    setTitle("服务项目");
    listP = new XBaseP<>(this);
    type = getIntent().getStringExtra("Type");
    // "Type" must parse to 0 through 3 to index `types`. 0 is the fallback value passed to the
    // parser.
    typeStr = types[FormatUtils.toInteger(type, 0)];

    listP.setRes(R.array.A103, Configs.getHospitalId()).setClazz(ProBean2.class).setArray().start();
    ea = new ExpandableAdapter(this);
    listview.setAdapter(ea);
    listview.setOnChildClickListener(this);
  }

  @Override
  public void success(int id, Object t) {
    super.success(id, t);
    ArrayList<ProBean2> list = (ArrayList<ProBean2>) t;
    int size = list.size();
    // Walks backwards so that removing an entry does not shift the entries still to be checked.
    while (--size >= 0) {
      ProBean2 bean = list.get(size);
      // A substring match against the comma-joined text. A package is kept when its id appears
      // anywhere in `typeStr`.
      if (!typeStr.contains(bean.servicePackageId)) {
        list.remove(size);
      }
    }
    // Appends to the adapter's list without clearing it first.
    ea.list.addAll(list);
    ea.notifyDataSetChanged();
  }

  /**
   * Backed by `list`, one group per package. Each group's children are the entries of that
   * package's own `list` field.
   */
  public static class ExpandableAdapter extends BaseExpandableListAdapter {
    List<ProBean2> list = new ArrayList<>();
    Activity activity;

    public ExpandableAdapter(Activity activity) {
      this.activity = activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
      return list.get(groupPosition).list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
      return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
      return list.get(groupPosition).list.size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View child,
                             ViewGroup parent) {
      // A recycled view is cast straight to `TextView`, which holds because `getGenericView`
      // builds every row as one.
      String text = list.get(groupPosition).list.get(childPosition).serviceItemName;
      if (child != null) {
        ((TextView) child).setText(text);
      } else {
        child = getGenericView(text);
      }
      return child;
    }

    @Override
    public Object getGroup(int groupPosition) {
      return list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
      return list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
      return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View group, ViewGroup arg3) {
      String text = list.get(groupPosition).servicePackageName;
      if (group != null) {
        ((TextView) group).setText(text);
      } else {
        group = getGenericView(text);
      }
      return group;
    }

    public TextView getGenericView(String text) {
      // Rows are a fixed 120 pixels high. The 100-pixel left padding indents the text.
      AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
      TextView textView = new TextView(activity);
      textView.setLayoutParams(lp);
      // Center the text vertically
      textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
      // Set the text starting position
      textView.setPadding(100, 0, 0, 0);
      textView.setText(text);
      return textView;
    }

    @Override
    public boolean hasStableIds() {
      return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
      return true;
    }
  }

  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                              long id) {
    Intent intent = new Intent();
    // The whole package goes under "tag" and the chosen item under "value", both taken from the
    // adapter's list by position.
    intent.putExtra("tag", ea.list.get(groupPosition));
    intent.putExtra("value", ea.list.get(groupPosition).list.get(childPosition));
    setResult(RESULT_OK, intent);
    finish();
    return false;
  }
}
