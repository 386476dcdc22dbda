/*
 * Adds a copy of contract S001 without a health record number, then files both listed contracts.
 * The copy is refused and stays listed, while S001 is filed and leaves the list.
 */
package com.evmelor.doctor.signed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filing contracts with social security (SocialRecordAct lists the failed filings). */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
	@Before
	public void setUp() {
		TestApp.login("H001");
	}

	@Test
	public void fileFailedContractsAndKeepThoseTheServerRefuses() {
		// A contract signed without a health record number: social security refuses its filing.
		JsonObject c = S.find("contracts", "signedNo", "S001").deepCopy();
		// Only the copy is changed; deepCopy leaves the stored S001 as it was.
		c.addProperty("signedNo", "S905");
		c.addProperty("realName", "周敏");
		c.addProperty("healthRecordNo", "");
		TestApp.store().add("contracts", c);

		SocialRecordAct social = TestApp.open(S.signing("人民医院家庭医生一队"), R.id.health_care, SocialRecordAct.class);
		ListView list = S.list(social);
		// Both 刘芳 (S001) and the copy, 周敏, are listed as failed filings.
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 2));
		assertTrue(S.row(list, S.index(list, "周敏")).contains("备案失败"));

		S.click(list, "周敏");
		assertTrue(TestApp.toast("缺少电子健康档案号，备案失败"));
		S.click(list, "刘芳");
		assertTrue(TestApp.waitFor(() -> S.rows(list) == 1 && S.index(list, "刘芳") < 0));
		// The outcome is also stored: the filed S001 and the refused S905 end with different
		// socSecRecdStatus values.
		assertEquals("001", S.find("contracts", "signedNo", "S001").get("socSecRecdStatus").getAsString());
		assertEquals("002", S.find("contracts", "signedNo", "S905").get("socSecRecdStatus").getAsString());
	}
}
