/*
 * Checks the online area: the conversation and doctor tabs of HealthCareAct, then the chat screen
 * DoctorInteractiveAct opened from a conversation. setUp adds twenty doctors to the store, and the
 * doctor tab has to end up showing every stored doctor. The chat check takes the intent the
 * conversation row starts and opens the activity with it. It reads the patient header and the
 * WebView's URL, then fetches that URL with H.get to check the page text.
 */
package com.evmelor.doctor.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.online.DoctorInteractiveAct;
import com.evmelor.doctor.online.HealthCareAct;
import com.evmelor.doctor.online.HealthCareDoctorFra;
import com.evmelor.doctor.online.HealthCareMsgFra;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My conversations and the doctors (paged) in the online tab; a conversation's patient header and chat page. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
		// Adds doctors DX0 to DX19; for i = 7 the phone number is "1370000" + "0007" =
		// "13700000007".
		for (int i = 0; i < 20; i++) {
			JsonObject d = new JsonObject();
			d.addProperty("doctorId", "DX" + i);
			d.addProperty("doctorName", "医生" + i);
			d.addProperty("mobileNo", "1370000" + String.format("%04d", i));
			TestApp.store().add("doctors", d);
		}
	}

	@Test
	public void conversationsAndPagedDoctorsThenAConversationsHeaderAndChatPage() throws Exception {
		HealthCareAct act = TestApp.open(HealthCareAct.class, null);
		ListView msgs = TestApp.fragment(act, HealthCareMsgFra.class).getView().findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(msgs) == 2));
		assertEquals("王强", TestApp.text(TestApp.row(msgs, 0), R.id.txtName));
		assertEquals("ST段压低,建议做动态心电", TestApp.text(TestApp.row(msgs, 1), R.id.txtMsg));
		// The count is read from the store, so it covers the seeded doctors plus the twenty added
		// here.
		int all = TestApp.store().list("doctors").size();
		ListView docs = TestApp.fragment(act, HealthCareDoctorFra.class).getView().findViewById(android.R.id.list);
		assertTrue(TestApp.waitFor(() -> TestApp.rows(docs) == all));

		TestApp.clickRow(msgs, 1);
		// The row click starts an intent whose "T" extra is the patient id P001, and the chat
		// activity is launched with that same intent.
		Intent open = TestApp.started(act);
		assertEquals("P001", open.getStringExtra("T"));
		DoctorInteractiveAct chat = TestApp.open(DoctorInteractiveAct.class, open);
		assertEquals("李华医生", ((Button) chat.getActionBar().getCustomView()).getText().toString());
		LinearLayout top = chat.findViewById(R.id.container);
		// The header views are added to the container later, so the test waits for textName to
		// exist before reading it.
		assertTrue(TestApp.waitFor(() -> top.findViewById(R.id.textName) != null));
		assertEquals("刘芳  女   13900000001", TestApp.text(top, R.id.textName));
		assertEquals("既往史： 高血压", TestApp.text(top, R.id.textHis));
		WebView web = chat.findViewById(R.id.webView);
		assertTrue(TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL must be on hlw.example and carry chatId=CH001; the page it returns must hold
		// 李华's message about 刘芳's ECG.
		assertTrue(url, url.startsWith("http://hlw.example/") && url.contains("chatId=CH001"));
		assertTrue(H.get(url).contains("李华: 刘芳的心电图请看一下"));
	}
}
