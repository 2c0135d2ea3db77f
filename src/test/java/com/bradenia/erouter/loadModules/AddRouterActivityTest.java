/*
 * Drives AddRouterActivity, which sets up a router as master or as adapter, through its Wi-Fi list
 * dialog, the QR scan in MipcaActivityCapture, its field checks and its two setup buttons. The
 * phone's scan results go into the shadow WifiManager before the activity is built. Tests then
 * click views, answer AlertDialogs, and feed camera frames or activity results. Outcomes are read
 * from what the router recorded (online flag, account, Wi-Fi name and password, extender mode, own
 * address) and from the finish dialog, whose buttons decide whether the activity starts again or
 * only finishes.
 */
package com.bradenia.erouter.loadModules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.RouterHarness;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.RouterStandIn;

public class AddRouterActivityTest extends RouterHarness {

	private static final String WPA = "[WPA2-PSK-CCMP][ESS]";
	private static final String ROUTER = RouterStandIn.ROUTER_SSID;

	/** The phone's Wi-Fi scan: SSID, capabilities, SSID, capabilities... */
	private AddRouterActivity openWithScan(String... ssidAndCaps) {
		List<ScanResult> list = new ArrayList<ScanResult>();
		// Arguments must come in pairs: i + 1 is read for each i, so an odd count throws at the
		// last SSID.
		for (int i = 0; i < ssidAndCaps.length; i += 2) {
			ScanResult r = new ScanResult();
			r.SSID = ssidAndCaps[i];
			r.capabilities = ssidAndCaps[i + 1];
			list.add(r);
		}
		// The scan list is in place before the activity is built and set up.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(list);
		return Robolectric.buildActivity(AddRouterActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void answer(AlertDialog ask, String text, int button) {
		((EditText) ask.findViewById(R.id.edittext)).setText(text);
		ask.getButton(button).performClick();
		// Idling the main looper runs the work the click posted, such as the dialog's dismissal,
		// before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(AlertDialog d) {
		return String.valueOf(shadowOf(d).getTitle());
	}

	/** Picks a network from the Wi-Fi list dialog; returns the list view. */
	private static ListView pick(AddRouterActivity a, int index) {
		a.findViewById(R.id.select_btn).performClick();
		// The list sits in the latest AlertDialog, the one the select button just opened.
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wifiListView);
		shadowOf(list).performItemClick(index);
		return list;
	}

	private Dialog waitForFinishDialog() throws Exception {
		waitUntil("the success dialog", 30,
				() -> ShadowDialog.getLatestDialog() instanceof com.gc.materialdesign.widgets.Dialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static String text(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	@Test
	public void wifiListShowsScanAndAsksPasswordOfSecuredNetwork() {
		AddRouterActivity a = openWithScan(ROUTER, WPA, "Cafe", "[ESS]");
		ListView list = pick(a, 1);
		// Both scanned networks are listed in scan order, so index 0 is the router's SSID.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(ROUTER,
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText().toString());
		assertEquals("Cafe", text(a, R.id.wifiname_editText));
		AlertDialog listDialog = ShadowAlertDialog.getLatestAlertDialog();
		// Picking an open network closes the list without asking for a password.
		assertFalse(listDialog.isShowing());

		pick(a, 0);
		assertEquals(ROUTER, text(a, R.id.wifiname_editText));
		// Picking the WPA2 network instead opens the password prompt.
		assertEquals("请输入无线网络密码", title(ShadowAlertDialog.getLatestAlertDialog()));
	}

	/** A 640x480 NV21 preview frame (the camera's preview size), white, with the QR code of text. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a full-size Y plane followed by a half-size chroma plane: 640*480 + 640*480/2
		// = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 0xff everywhere makes the frame white; below, only the Y bytes of dark modules are set
		// to 0.
		Arrays.fill(nv21, (byte) 0xff);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 360, 360);
			for (int y = 0; y < 360; y++)
				for (int x = 0; x < 360; x++)
					if (qr.get(x, y))
						nv21[(60 + y) * 640 + 140 + x] = 0;
		}
		return nv21;
	}

	@Test
	public void scanReadsRouterQrCodeFromCameraAndRefusesOtherCodes() throws Exception {
		AddRouterActivity a = openWithScan("ES_BBCC", WPA);
		// The scan item starts the capture activity for a result; its intent is reused to build
		// that activity and later to deliver the result.
		shadowOf(a).clickMenuItem(R.id.action_scan);
		ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), scan.intent.getComponent().getClassName());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan.intent).setup()
				.get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Calling surfaceCreated on each registered callback, as a real surface would, lets the
		// activity open its camera.
		for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			c.surfaceCreated(preview.getHolder());
		// The camera comes from a private field; its shadow then feeds frames straight into the
		// preview callback.
		Camera camera = ReflectionHelpers.getField(capture, "camera");
		// A blank frame holds no code, so the capture keeps running.
		shadowOf(camera).invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		shadowOf(camera).invokePreviewCallback(frame("IP:192.168.1.254\nMAC:00:11:22:AA:BB:CC\nSN:0001"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		// The code's MAC ends in BB:CC, and the field then names ES_BBCC, the network from the
		// scan.
		assertEquals("ES_BBCC", text(a, R.id.wifiname_editText));
		// found in the phone's scan, secured: its password is asked
		assertEquals("请输入无线网络密码", title(ShadowAlertDialog.getLatestAlertDialog()));

		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK,
				new Intent().putExtra("result", "IP:192.168.2.254\nMAC:00:11:22:AA:BB:DD\nSN:0002"));
		assertEquals("适配器无需配置，请扫描路由器", ShadowToast.getTextOfLatestToast());
		shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "http://x.y/"));
		assertEquals("请扫描路由器二维码", ShadowToast.getTextOfLatestToast());
		assertEquals("ES_BBCC", text(a, R.id.wifiname_editText));
	}

	@Test
	public void missingOrShortFieldsAreRefusedOnTheField() {
		AddRouterActivity a = openWithScan(ROUTER, "[ESS]");
		View master = a.findViewById(R.id.set_master_router);
		// Each click stops at the first failing field, so the test fills the fields one by one and
		// clicks again.
		master.performClick();
		assertEquals("请扫描路由器或选择无线网络",
				((EditText) a.findViewById(R.id.wifiname_editText)).getError().toString());
		type(a, R.id.wifiname_editText, ROUTER);
		master.performClick();
		String required = a.getString(R.string.error_field_required);
		assertEquals(required, ((EditText) a.findViewById(R.id.edittext_wifi_name)).getError().toString());
		type(a, R.id.edittext_wifi_name, "HomeNet");
		// Seven characters are refused as too short; the eight of "12345678" pass.
		type(a, R.id.edittext_wifi_password, "1234567");
		master.performClick();
		assertEquals(a.getString(R.string.error_field_too_short),
				((EditText) a.findViewById(R.id.edittext_wifi_password)).getError().toString());
		type(a, R.id.edittext_wifi_password, "12345678");
		((CheckBox) a.findViewById(R.id.checkbox_need_dial)).setChecked(true);
		master.performClick();
		EditText account = (EditText) a.findViewById(R.id.include1).findViewById(R.id.edittext);
		assertEquals(required, account.getError().toString());
		account.setText("adsl9");
		master.performClick();
		EditText dialPw = (EditText) a.findViewById(R.id.include2).findViewById(R.id.edittext);
		assertEquals(required, dialPw.getError().toString());
		// Failed checks open no dialog and send no command.
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(router.received.isEmpty());
	}

	@Test
	public void setAsMasterAsksLoginPasswordWhenAdminFailsThenSendsRapidSet() throws Exception {
		// With a router password other than admin, the first login attempt fails and the login
		// prompt comes up.
		router.password = "secret99";
		AddRouterActivity a = openWithScan(ROUTER, WPA);
		pick(a, 0);
		// Answers the Wi-Fi password prompt of the WPA2 network.
		answer(ShadowAlertDialog.getLatestAlertDialog(), "12345678", DialogInterface.BUTTON_POSITIVE);
		type(a, R.id.edittext_wifi_name, "HomeNet");
		type(a, R.id.edittext_wifi_password, "homepass1");
		((CheckBox) a.findViewById(R.id.checkbox_need_dial)).setChecked(true);
		((EditText) a.findViewById(R.id.include1).findViewById(R.id.edittext)).setText("adsl9");
		((EditText) a.findViewById(R.id.include2).findViewById(R.id.edittext)).setText("dialpw9");

		a.findViewById(R.id.set_master_router).performClick();
		waitUntil("the login password prompt", 30,
				() -> "请输入路由器登录密码".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// cancelling the prompt starts nothing
		answer(ask, "", DialogInterface.BUTTON_NEGATIVE);
		// After cancelling, the latest dialog is still the prompt, so no new step was started.
		assertSame(ask, ShadowDialog.getLatestDialog());

		a.findViewById(R.id.set_master_router).performClick();
		// The second prompt must be a new dialog, or the wait would pass at once on the cancelled
		// one.
		waitUntil("the login password prompt again", 30, () -> ShadowAlertDialog.getLatestAlertDialog() != ask
				&& "请输入路由器登录密码".equals(title(ShadowAlertDialog.getLatestAlertDialog())));
		answer(ShadowAlertDialog.getLatestAlertDialog(), "secret99", DialogInterface.BUTTON_POSITIVE);
		Dialog done = waitForFinishDialog();
		assertEquals("1", router.online);
		assertEquals("adsl9", router.onlineAccount);
		assertEquals("HomeNet", router.wifiName);
		assertEquals("homepass1", router.wifiPw);

		((com.gc.materialdesign.widgets.Dialog) done).getButtonAccept().performClick();
		assertEquals(AddRouterActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void setAsAdapterLogsInAsAdminAndSendsApModeWithFixedAddress() throws Exception {
		// On an open network no password prompt comes up, so the name is typed straight in.
		AddRouterActivity a = openWithScan(ROUTER, "[ESS]");
		type(a, R.id.wifiname_editText, ROUTER);
		type(a, R.id.edittext_wifi_name, "ExtNet");
		type(a, R.id.edittext_wifi_password, "extpass12");
		a.findViewById(R.id.set_adapter_router).performClick();
		Dialog done = waitForFinishDialog();
		assertTrue(router.extender);
		assertEquals("192.168.2.254", router.selfIp);
		assertEquals("ExtNet", router.wifiName);

		ArrayList<View> end = new ArrayList<View>();
		// The material Dialog's end button is found through its decor view by its label text.
		done.getWindow().getDecorView().findViewsWithText(end, "结束", View.FIND_VIEWS_WITH_TEXT);
		end.get(0).performClick();
		assertFalse(done.isShowing());
		assertTrue(a.isFinishing());
		// Unlike the master path's accept button, ending starts no activity.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
