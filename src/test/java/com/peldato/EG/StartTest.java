/*
 * Covers what happens at start. The splash screen opens the account list exactly 2 s after it is
 * set up, then finishes. The list shows stored accounts, and its hint and buttons depend on
 * whether any rows exist. The timing test advances the main looper by hand, so the boundary can be
 * checked 1 ms before and at the 2 s mark.
 */
package com.peldato.EG;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the splash opens the account list, which shows the stored accounts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensAccountListAfterTwoSeconds() {
		// The time is read before setup, so 1999 ms counts from before the splash's delay is
		// posted.
		long start = SystemClock.uptimeMillis();
		WelcomeActivity splash = Robolectric.setupActivity(WelcomeActivity.class);
		// Idles to 1 ms short of the 2 s mark; at that point nothing has been started and the
		// splash is still open.
		ShadowLooper.idleMainLooper(start + 1999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		// The last millisecond reaches 2 s, the delayed start runs, and the splash finishes.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AcountEGActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void storedAccountShowsInList() {
		TestAccounts.create("abcdef", "5550100", "123456");

		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		ListView rows = list.findViewById(R.id.add_acount_list_eg);
		assertEquals(1, rows.getCount());
		// The row view is built straight from the adapter so its name can be read. endsWith allows
		// for text shown before the name.
		View item = rows.getAdapter().getView(0, null, rows);
		assertTrue(((TextView) item.findViewById(R.id.eglistnameView)).getText().toString().endsWith("abcdef"));
		// With a row present, the hint is hidden and choice, edit and delete are shown; an empty
		// list does the reverse.
		assertEquals(View.INVISIBLE, list.findViewById(R.id.add_create_tv_eg).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_acount_choice_bt_eg).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_acount_edit_bt_eg).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_acount_delete_bt_eg).getVisibility());
	}

	@Test
	public void emptyListShowsHintAndHidesButtons() {
		AcountEGActivity list = Robolectric.setupActivity(AcountEGActivity.class);
		assertEquals(0, ((ListView) list.findViewById(R.id.add_acount_list_eg)).getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.add_create_tv_eg).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.add_acount_choice_bt_eg).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.add_acount_edit_bt_eg).getVisibility());
		assertEquals(View.INVISIBLE, list.findViewById(R.id.add_acount_delete_bt_eg).getVisibility());
	}
}
