/*
 * Lists signed patients and routes a tapped patient by the mode given in the "tag" extra. Mode 0
 * opens a service record, 1 opens protocol editing, 2 opens release and 3 starts a renewal after
 * confirmation. `SignPatientP` loads the list using the search text `tag` and the filter `type`.
 * Its results, like every other callback, arrive in `success`, which refills the adapter. Search
 * edits, pull-to-refresh and the `flush_user` message all restart that load. In renewal mode, `bp`
 * sends the renewal. A bp failure with status 5555 shows the success toast and reloads the list.
 */
package com.evmelor.doctor.signed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.GetValue;
import com.bean.HospitalInfo;
import com.bean.SignPatientBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.LetterTileDrawable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.BaseV;
import com.telbelix.XBaseP;
import com.telbelix.signed.SignPatientP;
import com.view.PromptDialog;
import com.view.SearchView;
import com.ralvoro.BaseAct;
import com.ralvoro.Utils;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 患者签约
 */
@ContentView(R.layout.act_sign_patient)
public class SignPatientAct extends BaseAct implements XAdapter.XFactory<SignPatientBean>, AdapterView.OnItemClickListener,
    PullToRefreshBase.OnRefreshListener2<ListView>, SignPatientP.SignPatientV {

  @ViewInject(R.id.list)
  PullToRefreshListView mListView;
  @ViewInject(android.R.id.empty)
  View empty;
  XAdapter<SignPatientBean> adapter;

  @ViewInject(R.id.filter_edit)
  SearchView evInput;
  ArrayList<SignPatientBean> cacheUsers;

  /**
   * Current search text, passed to each load. An empty string means no filter text.
   */
  public String tag = "";
  SignPatientP mPatientP;

  int intentType;
  /**
   * Indexed by mode, so the "tag" extra must be 0 through 3 to match FWJL, XGXY, JY and XQ.
   */
  String titles[] = {"服务记录", "修改协议", "解约", "续签"};

  public static final int FWJL = 0;
  public static final int XGXY = 1;
  public static final int JY = 2;
  public static final int XQ = 3;

  SignPatientBean result;
  XBaseP<BaseV> bp;

  @Override
  protected void init() {
    this.intentType = getIntent().getIntExtra("tag", FWJL);
    // Renewal mode filters the list with type "1". Every other mode leaves `type` null.
    if (intentType == 3) {
      type = "1";
    }

    if (intentType == 3) {
      // `bp` is created only in renewal mode. `startTask` is reached only from `show`, which
      // `doIt` calls only for XQ.
      bp = new XBaseP<BaseV>(this).setShow();
    }

    setTitle(titles[intentType]);
    mPatientP = new SignPatientP(this);
    // Release mode uses its own row layout. The holder in `getTag` binds views from whichever
    // layout was chosen.
    if (intentType == 2) {
      adapter = new XAdapter<>(this, R.layout.item_jieyue, this);
    } else {
      adapter = new XAdapter<>(this, R.layout.item_user, this);
    }
    mListView.setAdapter(adapter);
    mListView.setOnRefreshListener(this);
    mListView.setOnItemClickListener(this);

    // 搜索
    evInput.setOnSearchFilterListener(new SearchView.OnSearchFilterListener() {
      @Override
      public void onSearchFilter(View v, CharSequence s) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Returns early when the search text is already `tag`. Otherwise it stores the new text
        // and reloads from the start.
        if (Utils.equ(tag, evInput.getText().toString())) {
          return;
        }
        tag = s.toString();
        mPatientP.start(tag, type, true);
        mListView.setRefreshing();
      }
    });

    // Starts the first load and allows only pull-down. The spinner is shown one second later
    // through a delayed post.
    mPatientP.start(tag, type, true);
    endMore();
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        mListView.setRefreshing();
      }
    }, 1000);
  }

  @Override
  public void endMore() {
    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    mPatientP.start(tag, type, true);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    // `false` asks the presenter for a further page rather than a reload from the start.
    mPatientP.start(tag, type, false);
  }

  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
    // Looks the patient up by the row id `arg3`, not by the position `arg2`.
    doIt(adapter.getItem((int) arg3));
  }

  public void doIt(SignPatientBean bean) {
    result = bean;
    switch (intentType) {
      case FWJL:
        Intent intent = new Intent(this, ServiceRecordAct.class);
        // The whole patient goes under "tag", which is where `ServiceRecordAct` reads it.
        intent.putExtra("tag", bean);
        startActivity(intent);
        break;
      case XGXY:
        Intent intent1 = new Intent(this, UpdateProtocolAct.class);
        // Protocol editing receives the signed number under "TAG" and the identity number under
        // "AGE".
        intent1.putExtra("TAG", bean.signedNo);
        intent1.putExtra("AGE", bean.identityNo);
        startActivity(intent1);
        break;
      case XQ:
        show();
        break;
      case JY:
        Intent intent2 = new Intent(this, ReleaseAct.class);
        intent2.putExtra("TAG", bean.signedNo);
        startActivity(intent2);
        break;
      default:
        break;
    }
  }

  public void show() {
    new PromptDialog.Builder(this)
        .setViewStyle(3)
        .setTitle("确定" + result.patientName + "续约吗?")
        .setButton1("是", new PromptDialog.OnClickListener() {
          @Override
          public void onClick(Dialog dialog, int which) {
            startTask();
            dialog.dismiss();
          }
        }).setButton2("否", new PromptDialog.OnClickListener() {
      @Override
      public void onClick(Dialog dialog, int which) {
        dialog.dismiss();
      }
    }).create().show();
  }

  public void startTask() {
    HospitalInfo hospInfo = Configs.getHospitalInfo();
    // Sends the renewal for the patient stored in `result` by `doIt`, with the hospital, office,
    // doctor and team from `Configs`.
    bp.setRes(R.array.A117, result.signedNo, hospInfo.hospitalId, hospInfo.officeId, Configs.getDoctorId())
        .put("doctorTeamNo", Configs.getTeamNo()).start();

  }

  @Override
  public XAdapter.XHolder<SignPatientBean> getTag(View convertView) {
    return new XAdapter.XHolder<SignPatientBean>() {
      @ViewInject(R.id.catalog)
      TextView catalog;
      @ViewInject(R.id.tvName)
      TextView tvName;
      @ViewInject(R.id.tvsex)
      TextView tvsex;
      @ViewInject(R.id.tvState)
      TextView tvState;
      @ViewInject(R.id.tvTime)
      TextView tvTime;
      @ViewInject(R.id.serviceName)
      TextView serviceName;
      @ViewInject(R.id.imgheadlogo)
      ImageView imageView;

      @Override
      public void init(SignPatientBean t, int position) {
        tvName.setText(t.patientName);

        switch (intentType) {
          case FWJL:
            // Service record rows show the region and package type. The two renewal-related modes
            // instead show the package type and the signing date.
            final String packageType1 = GetValue.getPackageType(t.comboPackageType);
            tvState.setText(t.regionName);
            serviceName.setText(packageType1);
            break;
          case XGXY:
          case XQ:
            final String packageType2 = GetValue.getPackageType(t.comboPackageType);
            serviceName.setText(packageType2);
            tvState.setText("签约时间：" + t.signedDate);
            break;
          case JY:
            tvState.setText(t.identityNo);
            tvTime.setText("签约时间：" + t.signedDate);
            break;
          default:
            break;
        }

        // Codes "2" and "1" set the badge and text, with the age appended when it is present. Any
        // other code leaves `tvsex` as it was.
        if ("2".equals(t.sex)) { // 2为女
          tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
          if (!TextUtils.isEmpty(t.age)) {
            tvsex.setText("女," + t.age);
          } else {
            tvsex.setText("女");
          }
        } else if ("1".equals(t.sex)) {// 1为男
          tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
          if (!TextUtils.isEmpty(t.age)) {
            tvsex.setText("男," + t.age);
          } else {
            tvsex.setText("男");
          }
        }

        LetterTileDrawable drawable = new LetterTileDrawable(getResources());
        if (!TextUtils.isEmpty(t.patientName)) {
          // Uses the last character of the name. For a name of length 3, `startIndex` is 2 and
          // `endIndex` is 3.
          int startIndex = t.patientName.length() - 1;
          int endIndex = t.patientName.length();
          String patientName = t.patientName.substring(startIndex, endIndex);
          drawable.setContactDetails(patientName, "");
          imageView.setImageDrawable(drawable);
        } else {
          imageView.setImageDrawable(drawable);
        }
      }
    };
  }

  @Override
  public void success(int id, Object t) {
    // A list result replaces the adapter's contents and ends any refresh in progress. An empty
    // result sets the empty view.
    if (id == mPatientP.getId()) {
      adapter.clear();
      adapter.addAll((Collection<? extends SignPatientBean>) t);
      adapter.notifyDataSetChanged();
      if (adapter.getCount() == 0) {
        mListView.setEmptyView(empty);
      }
      if (mListView.isRefreshing()) {
        mListView.onRefreshComplete();
      }
    } else {
      // Any other request that succeeds reloads the list from the start.
      mPatientP.start(tag, type, true);
    }
  }

  @Override
  public void fail(int id, int status, Object t) {
    super.fail(id, status, t);
    if (bp != null && id == bp.getId()) {
      if (status == 5555) {
        XApp.showToast("续约成功");
        mPatientP.start(tag, type, true);
      }
    }
  }

  /**
   * Load filter read by every `mPatientP.start` call. It is set only in `init`.
   */
  public String type = null;

  @Override
  public void initMore() {
    // Enables pull-up for more alongside pull-down. `endMore` goes back to pull-down only.
    mListView.setMode(PullToRefreshBase.Mode.BOTH);
  }

  @Override
  protected void handle(Message msg) {
    super.handle(msg);
    if (msg.what == R.id.flush_user) {
      mPatientP.start(tag, type, true);
    }
  }
}
