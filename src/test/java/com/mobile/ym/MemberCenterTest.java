/*
 * Tests the personal information page, its edit form and the centre picker against the stub
 * server, whose stored members the tests read back to confirm what was saved. The edit helper
 * registers a fresh account through PasswordTest.signUp, stores that account's server id and phone
 * in preferences as the logged-in member, and opens the edit page with the given type extra. Field
 * checks go through check, which types one value, presses save and compares the latest toast, so
 * consecutive calls follow the form's own validation order.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.CenterDeptEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MemberCenterTest {

	private StubServer server;

	@Before
	public void setUp() {
		// The stub server is kept so tests can read a member's record after a save.
		server = TestSupport.server();
	}

	@Test
	public void centreShowsProfileAndOpensEditAndPassword() {
		TestSupport.login();
		PageActivity page = TestSupport.page("MmeberCenter", "个人信息", null);
		// Profile fields arrive from the server, so the test waits for the phone before reading
		// the rest.
		TestSupport.waitFor(() -> TestSupport.PHONE.equals(text(page, R.id.phoneno)));
		assertEquals("12345678", text(page, R.id.user_card));
		assertEquals("研发部", text(page, R.id.user_department));
		assertEquals("张三", text(page, R.id.user_name));
		assertEquals("深圳中心", text(page, R.id.center_gps));
		assertNotNull(((ImageView) page.findViewById(R.id.head_icon)).getDrawable());
		page.findViewById(R.id.update_user).performClick();
		Intent edit = shadowOf(page).getNextStartedActivity();
		assertEquals("MmeberInfoEdit", edit.getStringExtra("FragmentName"));
		assertEquals("0", edit.getStringExtra("type"));
		page.findViewById(R.id.update_password).performClick();
		Intent password = shadowOf(page).getNextStartedActivity();
		assertEquals("ChangePassword", password.getStringExtra("FragmentName"));
		assertEquals("2", password.getStringExtra("updatePassword"));
	}

	@Test
	public void unknownAccountIsLoggedOut() {
		// A member id the server does not know is written straight into preferences; opening the
		// centre then makes the app drop the login, show a toast and close the page.
		SharedPreferencesUtil.store(Constants.LOGIN_MEMBER_FLAG, "{\"userId\":\"U999\",\"phoneNo\":\"13933999999\"}");
		MRWApplication.isLogin();
		PageActivity page = TestSupport.page("MmeberCenter", "个人信息", null);
		TestSupport.waitFor(page::isFinishing);
		assertEquals("该账户已不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(MRWApplication.isLogin());
	}

	@Test
	public void editChecksFieldsPicksCentreAndSaves() throws IOException {
		String phone = "13933000001";
		PageActivity page = edit(phone, "1");
		assertNotNull(((ImageView) page.findViewById(R.id.head_icon)).getDrawable());
		check(page, R.id.phoneno, "", "手机号码不能为空");
		check(page, R.id.phoneno, "1393300000", "手机号码格式不正确");
		// Each check fills the field the previous toast named, so the next toast is the following
		// rule: a valid phone moves on to the missing name, a 7-digit number fails the 8-digit
		// rule, and so on up to the centre.
		check(page, R.id.phoneno, phone, "姓名不能为空");
		check(page, R.id.user_name, "李四", "工号不能为空");
		check(page, R.id.user_card, "1234567", "工号必须为8位");
		check(page, R.id.user_card, "87654321", "请填写部门");
		check(page, R.id.user_department, "测试部", "请选择中心");

		// Centre 0 with department 1 fills both fields from the picker and locks the department
		// field; centre 2 without a department clears it and makes it editable again.
		pickCentre(page, 0, 1);
		assertEquals("深圳中心", text(page, R.id.center_gps));
		assertEquals("产品部", text(page, R.id.user_department));
		assertFalse(page.findViewById(R.id.user_department).isFocusable());
		pickCentre(page, 2, -1);
		assertEquals("北京中心", text(page, R.id.center_gps));
		assertEquals("", text(page, R.id.user_department));
		assertTrue(page.findViewById(R.id.user_department).isFocusableInTouchMode());
		((TextView) page.findViewById(R.id.user_department)).setText("测试部");
		page.findViewById(R.id.sure_next).performClick();
		TestSupport.waitFor(page::isFinishing);
		assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
		// The saved record is read from the stub server to show each field reached it.
		JSONObject m = server.member(phone);
		assertEquals("李四", m.getString("name"));
		assertEquals("87654321", m.getString("no"));
		assertEquals("测试部", m.getString("office"));
		assertEquals("北京中心", m.getString("centre"));
	}

	@Test
	public void avatarFromGalleryOrCameraIsCroppedAndSent() throws IOException {
		String phone = "13933000002";
		PageActivity page = edit(phone, "0");
		page.findViewById(R.id.user_photo).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.openPhones).performClick();
		Intent gallery = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/1");
		// A gallery result must lead to a crop request for the picked image; cancelling the crop
		// leaves the photo dialog open for another try.
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(page).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		shadowOf(page).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.openCamera).performClick();
		Intent camera = shadowOf(page).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
		// With no mounted storage the camera result is refused with a toast.
		assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The camera intent was already consumed, so the same result is fed in again by request
		// code once storage is mounted.
		shadowOf(page).callOnActivityResult(Constants.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
		crop = shadowOf(page).getNextStartedActivity();
		assertTrue(crop.getData().toString().endsWith("temp_faceImage.jpg"));
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The crop returns its bitmap in the data extra; an 8 by 8 image lets the test recognise
		// it later by width.
		shadowOf(page).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertFalse(dialog.isShowing());
		page.findViewById(R.id.sure_next).performClick();
		TestSupport.waitFor(page::isFinishing);
		assertTrue(server.member(phone).getString("photo").startsWith("https://api.example/user/photo/"));
		// Reopening the centre loads the uploaded photo back; a width of 8 shows it is the cropped
		// image and not some other picture.
		ImageView head = (ImageView) TestSupport.page("MmeberCenter", "个人信息", null).findViewById(R.id.head_icon);
		TestSupport.waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void leavingWhileSavingKeepsAppRunning() {
		TestSupport.member("13933000003", false);
		Bundle extras = new Bundle();
		extras.putString("type", "0");
		// No assertion follows, so the test passes when leaving the edit page during the save
		// request raises no exception.
		TestSupport.leaveWhileSending(TestSupport.open("MmeberInfoEdit", extras), R.id.sure_next);
	}

	@Test
	public void photoResultOnAnotherScreenIsIgnored() {
		PageActivity page = TestSupport.page("MemberFeeback", "提出建议", null);
		// A camera-request result reaching the feedback page must leave it open.
		shadowOf(page).callOnActivityResult(Constants.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
		assertFalse(page.isFinishing());
	}

	private PageActivity edit(String phone, String type) throws IOException {
		PasswordTest.signUp(phone, "123456");
		// The id comes from the server's record, so the stored login points at the freshly
		// registered account.
		SharedPreferencesUtil.store(Constants.LOGIN_MEMBER_FLAG, "{\"userId\":\"" + server.member(phone).getString("id")
				+ "\",\"phoneNo\":\"" + phone + "\"}");
		MRWApplication.isLogin();
		Bundle extras = new Bundle();
		extras.putString("type", type);
		return TestSupport.page("MmeberInfoEdit", "修改信息", extras);
	}

	/** Picks a centre and, if the centre has departments, one of them, and hands the result back as the app does. */
	private static void pickCentre(PageActivity edit, int centre, int dept) {
		edit.findViewById(R.id.center_gps).performClick();
		// The picker is started for a result; its intent is kept so the result can be delivered
		// against the same request.
		Intent intent = shadowOf(edit).getNextStartedActivityForResult().intent;
		PageActivity picker = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.center_list);
		// Three rows mark the centre list as loaded; after a centre with departments is chosen,
		// the same list switches to its departments, detected by the first row's name.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		list.performItemClick(null, centre, centre);
		if (dept >= 0) {
			TestSupport.waitFor(() -> ((CenterDeptEntity) list.getAdapter().getItem(0)).getName().equals("研发部"));
			list.performItemClick(null, dept, dept);
		}
		TestSupport.waitFor(picker::isFinishing);
		assertEquals(Constants.SELECT_CENTER_DEPT, shadowOf(picker).getResultCode());
		// Robolectric does not route results between activities, so the picker's result is handed
		// to the edit page here.
		shadowOf(edit).receiveResult(intent, Constants.SELECT_CENTER_DEPT, shadowOf(picker).getResultIntent());
	}

	private static void check(Activity page, int id, String value, String toast) {
		((TextView) page.findViewById(id)).setText(value);
		page.findViewById(R.id.sure_next).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
