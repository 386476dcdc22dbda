/*
 * Edits the doctor profile from AboutMeAct. Each editor is started for a result, found with
 * next(), opened with the recorded intent, saved, and its result handed back to AboutMeAct through
 * TestApp.back. The stored doctor record shows whether the change reached the store, and the
 * TextViews on AboutMeAct show whether the screen displays it. The photo step feeds a generated
 * PNG into the activity's result callback, and the hospital step checks the id saved in Configs.
 */
package com.evmelor.doctor.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Configs;
import com.evmelor.doctor.R;
import com.evmelor.doctor.TestApp;
import com.evmelor.doctor.mycent.AboutMeAct;
import com.evmelor.doctor.mycent.ChooseHospitalAct;
import com.evmelor.doctor.mycent.EditDoctorNameAct;
import com.evmelor.doctor.mycent.EditDoctorPhoneAct;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** My profile; a new name, phone (with its SMS code), photo and hospital show on it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Test
	public void editNamePhonePhotoAndHospital() throws Exception {
		TestApp.login("H001");
		JsonObject doctor = TestApp.store().find("doctors", "doctorId", "D001");
		AboutMeAct about = TestApp.open(AboutMeAct.class, null);
		TextView name = about.findViewById(R.id.doc_nam), phone = about.findViewById(R.id.doc_phone);
		// The profile loads after the screen opens, so the name is awaited before the phone and
		// hospital are read directly.
		assertTrue(TestApp.waitFor(() -> "张明".equals(name.getText().toString())));
		assertEquals("13800000001", phone.getText().toString());
		assertEquals("示例人民医院", TestApp.text(about, R.id.doc_hospital));

		name.performClick();
		// Robolectric only records the started intent, so the test opens the editor itself with
		// that intent, keeping the extras the profile passed.
		ShadowActivity.IntentForResult req = next(about, EditDoctorNameAct.class);
		EditDoctorNameAct editName = TestApp.open(EditDoctorNameAct.class, req.intent);
		EditText nameText = editName.findViewById(R.id.doc_name);
		assertEquals("张明", nameText.getText().toString());
		// The saved name must reach both the store's doctorName and, through back(), the profile's
		// TextView.
		nameText.setText("张明远");
		TestApp.save(editName);
		TestApp.back(about, editName);
		assertTrue(TestApp.waitFor(() -> "张明远".equals(name.getText().toString())));
		assertEquals("张明远", doctor.get("doctorName").getAsString());

		phone.performClick();
		req = next(about, EditDoctorPhoneAct.class);
		EditDoctorPhoneAct editPhone = TestApp.open(EditDoctorPhoneAct.class, req.intent);
		TestApp.type(editPhone, R.id.name, "13800000009");
		TestApp.save(editPhone);
		// The phone change first sends an SMS code, which the store keeps under "sms:" plus the
		// number; once it appears, the code dialog is read.
		assertTrue(TestApp.waitFor(() -> TestApp.store().values().containsKey("sms:13800000009")));
		android.app.Dialog codeDialog = ShadowDialog.getLatestDialog();
		((EditText) codeDialog.findViewById(R.id.get_code)).setText("0000");
		// A wrong code is refused with a toast, and the code the store recorded is typed next.
		codeDialog.findViewById(R.id.btnNext).performClick();
		assertTrue(TestApp.toast("验证码错误"));
		((EditText) codeDialog.findViewById(R.id.get_code)).setText(TestApp.store().values().get("sms:13800000009"));
		codeDialog.findViewById(R.id.btnNext).performClick();
		TestApp.back(about, editPhone);
		assertTrue(TestApp.waitFor(() -> "13800000009".equals(phone.getText().toString())));

		about.findViewById(R.id.change_photo).performClick();
		// The photo menu is a PopupWindow, taken from the application shadow as the latest one
		// shown.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		// A null target takes the first intent that has no component and is not a permission
		// request, which here is the ACTION_PICK request.
		ShadowActivity.IntentForResult pick = next(about, null);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File picture = File.createTempFile("picked", ".png");
		// A 120 by 90 RGB PNG is written to a temp file, and its file URI is handed back as the
		// picked picture.
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(about).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// The upload completes asynchronously: the record gains headPhoto and a success toast
		// shows.
		assertTrue(TestApp.waitFor(() -> doctor.has("headPhoto") && "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		String url = doctor.get("headPhoto").getAsString();
		// The path of the stored headPhoto URL must be a key in the store's files, which shows the
		// upload landed there.
		assertTrue(TestApp.store().files().containsKey(Uri.parse(url).getPath()));

		about.findViewById(R.id.doc_hospital).performClick();
		req = next(about, ChooseHospitalAct.class);
		ChooseHospitalAct choose = TestApp.open(ChooseHospitalAct.class, req.intent);
		ListView list = choose.findViewById(android.R.id.list);
		// populateItems creates the list's row views so that getChildAt can reach them.
		shadowOf(list).populateItems();
		// Every row's hospitalName is compared and the matching row's choose button is clicked; if
		// no row matches, nothing is clicked and the asserts below fail.
		for (int i = 0; i < list.getChildCount(); i++)
			if ("示例社区卫生服务中心".equals(((TextView) list.getChildAt(i).findViewById(R.id.hospitalName)).getText().toString()))
				list.getChildAt(i).findViewById(R.id.choose).performClick();
		TestApp.back(about, choose);
		// The chosen hospital's id H002 must be saved in Configs, and the profile must show its
		// name once the result is handed back.
		assertEquals("H002", Configs.getHospitalId());
		assertEquals("示例社区卫生服务中心", TestApp.text(about, R.id.doc_hospital));
	}

	/** The screen the activity asked for (by class; null: the first that names none), skipping permission requests. */
	static ShadowActivity.IntentForResult next(Activity from, Class<?> target) {
		// Lets pending work run first so that the start request has been recorded.
		TestApp.idle(100);
		// Each call takes the next intent off the shadow's queue, so intents skipped here are gone
		// for later calls too. A null target matches a component-less intent whose action lacks
		// "PERMISSIONS"; any other target must equal the component's class name.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(from).getNextStartedActivityForResult()) != null; )
			if (target == null ? r.intent.getComponent() == null && !r.intent.getAction().contains("PERMISSIONS")
					: r.intent.getComponent() != null && target.getName().equals(r.intent.getComponent().getClassName())) return r;
		// Reached when the queue empties without a match.
		throw new AssertionError("not started: " + target);
	}
}
