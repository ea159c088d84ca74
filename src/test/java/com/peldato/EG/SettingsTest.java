/*
 * Tests the settings screen reached through TestAccounts.openSettings, which sends every command
 * to 5550100 as "123456#code#value#". The switches send 00, 01 and 03 with 1 or 0. The alert-count
 * wheel dialog sends 02, the SOS text dialog sends 96 and stores the text, and the custom-message
 * screen and delete dialog send a code chosen by a wheel. Wheels are turned with real touch events
 * from drag(), so the values come from the widget's own scrolling. Reopening a dialog shows the
 * value kept from the last save.
 */
package com.peldato.EG;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.android.internal.telephony.ISms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: switches, alert count, SOS text, custom messages and their deletion. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Turns the wheel by a real drag, rows items on (a negative number turns it back). */
	private static void drag(View wheel, int rows) {
		// Assumes 40 dp per row; a positive rows value drags upward. For example, rows 2 at
		// density 1 gives dy -80.
		float dy = -rows * 40 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// A down, a move by dy and an up at x 10, starting from y 100, 10 ms apart: the same event
		// sequence a finger would produce.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	private static Dialog open(SettingEGActivity settings, int button) {
		settings.findViewById(button).performClick();
		// Returns the dialog the button just opened.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void switchesSendOnAndOffAndShowTheirState() {
		SettingEGActivity settings = TestAccounts.openSettings();
		// Each row holds the toggle id, its pressed drawable and its normal drawable.
		int[][] switches = {
				{R.id.add_lamp_on_off_eg, R.drawable.add_lamp_on_off_selector_eg_press, R.drawable.add_lamp_on_off_selector_eg_normal},
				{R.id.add_new_call_on_off_eg, R.drawable.add_new_call_on_off_selector_eg_press, R.drawable.add_new_call_on_off_selector_eg_normal},
				{R.id.add_sos_on_off_eg, R.drawable.add_sos_on_off_selector_eg_press, R.drawable.add_sos_on_off_selector_eg_normal}};
		for (int[] s : switches) {
			ToggleButton toggle = settings.findViewById(s[0]);
			toggle.performClick();
			assertEquals(s[1], shadowOf(toggle.getBackground()).getCreatedFromResId());
			toggle.performClick();
			assertEquals(s[2], shadowOf(toggle.getBackground()).getCreatedFromResId());
		}
		// The codes are 00 for the lamp, 01 for new call and 03 for SOS, with 1 for on and 0 for
		// off, in click order.
		assertEquals(Arrays.asList("5550100: 123456#00#1#", "5550100: 123456#00#0#", "5550100: 123456#01#1#",
				"5550100: 123456#01#0#", "5550100: 123456#03#1#", "5550100: 123456#03#0#"), TestAccounts.sent());
	}

	@Test
	public void alertNumberWheelSendsAndKeepsItsValue() {
		SettingEGActivity settings = TestAccounts.openSettings();
		Dialog dialog = open(settings, R.id.add_alert_number_eg);
		WheelView wheel = dialog.findViewById(R.id.eg_defwheel2);
		// The sent value is the item index plus one, so item 2 means 3. Dragging 2 rows reaches
		// item 4 and sends "5".
		assertEquals(2, wheel.getCurrentItem());
		drag(wheel, 2);
		dialog.findViewById(R.id.eg_alert_number_save).performClick();
		assertFalse(dialog.isShowing());

		dialog = open(settings, R.id.add_alert_number_eg);
		wheel = dialog.findViewById(R.id.eg_defwheel2);
		// The dialog reopens at the last saved item.
		assertEquals(4, wheel.getCurrentItem());
		drag(wheel, 5);
		dialog.findViewById(R.id.eg_alert_number_save).performClick();
		dialog = open(settings, R.id.add_alert_number_eg);
		// Cancel closes the dialog without sending.
		dialog.findViewById(R.id.eg_alert_number_cancle).performClick();
		assertFalse(dialog.isShowing());
		// 5 and five more on a wheel of 1 to 9 comes round to 1.
		assertEquals(Arrays.asList("5550100: 123456#02#5#", "5550100: 123456#02#1#"), TestAccounts.sent());
	}

	@Test
	public void sosTextIsCheckedSentAndStored() {
		SettingEGActivity settings = TestAccounts.openSettings();
		Dialog dialog = open(settings, R.id.add_sos_message_eg);
		EditText text = dialog.findViewById(R.id.eg_add_sos_message_txt);
		View ok = dialog.findViewById(R.id.eg_add_sos_message_ok);
		ok.performClick();
		// Empty text is refused, and so is anything over 16 characters; the 17-character text
		// shows the second toast.
		assertEquals("不能为空！", ShadowToast.getTextOfLatestToast());
		text.setText("12345678901234567");
		ok.performClick();
		assertEquals("不能超过16个字符！", ShadowToast.getTextOfLatestToast());
		// A refused entry keeps the dialog open and sends nothing.
		assertTrue(dialog.isShowing());
		assertTrue(TestAccounts.sent().isEmpty());

		text.setText("HELP AT HOME");
		ok.performClick();
		assertFalse(dialog.isShowing());
		// The accepted text goes out as code 96 and is stored in the cusmes column.
		assertEquals(Arrays.asList("5550100: 123456#96#HELP AT HOME#"), TestAccounts.sent());
		assertEquals("HELP AT HOME;", TestAccounts.rows("select cusmes from WolfGuardTable"));

		Intent again = settings.getIntent();
		// A new settings activity built from the same intent fills the dialog with the stored
		// text.
		settings = Robolectric.buildActivity(SettingEGActivity.class, again).setup().get();
		dialog = open(settings, R.id.add_sos_message_eg);
		assertEquals("HELP AT HOME", ((EditText) dialog.findViewById(R.id.eg_add_sos_message_txt)).getText().toString());
		dialog.findViewById(R.id.eg_add_sos_message_cancle).performClick();
		assertFalse(dialog.isShowing());
	}

	private static EGCustomMessage openCustomMessage() {
		SettingEGActivity settings = TestAccounts.openSettings();
		settings.findViewById(R.id.add_sos_message_context_eg).performClick();
		Intent intent = TestAccounts.started(settings, EGCustomMessage.class);
		return Robolectric.buildActivity(EGCustomMessage.class, intent).setup().get();
	}

	@Test
	public void customMessageGoesToTheChosenSlot() {
		EGCustomMessage screen = openCustomMessage();
		screen.findViewById(R.id.eg_cusmes_done).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// The custom-message code rises by one per wheel row: no drag gives 91 (as in the long
		// message test), and 2 rows give 93.
		drag(screen.findViewById(R.id.eg_defwheel1), 2);
		((EditText) screen.findViewById(R.id.eg_cusmes_et)).setText("gate open");
		screen.findViewById(R.id.eg_cusmes_done).performClick();
		assertEquals(Arrays.asList("5550100: 123456#93#gate open#"), TestAccounts.sent());
		assertTrue(screen.isFinishing());

		screen = openCustomMessage();
		screen.findViewById(R.id.eg_cusmes_back).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(TestAccounts.sent().isEmpty());
	}

	@Test
	public void longCustomMessageIsSentInParts() {
		// The phone's SMS service, which divideMessage asks.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default());
		// Drops TelephonyManager's cached service handle so the binder just added is looked up.
		TelephonyManager.disableServiceHandleCaching();
		EGCustomMessage screen = openCustomMessage();
		StringBuilder text = new StringBuilder();
		// Over 200 characters, well past a single SMS, so the command has to be split.
		while (text.length() < 200) {
			text.append("the gate is open ");
		}
		((EditText) screen.findViewById(R.id.eg_cusmes_et)).setText(text);
		screen.findViewById(R.id.eg_cusmes_done).performClick();

		String command = "123456#91#" + text + "#";
		List<String> parts = new ArrayList<String>();
		// The expected parts come from the same divideMessage call, so the test checks that each
		// part is sent as its own text to the account phone, in order, without fixing the split
		// points.
		for (String part : SmsManager.getDefault().divideMessage(command)) {
			parts.add("5550100: " + part);
		}
		assertTrue(parts.size() > 1);
		assertEquals(parts, TestAccounts.sent());
	}

	@Test
	public void deleteCustomMessageSendsTheWheelSlot() {
		SettingEGActivity settings = TestAccounts.openSettings();
		Dialog dialog = open(settings, R.id.add_delete_sms_eg);
		// Without a drag, delete sends code 93 with an empty value and closes the dialog.
		dialog.findViewById(R.id.eg_delet_cus_message_ok).performClick();
		assertFalse(dialog.isShowing());

		dialog = open(settings, R.id.add_delete_sms_eg);
		drag(dialog.findViewById(R.id.eg_defwheel3), -1);
		dialog.findViewById(R.id.eg_delet_cus_message_ok).performClick();
		dialog = open(settings, R.id.add_delete_sms_eg);
		dialog.findViewById(R.id.eg_delet_cus_message_cancle).performClick();
		assertFalse(dialog.isShowing());
		// Dragging the delete wheel one row back lowers the code by one, from 93 to 92. Cancel
		// adds nothing.
		assertEquals(Arrays.asList("5550100: 123456#93##", "5550100: 123456#92##"), TestAccounts.sent());
	}
}
