/*
 * Settings screen for one account. It reads the account name, password and device phone number
 * from the launching intent and loads that account's saved custom message from WolfGuardTable.
 * Each control then becomes an SMS command of the form password#code#value#, sent through the
 * shared sendsms instance. Three dialogs build their commands from user input, and the message
 * dialog also writes its text back to the database. The toggles send a 1 or 0 value, and three
 * buttons pass the same three extras on to other screens. The back button returns the password to
 * the caller with result code 21, and the sendsms receivers are registered in onStart and removed
 * in onStop.
 */
package com.peldato.EG;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class SettingEGActivity extends Activity{
	/**
	 * Built with this activity as its context when the activity object is constructed; its sent
	 * and delivered receivers are paired with the onStart and onStop calls below.
	 */
	sendsms sms = new sendsms(this);
	/**
	 * WolfGuardHelper's constructor ignores the name, factory and version given here and always
	 * opens EGWolfGuardDatabase at version 1.
	 */
	WolfGuardHelper wolfGuardhelper = new WolfGuardHelper(this, "EGWolfGuardDatabase", null, 1);
	private Button main_back_eg, add_pone_num,add_sms_num,add_sos_message,add_sos_message_context
    				,add_delete_sms,add_alert_number;
	private ToggleButton add_sos_on_off,add_lamp_on_off,add_new_call_on_off;
	
	/**
	 * The first three are set in onCreate from the extras name, passwd and phonenum; cusmes is
	 * read from the database there and replaced each time the message dialog saves.
	 */
	private String passwdValue, nameValue, phoneValue, cusmes;
	
	/**
	 * Inflates a fresh view on every call, so the text field always starts from the current
	 * cusmes, whether it was loaded in onCreate or last saved here.
	 */
	public void sosDialog()		 //dialog
	{
		mInflater = LayoutInflater.from(this);
		mView1 = mInflater.inflate(R.layout.eg_add_sos_message, null);

		final Dialog alertDialog = new AlertDialog.Builder(this).setView(mView1).create();
		final EditText sos_text = (EditText) mView1.findViewById(R.id.eg_add_sos_message_txt);
		sos_text.setText(cusmes);
		
		alertDialog.show();
		
		mView1.findViewById(R.id.eg_add_sos_message_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		
		// Accepts 1 to 16 characters (String.length counts UTF-16 units); empty or longer text
		// only shows a toast and leaves the dialog open. With password 1234 and text HELP the
		// command is 1234#96#HELP#.
		mView1.findViewById(R.id.eg_add_sos_message_ok).setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	 
	        	String str = sos_text.getText().toString();
	        	if(str.length()==0)
				{
					Toast.makeText(SettingEGActivity.this, "不能为空！", Toast.LENGTH_SHORT).show();
					
				}
				else if(str.length()>16)
				{
					Toast.makeText(SettingEGActivity.this, "不能超过16个字符！", Toast.LENGTH_SHORT).show();
				}
				else
				{
		        	 sms.sendSMS(phoneValue, passwdValue+"#96#"+str+"#");					
					
					// Cached so that the next opening of the dialog shows the saved text without
					// rereading the database.
					cusmes = sos_text.getText().toString();
					
					// Updates every row whose setup_acount_name equals nameValue; if no row
					// matches nothing is stored, though the SMS has already gone out and cusmes
					// has already changed.
					SQLiteDatabase wolfguard = wolfGuardhelper.getWritableDatabase();
			       	ContentValues values = new ContentValues();
			        values.put("cusmes", str);						
					wolfguard.update("WolfGuardTable", values, "setup_acount_name = ?", new String[] {nameValue});
			        
					wolfguard.close();
					alertDialog.dismiss();
				}
	         }
		});

	}
		
	
	//alert number
	private boolean wheelScrolled2 = false;
	/**
	 * Selected count, 1-based, kept across dialog openings; it starts at 3 and changes only when a
	 * wheel scroll finishes.
	 */
	private int item2 = 3;
	
	public void AlertNumberDialog()		 //dialog
	{
		mInflater = LayoutInflater.from(this);
		mView2 = mInflater.inflate(R.layout.eg_alert_number, null);
		final WheelView alertNumberWheel = (WheelView) mView2.findViewById(R.id.eg_defwheel2);
		alertNumberWheel.setAdapter(new NumericWheelAdapter(1, 9));  //调用缺省轮
		alertNumberWheel.setVisibleItems(5);            //显示个数
		alertNumberWheel.setCyclic(true);  
		
		// The wheel index is 0-based while item2 is 1-based, so the default 3 puts the wheel at
		// index 2.
		alertNumberWheel.setCurrentItem(item2-1);
		
		OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					wheelScrolled2 = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					item2 = alertNumberWheel.getCurrentItem()+1;
					wheelScrolled2 = false;
				}
		};
		alertNumberWheel.addScrollingListener(scrollListener2);
		
		final Dialog alertDialog = new AlertDialog.Builder(this).setView(mView2).create();

		alertDialog.show();

		mView2.findViewById(R.id.eg_alert_number_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		// Save sends password#02#count#, for example 1234#02#3# with the default; if the wheel was
		// never scrolled, the previous or default value is sent, and the dialog closes either way.
		mView2.findViewById(R.id.eg_alert_number_save).setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	if (item2 >= 1&&item2<=9)
	         	{
	        		 sms.sendSMS(phoneValue, passwdValue+"#02#"+item2+"#");
	             
	        		 Log.v("sms", Integer.toString(item2));
	         	}
	        	 alertDialog.dismiss();
	         }
		});
	}			
	
	
	//DeletSmsd
	
	private boolean wheelScrolled3 = false;
	/**
	 * Slot to delete, using the same 1-based scheme as item2 but over 1 to 5.
	 */
	private int item3 = 3;
	
	public void DeletCusmsDialog()		 //dialog
	{
		mInflater = LayoutInflater.from(this);
		mView3 = mInflater.inflate(R.layout.egdeletcusmessge, null);
		final WheelView deleteSlotWheel = (WheelView) mView3.findViewById(R.id.eg_defwheel3);
		deleteSlotWheel.setAdapter(new NumericWheelAdapter(1, 5));  //调用缺省轮
		deleteSlotWheel.setVisibleItems(5);            //显示个数
		deleteSlotWheel.setCyclic(true);  
		
		deleteSlotWheel.setCurrentItem(item3-1);
		
		OnWheelScrollListener scrollListener3 = new OnWheelScrollListener() {
				public void onScrollingStarted(WheelView wheel) {
					wheelScrolled3 = true;
				}
				public void onScrollingFinished(WheelView wheel) {
					item3 = deleteSlotWheel.getCurrentItem()+1;
					wheelScrolled3 = false;
				}
		};
		deleteSlotWheel.addScrollingListener(scrollListener3);
		
		final Dialog alertDialog = new AlertDialog.Builder(this).setView(mView3).create();

		alertDialog.show();

		mView3.findViewById(R.id.eg_delet_cus_message_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		mView3.findViewById(R.id.eg_delet_cus_message_ok).setOnClickListener(new View.OnClickListener() {
	         public void onClick(View v) {
	        	if (item3 >= 1&&item3<=5)
	         	{
	        		 // The slot number becomes part of the code and the value is empty: slot 2
	        		 // with password 1234 gives 1234#92##.
	        		 sms.sendSMS(phoneValue, passwdValue+"#9"+item3+"##");
	             
	        		 Log.v("sms", Integer.toString(item3));
	         	}
	        	 alertDialog.dismiss();
	         }
		});
	}			
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egsetting);  //加载布局文件
		
		//get parameters from other activities.
    			
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra; string concatenation would then put the
        // text null into the commands.
        nameValue = intent.getStringExtra("name");
        passwdValue = intent.getStringExtra("passwd");
        phoneValue = intent.getStringExtra("phonenum"); 
        
        SQLiteDatabase wolfguard = wolfGuardhelper.getWritableDatabase();
        // Reads all rows for this account; the loop keeps the cusmes of the last row, and with no
        // row cusmes stays null. The cursor is closed before the database.
        Cursor c = wolfguard.rawQuery("select * from WolfGuardTable where setup_acount_name=?", new String[] { nameValue } );
	
        while (c.moveToNext()) {
        	cusmes = c.getString(c.getColumnIndex("cusmes"));
        }
        c.close();
        wolfguard.close();
        
        main_back_eg = (Button) findViewById(R.id.main_back_eg);
        // Returns the password under result code 21, which Wolfguard_main_eg.onActivityResult
        // checks before reading the extra; leaving with the system back key sets no result.
        main_back_eg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	Intent Set_pw = new Intent();
				Set_pw.putExtra("passwd", passwdValue);
				setResult(21, Set_pw);
                finish();
            }
         });

        
        // This button and the next two open another screen with the same name, passwd and phonenum
        // extras through startActivity, so no result comes back here.
        add_pone_num = (Button) findViewById(R.id.add_pone_num_eg);
        add_pone_num.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent phoneIntent = new Intent(SettingEGActivity.this, PhoneNumEG.class);  
                phoneIntent.putExtra("passwd", passwdValue);  
                phoneIntent.putExtra("name", nameValue);  
                phoneIntent.putExtra("phonenum", phoneValue);  
                startActivity(phoneIntent);
            }
         });
        
        add_sms_num = (Button) findViewById(R.id.add_sms_num_eg);
        add_sms_num.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent smsIntent = new Intent(SettingEGActivity.this, SMSNumEG.class);  
                smsIntent.putExtra("passwd", passwdValue);  
                smsIntent.putExtra("name", nameValue);  
                smsIntent.putExtra("phonenum", phoneValue);  
                startActivity(smsIntent);
            }
         });
       
        add_sos_message = (Button) findViewById(R.id.add_sos_message_eg);
        add_sos_message.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        	   	sosDialog(); 
        	
            }
         });
        
        add_sos_message_context = (Button) findViewById(R.id.add_sos_message_context_eg);
        add_sos_message_context.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent CusMesIntent = new Intent(SettingEGActivity.this, EGCustomMessage.class);  
                CusMesIntent.putExtra("passwd", passwdValue);  
                CusMesIntent.putExtra("name", nameValue);  
                CusMesIntent.putExtra("phonenum", phoneValue);  
                startActivity(CusMesIntent);
            }
        	
         });
        
        add_delete_sms = (Button) findViewById(R.id.add_delete_sms_eg);
        add_delete_sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DeletCusmsDialog();
            }
         });
      
        
        add_alert_number = (Button) findViewById(R.id.add_alert_number_eg);
        add_alert_number.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	AlertNumberDialog();
            }
         });
        
        add_lamp_on_off = (ToggleButton) findViewById(R.id.add_lamp_on_off_eg);
        // Checked sends password#00#1# and unchecked sends password#00#0#, and the background
        // switches between the press and normal drawables. The two toggles below follow the same
        // pattern with codes 01 and 03.
        add_lamp_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				add_lamp_on_off.setChecked(isChecked);
				if(isChecked){
		        	 sms.sendSMS(phoneValue, passwdValue+"#00#1#");
		        	 add_lamp_on_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_lamp_on_off_selector_eg_press));
		        	 
				}else{
		        	 sms.sendSMS(phoneValue, passwdValue+"#00#0#");
		        	 add_lamp_on_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_lamp_on_off_selector_eg_normal));
		         
				}
			}
		});
        
		
        add_new_call_on_off = (ToggleButton) findViewById(R.id.add_new_call_on_off_eg);
        add_new_call_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				add_new_call_on_off.setChecked(isChecked);		
				if(isChecked){
		        	 sms.sendSMS(phoneValue, passwdValue+"#01#1#");
		        	 add_new_call_on_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_new_call_on_off_selector_eg_press));
		        	 
				}else{
		        	 sms.sendSMS(phoneValue, passwdValue+"#01#0#");
		        	 add_new_call_on_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_new_call_on_off_selector_eg_normal));
		         
				}
			}
		});
        
		
        add_sos_on_off = (ToggleButton) findViewById(R.id.add_sos_on_off_eg);
        add_sos_on_off.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				add_sos_on_off.setChecked(isChecked);		
				if(isChecked){
		        	 sms.sendSMS(phoneValue, passwdValue+"#03#1#");
		        	 add_sos_on_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_sos_on_off_selector_eg_press));
		        	 
				}else{
		        	 sms.sendSMS(phoneValue, passwdValue+"#03#0#");
		        	 add_sos_on_off.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_sos_on_off_selector_eg_normal));
		         
				}
			}
		});
        
        
      
	}

	@Override
	protected void onStart() {
		// Plain action-string filters; the receiver objects come from sms, and onStop unregisters
		// the same objects, so every start is matched by a stop.
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";  
	    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";  
	    IntentFilter mFilter01;  
	    IntentFilter mFilter02;
			
		mFilter01 = new IntentFilter(SENT_SMS_ACTION);  
	    registerReceiver(sms.getSentReceiver(), mFilter01);  
	
	    mFilter02 = new IntentFilter(DELIVERED_SMS_ACTION);  
	    registerReceiver(sms.getDeliveredReceiver(), mFilter02);  
	        
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// The null check skips both unregistrations if either getter returns null.
		if(sms.getSentReceiver()!=null && sms.getDeliveredReceiver()!=null) {
			unregisterReceiver(sms.getSentReceiver());  
			unregisterReceiver(sms.getDeliveredReceiver());  
	    }
		super.onStop();
	}

	 /**
	  * Shared by the three dialog methods, each of which reassigns the inflater and its own view;
	  * the listeners it installs work through final locals, so an earlier dialog is not affected.
	  */
	 private LayoutInflater mInflater;
	 private View mView1, mView2, mView3;

}
