/*
 * Drives real activities under Robolectric from LoginAct on, against the stub server's seeded
 * data. TestApp types, clicks, picks from list dialogs and waits for background replies. Each test
 * begins with reset, so the server store and Configs statics start fresh. Tests that need a
 * logged-in doctor go through logIn or TestApp.login with the seeded password and hospital H001.
 */
package com.evmelor.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.Configs;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evmelor.doctor.login.ForgetPassAct;
import com.evmelor.doctor.login.ForgetPassTwoAct;
import com.evmelor.doctor.login.LoginAct;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: login, the main screen and its tabs, the password reset, log out, the web pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		TestApp.reset();
	}

	/** Logs in through LoginAct and returns the main screen it opens (first hospital chosen). */
	static MainAct logIn() {
		Intent main = TestApp.login("H001");
		assertEquals(MainAct.class.getName(), main.getComponent().getClassName());
		return TestApp.open(MainAct.class, main);
	}

	@Test
	public void launchShowsLoginOrGoesStraightToMainWithAStoredLogin() {
		LoginAct login = TestApp.open(LoginAct.class, null);
		assertTrue(login.findViewById(R.id.userName).isShown());
		// From fresh state LoginAct shows its form and starts nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		// After a login, opening LoginAct again starts MainAct and finishes itself.
		TestApp.login("H001");
		LoginAct again = TestApp.open(LoginAct.class, null);
		assertEquals(MainAct.class.getName(), TestApp.started(again).getComponent().getClassName());
		assertTrue(again.isFinishing());
	}

	@Test
	public void logInShowsTheDoctorFiguresCountsAndBanner() {
		MainAct main = logIn();
		assertEquals("D001", Configs.getDoctorId());
		assertEquals("H001", Configs.getHospitalId());
		assertTrue(TestApp.shows(main, R.id.fg_home_name, "张明"));
		assertEquals("示例人民医院▼", TestApp.text(main, R.id.fg_home_hospital_name));
		// These counts are the seed's values for D001 at H001.
		assertEquals("86", TestApp.text(main, R.id.new_home_tvintegral));
		assertEquals("9", TestApp.text(main, R.id.new_home_tvfollowup));
		assertEquals("2", TestApp.text(main, R.id.home_txt_wait_for_analyze));
		// The banner image arrives later, so the test waits for the first child's drawable instead
		// of asserting at once.
		assertTrue(TestApp.waitFor(() -> ((ImageView) ((ViewGroup) main.findViewById(R.id.fg_home_new_banner)).getChildAt(0)).getDrawable() != null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsSendNothing() {
		LoginAct login = TestApp.open(LoginAct.class, null);
		TestApp.type(login, R.id.userName, "doctor01");
		TestApp.type(login, R.id.passWord, "000000");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestApp.toast("用户名或密码错误"));
		// Clearing the password leads to a local toast; no screen starts and Configs stays logged
		// out.
		TestApp.type(login, R.id.passWord, "");
		login.findViewById(R.id.login).performClick();
		assertTrue(TestApp.toast("请输入密码"));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(Configs.isLogined());
	}

	@Test
	public void chooseTheServerFromTheList() {
		LoginAct login = TestApp.open(LoginAct.class, null);
		login.findViewById(R.id.service).performClick();
		TestApp.pick("示例社区服务平台");
		assertTrue(TestApp.shows(login, R.id.service, "示例社区服务平台"));
		// The pick also sets Configs' service URL.
		assertEquals("http://app-server.example/HLWAppServer/app.hw", Configs.getServiceUrl());
	}

	@Test
	public void resetAForgottenPasswordBySmsCodeThenLogInWithIt() {
		ForgetPassAct forget = TestApp.open(ForgetPassAct.class, null);
		TestApp.type(forget, R.id.evText, "13800000001");
		forget.findViewById(R.id.code).performClick();
		// The stub server stores the sent code under sms: plus the phone number, which the test
		// reads back and types in as a user would.
		assertTrue(TestApp.waitFor(() -> TestApp.store().values().get("sms:13800000001") != null));
		TestApp.type(forget, R.id.get_code, TestApp.store().values().get("sms:13800000001"));
		ForgetPassTwoAct two = TestApp.open(forget, R.id.btnNext, ForgetPassTwoAct.class);
		TestApp.type(two, R.id.newpass, "abc123");
		TestApp.type(two, R.id.check_password, "abc123");
		two.findViewById(R.id.sendOrder).performClick();
		// Saving returns to LoginAct; the later login with abc123 succeeds only if the server kept
		// the new password.
		assertEquals(LoginAct.class.getName(), TestApp.started(two).getComponent().getClassName());
		LoginAct login = TestApp.open(LoginAct.class, null);
		TestApp.type(login, R.id.userName, "doctor01");
		TestApp.type(login, R.id.passWord, "abc123");
		login.findViewById(R.id.login).performClick();
		// The pick is unconditional, so the seed must give doctor01 more than one hospital or pick
		// fails.
		TestApp.pick("示例人民医院");
		assertEquals(MainAct.class.getName(), TestApp.started(login).getComponent().getClassName());
	}

	@Test
	public void switchTabsByButtonsAndPagingAndBackTwiceLeaves() {
		MainAct main = logIn();
		// Tabs and pager stay in step both ways: checking rb1 moves to page 1, and paging to 3
		// checks rb3 and sets the action-bar title.
		ViewPager pager = main.findViewById(R.id.pager);
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(3);
		assertTrue(((RadioButton) main.findViewById(R.id.rb3)).isChecked());
		assertEquals(main.getString(R.string.main_title_4), ((Button) main.getActionBar().getCustomView()).getText().toString());
		// The first back only warns. The toast is posted late, so the looper clock is advanced 600
		// ms before checking it; the second back finishes.
		TestApp.pressBack(main);
		assertFalse(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		TestApp.pressBack(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void switchTheHospitalFromTheHomeTabReloadsThePatientsTab() {
		MainAct main = logIn();
		// Rows are read from the pull-to-refresh list's inner ListView, skipping header and footer
		// rows.
		ListView rows = ((PullToRefreshListView) TestApp.fragment(main, UserSelectFra.class).getView().findViewById(R.id.list)).getRefreshableView();
		Supplier<String> patients = () -> {
			StringBuilder names = new StringBuilder();
			for (int i = rows.getHeaderViewsCount(); i < TestApp.rows(rows) - rows.getFooterViewsCount(); i++)
				names.append(TestApp.text(TestApp.row(rows, i), R.id.tvName)).append(' ');
			return names.toString();
		};
		assertTrue(TestApp.waitFor(() -> patients.get().contains("刘芳")));
		main.findViewById(R.id.fg_home_hospital_name).performClick();
		TestApp.pick("示例社区卫生服务中心");
		// Switching hospital updates Configs and the home figures; the patients tab, selected
		// afterwards, reloads and lists only H002's patient.
		assertEquals("H002", Configs.getHospitalId());
		assertTrue(TestApp.shows(main, R.id.new_home_tvintegral, "40"));
		((RadioButton) main.findViewById(R.id.rb1)).setChecked(true);
		assertTrue(TestApp.waitFor(() -> patients.get().equals("孙伟 ")));
	}

	@Test
	public void logOutFromMineAndFromMainActivity2() {
		MainAct main = logIn();
		main.findViewById(R.id.exit).performClick();
		// Log out asks first; confirm presses button1, then LoginAct starts, login is cleared and
		// MainAct finishes.
		TestApp.confirm();
		assertEquals(LoginAct.class.getName(), TestApp.started(main).getComponent().getClassName());
		assertFalse(Configs.isLogined());
		assertTrue(TestApp.waitFor(main::isFinishing));

		// Logs in afresh so MainActivity2's own log-out starts from a live session.
		TestApp.login("H001");
		MainActivity2.startMainActivity2(main);
		MainActivity2 other = TestApp.next(main, MainActivity2.class);
		other.findViewById(R.id.tv_main2_item3).performClick();
		TestApp.confirm();
		assertEquals(LoginAct.class.getName(), TestApp.started(other).getComponent().getClassName());
		assertFalse(Configs.isLogined());
	}

	@Test
	public void helpAndWarningListPagesGetTheirUrls() {
		TestApp.login("H001");
		HelpAct help = TestApp.open(HelpAct.class, null);
		// The warning-list URL ends with the doctor and hospital ids, D001 then H001.
		assertEquals(HelpAct.url, shadowOf((WebView) help.findViewById(R.id.textView1)).getLastLoadedUrl());
		MainActivity2 other = TestApp.open(MainActivity2.class, null);
		WebActivity page = TestApp.open(other, R.id.tv_main2_item2, WebActivity.class);
		assertEquals("http://203.0.113.79:8089/ecg/national/waringlist/D001/H001",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
