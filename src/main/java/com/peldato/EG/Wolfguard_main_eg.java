/*
 * Main control screen. It reads name, passwd and phonenum from its intent. Lock and unlock play a
 * key click and send an SMS to the stored phone number. Settings opens SettingEGActivity for a
 * result, and a password returned with code 21 replaces the held one, so later settings launches
 * receive it. Both the on-screen back button and the system back key start the account screen and
 * finish this one.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class Wolfguard_main_eg extends Activity{
	
	sendsms sms = new sendsms(this);
	
	private SoundPool sp; 
	private int music;   
	
	private Button MainBack, ButtonLock, ButtonUnlock, ButtonSetting;
	private String nameValue, passwdValue, phoneNumValue;

	/**
	 * Starts AcountEGActivity explicitly instead of only finishing; MainBack calls this too, so
	 * both paths behave the same.
	 */
	public void onBackPressed() { 
		 Intent backIntent = new Intent(Wolfguard_main_eg.this, AcountEGActivity.class);   
		 startActivity(backIntent);
		 finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only SettingEGActivity's back button sends 21 with a passwd extra; leaving settings with
		// the system back key gives RESULT_CANCELED and null data, which this check keeps from
		// being read.
		if (21 == resultCode )		
			passwdValue = data.getExtras().getString("passwd");
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eg_wolfguard_main); 
		//get parameters from other activitys.    			
		Intent intent = getIntent();
		nameValue = intent.getStringExtra("name");
		passwdValue = intent.getStringExtra("passwd");
		phoneNumValue = intent.getStringExtra("phonenum");
		
		MainBack = (Button) findViewById(R.id.main_back_eg);	 
		ButtonLock = (Button) findViewById(R.id.wolfguard_lock_ib_eg); 
		ButtonUnlock = (Button) findViewById(R.id.wolfguard_unlock_ib_eg); 
		ButtonSetting = (Button) findViewById(R.id.wolfguard_num2_ib_eg); 
		 
		// Up to 10 streams on the system stream; only the key click is loaded.
		sp = new SoundPool(10,AudioManager.STREAM_SYSTEM,5);     
		// load returns the sound ID at once while decoding continues in the background; a click
		// before decoding finishes plays nothing.
		music = sp.load(this, R.raw.key_sound, 1);  // 获得声音ID
		 
		MainBack.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			onBackPressed();
    		}
		});
		 
		ButtonLock.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Left and right volume 1, priority 0, no loop, normal rate.
    			sp.play(music, 1, 1, 0, 0, 1);
    			sms.sendSMS(phoneNumValue, nameValue+"#1#");
    		}
		});
		 
		ButtonUnlock.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			sp.play(music, 1, 1, 0, 0, 1);
    			sms.sendSMS(phoneNumValue, nameValue+"#2#");
    		}
		});
		 
		ButtonSetting.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			sp.play(music, 1, 1, 0, 0, 1);
    			Intent setIntent = new Intent(Wolfguard_main_eg.this, SettingEGActivity.class);  
    			setIntent.putExtra("passwd", passwdValue);  
            	setIntent.putExtra("name", nameValue);  
            	setIntent.putExtra("phonenum", phoneNumValue); 
            	// Request code 201 is not checked in onActivityResult; only the result code
            	// matters.
            	startActivityForResult(setIntent, 201);
    		}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Frees the pool's resources; sp must not be played after this.
		sp.release();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";  
	    String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";  

		IntentFilter mFilter01 = new IntentFilter(SENT_SMS_ACTION);  
		// Registered in each onStart and removed by the matching onStop below, so the receivers
		// are active only while the screen is visible.
		registerReceiver(sms.getSentReceiver(), mFilter01);  
		
		IntentFilter mFilter011 = new IntentFilter(DELIVERED_SMS_ACTION);  
		registerReceiver(sms.getDeliveredReceiver(), mFilter011);  
        
		super.onStart();
	}

	@Override
	protected void onStop() {
		if(sms.getSentReceiver()!=null && sms.getDeliveredReceiver()!=null) {
			unregisterReceiver(sms.getSentReceiver());  
			unregisterReceiver(sms.getDeliveredReceiver());  
	    }
		super.onStop();
	}
}
