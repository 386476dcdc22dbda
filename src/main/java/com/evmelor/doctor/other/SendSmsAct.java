/*
 * Lets the doctor write one SMS text and send it to a group of patients passed in by the previous
 * screen, optionally starting from a loaded template. init reads the recipients from the intent
 * extra "TS", shows their names and starts the template request. success then fills the
 * TextSwitcher, which the user browses with the arrow buttons or a horizontal swipe; a tap on it
 * copies the shown template into the edit box. Pressing submit writes the edit-box text into every
 * recipient entry and sends all of them in one request, and that request's success closes the
 * screen. These paths share the template list, the current index idx and the isOpeart flag.
 */
package com.evmelor.doctor.other;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.Configs;
import com.bean.SmsMode;
import com.bean.User;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.XBaseP;
import com.ralvoro.BaseAct;
import com.ralvoro.XApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 群发短信
 * 
 */
@ContentView(R.layout.act_send_sms)
public class SendSmsAct extends BaseAct implements ViewSwitcher.ViewFactory {

    @ViewInject(R.id.save_people)
    TextView smsPeople;// 收件人

    @ViewInject(R.id.btnsubmit)
    Button btnsubmit;// 提交//发送

    @ViewInject(R.id.evsmscontent)
    EditText evsmscontent;// 短信内容

    @ViewInject(R.id.switcher)
    TextSwitcher txtSwither;
    /* 上一条 */
    @ViewInject(R.id.imgPrev)
    ImageButton imgPrev;
    /* 下一条 */
    @ViewInject(R.id.imgNext)
    ImageButton imgNext;
    @ViewInject(R.id.tvTag)
    TextView tvTag;
    @ViewInject(R.id.layoutMode)
    RelativeLayout layoutMode;

    /**
     * Templates from the last successful load; they are indexed only while isOpeart is true.
     */
    private ArrayList<SmsMode> smsModes;
    /**
     * Index of the template shown in the switcher; showPrevious and showNext keep it within 0 to
     * size-1.
     */
    private int idx = 0;

    private float touchDownX;
    private float touchUpX;
    /**
     * One map per recipient with userNo and mobileNo, plus a content entry added at send time.
     */
    private ArrayList<HashMap<String, String>> listParam;
    XBaseP<Object> sendSmsP;
    XBaseP<SmsMode> smsModeP;
    /**
     * True once a non-empty template list has arrived and the switcher has its factory; it guards
     * every indexed access to smsModes.
     */
    boolean isOpeart = false;

    @OnClick(R.id.btnsubmit)
    public void onClick(View v) {
        if (listParam != null) {
            // The same current text is stored in every recipient map, so all recipients get one
            // message; null maps are skipped.
            for (HashMap<String, String> hashMap : listParam) {
                if (hashMap != null) {
                    hashMap.put("content", evsmscontent.getText().toString());
                }
            }
        }

        // Sends the doctor id, the fixed value "1" and the whole recipient list in one request.
        sendSmsP.setShow().setRes(R.array.A061, Configs.getDoctorId(), "1", listParam).start();
    }

    @SuppressWarnings({ "unchecked" })
    @Override
    public void success(int what, Object obj) {
        // Both loaders report through this one callback, so the request id tells which response
        // this is.
        if (what == smsModeP.getId()) {
            ArrayList<SmsMode> list = (ArrayList<SmsMode>) obj;
            smsModes = list;
            // An empty or missing list turns template browsing off, so the arrows, swipes and taps
            // do nothing.
            if (list == null || list.size() == 0) {
                isOpeart = false;
                return;
            } else {
                idx = 0;
                // setFactory calls makeView at once to create the switcher's two views, which is
                // why isOpeart must already be true; otherwise makeView would return null. Calling
                // setFactory again would try to add more children than a ViewSwitcher allows, so
                // later loads only replace the shown text with the first template.
                if (!isOpeart) {
                    isOpeart = true;
                    txtSwither.setFactory(this);
                } else {
                    txtSwither.setCurrentText(smsModes.get(idx).getContent());
                }
            }
        } else if (what == sendSmsP.getId()) {
            XApp.showToast("短信发送成功");
            finish();
        }
    }

    @Override
    protected void init() {
        sendSmsP = new XBaseP<Object>(this);
        smsModeP = new XBaseP<SmsMode>(this);
        // The template request starts before the recipients are read, and its response arrives
        // later through success.
        smsModeP.setArray().setClazz(SmsMode.class).setRes(R.array.A060).setCache().start();
        setTitle("发送短信");
        Serializable serializable = getIntent().getSerializableExtra("TS");
        listParam = new ArrayList<HashMap<String, String>>();
        // The extra is expected to be an ArrayList of User, as SendSmsUsersAct puts it.
        ArrayList<User> users = (ArrayList<User>) serializable;
        StringBuilder ids = new StringBuilder();
        for (User user : users) {
            // Names are joined with commas; for example, A and B give "A,B," and the trailing
            // comma is cut below. This needs at least one user, which SendSmsUsersAct ensures by
            // refusing to open this screen with no selection.
            ids.append(user.patientName).append(',');
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userNo", user.patientId);
            hashMap.put("mobileNo", user.mobileNo);
            listParam.add(hashMap);
        }
        smsPeople.setText(ids.substring(0, ids.length() - 1));

        tvTag.setText("群发内容:");

        txtSwither.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Returning false on the down event leaves it to the switcher's own handling, so a
                // plain tap can still reach the click listener below.
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = arg1.getX();
                    return false;
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = arg1.getX();
                    // A move of more than 100 pixels to the right shows the previous template, and
                    // one of more than 100 to the left shows the next. Returning true consumes the
                    // up event so a swipe is not also taken as a tap; smaller moves fall through
                    // to false and count as a tap.
                    if (touchUpX - touchDownX > 100) {
                        showPrevious(imgPrev);
                        return true;
                    } else if (touchDownX - touchUpX > 100) {
                        showNext(imgNext);
                        return true;
                    }
                }
                return false;
            }
        });

        txtSwither.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // no templates loaded yet
                if (!isOpeart) {
                    return;
                }
                // A tap copies the shown template into the edit box, replacing whatever was typed.
                evsmscontent.setText(smsModes.get(idx).getContent());
            }
        });

    }

    // 上一条
    @OnClick(R.id.imgPrev)
    public void showPrevious(View v) {
        if (!isOpeart) {
            return;
        }
        // Wraps before stepping back: with 3 templates, idx 0 becomes 3 and then 2, the last
        // template.
        if (idx <= 0) {
            idx += smsModes.size();
        }
        idx--;
        // The new text enters from the left and the old text leaves to the right, the reverse of
        // showNext.
        txtSwither.setInAnimation(inFromLeftAnimation());
        txtSwither.setOutAnimation(outToRightAnimation());
        txtSwither.setText(smsModes.get(idx).getContent());
    }

    // 下一条
    @OnClick(R.id.imgNext)
    public void showNext(View v) {
        if (!isOpeart) {
            return;
        }
        idx++;
        // Wraps past the end: with 3 templates, idx 2 becomes 3 and then 0.
        if (idx > smsModes.size() - 1) {
            idx = idx - smsModes.size();
        }
        txtSwither.setInAnimation(inFromRightAnimation());
        txtSwither.setOutAnimation(outToLeftAnimation());
        txtSwither.setText(smsModes.get(idx).getContent());
    }

    @Override
    public View makeView() {
        TextView t = new TextView(this);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        t.setTextColor(this.getResources().getColor(R.color.black));
        t.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setSingleLine();
        // Returns null when no templates are available or idx is out of range.
        if (!isOpeart || idx >= smsModes.size()) {
            return null;
        }
        t.setText(smsModes.get(idx).getContent());
        return t;
    }

    protected Animation inFromRightAnimation() {
        // Slides in from one parent width to the right over 200 ms, speeding up as it goes; the
        // other three animations differ only in their start and end offsets.
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        inFromRight.setDuration(200);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        outtoLeft.setDuration(200);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        inFromLeft.setDuration(200);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    protected Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);
        outtoRight.setDuration(200);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }

}
