/*
 * Shows the splash layout, then after 2000 ms starts the account screen and finishes itself, so
 * back does not return here.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class WelcomeActivity extends Activity {
	private final long SPLASH_LENGTH = 2000;
	
	/**
	 * The handler is created while the activity is constructed, so the posted runnable runs on the
	 * main thread.
	 */
	Handler handler = new Handler();  
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
	    super.onCreate(savedInstanceState);  
	    setContentView(R.layout.egwelcome);
       
	    handler.postDelayed(new Runnable() {   
	    	public void run() {   

    		Intent intent = new Intent(WelcomeActivity.this, AcountEGActivity.class);   
        	startActivity(intent);   
        	finish();   

	    }   

    }, SPLASH_LENGTH);
    }  

	/**
	 * Leaving the splash before its 2 seconds are up drops the pending start of the account screen.
	 */
	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
