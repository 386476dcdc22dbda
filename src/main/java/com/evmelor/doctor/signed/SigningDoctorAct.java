/*
 * Shows the current team's doctors from `Configs` and returns the tapped one as a `SignDoctorBean`
 * under "tag" with `RESULT_OK`. `ServiceRecordAct` reads that result under request 110. The list
 * is filled once in `init` from the stored team data, without any network request.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.SignDoctorBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvoro.BaseAct;
import com.ralvoro.XAdapter;

import java.util.List;

@ContentView(R.layout.act_service_sign)
public class SigningDoctorAct extends BaseAct implements XAdapter.XFactory<SignDoctorBean>, AdapterView.OnItemClickListener {
  @ViewInject(android.R.id.list)
  ListView mListView;
  XAdapter<SignDoctorBean> adapter;
  @ViewInject(android.R.id.empty)
  View empty;
  /**
   * Team list for `Configs.getTeamNo()`. It is passed into the adapter in `init` and not read
   * again in this class.
   */
  List<SignDoctorBean> list;
  @Override
  protected void init() {
    setTitle("服务医生");
    adapter = new XAdapter<>(this,
      R.layout.item_sign_doctor,this);
    list = Configs.getTeamDoctors(Configs.getTeamNo());
    adapter.clear();
    adapter.addAll(list);
    adapter.notifyDataSetChanged();
    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(this);
    // The empty view shows when the team list has no doctors.
    mListView.setEmptyView(empty);
  }

  @Override
  public XAdapter.XHolder<SignDoctorBean> getTag(View convertView) {
    return new XAdapter.XHolder<SignDoctorBean>() {
      @ViewInject(R.id.org_name)
      TextView org_name;
      @ViewInject(R.id.doc_name)
      TextView doc_name;
      @ViewInject(R.id.team_role)
      TextView team_role;

      @Override
      public void init(SignDoctorBean t, int position) {

        // A null bean leaves the row's three text views unchanged.
        if (t != null) {
          doc_name.setText(t.doctorName);
          org_name.setText(t.orgName);
          team_role.setText(t.teamRoleName);
        }
      }
    };
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // Uses the position `arg2` to find the doctor. The list has no header rows, so the position
    // matches the adapter index.
    SignDoctorBean obj = adapter.getItem(arg2);
    Intent intent = new Intent();
    intent.putExtra("tag", obj);
    setResult(RESULT_OK, intent);
    finish();
  }
}
