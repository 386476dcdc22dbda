/*
 * Logs in for hospital H001, picks patients on SendSmsUsersAct, then on SendSmsAct takes the
 * second stored template and sends it. The send button's text carries the count of picked rows.
 * The store's "smsSent" list size is taken before the send and compared after it to find the new
 * messages.
 */
package com.evmelor.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.other.SendSmsAct;
import com.evmelor.doctor.other.SendSmsUsersAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pick patients, take a template, send; the server holds one message per patient. */
@RunWith(RobolectricTestRunner.class)
public class GroupSmsTest {
	@Test
	public void sendTemplateToPickedPatients() {
		TestApp.login("H001");
		SendSmsUsersAct users = TestApp.open(SendSmsUsersAct.class, null);
		ListView list = users.findViewById(android.R.id.list);
		// The rows load asynchronously, and at least three are needed so that picking two differs
		// from picking all.
		assertTrue(TestApp.waitFor(() -> list.getAdapter().getCount() >= 3));
		// The first click of R.id.all picks every row, so the button must show the adapter's
		// count; the second click clears them before two rows are picked one by one.
		users.findViewById(R.id.all).performClick();
		assertEquals("发送短信(" + list.getAdapter().getCount() + ")", TestApp.text(users, R.id.sendSms));
		users.findViewById(R.id.all).performClick();
		for (int i = 0; i < 2; i++) TestApp.clickRow(list, i);
		assertEquals("发送短信(2)", TestApp.text(users, R.id.sendSms));
		users.findViewById(R.id.sendSms).performClick();

		SendSmsAct sms = TestApp.next(users, SendSmsAct.class);
		TextSwitcher switcher = sms.findViewById(R.id.switcher);
		// The switcher is ready once both of its views exist, and only then can imgNext move
		// between templates.
		assertTrue(TestApp.waitFor(() -> switcher.getChildCount() == 2));
		// imgNext moves to the next template, which must be entry 1 of the stored "smsModes" list.
		sms.findViewById(R.id.imgNext).performClick();
		String template = TestApp.store().list("smsModes").get(1).get("content").getAsString();
		assertEquals(template, ((TextView) switcher.getCurrentView()).getText().toString());
		// Clicking the switcher copies the shown template into the message field.
		switcher.performClick();
		EditText content = sms.findViewById(R.id.evsmscontent);
		assertEquals(template, content.getText().toString());

		int before = TestApp.store().list("smsSent").size();
		sms.findViewById(R.id.btnsubmit).performClick();
		assertTrue(TestApp.toast("短信发送成功"));
		List<JsonObject> sent = TestApp.store().list("smsSent");
		// One message per picked patient means two new entries, all after index before.
		assertEquals(before + 2, sent.size());
		for (JsonObject m : sent.subList(before, sent.size())) {
			assertEquals(template, m.get("content").getAsString());
			assertEquals("D001", m.get("doctorId").getAsString());
		}
		// The recipients field joins the picked names with commas.
		assertTrue(TestApp.text(sms, R.id.save_people).contains(","));
	}
}
