/*
 * Screen with three choices that returns the picked service type code, 1, 2 or 3, under "tag" with
 * `RESULT_OK` and then closes. `getType` turns a code back into its display label.
 */
package com.evmelor.doctor.signed;

import android.content.Intent;
import android.view.View;

import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvoro.BaseAct;

@ContentView(R.layout.act_service_type)
public class ServiceTypeAct extends BaseAct {

  @Override
  protected void init() {

  }

  @OnClick({ R.id.type1, R.id.type2, R.id.type3 })
  public void onClick(View view) {
    // Starts at 1, so a click from any other view would return 1.
    int tag =1;
    if (view.getId() == R.id.type1){
      tag = 1;
    }else if (view.getId() == R.id.type2){
      tag = 2;
    }else if (view.getId() == R.id.type3){
      tag = 3;
    }
    Intent intent = new Intent();
    intent.putExtra("tag", tag);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * Codes 1 and 2 get their own labels. Every other value, including 3, falls to the phone-service
   * label.
   */
  public static String getType(int type) {
    switch (type) {
      case 1:
        return "上门服务";
      case 2:
        return "门诊服务";
      default:
        return "电话服务";
    }
  }
}
