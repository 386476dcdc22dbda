/*
 * Runs presenters and Task directly against the stub server, with no activity. A recording BaseV
 * keeps the order of callbacks and the last result, and TestApp.reset before each test gives a
 * fresh seeded store and clears registered handlers.
 */
package com.evmelor.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.bean.DoctorInfo;
import com.bean.LoginDB;
import com.bean.LoginInfo;
import com.ralvoro.UiHandler;
import com.ralvoro.net.ResultInfo;
import com.ralvoro.net.Task;
import com.telbelix.BaseV;
import com.telbelix.loginp.LoginP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The core that every screen rests on: LoginP through Task and Nets, ResultInfo's codes, Task's cache. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	/** A view that records what a presenter reports. */
	static class View implements BaseV {
		/**
		 * The tests read index 1 as the outcome, after the entry begin adds; end records nothing.
		 */
		final List<String> calls = new ArrayList<>();
		Object result;

		@Override
		public void register(UiHandler.XCallback callback) {
			UiHandler.register(callback);
		}

		@Override
		public void begin(int id) {
			calls.add("begin");
		}

		@Override
		public void success(int id, Object obj) {
			calls.add("success");
			result = obj;
		}

		@Override
		public void fail(int id, int error, Object obj) {
			calls.add("fail");
			result = obj;
		}

		@Override
		public void end(int id) {
		}
	}

	View view = new View();

	@Before
	public void setUp() {
		TestApp.reset();
	}

	@Test
	public void loginWithTheSeededAccountStoresTheDoctorId() {
		new LoginP(view).start("doctor01", "123456");
		// Waits on result, set only by success or fail, because begin is recorded before any reply
		// arrives.
		assertTrue(TestApp.waitFor(() -> view.result != null));
		assertEquals("success", view.calls.get(1));
		assertEquals("D001", ((LoginInfo) view.result).doctorId);
		LoginDB db = LoginDB.getObject(LoginDB.class, "userName = ?", "doctor01");
		assertEquals("D001", db.getDoctorId());
	}

	@Test
	public void wrongPasswordFailsWithTheServersMessage() {
		new LoginP(view).start("doctor01", "654321");
		assertTrue(TestApp.waitFor(() -> view.result != null));
		assertEquals("fail", view.calls.get(1));
		assertEquals("用户名或密码错误", view.result);
		assertTrue(TestApp.toast("用户名或密码错误"));
	}

	@Test
	public void emptyUserNameIsRefusedBeforeAnyRequest() {
		new LoginP(view).start("", "123456");
		assertTrue(TestApp.toast("请输入用户名"));
		// The empty user name is refused before begin, so not even begin is recorded.
		assertTrue(view.calls.isEmpty());
	}

	@Test
	public void resultInfoMapsTheServersCodes() {
		// Pairs of reply code and expected getCode: 0608 gives 2, 404 and an empty code give 1,
		// 7777 stays 7777. The reply code doubles as the assertion message.
		String[][] cases = { { "0000", "0" }, { "0608", "2" }, { "0022", "22" }, { "7777", "7777" }, { "5555", "5555" },
				{ "500003", "53" }, { "400", "400" }, { "404", "1" }, { "", "1" } };
		for (String[] c : cases) {
			String reply = "{\"respHead\":{\"respCode\":\"" + c[0] + "\",\"respMsg\":\"m\"},\"body\":{}}";
			assertEquals(c[0], Integer.parseInt(c[1]), ResultInfo.create(reply).getCode());
		}
		ResultInfo broken = ResultInfo.create("not json");
		assertEquals(ResultInfo.REQ_ERROR, broken.getCode());
		assertEquals("后台数据异常", broken.getRespMsg());
	}

	@Test
	public void cachedReplyComesFirstThenTheNetworkOne() {
		final List<Message> got = new ArrayList<>();
		// Copies each message, since a dispatched Message may be recycled after the handler
		// returns.
		UiHandler.register(msg -> {
			if (msg.what == 4711) got.add(Message.obtain(msg));
		});
		// The first cached request finds nothing stored, so it posts only the network reply,
		// marked NOCACHE.
		Task.create().setRes(R.array.A015, "D001").setClazz(DoctorInfo.class).setCache().setWhat(4711).start();
		assertTrue(TestApp.waitFor(() -> got.size() == 1));
		assertEquals(Task.NOCACHE, got.get(0).arg2);
		Task.create().setRes(R.array.A015, "D001").setClazz(DoctorInfo.class).setCache().setWhat(4711).start();
		// The second request posts twice: the stored copy first as ISCACHE, then the fresh reply
		// as a different object.
		assertTrue(TestApp.waitFor(() -> got.size() == 3));
		assertEquals(Task.ISCACHE, got.get(1).arg2);
		assertEquals("张明", ((DoctorInfo) got.get(1).obj).doctorName);
		assertEquals(Task.NOCACHE, got.get(2).arg2);
		assertFalse(got.get(2).obj == got.get(1).obj);
	}
}
