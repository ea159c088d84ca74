/*
 * Tests the five alarm phone slots (egphone1 to 5, toggled by egselete11 to 15) and the five SMS
 * slots (egsms1 to 5, toggled by egselete21 to 25). Switching a slot on sends
 * "password#code#number#", and switching it off sends the same code with an empty value. Phone
 * slot n uses code 49+n, so slot 3 gives 52; SMS slot n uses 54+n, so slot 4 gives 58. The
 * settings screen is reached through TestAccounts. After leaving, the test checks the stored
 * numbers and flags, then reopens the screen with the same intent to see that the state is
 * restored.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Alarm phone numbers and alarm SMS numbers, five slots each. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

	/**
	 * Builds the activity through create, start and resume, and returns it.
	 */
	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Clicks a settings button and opens the screen it starts. */
	private static <T extends Activity> T openFrom(SettingEGActivity settings, int button, Class<T> screen) {
		settings.findViewById(button).performClick();
		// started() asserts the screen class and consumes that intent, so each button's intent is
		// read only once.
		return open(TestAccounts.started(settings, screen), screen);
	}

	private static void type(Activity screen, int field, String number) {
		((EditText) screen.findViewById(field)).setText(number);
	}

	private static String text(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	private static int background(Activity screen, int button) {
		// getCreatedFromResId gives the drawable resource the background was loaded from, which is
		// how on and off are told apart.
		return shadowOf(screen.findViewById(button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void phoneSlotsSwitchOnAndOffAndAreSaved() {
		PhoneNumEG screen = openFrom(TestAccounts.openSettings(), R.id.add_pone_num_eg, PhoneNumEG.class);

		type(screen, R.id.egphone1, "5550111");
		screen.findViewById(R.id.egselete11).performClick();
		// Switched on, the toggle shows the pressed icon.
		assertEquals(R.drawable.eg_tel_icon_press, background(screen, R.id.egselete11));
		type(screen, R.id.egphone3, "5550333");
		screen.findViewById(R.id.egselete13).performClick();
		screen.findViewById(R.id.egselete13).performClick();
		// Switching off clears the number and sends an empty value, which is the "#52##" entry
		// below.
		assertEquals("", text(screen, R.id.egphone3));
		assertEquals(R.drawable.eg_tel_icon_normal, background(screen, R.id.egselete13));
		type(screen, R.id.egphone5, "5550555");
		screen.findViewById(R.id.egselete15).performClick();
		// Typed but never switched on: not kept.
		type(screen, R.id.egphone2, "5550222");
		// Slot 2 was typed but never switched on, so nothing is sent for it and its column stays
		// empty.
		screen.findViewById(R.id.egphone_cancel).performClick();
		assertTrue(screen.isFinishing());

		assertEquals(Arrays.asList("5550100: 123456#50#5550111#", "5550100: 123456#52#5550333#",
				"5550100: 123456#52##", "5550100: 123456#54#5550555#"), TestAccounts.sent());
		// Only slots left on keep a number; slot 3 was switched on and then off, so it is stored
		// empty.
		assertEquals("5550111,,,,5550555;",
				TestAccounts.rows("select phonenum1, phonenum2, phonenum3, phonenum4, phonenum5 from WolfGuardTable"));
		// The p1 to p5 flags match the slots left on.
		assertEquals("true,false,false,false,true;", TestAccounts.rows("select p1, p2, p3, p4, p5 from NUMTable"));

		// Reopening with the same intent shows the saved number and the pressed icon on slot 1,
		// and an empty, normal slot 2.
		screen = open(screen.getIntent(), PhoneNumEG.class);
		assertEquals("5550111", text(screen, R.id.egphone1));
		assertEquals(R.drawable.eg_tel_icon_press, background(screen, R.id.egselete11));
		assertEquals("", text(screen, R.id.egphone2));
		assertEquals(R.drawable.eg_tel_icon_normal, background(screen, R.id.egselete12));
	}

	@Test
	public void emptySlotOnlyAsksForANumber() {
		SettingEGActivity settings = TestAccounts.openSettings();
		PhoneNumEG phones = openFrom(settings, R.id.add_pone_num_eg, PhoneNumEG.class);
		phones.findViewById(R.id.egselete12).performClick();
		// Toggling an empty slot only toasts, and nothing is sent.
		assertEquals("Enter a number first", ShadowToast.getTextOfLatestToast());

		SMSNumEG sms = openFrom(settings, R.id.add_sms_num_eg, SMSNumEG.class);
		// Clears the phone screen's toast, so the next assert can only pass on the SMS screen's
		// own toast.
		ShadowToast.reset();
		sms.findViewById(R.id.egselete24).performClick();
		assertEquals("Enter a number first", ShadowToast.getTextOfLatestToast());
		assertTrue(TestAccounts.sent().isEmpty());
	}

	@Test
	public void smsSlotsSwitchOnAndOffAndAreSaved() {
		SMSNumEG screen = openFrom(TestAccounts.openSettings(), R.id.add_sms_num_eg, SMSNumEG.class);

		type(screen, R.id.egsms2, "5550222");
		screen.findViewById(R.id.egselete22).performClick();
		type(screen, R.id.egsms4, "5550444");
		screen.findViewById(R.id.egselete24).performClick();
		screen.findViewById(R.id.egselete24).performClick();
		type(screen, R.id.egsms5, "5550555");
		screen.findViewById(R.id.egselete25).performClick();
		// Leaving with back keeps the saved slots, just as cancel does on the phone screen.
		screen.onBackPressed();

		assertEquals(Arrays.asList("5550100: 123456#56#5550222#", "5550100: 123456#58#5550444#",
				"5550100: 123456#58##", "5550100: 123456#59#5550555#"), TestAccounts.sent());
		assertEquals(",5550222,,,5550555;",
				TestAccounts.rows("select smsnum1, smsnum2, smsnum3, smsnum4, smsnum5 from WolfGuardTable"));
		assertEquals("false,true,false,false,true;", TestAccounts.rows("select s1, s2, s3, s4, s5 from NUMTable"));

		screen = open(screen.getIntent(), SMSNumEG.class);
		assertEquals("5550222", text(screen, R.id.egsms2));
		assertEquals(R.drawable.eg_tel_icon_press, background(screen, R.id.egselete22));
		assertEquals(R.drawable.eg_tel_icon_normal, background(screen, R.id.egselete24));
	}
}
