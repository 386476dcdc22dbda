/*
 * Base activity that connects each screen to the shared UiHandler message bus, puts a centred
 * custom title and a back icon in the action bar, shows a lazily built progress dialog and checks
 * storage permission. onCreate runs these steps in order: beforView, view injection, bus
 * registration, action-bar setup, then the subclass's init, so init can already use injected views
 * and setTitle. onDestroy unregisters from the bus. Bus messages reach handle, which passes them
 * to callbacks registered on this activity. The BaseV begin and end callbacks show and dismiss the
 * dialog around a request, and f111 runs once external storage write access is held.
 */
package com.ralvoro;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmelor.doctor.MainAct;
import com.evmelor.doctor.R;
import com.evmelor.doctor.task.TaskEcgDetialAct;
import com.lidroid.xutils.ViewUtils;
import com.telbelix.BaseV;

import java.lang.reflect.Field;
import java.util.ArrayList;

public abstract class BaseAct extends Activity implements BaseV {
    /**
     * Stays null when there is no action bar or setup failed, and setTitle then falls back to the
     * platform title.
     */
    private Button actionBarTitle;
    View prdView;
    /**
     * Registered with UiHandler between onCreate and onDestroy; any message other than the closing
     * code is forwarded to handle and so to the callbacks registered here.
     */
    UiHandler.XCallback xCallback = new UiHandler.XCallback() {
        @Override
        public void handle(Message msg) {
            // this command closes the activity
            if (msg.what == -2147483646) {
                BaseAct.this.finish();
            } else {
                BaseAct.this.handle(msg);
            }
        }
    };
    /**
     * Built on the first showProgressDialog call and then reused; onDismissDialog discards it only
     * when it is not showing, so the next call builds a new one.
     */
    Dialog pDialog = null;
    /**
     * Null until the first register call, which handle and reMove both allow for; duplicates are
     * not filtered, so a callback added twice runs twice per message.
     */
    private ArrayList<UiHandler.XCallback> xCallbacks;
    private int REQUEST_CODE_ASK_PERMISSIONS = 111;

    @Override
    public void register(UiHandler.XCallback callback) {
        if (xCallbacks == null) {
            xCallbacks = new ArrayList<>();
        }
        xCallbacks.add(callback);
    }

    public void reMove(UiHandler.XCallback callback) {
        if (xCallbacks != null) {
            xCallbacks.remove(callback);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // beforView runs before injection so that a subclass can prepare anything injection relies
        // on.
        beforView();
        ViewUtils.inject(this);
        UiHandler.register(xCallback);
        onCreateActionBar();
        // init runs last, after the views are injected and the custom title exists, so setTitle
        // calls made in init reach the custom title.
        init();
        if (!(this instanceof MainAct) && !(this instanceof TaskEcgDetialAct)) {
            insertDummyContactWrapper();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UiHandler.unregister(xCallback);
    }

    /**
     * @see BaseAct#init()
     */
    protected void onCreateActionBar() {
        // Any failure is only logged, which can leave actionBarTitle null and setTitle on the
        // platform title.
        try {
            ActionBar bar = this.getActionBar();
            if (bar != null) {
                setDisplayBackAsUpEnabled(false);
                bar.setDisplayShowTitleEnabled(false);
                bar.setDisplayShowCustomEnabled(true);
                actionBarTitle = (Button) getLayoutInflater().inflate(R.layout.actionbar_title, null);
                ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                bar.setCustomView(actionBarTitle, layoutParams);
                setDisplayBackAsUpEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Whatever the flag, this sets the up indicator and the bar icon, so a false call still
     * changes both drawables.
     */
    public void setDisplayBackAsUpEnabled(boolean flag) {
        ActionBar bar = this.getActionBar();
        if (bar != null) {
            try {
                bar.setDisplayHomeAsUpEnabled(flag);
                bar.setHomeButtonEnabled(flag);
                bar.setDisplayShowHomeEnabled(flag);
                bar.setDisplayUseLogoEnabled(flag);
                setHomeAsUpIndicator(R.drawable.tran);
                bar.setIcon(R.drawable.icon_return);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns back-as-up on, then replaces the icon set there with resId; this needs the activity to
     * have an action bar.
     */
    public void setDisplayBackAsUpEnabled(int resId) {
        setDisplayBackAsUpEnabled(true);
        ActionBar bar = this.getActionBar();
        bar.setIcon(resId);
    }

    private void setHomeAsUpIndicator(final int res) {
        ActionBar bar = this.getActionBar();
        // ActionBar.setHomeAsUpIndicator exists from API 18; below that the up ImageView is found
        // through its internal id.
        if (Build.VERSION.SDK_INT >= 18) {
            bar.setHomeAsUpIndicator(res);
        } else {
            // older platforms: look up the internal "up" view id by reflection
            try {
                Class<?> idClass = Class.forName("com.android.internal.R$id");
                if (idClass == null) {
                    return;
                }
                Object idObject = idClass.newInstance();
                if (idObject == null) {
                    return;
                }
                Field upField = idClass.getDeclaredField("up");
                if (upField == null) {
                    return;
                }
                // Reading the field through an instance gives the static id value; a non-positive
                // id, a missing view or a view that is not an ImageView leaves the indicator
                // unchanged.
                int upId = upField.getInt(idObject);
                if (upId > 0) {
                    View upView = findViewById(upId);
                    if (upView != null && upView instanceof ImageView) {
                        ((ImageView) upView).setImageResource(res);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        if (actionBarTitle != null) {
            actionBarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up button finishes the activity rather than navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void init();
    protected void beforView() {
    }


    /**
     * Callbacks run from the most recently registered to the first; walking the indices downward
     * means a callback that removes itself through reMove during dispatch does not shift the
     * entries still to be visited.
     */
    protected void handle(Message msg) {
        if (xCallbacks != null) {
            int size = xCallbacks.size();
            while (--size >= 0) {
                xCallbacks.get(size).handle(msg);
            }
        }
    }


    public void back(View v) {
        finish();
    }

    /**
     * The dialog is a square a third of the smaller screen side, so 1080x1920 pixels gives
     * min(360, 640) = 360. Back cancels it but an outside touch does not, and the tip text is
     * replaced on every call, with a null or empty tip showing the default text.
     */
    public void showProgressDialog(String tip) {
        if (pDialog == null) {
            prdView = View.inflate(this, R.layout.please_wait, null);
            pDialog = new Dialog(this);
            pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pDialog.setOwnerActivity(this);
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
     * Returns true only when a showing dialog was dismissed; the dismissed dialog is kept for
     * reuse.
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

    /**
     * begin and end bracket a request from source src by showing and hiding the progress dialog;
     * success and fail do nothing here, so subclasses override them.
     */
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

    /**
     * Called once the storage write permission is available.
     */
    public void f111() {
    }

    /**
     * Only the request made by insertDummyContactWrapper is handled, and only the first result is
     * checked, since that request asks for one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                f111();
            } else {
                Toast.makeText(this, "没有存储权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Calls f111 at once when write access is already granted; otherwise it asks for it, and
     * onRequestPermissionsResult later calls f111 or shows a short toast.
     */
    public void insertDummyContactWrapper() {
        int hasWriteContactsPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_ASK_PERMISSIONS);
            return;
        }
        f111();
    }
}
