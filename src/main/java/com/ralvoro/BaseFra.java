/*
 * Base fragment that inflates the layout named by the subclass's ContentView annotation, injects
 * views into it, joins the UiHandler bus while its view exists and forwards bus messages to
 * callbacks registered on it. The BaseV begin and end callbacks show and dismiss a lazily built
 * progress dialog, and onDestroy dismisses any dialog still showing.
 */
package com.ralvoro;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.telbelix.BaseV;

import java.util.ArrayList;

public abstract class BaseFra extends Fragment implements BaseV {
    /**
     * Created eagerly, so register and handle need no null check; entries stay for the fragment's
     * lifetime.
     */
    private ArrayList<UiHandler.XCallback> xCallbacks = new ArrayList<>();
    UiHandler.XCallback xCallback = new UiHandler.XCallback() {
        @Override
        public void handle(Message msg) {
            BaseFra.this.handle(msg);
        }
    };
    Dialog pDialog = null;
    View prdView;
    protected Activity act;

    @Override
    public void register(UiHandler.XCallback callback) {
        xCallbacks.add(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true);
    }

    @Deprecated
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Joins the bus here and leaves in onDestroyView, so messages arrive only while the view
        // exists; a recreated view registers again.
        UiHandler.register(xCallback);
        View view = createView(inflater, container);
        ViewUtils.inject(this, view);
        // init runs after injection, so subclasses can use injected views in it.
        init();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // act keeps the attaching activity for subclasses.
        this.act = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiHandler.unregister(xCallback);
    }

    @Override
    public void onDestroy() {
        // Dismisses a showing dialog and drops the reference, so the dialog does not outlive the
        // fragment.
        onDismissDialog();
        pDialog = null;
        super.onDestroy();
    }


    protected abstract void init();

    /**
     * The concrete class must carry ContentView, or getAnnotation returns null and the call fails;
     * the view is inflated without attaching, because the fragment framework adds it to container.
     */
    private View createView(LayoutInflater inflater, ViewGroup container) {
        ContentView contentView = (ContentView) getClass().getAnnotation(ContentView.class);
        int layoutId = contentView.value();
        return inflater.inflate(layoutId, container, false);
    }

    /**
     * Newest callback first, walking the indices downward.
     */
    protected void handle(Message msg) {
        int size = xCallbacks.size();
        while (--size >= 0) {
            xCallbacks.get(size).handle(msg);
        }
    }

    /**
     * Builds the same square dialog as the base activity; it needs an attached activity, because
     * getActivity supplies the context.
     */
    public void showProgressDialog(String tip) {
        if (pDialog == null) {
            prdView = View.inflate(getActivity(), R.layout.please_wait, null);
            pDialog = new Dialog(getActivity());
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.setOwnerActivity(getActivity());
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            int size = Math.min(width / 3, height / 3);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(size, size);
            pDialog.addContentView(prdView, layoutParams);
            pDialog.setCancelable(true);
            pDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) prdView.findViewById(android.support.v4.R.id.text)).setText(TextUtils.isEmpty(tip) ? "请稍候..." : tip);
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * True only when a showing dialog was dismissed; a dialog that is not showing is discarded, so
     * the next show builds a new one.
     */
    public boolean onDismissDialog() {
        if (pDialog == null || !pDialog.isShowing()) {
            pDialog = null;
            return false;
        } else {
            pDialog.dismiss();
            return true;
        }
    }

    @Override
    public void begin(int src) {
        showProgressDialog("请稍等...");
    }

    @Override
    public void success(int src, Object result) {
    }

    @Override
    public void fail(int src, int errorType, Object object) {
    }

    @Override
    public void end(int src) {
        onDismissDialog();
    }
}
