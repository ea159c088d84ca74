package com.peldato.EG;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: create, edit, delete and choose, from the account list. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static String rows(String sql) {
		StringBuilder out = new StringBuilder();
		try (WolfGuardHelper helper = new WolfGuardHelper(RuntimeEnvironment.getApplication(), null, null, 1);
				Cursor c = helper.getReadableDatabase().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++) {
					out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
				}
			}
		}
		return out.toString();
	}

	private static Intent started(Activity from, Class<?> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** Opens the list, selects its first row and clicks the given button. */
	private static AcountEGActivity clickOnFirstRow(int button) {
		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		((ListView) list.findViewById(R.id.add_acount_list_eg)).performItemClick(null, 0, 0);
		list.findViewById(button).performClick();
		return list;
	}

	private static AcountEditEGActivity editor(Intent intent) {
		return Robolectric.buildActivity(AcountEditEGActivity.class, intent).setup().get();
	}

	private static Intent createMode() {
		return new Intent(RuntimeEnvironment.getApplication(), AcountEditEGActivity.class).putExtra("buttonvalue", "1");
	}

	private static void fill(Activity editor, String name, String phone, String passwd) {
		((EditText) editor.findViewById(R.id.setup_name_et_eg)).setText(name);
		((EditText) editor.findViewById(R.id.setup_phone_et_eg)).setText(phone);
		((EditText) editor.findViewById(R.id.setup_passwd_et_eg)).setText(passwd);
		editor.findViewById(R.id.setup_save_bt_eg).performClick();
	}

	@Test
	public void newAccountIsStoredAndListed() {
		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		list.findViewById(R.id.add_acount_new_bt_eg).performClick();
		Intent intent = started(list, AcountEditEGActivity.class);
		assertEquals("1", intent.getStringExtra("buttonvalue"));

		AcountEditEGActivity editor = editor(intent);
		fill(editor, "abcdef", "5550100", "123456");

		assertEquals("abcdef,5550100,123456;",
				rows("select setup_acount_name, setup_phone_number, setup_passwd_number from WolfGuardTable"));
		assertEquals("abcdef,false,false,false,false,false,false,false,false,false,false;",
				rows("select setup_acount_name, p1, p2, p3, p4, p5, s1, s2, s3, s4, s5 from NUMTable"));
		started(editor, AcountEGActivity.class);
		AcountEGActivity shown = Robolectric.setupActivity(AcountEGActivity.class);
		assertEquals(1, ((ListView) shown.findViewById(R.id.add_acount_list_eg)).getCount());
	}

	@Test
	public void newAccountWithWrongLengthIsRefused() {
		AcountEditEGActivity editor = editor(createMode());
		fill(editor, "abcde", "5550100", "123456");

		assertEquals("The content length is wrong!", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows("select * from WolfGuardTable"));
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void editRenamesAndChangesPasswordAndPhone() {
		TestAccounts.create("abcdef", "5550100", "123456");
		AcountEGActivity list = clickOnFirstRow(R.id.add_acount_edit_bt_eg);
		Intent intent = started(list, AcountEditEGActivity.class);
		assertEquals("0", intent.getStringExtra("buttonvalue"));

		AcountEditEGActivity editor = editor(intent);
		assertEquals("5550100", ((EditText) editor.findViewById(R.id.setup_phone_et_eg)).getText().toString());
		fill(editor, "ghijkl", "5550199", "123456");
		assertEquals("5550199", TestAccounts.lastSms().getDestinationAddress());
		assertEquals("123456#30#ghijkl#", TestAccounts.lastSms().getText());
		assertEquals("ghijkl,5550199,123456;",
				rows("select setup_acount_name, setup_phone_number, setup_passwd_number from WolfGuardTable"));
		assertEquals("ghijkl;", rows("select setup_acount_name from NUMTable"));

		intent = started(clickOnFirstRow(R.id.add_acount_edit_bt_eg), AcountEditEGActivity.class);
		editor = editor(intent);
		fill(editor, "ghijkl", "5550199", "654321");
		assertEquals("123456#31#654321#", TestAccounts.lastSms().getText());
		assertEquals("654321;", rows("select setup_passwd_number from WolfGuardTable"));
		started(editor, AcountEGActivity.class);
	}

	@Test
	public void editWithWrongLengthIsRefused() {
		TestAccounts.create("abcdef", "5550100", "123456");
		Intent intent = started(clickOnFirstRow(R.id.add_acount_edit_bt_eg), AcountEditEGActivity.class);
		AcountEditEGActivity editor = editor(intent);
		fill(editor, "ghijkl", "5550100", "1234567");

		assertEquals("The content length is wrong!", ShadowToast.getTextOfLatestToast());
		assertNull(TestAccounts.lastSms());
		assertEquals("abcdef,123456;", rows("select setup_acount_name, setup_passwd_number from WolfGuardTable"));
	}

	@Test
	public void deleteRemovesTheRowAndShowsTheHint() {
		TestAccounts.create("abcdef", "5550100", "123456");
		AcountEGActivity list = clickOnFirstRow(R.id.add_acount_delete_bt_eg);

		assertEquals("", rows("select * from WolfGuardTable"));
		assertEquals(0, ((ListView) list.findViewById(R.id.add_acount_list_eg)).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_create_tv_eg).getVisibility());
	}

	@Test
	public void choiceOpensControlScreenWithTheAccount() {
		TestAccounts.create("abcdef", "5550100", "123456");
		AcountEGActivity list = clickOnFirstRow(R.id.add_acount_choice_bt_eg);

		Intent intent = started(list, Wolfguard_main_eg.class);
		assertEquals("abcdef", intent.getStringExtra("name"));
		assertEquals("123456", intent.getStringExtra("passwd"));
		assertEquals("5550100", intent.getStringExtra("phonenum"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void editorBackReturnsToListAndMenuHasSettings() {
		AcountEditEGActivity editor = editor(createMode());
		editor.findViewById(R.id.setup_button_bt_eg).performClick();
		started(editor, AcountEGActivity.class);
		assertTrue(editor.isFinishing());

		Menu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
