/*
 * Drives the account screens end to end under Robolectric, with TestAccounts as the helper. The
 * list activity starts the editor with a "buttonvalue" extra, which is "1" to create and "0" to
 * edit. The editor checks lengths, writes WolfGuardTable and NUMTable, sends SMS commands when
 * editing, and then returns to the list. Steps pass data only through the database, read back as
 * "field,field;" strings, and through the recorded SMS list. TestAccounts.create clears that list
 * before each account it adds, so sent() holds only what came after the last create.
 */
package com.peldato.EG;

import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.peldato.EG.TestAccounts.createMode;
import static com.peldato.EG.TestAccounts.editor;
import static com.peldato.EG.TestAccounts.fill;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: create, edit, delete and choose, from the account list. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void newAccountIsStoredAndListed() {
		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		list.findViewById(R.id.add_acount_new_bt_eg).performClick();
		Intent intent = TestAccounts.started(list, AcountEditEGActivity.class);
		// "1" is the create-mode value; TestAccounts.createMode builds the same extra, and the
		// edit button gives "0".
		assertEquals("1", intent.getStringExtra("buttonvalue"));

		AcountEditEGActivity editor = editor(intent);
		// The name and password here are six characters each; the refusal tests show that a
		// five-character name or a seven-digit password is rejected.
		fill(editor, "abcdef", "5550100", "123456");

		assertEquals("abcdef,5550100,123456;",
				TestAccounts.rows("select setup_acount_name, setup_phone_number, setup_passwd_number from WolfGuardTable"));
		// Creating an account also adds a NUMTable row under the same name, with all ten slot
		// flags (p1 to p5, s1 to s5) false.
		assertEquals("abcdef,false,false,false,false,false,false,false,false,false,false;",
				TestAccounts.rows("select setup_acount_name, p1, p2, p3, p4, p5, s1, s2, s3, s4, s5 from NUMTable"));
		// Saving returns to the list; started() asserts the activity class and takes that intent
		// off the queue.
		TestAccounts.started(editor, AcountEGActivity.class);
		// A new list activity is built, so the count of 1 comes from what was stored and not from
		// the first list's state.
		AcountEGActivity shown = Robolectric.setupActivity(AcountEGActivity.class);
		assertEquals(1, ((ListView) shown.findViewById(R.id.add_acount_list_eg)).getCount());
	}

	@Test
	public void newAccountWithWrongLengthIsRefused() {
		AcountEditEGActivity editor = editor(createMode());
		fill(editor, "abcde", "5550100", "123456");

		assertEquals("The content length is wrong!", ShadowToast.getTextOfLatestToast());
		// A refused save stores nothing and starts nothing, so the editor stays open.
		assertEquals("", TestAccounts.rows("select * from WolfGuardTable"));
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void editRenamesAndChangesPasswordAndPhone() {
		TestAccounts.create("abcdef", "5550100", "123456");
		AcountEGActivity list = TestAccounts.clickOnFirstRow(R.id.add_acount_edit_bt_eg);
		Intent intent = TestAccounts.started(list, AcountEditEGActivity.class);
		// The edit button marks edit mode with "0".
		assertEquals("0", intent.getStringExtra("buttonvalue"));

		AcountEditEGActivity editor = editor(intent);
		// In edit mode the editor opens with the stored phone already filled in.
		assertEquals("5550100", ((EditText) editor.findViewById(R.id.setup_phone_et_eg)).getText().toString());
		fill(editor, "ghijkl", "5550199", "654321");

		// Each change goes out as its own command in the form "oldpassword#code#value#": code 30
		// for the name and 31 for the password. Both go to the new phone number and carry the old
		// password. The phone change itself sends no message.
		assertEquals(Arrays.asList("5550199: 123456#30#ghijkl#", "5550199: 123456#31#654321#"),
				TestAccounts.sent());
		assertEquals("ghijkl,5550199,654321;",
				TestAccounts.rows("select setup_acount_name, setup_phone_number, setup_passwd_number from WolfGuardTable"));
		// The NUMTable row follows the rename.
		assertEquals("ghijkl;", TestAccounts.rows("select setup_acount_name from NUMTable"));
		TestAccounts.started(editor, AcountEGActivity.class);
	}

	@Test
	public void editWithWrongLengthIsRefused() {
		TestAccounts.create("abcdef", "5550100", "123456");
		Intent intent = TestAccounts.started(TestAccounts.clickOnFirstRow(R.id.add_acount_edit_bt_eg), AcountEditEGActivity.class);
		AcountEditEGActivity editor = editor(intent);
		// A seven-digit password is refused. Nothing is sent and the stored row keeps its old name
		// and password.
		fill(editor, "ghijkl", "5550100", "1234567");

		assertEquals("The content length is wrong!", ShadowToast.getTextOfLatestToast());
		assertTrue(TestAccounts.sent().isEmpty());
		assertEquals("abcdef,123456;", TestAccounts.rows("select setup_acount_name, setup_passwd_number from WolfGuardTable"));
	}

	@Test
	public void deleteRemovesTheRowAndShowsTheHint() {
		TestAccounts.create("abcdef", "5550100", "123456");
		AcountEGActivity list = TestAccounts.clickOnFirstRow(R.id.add_acount_delete_bt_eg);

		assertEquals("", TestAccounts.rows("select * from WolfGuardTable"));
		assertEquals(0, ((ListView) list.findViewById(R.id.add_acount_list_eg)).getCount());
		// Once the list is empty, the hint view becomes visible again.
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_create_tv_eg).getVisibility());
	}

	@Test
	public void deletingTheLastRowLeavesNoRowSelected() {
		TestAccounts.create("abcdef", "5550100", "123456");
		TestAccounts.create("ghijkl", "5550200", "654321");
		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		((ListView) list.findViewById(R.id.add_acount_list_eg)).performItemClick(null, 1, 1);
		list.findViewById(R.id.add_acount_delete_bt_eg).performClick();

		// With no row selected, choice, edit and delete are clicked in turn. The asserts show that
		// none of them finishes the list or removes the remaining row.
		list.findViewById(R.id.add_acount_choice_bt_eg).performClick();
		list.findViewById(R.id.add_acount_edit_bt_eg).performClick();
		list.findViewById(R.id.add_acount_delete_bt_eg).performClick();
		assertFalse(list.isFinishing());
		assertEquals("abcdef;", TestAccounts.rows("select setup_acount_name from WolfGuardTable"));
		assertEquals(1, ((ListView) list.findViewById(R.id.add_acount_list_eg)).getCount());
	}

	@Test
	public void accountsSharingANameAreChosenAndDeletedOneByOne() {
		TestAccounts.create("abcdef", "5550100", "123456");
		TestAccounts.create("abcdef", "5550200", "654321");
		// Both rows are named abcdef, yet choosing the first row gives the first account's phone
		// and password, so rows are told apart by position and not by name.
		Intent intent = TestAccounts.started(TestAccounts.clickOnFirstRow(R.id.add_acount_choice_bt_eg), Wolfguard_main_eg.class);
		assertEquals("5550100", intent.getStringExtra("phonenum"));
		assertEquals("123456", intent.getStringExtra("passwd"));

		AcountEGActivity list = TestAccounts.clickOnFirstRow(R.id.add_acount_delete_bt_eg);
		// Deleting the first row removes only the 5550100 account, even though the names match.
		assertEquals("abcdef,5550200;", TestAccounts.rows("select setup_acount_name, setup_phone_number from WolfGuardTable"));
		assertEquals(1, ((ListView) list.findViewById(R.id.add_acount_list_eg)).getCount());
	}

	@Test
	public void editChangesOnlyTheEditedAccount() {
		TestAccounts.create("abcdef", "5550100", "123456");
		TestAccounts.create("ghijkl", "5550100", "123456");
		Intent intent = TestAccounts.started(TestAccounts.clickOnFirstRow(R.id.add_acount_edit_bt_eg), AcountEditEGActivity.class);
		fill(editor(intent), "abcdef", "5550199", "654321");

		// Only the edited row changes. The other row shares its phone and password, so the edit is
		// not matched on those values.
		assertEquals("abcdef,5550199,654321;ghijkl,5550100,123456;",
				TestAccounts.rows("select setup_acount_name, setup_phone_number, setup_passwd_number from WolfGuardTable"));
	}

	@Test
	public void choiceOpensControlScreenWithTheAccount() {
		TestAccounts.create("abcdef", "5550100", "123456");
		AcountEGActivity list = TestAccounts.clickOnFirstRow(R.id.add_acount_choice_bt_eg);

		Intent intent = TestAccounts.started(list, Wolfguard_main_eg.class);
		// Choice passes the account to the control screen as "name", "passwd" and "phonenum"
		// extras, and closes the list.
		assertEquals("abcdef", intent.getStringExtra("name"));
		assertEquals("123456", intent.getStringExtra("passwd"));
		assertEquals("5550100", intent.getStringExtra("phonenum"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void editorBackReturnsToListAndMenuHasSettings() {
		AcountEditEGActivity editor = editor(createMode());
		// This button works as back: it returns to the list and finishes the editor.
		editor.findViewById(R.id.setup_button_bt_eg).performClick();
		TestAccounts.started(editor, AcountEGActivity.class);
		assertTrue(editor.isFinishing());

		// RoboMenu is Robolectric's in-memory Menu, so onCreateOptionsMenu can be called directly
		// without an action bar.
		Menu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.action_settings));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
	}
}
