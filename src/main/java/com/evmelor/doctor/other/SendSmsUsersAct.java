/*
 * Lists the doctor's patients with checkboxes so that a group can be picked for an SMS, then hands
 * the checked patients to SendSmsAct. UserP loads the patients into the adapter. Each row shows
 * the name, sex and age, a device marker, chronic disease types and an avatar, with a letter
 * header above the first row of each initial. Row taps, the select-all box and data reloads all
 * change the isChecked flags on the User items and then call flush, which recounts them into the
 * send button's label. The adapter's items are the only record of the selection.
 */
package com.evmelor.doctor.other;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bean.User;
import com.evmelor.doctor.LetterTileDrawable;
import com.evmelor.doctor.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telbelix.userp.UserP;
import com.ralvoro.BaseAct;
import com.ralvoro.ImageLoader;
import com.ralvoro.XAdapter;
import com.ralvoro.XApp;

import java.util.ArrayList;
import java.util.Locale;

@ContentView(R.layout.act_send_sms_users)
public class SendSmsUsersAct extends BaseAct implements XAdapter.XFactory<User>, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    @ViewInject(android.R.id.list)
    ListView mListView;
    @ViewInject(R.id.sendSms)
    TextView tv;
    @ViewInject(R.id.all)
    CheckBox all;
    //高血压，心脏病，脑卒中，糖尿病
    String[] sts ={"高血压","心脏病","脑卒中","糖尿病"};

    XAdapter<User> adapter;

    UserP mUserP;

    @OnClick({ R.id.back, R.id.sendSms, R.id.all })
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.sendSms) {
            ArrayList<User> list = new ArrayList<User>();
            int i = adapter.getCount();
            // Walking from the end adds the checked patients in reverse list order.
            while (--i >= 0) {
                if (adapter.getItem(i).isChecked) {
                    list.add(adapter.getItem(i));
                }
            }
            if (list.isEmpty()) {
                XApp.showToast("没有选择患者");
            } else {
                Intent intent = new Intent(this, SendSmsAct.class);
                intent.putExtra("TS", list);
                startActivity(intent);
                // This screen closes after the handover, so leaving SendSmsAct does not return
                // here.
                finish();
            }
        } else {
            // Reached for the select-all box; onCheckedChanged has already set every item before
            // this click handler runs, so only the count needs refreshing.
            flush();
        }
    }

    @Override
    protected void init() {
        adapter = new XAdapter<User>(this, R.layout.item_sms_user, this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mUserP = new UserP(this);
        mUserP.start();
        all.setOnCheckedChangeListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(int what, Object obj) {
        if (what == mUserP.getId()) {
            ArrayList<User> users = (ArrayList<User>) obj;
            if (users != null) {
                adapter.clear();
                adapter.addAll(users);
                adapter.notifyDataSetChanged();
                // The count is refreshed because the new items bring their own isChecked flags.
                flush();
            }
        }
    }

    @Override
    public XAdapter.XHolder<User> getTag(View v) {
        return new XAdapter.XHolder<User>() {
            @ViewInject(R.id.checkBox)
            CheckBox checkBox;
            @ViewInject(R.id.tvName)
            TextView tvName;
            @ViewInject(R.id.catalog)
            TextView catalog;
            @ViewInject(R.id.tvsex)
            TextView tvsex;
            @ViewInject(R.id.tvDevice)
            ImageView tvDevice;
            @ViewInject(R.id.tvState)
            TextView tvState;
            @ViewInject(R.id.imgheadlogo)
            ImageView imageView;

            @Override
            public void init(final User t, final int position) {
                // The checkbox follows the item's own flag, so recycled rows show the right state.
                checkBox.setChecked(t.isChecked);
		tvName.setText(t.showName());
		String diseaseType = t.diseaseType;
		tvState.setText(getValue(diseaseType));
		// INVISIBLE keeps the icon's space when it is hidden.
		if ("1".equals(t.deviceFlag)) {
		    tvDevice.setVisibility(View.VISIBLE);
		} else {
		    tvDevice.setVisibility(View.INVISIBLE);
		}
		// 性别
		if ("2".equals(t.sex)) {
		    tvsex.setBackgroundResource(R.drawable.bg_patient_list_woman);
		    if (!TextUtils.isEmpty(t.getAge())) {
			tvsex.setText("女," + t.getAge());
		    } else {
			tvsex.setText("女");
		    }
		} else if ("1".equals(t.sex)) {
		    tvsex.setBackgroundResource(R.drawable.bg_patient_list_man);
		    if (!TextUtils.isEmpty(t.getAge())) {
			tvsex.setText("男," + t.getAge());
		    } else {
			tvsex.setText("男");
		    }
		} else {
		    tvsex.setText("");
		}
		String text = tvsex.getText().toString();
		tvsex.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
		// A missing pinyin is replaced with "#" on the item itself, which getSectionForPosition
		// relies on because it reads namePinyin without a check.
		if (TextUtils.isEmpty(t.namePinyin)) {
		    t.namePinyin = "#";
		}
		LetterTileDrawable tileDrawable = new LetterTileDrawable(getResources());
		// Without a photo, the tile shows the last character of the patient's name, or stays blank
		// if there is no name; with a photo, the tile is the placeholder while loading.
		if (t.headPhoto == null || "".equals(t.headPhoto)) {
		    if (!TextUtils.isEmpty(t.patientName)) {
			tileDrawable.setContactDetails(t.patientName.substring(t.patientName.length() - 1, t.patientName.length()), "");
			imageView.setImageDrawable(tileDrawable);
		    } else {
			imageView.setImageDrawable(tileDrawable);
		    }
		} else {
		    ImageLoader.load(imageView, t.headPhoto, tileDrawable);
		}
		// The header shows only on the first row of a run of equal initials. With pinyin Anna, Bo,
		// Bei, row 1 maps back to 1 and shows B, while row 2 also maps back to 1 and hides its
		// header.
		int section = getSectionForPosition(position);
		int position2 = getPositionForSection(position, section);
		if (position == position2) {
		    catalog.setVisibility(View.VISIBLE);
		    catalog.setText(getChar(t.namePinyin));
		} else {
		    catalog.setVisibility(View.GONE);
		}

            }
        };
    }
    
    /**
     * Only strings longer than four characters are read, and each of the first four characters
     * equal to '1' adds the matching name from sts. The loop runs from index 3 down to 0, so
     * "1010x" yields sts[2] then sts[0], joined by commas. No match returns the "none" label.
     */
    public String getValue(String str) {
	StringBuffer sb = new StringBuffer();
	if (str != null && str.length() > 4) {
	    int i = 4;
	    while (--i >= 0) {
		int c = str.charAt(i) - '0';
		if (c == 1) {
		    sb.append(sts[i]).append(",");
		}
	    }
	}
	if (sb.length() == 0) {
	    return "慢病类型:无";
	}
	return "慢病类型:"+sb.substring(0, sb.length() - 1);
    }

    /**
     * Steps back from position while earlier rows share the section character and returns the
     * first row of that run; position 0 returns 0 at once. Each comparison uses the uppercase
     * first character of the pinyin, with "#" for an empty one.
     */
    public int getPositionForSection(int position, int section) {
	while (--position >= 0) {
	    String patientName = adapter.getItem(position).namePinyin;
	    if(TextUtils.isEmpty(patientName)){
		patientName = "#";
	    }
	    int firstChar = patientName.toUpperCase(Locale.getDefault()).charAt(0);
	    if (firstChar == section) {
		continue;
	    }
	    return position + 1;
	}
	return position + 1;
    }

    /**
     * Returns the uppercase first pinyin character as an int, or '#' for a position past the end
     * of the list.
     */
    public int getSectionForPosition(int position) {

	if (adapter.getCount() > position) {
	    return adapter.getItem(position).namePinyin.toUpperCase(Locale.getDefault()).charAt(0);
	} else {
	    return '#';
	}
    }

    /**
     * Header text for a name: its first non-blank character in upper case, kept when it is a
     * letter or digit and otherwise replaced by "#".
     */
    public String getChar(String name) {
	String result = name.trim().substring(0, 1).toUpperCase();
	if (result.matches("[a-zA-Z]")) {
	    return result;
	} else {
	    if (result.matches("[0-9]")) {
		return result;
	    }
	    return "#";
	}
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // XOR with true flips the item's flag.
        adapter.getItem(position).isChecked ^= true;
        adapter.notifyDataSetChanged();
        flush();
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
	    // Sets every item to the select-all box's new state.
	    int i = adapter.getCount();
	    while (--i >= 0) {
		adapter.getItem(i).isChecked = isChecked;
	    }
	    adapter.notifyDataSetChanged();
	    flush();

    }

    /**
     * Counts the checked items and shows the count on the send button; three checked give the
     * label with (3), and with none the count is left off.
     */
    public void flush() {
        int i = adapter.getCount();
        int k = 0;
        while (--i >= 0) {
            if (adapter.getItem(i).isChecked) {
                k++;
            }
        }
        if (k > 0) {
            tv.setText("发送短信(" + k + ")");
        } else {
            tv.setText("发送短信");
        }
    }

}
