package com.peldato.EG;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: creates and chooses accounts through the real screens, and reads what was sent. */
final class TestAccounts {
	private TestAccounts() {
	}

	/** SmsManager's shadow, keeping every text sent ("number: text"), not only the last. */
	@Implements(SmsManager.class)
	public static class RecordingSmsManager extends ShadowSmsManager {
		// SmsManager's default instance outlives a test: create() empties this for each test.
		static final List<String> sent = new ArrayList<String>();

		@Implementation
		@Override
		protected void sendTextMessage(String destinationAddress, String scAddress, String text,
				PendingIntent sentIntent, PendingIntent deliveryIntent) {
			// The shadow's own handling runs first, so lastSms() still sees the latest parameters.
			super.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
			// "number: text", the form the tests' expected lists use.
			sent.add(destinationAddress + ": " + text);
		}
	}

	static AcountEditEGActivity editor(Intent intent) {
		return Robolectric.buildActivity(AcountEditEGActivity.class, intent).setup().get();
	}

	static Intent createMode() {
		// "1" is the create mode the add button gives.
		return new Intent(RuntimeEnvironment.getApplication(), AcountEditEGActivity.class).putExtra("buttonvalue", "1");
	}

	static void fill(Activity editor, String name, String phone, String passwd) {
		((EditText) editor.findViewById(R.id.setup_name_et_eg)).setText(name);
		((EditText) editor.findViewById(R.id.setup_phone_et_eg)).setText(phone);
		((EditText) editor.findViewById(R.id.setup_passwd_et_eg)).setText(passwd);
		// All three fields are set before the save, which checks them together.
		editor.findViewById(R.id.setup_save_bt_eg).performClick();
	}

	static void create(String name, String phone, String passwd) {
		// Cleared before creating, so sent() holds only the texts sent after the last account was
		// made.
		RecordingSmsManager.sent.clear();
		fill(editor(createMode()), name, phone, passwd);
	}

	/** Opens the account list, selects its first row and clicks the given button. */
	static AcountEGActivity clickOnFirstRow(int button) {
		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		((ListView) list.findViewById(R.id.add_acount_list_eg)).performItemClick(null, 0, 0);
		list.findViewById(button).performClick();
		return list;
	}

	static Intent started(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// With nothing started, next is null and this line fails with an exception instead of an
		// assertion message.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Creates the account abcdef (phone 5550100, password 123456) and chooses it. */
	static Wolfguard_main_eg chooseAccount() {
		create("abcdef", "5550100", "123456");
		Intent intent = started(clickOnFirstRow(R.id.add_acount_choice_bt_eg), Wolfguard_main_eg.class);
		return Robolectric.buildActivity(Wolfguard_main_eg.class, intent).setup().get();
	}

	/** Chooses the account and opens its settings from the control screen. */
	static SettingEGActivity openSettings() {
		Wolfguard_main_eg control = chooseAccount();
		control.findViewById(R.id.wolfguard_num2_ib_eg).performClick();
		// The settings intent comes from the start-for-result record.
		Intent intent = shadowOf(control).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(SettingEGActivity.class, intent).setup().get();
	}

	/** The rows that the query gives, fields joined by "," and rows ended by ";". */
	static String rows(String sql) {
		StringBuilder out = new StringBuilder();
		// Opens the helper on each call, so the query sees what the screens wrote; helper and
		// cursor are both closed afterwards.
		try (WolfGuardHelper helper = new WolfGuardHelper(RuntimeEnvironment.getApplication(), null, null, 1);
				Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					// SQL NULL comes back as null and is appended as "null". Two rows of two
					// fields give "a,b;c,d;"; no rows give "".
					out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
				}
			}
		}
		return out.toString();
	}

	static List<String> sent() {
		return RecordingSmsManager.sent;
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		// The shadow keeps only the last text's parameters.
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}
}
