/*
 * Fetches the list of available servers and shows it in a dialog that highlights the one matching
 * the configured service name. start only sends the request; the caller must pass the resulting
 * list to doit together with an Activity. Picking a row stores that server in Configs, closes the
 * dialog and sends a change_service message through UiHandler.
 */
package com.telbelix.loginp;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.Configs;
import com.bean.ServiceBean;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telbelix.BaseP;
import com.telbelix.BaseV;
import com.ralvoro.UiHandler;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;
import com.ralvoro.net.Task;

import java.util.ArrayList;

/**
 * 切换服务器
 */
public class SelectServiceP extends BaseP<BaseV> implements XAdapter.XFactory<ServiceBean>, AdapterView.OnItemClickListener {
    XAdapter<ServiceBean> adapters;
    Dialog dialog;

    public SelectServiceP(BaseV mBaseV) {
        super(mBaseV);
    }

    @Override
    public void start(Object... objects) {
        id = Task.create().setActionId("Z002").put("appId", XApp.getContext().getPackageName())
                .setUrl("http://app-server.example/AppBaseServer/app.hw").setClazz(ServiceBean.class).setArray().start();
        mBaseV.begin(id);
    }

    public void doit(Activity activity, ArrayList<ServiceBean> list) {
        // The dialog, list view and adapter are built on the first call only and then reused.
        // Later calls just replace the adapter contents, so the Activity from the first call stays
        // the dialog's owner.
        if (dialog == null) {
            View rootView = activity.getLayoutInflater().inflate(R.layout.alert_choose_service, null);
            dialog = new Dialog(activity, R.style.xdialog);
            rootView.setMinimumWidth(700);
            rootView.setMinimumHeight(700);
            dialog.setContentView(rootView);
            ListView listView = (ListView) rootView.findViewById(R.id.list);
            listView.setAdapter(adapters = new XAdapter<ServiceBean>(activity, R.layout.item_textview_default, this));
            listView.setOnItemClickListener(this);
        }
        adapters.clear();
        adapters.addAll(list);
        adapters.notifyDataSetChanged();
        // Guarding show lets doit be called again with fresh data while the dialog is already
        // open.
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public XAdapter.XHolder<ServiceBean> getTag(View rootView) {
        return new XAdapter.XHolder<ServiceBean>() {
            @ViewInject(android.R.id.text1)
            TextView text1;

            @Override
            public void init(ServiceBean item, int position) {
                if (item != null) {
                    String service = Configs.getServiceName();
                    // The row whose serverName equals the configured service name is drawn in the
                    // main color and every other row in gray. When no service name is configured,
                    // all rows are gray.
                    if (service != null && service.equals(item.serverName))
                        text1.setTextColor(getColors(R.color.main_color));
                    else text1.setTextColor(getColors(R.color.gray));
                    text1.setText(item.serverName);
                }
            }

            private ColorStateList getColors(int resource) {
                return XApp.getContext().getResources().getColorStateList(resource);
            }
        };
    }

    /**
     * Clicks can only come from the list built in doit, so adapters and dialog are already set
     * here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Configs.setService(adapters.getItem((int) id));
        dialog.dismiss();
        UiHandler.create(R.id.change_service).send();
    }
}
