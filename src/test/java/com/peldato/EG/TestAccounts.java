package com.peldato.EG;

import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: creates accounts through the real editor, and reads what SmsManager sent. */
final class TestAccounts {
	private TestAccounts() {
	}

	static void create(String name, String phone, String passwd) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AcountEditEGActivity.class)
				.putExtra("buttonvalue", "1");
		AcountEditEGActivity editor = Robolectric.buildActivity(AcountEditEGActivity.class, intent).setup().get();
		((EditText) editor.findViewById(R.id.setup_name_et_eg)).setText(name);
		((EditText) editor.findViewById(R.id.setup_phone_et_eg)).setText(phone);
		((EditText) editor.findViewById(R.id.setup_passwd_et_eg)).setText(passwd);
		editor.findViewById(R.id.setup_save_bt_eg).performClick();
	}

	static ShadowSmsManager.TextSmsParams lastSms() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}
}
