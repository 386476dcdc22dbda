package com.evmelor.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.Configs;
import com.evmelor.doctor.login.ForgetPassAct;
import com.evmelor.doctor.login.ForgetPassTwoAct;
import com.evmelor.doctor.login.LoginAct;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: login, the main screen and its tabs, the password reset, log out, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		TestApp.reset();
	}

	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for a list dialog and taps its row that shows the text. */
	static void pick(String text) {
		assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.list) != null));
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		shadowOf(list).populateItems();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text.contentEquals(((TextView) list.getChildAt(i)).getText())) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in the list");
	}

	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Logs in through LoginAct and returns the main screen it opens (first hospital chosen). */
	static MainAct logIn() {
		LoginAct login = open(LoginAct.class, null);
		type(login, R.id.userName, "doctor01");
		type(login, R.id.passWord, "123456");
		login.findViewById(R.id.login).performClick();
		pick("示例人民医院");
		assertTrue(TestApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		Intent main = next(login);
		assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
		return open(MainAct.class, main);
	}

	@Test
	public void launchShowsLoginOrGoesStraightToMainWithAStoredLogin() {
		LoginAct login = open(LoginAct.class, null);
		assertTrue(login.findViewById(R.id.userName).isShown());
		assertNull(next(login));
		TestApp.login("H001");
		LoginAct again = open(LoginAct.class, null);
		assertEquals(MainAct.class.getName(), next(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void logInShowsTheDoctorAndHisFigures() {
		MainAct main = logIn();
		assertEquals("D001", Configs.getDoctorId());
		assertEquals("H001", Configs.getHospitalId());
		assertTrue(TestApp.waitFor(() -> "张明".contentEquals(((TextView) main.findViewById(R.id.tvName)).getText())));
		assertTrue(TestApp.waitFor(() -> "86分".contentEquals(((TextView) main.findViewById(R.id.tvintegral)).getText())));
		assertEquals("9人", ((TextView) main.findViewById(R.id.tvfollowup)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
		LoginAct login = open(LoginAct.class, null);
		type(login, R.id.userName, "doctor01");
		type(login, R.id.passWord, "000000");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestApp.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
		type(login, R.id.passWord, "");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestApp.waitFor(() -> "请输入密码".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(next(login));
		assertFalse(Configs.isLogined());
	}

	@Test
	public void chooseTheServerFromTheList() {
		LoginAct login = open(LoginAct.class, null);
		login.findViewById(R.id.service).performClick();
		pick("示例社区服务平台");
		assertTrue(TestApp.waitFor(() -> "示例社区服务平台".contentEquals(((TextView) login.findViewById(R.id.service)).getText())));
		assertEquals("http://app-server.example/HLWAppServer/app.hw", Configs.getServiceUrl());
	}

	@Test
	public void resetAForgottenPasswordBySmsCodeThenLogInWithIt() {
		ForgetPassAct forget = open(ForgetPassAct.class, null);
		type(forget, R.id.evText, "13800000001");
		forget.findViewById(R.id.code).performClick();
		assertTrue(TestApp.waitFor(() -> TestApp.server().store().values().get("sms:13800000001") != null));
		type(forget, R.id.get_code, TestApp.server().store().values().get("sms:13800000001"));
		forget.findViewById(R.id.btnNext).performClick();
		assertTrue(TestApp.waitFor(() -> shadowOf(forget).peekNextStartedActivity() != null));
		ForgetPassTwoAct two = open(ForgetPassTwoAct.class, next(forget));
		type(two, R.id.newpass, "abc123");
		type(two, R.id.check_password, "abc123");
		two.findViewById(R.id.sendOrder).performClick();
		assertTrue(TestApp.waitFor(() -> shadowOf(two).peekNextStartedActivity() != null));
		assertEquals(LoginAct.class.getName(), next(two).getComponent().getClassName());
		LoginAct login = open(LoginAct.class, null);
		type(login, R.id.userName, "doctor01");
		type(login, R.id.passWord, "abc123");
		login.findViewById(R.id.login).performClick();
		pick("示例人民医院");
		assertTrue(TestApp.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MainAct.class.getName(), next(login).getComponent().getClassName());
	}

	@Test
	public void switchTabsByButtonsAndPagingAndBackTwiceLeaves() {
		MainAct main = logIn();
		ViewPager pager = main.findViewById(R.id.pager);
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) main.findViewById(R.id.rb3)).isChecked());
		assertEquals(main.getString(R.string.main_title_4), ((Button) main.getActionBar().getCustomView()).getText().toString());
		back(main);
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchTheHospitalFromTheHomeTabReloadsIt() {
		MainAct main = logIn();
		assertTrue(TestApp.waitFor(() -> "86分".contentEquals(((TextView) main.findViewById(R.id.tvintegral)).getText())));
		main.findViewById(R.id.tochang).performClick();
		pick("示例社区卫生服务中心");
		assertEquals("H002", Configs.getHospitalId());
		assertTrue(TestApp.waitFor(() -> "40分".contentEquals(((TextView) main.findViewById(R.id.tvintegral)).getText())));
	}

	@Test
	public void logOutFromMineAndFromMainActivity2() {
		MainAct main = logIn();
		main.findViewById(R.id.exit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(android.R.id.button1).performClick();
		assertEquals(LoginAct.class.getName(), next(main).getComponent().getClassName());
		assertFalse(Configs.isLogined());
		assertTrue(TestApp.waitFor(main::isFinishing));

		TestApp.login("H001");
		MainActivity2 other = open(MainActivity2.class, null);
		other.findViewById(R.id.tv_main2_item3).performClick();
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(LoginAct.class.getName(), next(other).getComponent().getClassName());
		assertFalse(Configs.isLogined());
	}

	@Test
	public void homeNewFraShowsTheDoctorAndCounts() {
		TestApp.login("H001");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new HomeNewFra()).commitNow();
		assertTrue(TestApp.waitFor(() -> "张明".contentEquals(((TextView) host.findViewById(R.id.fg_home_name)).getText())));
		assertTrue(TestApp.waitFor(() -> "2".contentEquals(((TextView) host.findViewById(R.id.home_txt_wait_for_analyze)).getText())));
	}

	@Test
	public void helpAndWarningListPagesGetTheirUrls() {
		TestApp.login("H001");
		HelpAct help = open(HelpAct.class, null);
		assertEquals(HelpAct.url, shadowOf((WebView) help.findViewById(R.id.textView1)).getLastLoadedUrl());
		MainActivity2 other = open(MainActivity2.class, null);
		other.findViewById(R.id.tv_main2_item2).performClick();
		Intent web = next(other);
		WebActivity page = open(WebActivity.class, web);
		assertEquals("http://203.0.113.79:8089/ecg/national/waringlist/D001/H001",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
