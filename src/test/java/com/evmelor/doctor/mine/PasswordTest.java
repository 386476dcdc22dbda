/*
 * Changes the password of doctor D001 on UpdatePwdAct and then logs in again with the new password
 * on LoginAct. The doctor's stored record is fetched once and read again after each step, so the
 * asserts see the store as the screens change it.
 */
package com.evmelor.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.login.LoginAct;
import com.evmelor.doctor.mycent.UpdatePwdAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A wrong old password or a mismatched confirmation is refused; a change logs out and the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@Test
	public void changePasswordThenLogInWithTheNewOne() {
		TestApp.login("H001");
		JsonObject doctor = TestApp.store().find("doctors", "doctorId", "D001");
		UpdatePwdAct act = TestApp.open(UpdatePwdAct.class, null);

		// The old password 111111 does not match the stored one, so the change is refused.
		submit(act, "111111", "abc12345", "abc12345");
		assertTrue(TestApp.toast("原密码错误"));
		submit(act, "123456", "abc12345", "abc12399");
		assertTrue(TestApp.toast("确认密码和新密码不同"));
		// Neither refused attempt may alter the stored password.
		assertEquals("123456", doctor.get("password").getAsString());

		submit(act, "123456", "abc12345", "abc12345");
		assertTrue(TestApp.waitFor(act::isFinishing));
		// A successful change ends the session and starts LoginAct.
		assertFalse(Configs.isLogined());
		LoginAct login = TestApp.next(act, LoginAct.class);
		assertEquals("abc12345", doctor.get("password").getAsString());

		// The user name doctor01 must log in as D001. The login counts as done once that doctor id
		// is set and a dialog is showing.
		TestApp.type(login, R.id.userName, "doctor01");
		TestApp.type(login, R.id.passWord, "abc12345");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestApp.waitFor(() -> "D001".equals(Configs.getDoctorId()) && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()));
	}

	/**
	 * Types the old password, the new one and the confirmation into their fields, then clicks
	 * submit.
	 */
	static void submit(UpdatePwdAct act, String old, String pwd, String confirm) {
		TestApp.type(act, R.id.old_password, old);
		TestApp.type(act, R.id.new_password, pwd);
		TestApp.type(act, R.id.check_password, confirm);
		act.findViewById(R.id.submit).performClick();
	}
}
