// Stand-in for the zbar scanner screen ScanCaptureAct, written from this app's calls; not the library's code. No camera here: the code to return comes from the extra "code" or from setNextCode.
package com.user.zbar.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScanCaptureAct extends Activity {
    private static String nextCode;

    /** The code that the next start of this screen returns as if scanned (used once). */
    public static void setNextCode(String code) {
        nextCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("code");
        if (code == null) code = nextCode;
        nextCode = null;
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("result", code));
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setText("no camera");
        layout.addView(text);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(cancel);
        setContentView(layout);
    }
}
