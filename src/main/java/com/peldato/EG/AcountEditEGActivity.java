/*
 * Edits one account or creates a new one, chosen by the "buttonvalue" extra: "1" makes save insert
 * rows, "0" makes save update the row whose ID came in the Intent. Both modes accept input only
 * when the name and password are exactly six characters and the phone number is not empty. Both
 * return by starting the list screen and finishing. In edit mode each changed field is written
 * separately, and a changed name or password is also sent by SMS through sendsms before its
 * database update.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class AcountEditEGActivity extends Activity {
private EditText setup_name_et;
private EditText setup_phone_et;
private EditText setup_passwd_et;
private Button setup_button_bt;
private Button setup_save_bt;
private Toast editToast,createToast;
WolfGuardHelper wolfGuardhelper= new WolfGuardHelper(this, "EGWolfGuardDatabase", null, 1);
sendsms sms=new sendsms(this);

@Override
public void onBackPressed() {
	// The list screen finished itself when it opened this one, so going back starts it again,
	// which also makes it reload its rows from the database.
	Intent backIntent = new Intent(AcountEditEGActivity.this, AcountEGActivity.class);
	startActivity(backIntent);
	finish();
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	setContentView(R.layout.egacountedit);
	setup_name_et=(EditText) findViewById(R.id.setup_name_et_eg);
	setup_phone_et=(EditText) findViewById(R.id.setup_phone_et_eg);
	setup_passwd_et=(EditText) findViewById(R.id.setup_passwd_et_eg);
	setup_button_bt=(Button) findViewById(R.id.setup_button_bt_eg);
	
	Intent intent = getIntent();
	final String nameValue=intent.getStringExtra("name");
	final String passwordValue=intent.getStringExtra("password");
	final String phonenum=intent.getStringExtra("phonenum");
	final String buttonvalues=intent.getStringExtra("buttonvalue");
	final String idValue=intent.getStringExtra("id");
	setup_name_et.setText(nameValue);
	setup_phone_et.setText(phonenum);
	setup_passwd_et.setText(passwordValue);
	setup_button_bt.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		
		}
	});
	
	
	setup_save_bt=(Button) findViewById(R.id.setup_save_bt_eg);
	// The extra is compared with equals, so it has to be present; any value other than "1" or "0"
	// leaves the save button without a listener.
	if(buttonvalues.equals("1")){

		setup_save_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String setup_acount_name=setup_name_et.getText().toString();
				String setup_phone_number=setup_phone_et.getText().toString();
				String setup_passwd_number=setup_passwd_et.getText().toString();

				// Example: name "123456", phone "1", password "abcdef" passes; a five-character
				// name shows the toast and nothing is saved.
				if (setup_acount_name.length()==6&&
						setup_phone_number.length()!=0&&
						setup_passwd_number.length()==6) {
					SQLiteDatabase wolfguard=wolfGuardhelper.getWritableDatabase();
					ContentValues values=new ContentValues();
					values.put("setup_acount_name",setup_acount_name);
					values.put("setup_phone_number",setup_phone_number);
					values.put("setup_passwd_number",setup_passwd_number);
					
					wolfguard.insert("WolfGuardTable", null, values);
					wolfguard.close();
					
					// A matching NUMTable row is created, tied to the account by name, with ten
					// flags p1 to p5 and s1 to s5 all starting as the string "false".
					SQLiteDatabase nums=wolfGuardhelper.getWritableDatabase();
					ContentValues numvalues=new ContentValues();
					numvalues.put("setup_acount_name",setup_acount_name);
					numvalues.put("p1","false");
					numvalues.put("p2","false");
					numvalues.put("p3","false");
					numvalues.put("p4","false");
					numvalues.put("p5","false");
					
					numvalues.put("s1","false");
					numvalues.put("s2","false");
					numvalues.put("s3","false");
					numvalues.put("s4","false");
					numvalues.put("s5","false");
					
					nums.insert("NUMTable", null, numvalues);
					nums.close();
					Intent intent = new Intent();
					intent.setClass(AcountEditEGActivity.this,AcountEGActivity.class);
					startActivity(intent);
					finish();
				}else {
					// One Toast is kept and reused, so repeated taps refresh the same message
					// instead of queuing new ones.
					if (createToast != null) {
						createToast.setText("The content length is wrong!");
					} else {
						createToast = Toast.makeText(AcountEditEGActivity.this,
								"The content length is wrong!",
								Toast.LENGTH_SHORT);
					}
					createToast.show();
				}
			
			}
		});
	}
	
	if (buttonvalues.equals("0")) {
		
		setup_save_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String setup_acount_name=setup_name_et.getText().toString();
				String setup_phone_number=setup_phone_et.getText().toString();
				String setup_passwd_number=setup_passwd_et.getText().toString();

				if (setup_acount_name.length()==6&&
						setup_phone_number.length()!=0&&
						setup_passwd_number.length()==6) {
						// The account's row is matched on its ID, so no other account holding the
						// same phone number, name or password is changed.
						if (!setup_phone_number.equals(phonenum)) {						
							SQLiteDatabase wolfguard=wolfGuardhelper.getWritableDatabase();
							ContentValues values=new ContentValues();
							values.put("setup_phone_number",setup_phone_number);
							wolfguard.update("WolfGuardTable", values, "ID = ?", new String[]{idValue});
							wolfguard.close();	
						}
						if (!setup_acount_name.equals(nameValue)) {
							// The SMS goes to the number now in the field and starts with the old
							// password from the Intent; its text is old password, "#30#", new
							// name, "#".
							sms.sendSMS(setup_phone_number,passwordValue+"#30#"+setup_acount_name+"#");
							SQLiteDatabase wolfguard=wolfGuardhelper.getWritableDatabase();
							ContentValues values=new ContentValues();
							values.put("setup_acount_name",setup_acount_name);
							wolfguard.update("WolfGuardTable", values, "ID = ?", new String[]{idValue});
							// NUMTable rows are tied to an account by name, so they are matched on
							// the old name from the Intent to carry them over to the new name.
							wolfguard.update("NUMTable", values, "setup_acount_name = ?", new String[]{nameValue});

							wolfguard.close();
						}
						if (!setup_passwd_number.equals(passwordValue)) {
							// Same pattern with "#31#": old password, then the new one. A change
							// of phone number alone sends no SMS.
							sms.sendSMS(setup_phone_number,passwordValue+"#31#"+setup_passwd_number+"#");
							SQLiteDatabase wolfguard=wolfGuardhelper.getWritableDatabase();
							ContentValues values=new ContentValues();
							values.put("setup_passwd_number",setup_passwd_number);
							wolfguard.update("WolfGuardTable", values, "ID = ?", new String[]{idValue});
							wolfguard.close();		
						}
						// The three checks run independently; a save with nothing changed writes
						// nothing and still returns to the list.
						Intent intent = new Intent();
						intent.setClass(AcountEditEGActivity.this,AcountEGActivity.class);
							startActivity(intent);
							finish();	
				}else {
					if (editToast != null) {
						editToast.setText("The content length is wrong!");
					} else {
						editToast = Toast.makeText(AcountEditEGActivity.this,
								"The content length is wrong!",
								Toast.LENGTH_SHORT);
					}
					editToast.show();
				}
		}});
	}
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.main, menu);
	return true;
}
}
