/*
 * An Android screen that edits five phone-number slots for one account named by the "name" intent
 * extra. Each slot has a text field and a toggle button, with an on/off flag kept as the text
 * "true" or "false" in NUMTable columns p1 to p5. The numbers themselves are kept in
 * WolfGuardTable columns phonenum1 to phonenum5. onCreate loads both rows. Each toggle sends an
 * SMS command to the number in the "phonenum" extra. Leaving through Back or the cancel button
 * writes the numbers first and then the flags.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class PhoneNumEG extends Activity {
	/**
	 * Built with this activity; onStart and onStop register and unregister its sent and delivered
	 * receivers.
	 */
	sendsms sms = new sendsms(this);
	private EditText phone1, phone2, phone3, phone4, phone5;
	private Button selete11, selete12, selete13, selete14, selete15;
	/**
	 * p1 to p5 hold "true" or "false" per slot and pick the button icon; passwdValue prefixes
	 * every SMS, phoneValue is where each SMS goes, and nameValue selects the row in both tables.
	 */
	private String passwdValue, phoneValue, nameValue, p1, p2, p3, p4, p5;
	/**
	 * Numbers read from WolfGuardTable in onCreate, used only to fill the five fields.
	 */
	private String ph1, ph2, ph3, ph4, ph5;
	private Button cancel;
	/**
	 * Both tables are reached through this one helper, opened at version 1.
	 */
	WolfGuardHelper wolfGuardhelper = new WolfGuardHelper(this,
			"EGWolfGuardDatabase", null, 1);

	/**
	 * Numbers are saved before the flags, because numsDbinitFill reads the field texts this method
	 * has just changed.
	 */
	public void onBackPressed() {
		SQLiteDatabase wolfguard = wolfGuardhelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// A slot whose flag is "false" is emptied, so text typed without switching the slot on is
		// never stored.
		if (this.p1.equals("false"))
			this.phone1.setText("");

		if (this.p2.equals("false"))
			this.phone2.setText("");

		if (this.p3.equals("false"))
			this.phone3.setText("");

		if (this.p4.equals("false"))
			this.phone4.setText("");

		if (this.p5.equals("false"))
			this.phone5.setText("");

		// Every slot is written, empty ones included, which overwrites any earlier number for that
		// slot.
		values.put("phonenum1", this.phone1.getText().toString());
		values.put("phonenum2", this.phone2.getText().toString());
		values.put("phonenum3", this.phone3.getText().toString());
		values.put("phonenum4", this.phone4.getText().toString());
		values.put("phonenum5", this.phone5.getText().toString());

		// Update only, no insert: if no row has this account name, nothing is stored.
		wolfguard.update("WolfGuardTable", values,
				"setup_acount_name = ?", new String[] { nameValue });
		wolfguard.close();

		// Runs only after the fields are cleared, then super ends the activity.
		numsDbinitFill();
		super.onBackPressed();
	}

	/**
	 * Marks every empty slot "false" and writes all five flags to NUMTable; a slot is never set to
	 * "true" here, only by the toggle buttons.
	 */
	protected void numsDbinitFill() {
		SQLiteDatabase nums = wolfGuardhelper.getWritableDatabase();
		ContentValues nums_values = new ContentValues();

		// For example, if slot 1's flag is "true" but its field was erased by hand, p1 becomes
		// "false" here.
		if (this.phone1.getText().toString().equals("")) {
			this.p1 = "false";
		}

		if (this.phone2.getText().toString().equals("")) {
			this.p2 = "false";
		}

		if (this.phone3.getText().toString().equals("")) {
			this.p3 = "false";
		}

		if (this.phone4.getText().toString().equals("")) {
			this.p4 = "false";
		}

		if (this.phone5.getText().toString().equals("")) {
			this.p5 = "false";
		}

		nums_values.put("p1", this.p1);
		nums_values.put("p2", this.p2);
		nums_values.put("p3", this.p3);
		nums_values.put("p4", this.p4);
		nums_values.put("p5", this.p5);

		nums.update("NUMTable", nums_values, "setup_acount_name = ?",
				new String[] { this.nameValue });
		nums.close();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.egphonenum);
		Intent intent = getIntent();
		// The password, target number and account name arrive from the calling screen; passwdValue
		// and phoneValue are used only to build and address SMS commands.
		this.passwdValue = intent.getStringExtra("passwd");
		this.phoneValue = intent.getStringExtra("phonenum");
		this.nameValue = intent.getStringExtra("name");

		this.selete11 = (Button) this.findViewById(R.id.egselete11);
		this.selete12 = (Button) this.findViewById(R.id.egselete12);
		this.selete13 = (Button) this.findViewById(R.id.egselete13);
		this.selete14 = (Button) this.findViewById(R.id.egselete14);
		this.selete15 = (Button) this.findViewById(R.id.egselete15);

		phone1 = (EditText) this.findViewById(R.id.egphone1);
		phone2 = (EditText) this.findViewById(R.id.egphone2);
		phone3 = (EditText) this.findViewById(R.id.egphone3);
		phone4 = (EditText) this.findViewById(R.id.egphone4);
		phone5 = (EditText) this.findViewById(R.id.egphone5);

		selete11.setOnClickListener(phoneListener);
		selete12.setOnClickListener(phoneListener);
		selete13.setOnClickListener(phoneListener);
		selete14.setOnClickListener(phoneListener);
		selete15.setOnClickListener(phoneListener);

		cancel = (Button) this.findViewById(R.id.egphone_cancel);
		cancel.setOnClickListener(phoneListener);

		// If several rows match, each pass overwrites the fields, so the last row wins.
		SQLiteDatabase nums = wolfGuardhelper.getReadableDatabase();
		Cursor c_nums = nums.rawQuery(
				"select * from NUMTable where setup_acount_name=?",
				new String[] { nameValue });

		while (c_nums.moveToNext()) {
			this.p1 = c_nums.getString(c_nums.getColumnIndex("p1"));
			this.p2 = c_nums.getString(c_nums.getColumnIndex("p2"));
			this.p3 = c_nums.getString(c_nums.getColumnIndex("p3"));
			this.p4 = c_nums.getString(c_nums.getColumnIndex("p4"));
			this.p5 = c_nums.getString(c_nums.getColumnIndex("p5"));
		}

		c_nums.close();

		// A value that is neither "true" nor "false" leaves the layout's default background.
		if (this.p1.equals("false")) {
			this.selete11.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		} else if (this.p1.equals("true")) {
			this.selete11.setBackgroundResource(R.drawable.eg_tel_icon_press);
		}

		if (this.p2.equals("false")) {
			this.selete12.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		} else if (this.p2.equals("true")) {
			this.selete12.setBackgroundResource(R.drawable.eg_tel_icon_press);
		}

		if (this.p3.equals("false")) {
			this.selete13.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		} else if (this.p3.equals("true")) {
			this.selete13.setBackgroundResource(R.drawable.eg_tel_icon_press);
		}

		if (this.p4.equals("false")) {
			this.selete14.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		} else if (this.p4.equals("true")) {
			this.selete14.setBackgroundResource(R.drawable.eg_tel_icon_press);
		}

		if (this.p5.equals("false")) {
			this.selete15.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		} else if (this.p5.equals("true")) {
			this.selete15.setBackgroundResource(R.drawable.eg_tel_icon_press);
		}

		// Same lookup in the numbers table; as above, the last matching row wins.
		SQLiteDatabase wolfguard = wolfGuardhelper.getWritableDatabase();
		Cursor c = wolfguard.rawQuery(
				"select * from WolfGuardTable where setup_acount_name=?",
				new String[] { nameValue });

		while (c.moveToNext()) {
			this.ph1 = c.getString(c.getColumnIndex("phonenum1"));
			this.ph2 = c.getString(c.getColumnIndex("phonenum2"));
			this.ph3 = c.getString(c.getColumnIndex("phonenum3"));
			this.ph4 = c.getString(c.getColumnIndex("phonenum4"));
			this.ph5 = c.getString(c.getColumnIndex("phonenum5"));
		}

		c.close();

		this.phone1.setText(ph1);
		this.phone2.setText(ph2);
		this.phone3.setText(ph3);
		this.phone4.setText(ph4);
		this.phone5.setText(ph5);
	}

	/**
	 * Shared listener for the five slot buttons and cancel; slot N (1 to 5) uses command code
	 * 49+N, so 50 to 54.
	 */
	View.OnClickListener phoneListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.egselete11:
				// An empty field only shows a toast; the flag and icon stay as they are.
				if (phone1.getText().toString().equals("")) {
					Toast.makeText(PhoneNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
				} else {
					// Switching off clears the field and sends an empty number. With password
					// "1234" the SMS text is "1234#50##".
					if (p1.equals("true")) {
						p1 = "false";
						phone1.setText("");
						selete11.setBackgroundResource(R.drawable.eg_tel_icon_normal);

						sms.sendSMS(phoneValue, passwdValue + "#50##");
					} else if (p1.equals("false")) {
						// Switching on keeps the typed number. With password "1234" and number
						// "888" the SMS text is "1234#50#888#".
						p1 = "true";
						selete11.setBackgroundResource(R.drawable.eg_tel_icon_press);
						sms.sendSMS(phoneValue,
								passwdValue + "#50#"
										+ phone1.getText().toString() + "#");
					}
				}
				break;
			// Same off/on scheme as slot 1, with code 51.
			case R.id.egselete12:
				if (phone2.getText().toString().equals("")) {

					Toast.makeText(PhoneNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
				} else {
					if (p2.equals("true")) {
						p2 = "false";
						phone2.setText("");

						selete12.setBackgroundResource(R.drawable.eg_tel_icon_normal);
						sms.sendSMS(phoneValue, passwdValue + "#51##");
					} else if (p2.equals("false")) {
						p2 = "true";
						selete12.setBackgroundResource(R.drawable.eg_tel_icon_press);
						sms.sendSMS(phoneValue,
								passwdValue + "#51#"
										+ phone2.getText().toString() + "#");
					}
				}
				break;
			// Same scheme with code 52.
			case R.id.egselete13:
				if (phone3.getText().toString().equals("")) {
					Toast.makeText(PhoneNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
				} else {
					if (p3.equals("true")) {
						p3 = "false";
						phone3.setText("");
						selete13.setBackgroundResource(R.drawable.eg_tel_icon_normal);
						sms.sendSMS(phoneValue, passwdValue + "#52##");
					} else if (p3.equals("false")) {
						p3 = "true";
						selete13.setBackgroundResource(R.drawable.eg_tel_icon_press);
						sms.sendSMS(phoneValue,
								passwdValue + "#52#"
										+ phone3.getText().toString() + "#");
					}
				}
				break;

			// Same scheme with code 53.
			case R.id.egselete14:
				if (phone4.getText().toString().equals("")) {
					Toast.makeText(PhoneNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
				} else {
					if (p4.equals("true")) {
						p4 = "false";
						phone4.setText("");
						selete14.setBackgroundResource(R.drawable.eg_tel_icon_normal);
						sms.sendSMS(phoneValue, passwdValue + "#53##");
					} else if (p4.equals("false")) {
						p4 = "true";
						selete14.setBackgroundResource(R.drawable.eg_tel_icon_press);
						sms.sendSMS(phoneValue,
								passwdValue + "#53#"
										+ phone4.getText().toString() + "#");
					}
				}
				break;
			// Same scheme with code 54.
			case R.id.egselete15:
				if (phone5.getText().toString().equals("")) {
					Toast.makeText(PhoneNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
				} else {
					if (p5.equals("true")) {
						p5 = "false";
						phone5.setText("");
						selete15.setBackgroundResource(R.drawable.eg_tel_icon_normal);
						sms.sendSMS(phoneValue, passwdValue + "#54##");
					} else if (p5.equals("false")) {
						p5 = "true";
						selete15.setBackgroundResource(R.drawable.eg_tel_icon_press);
						sms.sendSMS(phoneValue,
								passwdValue + "#54#"
										+ phone5.getText().toString() + "#");
					}
				}
				break;
			// Cancel goes through the same save path as the Back key.
			case R.id.egphone_cancel:
				onBackPressed();
			default:
				break;
			}
		}
	};

	/**
	 * Receivers are registered on every start so status broadcasts reach the sms helper while the
	 * screen is visible.
	 */
	protected void onStart() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

		// listen for the SMS sent-status broadcast
		IntentFilter mFilter01 = new IntentFilter(SENT_SMS_ACTION);
		registerReceiver(sms.getSentReceiver(), mFilter01);
		// listen for the SMS delivery-status broadcast
		IntentFilter mFilter011 = new IntentFilter(DELIVERED_SMS_ACTION);
		registerReceiver(sms.getDeliveredReceiver(), mFilter011);

		super.onStart();
	}

	protected void onStop() {
		// Both receivers are unregistered only when both exist, matching the pair registered in
		// onStart.
		if (sms.getSentReceiver() != null && sms.getDeliveredReceiver() != null) {
			unregisterReceiver(sms.getSentReceiver());
			unregisterReceiver(sms.getDeliveredReceiver());
		}
		super.onStop();
	}
}
