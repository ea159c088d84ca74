/*
 * Lets the user keep up to five SMS numbers for one account, switch each on or off, and send a
 * text command for every switch. onCreate reads the account name, target phone and password from
 * the launching Intent. It loads the five on/off flags (s1 to s5, stored as "true" or "false")
 * from NUMTable and the five numbers from WolfGuardTable, then paints each button to match its
 * flag. The shared click listener flips a flag, repaints its button and sends an SMS through the
 * sendsms helper. On leaving, onBackPressed saves the numbers and then numsDbinitFill saves the
 * flags, while onStart and onStop register and unregister the helper's receivers.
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

public class SMSNumEG extends Activity {

	/**
	 * Prefix of every outgoing command text, taken from the "passwd" extra.
	 */
	private String passwdValue;
	/**
	 * Destination of every command SMS, taken from the "phonenum" extra.
	 */
	private String phoneValue;
	/**
	 * Account key used to select and update rows in both tables.
	 */
	private String nameValue;
	/**
	 * Slot flags held as strings. onCreate compares them with no null check, so a NUMTable row for
	 * nameValue must exist before this screen opens.
	 */
	private String s1;
	private String s2;
	private String s3;
	private String s4;
	private String s5;
	/**
	 * Numbers as loaded from WolfGuardTable, used only to fill the text fields.
	 */
	private String ph1;
	private String ph2;
	private String ph3;
	private String ph4;
	private String ph5;
	/**
	 * Toggle buttons for slots one to five. Each background shows that slot's flag.
	 */
	private Button selete21;
	private Button selete22;
	private Button selete23;
	private Button selete24;
	private Button selete25;
	private EditText phone1;
	private EditText phone2;
	private EditText phone3;
	private EditText phone4;
	private EditText phone5;
	private Button cancel;

	/**
	 * Bound to this activity. It provides sendSMS and the two receivers that onStart registers.
	 */
	sendsms sms = new sendsms(this);
	/**
	 * Opens EGWolfGuardDatabase at schema version 1. Both WolfGuardTable and NUMTable are read and
	 * written through it.
	 */
	WolfGuardHelper wolfGuardhelper = new WolfGuardHelper(this,
			"EGWolfGuardDatabase", null, 1);

	/**
	 * Saves the numbers, then the flags, then leaves. A slot whose flag is "false" has its field
	 * cleared first, so only switched-on numbers are stored. For example, s2 "false" with "123"
	 * typed stores an empty smsnum2.
	 */
	@Override
	public void onBackPressed() {
		SQLiteDatabase wolfguard = wolfGuardhelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		if (s1.equals("false"))
			phone1.setText("");
		if (s2.equals("false"))
			phone2.setText("");
		if (s3.equals("false"))
			phone3.setText("");
		if (s4.equals("false"))
			phone4.setText("");
		if (s5.equals("false"))
			phone5.setText("");
		values.put("smsnum1", phone1.getText().toString());
		values.put("smsnum2", phone2.getText().toString());
		values.put("smsnum3", phone3.getText().toString());
		values.put("smsnum4", phone4.getText().toString());
		values.put("smsnum5", phone5.getText().toString());
		wolfguard.update("WolfGuardTable", values, "setup_acount_name = ?",
				new String[] { nameValue });
		// Closed before numsDbinitFill opens its own connection.
		wolfguard.close();
		// Must run after the fields are cleared above, because it derives flags from whether each
		// field is empty.
		numsDbinitFill();
		super.onBackPressed();
	}

	/**
	 * Writes the five flags to the account's NUMTable row. An empty field forces its flag to
	 * "false", so a slot the user cleared by hand is never stored as on.
	 */
	protected void numsDbinitFill() {
		SQLiteDatabase nums = wolfGuardhelper.getWritableDatabase();
		ContentValues nums_values = new ContentValues();
		if (phone1.getText().toString().equals(""))
			s1 = "false";
		if (phone2.getText().toString().equals(""))
			s2 = "false";
		if (phone3.getText().toString().equals(""))
			s3 = "false";
		if (phone4.getText().toString().equals(""))
			s4 = "false";
		if (phone5.getText().toString().equals(""))
			s5 = "false";
		nums_values.put("s1", s1);
		nums_values.put("s2", s2);
		nums_values.put("s3", s3);
		nums_values.put("s4", s4);
		nums_values.put("s5", s5);
		nums.update("NUMTable", nums_values, "setup_acount_name = ?",
				new String[] { nameValue });

		nums.close();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egsmsnum);
		Intent intent = getIntent();
		passwdValue = intent.getStringExtra("passwd");
		phoneValue = intent.getStringExtra("phonenum");
		nameValue = intent.getStringExtra("name");
		selete21 = (Button) findViewById(R.id.egselete21);
		selete22 = (Button) findViewById(R.id.egselete22);
		selete23 = (Button) findViewById(R.id.egselete23);
		selete24 = (Button) findViewById(R.id.egselete24);
		selete25 = (Button) findViewById(R.id.egselete25);
		phone1 = (EditText) findViewById(R.id.egsms1);
		phone2 = (EditText) findViewById(R.id.egsms2);
		phone3 = (EditText) findViewById(R.id.egsms3);
		phone4 = (EditText) findViewById(R.id.egsms4);
		phone5 = (EditText) findViewById(R.id.egsms5);
		selete21.setOnClickListener(smsListener);
		selete22.setOnClickListener(smsListener);
		selete23.setOnClickListener(smsListener);
		selete24.setOnClickListener(smsListener);
		selete25.setOnClickListener(smsListener);
		cancel = (Button) findViewById(R.id.egsms_cancel);
		cancel.setOnClickListener(smsListener);
		// If several rows match, the loop leaves the last row's flags.
		SQLiteDatabase nums = wolfGuardhelper.getReadableDatabase();
		Cursor c_nums = nums.rawQuery(
				"select * from NUMTable where setup_acount_name=?",
				new String[] { nameValue });
		while (c_nums.moveToNext()) {
			s1 = c_nums.getString(c_nums.getColumnIndex("s1"));
			s2 = c_nums.getString(c_nums.getColumnIndex("s2"));
			s3 = c_nums.getString(c_nums.getColumnIndex("s3"));
			s4 = c_nums.getString(c_nums.getColumnIndex("s4"));
			s5 = c_nums.getString(c_nums.getColumnIndex("s5"));
		}
		c_nums.close();
		// Only "false" and "true" change a background. Any other stored value keeps the layout's
		// default.
		if (s1.equals("false"))
			selete21.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		else if(s1.equals("true"))
			{
			selete21.setBackgroundResource(R.drawable.eg_tel_icon_press);
			}
		if (s2.equals("false"))
			selete22.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		else if(s2.equals("true"))
			{
			selete22.setBackgroundResource(R.drawable.eg_tel_icon_press);
			}
		if (s3.equals("false"))
			selete23.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		else if(s3.equals("true"))
			{selete23.setBackgroundResource(R.drawable.eg_tel_icon_press);
			}
		if (s4.equals("false"))
			selete24.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		else if(s4.equals("true"))
			{selete24.setBackgroundResource(R.drawable.eg_tel_icon_press);
			}
		if (s5.equals("false"))
			selete25.setBackgroundResource(R.drawable.eg_tel_icon_normal);
		else if(s5.equals("true"))
			{selete25.setBackgroundResource(R.drawable.eg_tel_icon_press);
			}
		// Same account key, so the numbers line up with the flags just loaded. With several
		// matching rows, the last one wins.
		SQLiteDatabase wolfguard = wolfGuardhelper.getWritableDatabase();
		Cursor c = wolfguard
				.rawQuery(
						"select * from WolfGuardTable where setup_acount_name=?",
						new String[] { nameValue });
		while (c.moveToNext()) {
			ph1 = c.getString(c.getColumnIndex("smsnum1"));
			ph2 = c.getString(c.getColumnIndex("smsnum2"));
			ph3 = c.getString(c.getColumnIndex("smsnum3"));
			ph4 = c.getString(c.getColumnIndex("smsnum4"));
			ph5 = c.getString(c.getColumnIndex("smsnum5"));
		}
		c.close();
		// Fields show the stored numbers whatever the flags are. The flags only change the
		// buttons.
		phone1.setText(ph1);
		phone2.setText(ph2);
		phone3.setText(ph3);
		phone4.setText(ph4);
		phone5.setText(ph5);

	}

	/**
	 * For a slot button, an empty field only shows a toast. Otherwise an on slot is turned off,
	 * its field cleared and a command with no number sent, while an off slot is turned on and its
	 * number sent. With password "1234" and number "555", turning slot one on sends "1234#55#555#"
	 * and turning it off sends "1234#55##". Slots one to five use codes 55 to 59.
	 */
	View.OnClickListener smsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.egselete21:
				// The empty check comes before the flag test, so a slot cannot be toggled in
				// either direction without a number in its field.
				if (phone1.getText().toString().equals("")) {
					Toast.makeText(SMSNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (s1.equals("true")) {
					s1 = "false";
					// Clearing the field means the next click on this slot hits the toast until a
					// number is typed again.
					phone1.setText("");
					selete21.setBackgroundResource(R.drawable.eg_tel_icon_normal);
					sms.sendSMS(phoneValue, passwdValue + "#55#" + "#");
				} else if (s1.equals("false")) {
					s1 = "true";
					selete21.setBackgroundResource(R.drawable.eg_tel_icon_press);
					// The field text is sent as typed, without trimming or validation.
					sms.sendSMS(phoneValue, passwdValue + "#55#"
							+phone1.getText().toString()
							+"#");

				}
				break;
			case R.id.egselete22:
				if (phone2.getText().toString().equals("")) {
					Toast.makeText(SMSNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (s2.equals("true")) {
					s2 = "false";
					phone2.setText("");
					selete22.setBackgroundResource(R.drawable.eg_tel_icon_normal);
					sms.sendSMS(phoneValue, passwdValue + "#56#" + "#");

				} else if (s2.equals("false")) {
					s2 = "true";
					selete22.setBackgroundResource(R.drawable.eg_tel_icon_press);
					sms.sendSMS(phoneValue, passwdValue + "#56#" 
							+ phone2.getText().toString()
							+ "#");

				}
				break;
			case R.id.egselete23:
				if (phone3.getText().toString().equals("")) {
					Toast.makeText(SMSNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (s3.equals("true")) {
					s3 = "false";
					phone3.setText("");
					selete23.setBackgroundResource(R.drawable.eg_tel_icon_normal);
					sms.sendSMS(phoneValue, passwdValue + "#57#" + "#");

				} else if (s3.equals("false")) {
					s3 = "true";
					selete23.setBackgroundResource(R.drawable.eg_tel_icon_press);
					sms.sendSMS(phoneValue, passwdValue + "#57#"  
							+ phone3.getText().toString()
						+"#");

				}
				break;
			case R.id.egselete24:
				if (phone4.getText().toString().equals("")) {
					Toast.makeText(SMSNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (s4.equals("true")) {
					s4 = "false";
					phone4.setText("");
					selete24.setBackgroundResource(R.drawable.eg_tel_icon_normal);
					sms.sendSMS(phoneValue, passwdValue + "#58#" + "#");
				} else if (s4.equals("false")) {
					s4 = "true";
					selete24.setBackgroundResource(R.drawable.eg_tel_icon_press);
					sms.sendSMS(phoneValue, passwdValue + "#58#"
							+ phone4.getText().toString()
							+ "#");

				}
				break;
			case R.id.egselete25:
				if (phone5.getText().toString().equals("")) {
					Toast.makeText(SMSNumEG.this, R.string.phonenumber,
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (s5.equals("true")) {
					s5 = "false";
					phone5.setText("");
					selete25.setBackgroundResource(R.drawable.eg_tel_icon_normal);
					sms.sendSMS(phoneValue, passwdValue + "#59#" + "#");

				} else if (s5.equals("false")) {
					s5 = "true";
					selete25.setBackgroundResource(R.drawable.eg_tel_icon_press);
					sms.sendSMS(phoneValue, passwdValue + "#59#" 
							+ phone5.getText().toString()
							+ "#");

				}
				break;
			// Cancel takes the same save path as the back key, so flags and numbers are written
			// either way.
			case R.id.egsms_cancel:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Registers the helper's receivers for broadcasts with these two action strings while the
	 * screen is visible. Registration happens before the superclass call.
	 */
	@Override
	protected void onStart() { 
	 	String SENT_SMS_ACTION = "SENT_SMS_ACTION"; 
	 	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION"; 
	 	// register the Broadcast Receivers 
	 	IntentFilter mFilter01 = new IntentFilter(SENT_SMS_ACTION); 
	 	registerReceiver(sms.getSentReceiver(), mFilter01); 
	 	IntentFilter mFilter011 = new IntentFilter(DELIVERED_SMS_ACTION); 
	 	registerReceiver(sms.getDeliveredReceiver(), mFilter011); 
	 	super.onStart(); 
	 	 
	 }   
	
	/**
	 * Unregisters the receivers only when both exist, matching the pair registered in onStart.
	 */
	@Override
	protected void onStop() { 
	  
	 	// unregister Broadcast Receivers 
		if(sms.getSentReceiver() != null && sms.getDeliveredReceiver() != null){
	 	this.unregisterReceiver(sms.getSentReceiver()); 
	 	this.unregisterReceiver(sms.getDeliveredReceiver());}
	 	super.onStop(); 
	 	 
	 }

}
