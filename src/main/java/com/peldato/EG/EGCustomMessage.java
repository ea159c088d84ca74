/*
 * Sends a custom text by SMS to the phone number passed in the Intent, tagged with a slot from 1
 * to 5 picked on a wheel. The wheel's scroll listener keeps item in step with the wheel, and Done
 * builds the message from the password extra, the slot and the text. The sms helper's sent and
 * delivered receivers are registered in onStart and unregistered in onStop, so they listen only
 * while the screen is visible.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class EGCustomMessage extends Activity {
	private Button Cancel,Done;
	private boolean wheelChanged = false;
	private boolean wheelScrolled = false;
	private EditText cusmes_et;
	private String customet;
	sendsms sms=new sendsms(this);
	private ArrayAdapter<String> adapter;
	/**
	 * Slot number, counted from 1, while the wheel's item index counts from 0; it starts at 1 to
	 * match setCurrentItem(item - 1).
	 */
	private int item=1;
	private String phoneValue,passwdValue;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.egcusmessage);
		
	    Intent intent = getIntent();
		passwdValue = intent.getStringExtra("passwd");
		phoneValue = intent.getStringExtra("phonenum");

		Cancel = (Button) findViewById(R.id.eg_cusmes_back);
		Done = (Button) findViewById(R.id.eg_cusmes_done);
		cusmes_et=(EditText) findViewById(R.id.eg_cusmes_et);

		Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customet=cusmes_et.getText().toString();
				if (customet.length()==0) {
					Toast.makeText(EGCustomMessage.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}
				else {
	            // Example: password "123456", slot 3 and text "hi" send "123456#93#hi#". With
	            // empty text the screen stays open; otherwise it closes after sending.
	            if(item>=1&&item<=5){
	            	Log.v("1" , "JB");
					sms.sendSMS(phoneValue, passwdValue +"#9"+item+"#"+customet+"#");
				}
					finish();
				}
			}
		});
		
		final WheelView slotWheel = (WheelView) findViewById(R.id.eg_defwheel1);
		slotWheel.setAdapter(new NumericWheelAdapter(1, 5));
		slotWheel.setVisibleItems(5);
		slotWheel.setCyclic(true);
		slotWheel.setCurrentItem(item - 1);
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// item changes only when scrolling stops, so Done uses the slot the wheel settled
				// on.
				item = slotWheel.getCurrentItem() + 1;
				wheelScrolled = false;
			}

			@Override
			public void onScrollingStarted(WheelView wheel) {
				wheelScrolled = true;
			}
		};
		slotWheel.addScrollingListener(scrollListener);
	}
	
	@Override
	protected void onStart() {
		String SENT_SMS_ACTION = "SENT_SMS_ACTION";
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		registerReceiver(sms.getSentReceiver(), new IntentFilter(SENT_SMS_ACTION));
		registerReceiver(sms.getDeliveredReceiver(), new IntentFilter(
				DELIVERED_SMS_ACTION));
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Pairs with the two registrations in onStart, so both receivers are removed together each
		// time the screen stops.
		if (sms.getSentReceiver() != null && sms.getDeliveredReceiver() != null) {
			unregisterReceiver(sms.getSentReceiver());
			unregisterReceiver(sms.getDeliveredReceiver());
		}
		super.onStop();
	}

}
