/*
 * Checks the control screen opened for the chosen account. Lock and unlock send SMS commands and
 * play a key sound. The settings button starts SettingEGActivity for a result, and the password
 * that comes back replaces the one the screen holds. Back opens the account list. The sent and
 * delivery PendingIntents attached to each SMS are fired by hand, and the test checks the toasts
 * and the progress dialog that follow. It also checks that these stop after the activity is
 * stopped.
 */
package com.peldato.EG;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The control screen: lock, unlock, settings and back, and the results of a send. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	@Test
	public void lockAndUnlockSendTheNameAfterTheKeyClick() {
		// chooseAccount creates abcdef with phone 5550100 and password 123456, then opens the
		// control screen from the list's choice button.
		Wolfguard_main_eg control = TestAccounts.chooseAccount();
		control.findViewById(R.id.wolfguard_lock_ib_eg).performClick();
		control.findViewById(R.id.wolfguard_unlock_ib_eg).performClick();

		// Lock sends code 1 and unlock code 2, as "name#code#". Unlike the settings commands,
		// these lead with the account name rather than the password.
		assertEquals(Arrays.asList("5550100: abcdef#1#", "5550100: abcdef#2#"),
				TestAccounts.sent());
		// The private SoundPool field "sp" is read by reflection; one playback per click gives 2.
		SoundPool sp = ReflectionHelpers.getField(control, "sp");
		assertEquals(2, shadowOf(sp).getResourcePlaybacks(R.raw.key_sound).size());
	}

	@Test
	public void settingsGiveBackThePasswordWithResult21() {
		Wolfguard_main_eg control = TestAccounts.chooseAccount();
		control.findViewById(R.id.wolfguard_num2_ib_eg).performClick();
		// Settings are started for a result with request code 201, carrying the account name and
		// phone.
		ShadowActivity.IntentForResult request = shadowOf(control).getNextStartedActivityForResult();
		assertEquals(201, request.requestCode);
		assertEquals(SettingEGActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals("abcdef", request.intent.getStringExtra("name"));
		assertEquals("5550100", request.intent.getStringExtra("phonenum"));

		SettingEGActivity settings = Robolectric.buildActivity(SettingEGActivity.class, request.intent).setup().get();
		settings.findViewById(R.id.main_back_eg).performClick();
		// Back from settings returns result code 21 with the password as the "passwd" extra.
		assertEquals(21, shadowOf(settings).getResultCode());
		assertEquals("123456", shadowOf(settings).getResultIntent().getStringExtra("passwd"));
		assertTrue(settings.isFinishing());

		// A result of 21 with a new password replaces the one the control screen holds. The
		// cancelled result after it changes nothing, since the next settings request still carries
		// 654321.
		shadowOf(control).receiveResult(request.intent, 21, new Intent().putExtra("passwd", "654321"));
		shadowOf(control).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		control.findViewById(R.id.wolfguard_num2_ib_eg).performClick();
		assertEquals("654321", shadowOf(control).getNextStartedActivityForResult().intent.getStringExtra("passwd"));
	}

	@Test
	public void backOpensTheAccountList() {
		Wolfguard_main_eg control = TestAccounts.chooseAccount();
		control.findViewById(R.id.main_back_eg).performClick();
		TestAccounts.started(control, AcountEGActivity.class);
		assertTrue(control.isFinishing());
	}

	/**
	 * Sends the PendingIntent with the given result code, then runs the main looper so the
	 * broadcast reaches the receiver before the asserts.
	 */
	private static void fire(PendingIntent result, int code) throws Exception {
		result.send(code);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sendResultsToastAndCloseTheDialog() throws Exception {
		TestAccounts.create("abcdef", "5550100", "123456");
		Intent intent = TestAccounts.started(TestAccounts.clickOnFirstRow(R.id.add_acount_choice_bt_eg),
				Wolfguard_main_eg.class);
		// Built through a controller so the activity can be paused and stopped later.
		ActivityController<Wolfguard_main_eg> controller = Robolectric.buildActivity(Wolfguard_main_eg.class, intent).setup();
		Wolfguard_main_eg control = controller.get();

		control.findViewById(R.id.wolfguard_lock_ib_eg).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The sent intent with RESULT_OK gives "Message sent" and dismisses the progress dialog.
		fire(TestAccounts.lastSms().getSentIntent(), Activity.RESULT_OK);
		assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());

		control.findViewById(R.id.wolfguard_lock_ib_eg).performClick();
		progress = ShadowDialog.getLatestDialog();
		// A failure code also closes the dialog, but toasts "Message not sent".
		fire(TestAccounts.lastSms().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("Message not sent", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());

		// The delivery intent has its own toasts: OK gives "Message delivered", and any other code
		// tried here gives "Message not delivered".
		fire(TestAccounts.lastSms().getDeliveryIntent(), Activity.RESULT_OK);
		assertEquals("Message delivered", ShadowToast.getTextOfLatestToast());
		fire(TestAccounts.lastSms().getDeliveryIntent(), Activity.RESULT_CANCELED);
		assertEquals("Message not delivered", ShadowToast.getTextOfLatestToast());

		// Stopped, the screen no longer listens.
		controller.pause().stop();
		// The toast count is taken before firing, so any toast from the stopped screen would show
		// up as a difference.
		int toasts = ShadowToast.shownToastCount();
		fire(TestAccounts.lastSms().getSentIntent(), Activity.RESULT_OK);
		assertEquals(toasts, ShadowToast.shownToastCount());
	}
}
