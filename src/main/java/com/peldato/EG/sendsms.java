package com.peldato.EG;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Wraps an SMS send and supplies two receivers for its results; this class's own onReceive does
 * nothing, so callers register getSentReceiver() and getDeliveredReceiver() themselves.
 */
public class sendsms extends BroadcastReceiver {
    private BroadcastReceiver sentReceiver,deliveredReceiver;
    String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    String DELIVERED_SMS_ACTION ="DELIVERED_SMS_ACTION";
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Static so each toast is reused across instances: a later result replaces the text of the one
     * on screen instead of stacking new toasts. They are made on the application's context, so they
     * keep no activity alive.
     */
    private static Toast mSentToast,mNotSentToast,mDeliveredToast,mNotDeliveredToast;

    public sendsms(Context context){
        super();
        mContext=context;

        sentReceiver= new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any result code other than RESULT_OK counts as failure and gets the long toast.
                switch(getResultCode()){
                    case Activity.RESULT_OK:
                        if(mSentToast!=null){
                            mSentToast.setText(R.string.l9);
                        }else{
                            mSentToast=Toast.makeText(mContext.getApplicationContext(), R.string.l9, Toast.LENGTH_SHORT);
                        }
                        mSentToast.show();
                        break;
                    default:
                        if(mNotSentToast!=null){
                            mNotSentToast.setText(R.string.l10);
                        }else{
                            mNotSentToast=Toast.makeText(mContext.getApplicationContext(), R.string.l10, Toast.LENGTH_LONG);
                        }
                        mNotSentToast.show();
                        break;
                }
                // The progress dialog shown by sendSMS stays up until this receiver gets a result
                // or the next send replaces it.
                dismissProgress();
            }};

        deliveredReceiver=new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                switch(getResultCode()){
                    case Activity.RESULT_OK:
                        if(mDeliveredToast!=null){
                            mDeliveredToast.setText(R.string.l11);
                        }else{
                            mDeliveredToast=Toast.makeText(mContext.getApplicationContext(), R.string.l11, Toast.LENGTH_SHORT);
                        }
                        mDeliveredToast.show();
                        break;
                    default:
                        if(mNotDeliveredToast!=null){
                            mNotDeliveredToast.setText(R.string.l12);
                        }else {
                            mNotDeliveredToast=Toast.makeText(mContext.getApplicationContext(), R.string.l12, Toast.LENGTH_LONG);
                        }
                        mNotDeliveredToast.show();
                        break;
                }}
        };


    }
    @Override
    public void onReceive(Context context, Intent intent) {}

    private void dismissProgress(){
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public BroadcastReceiver getSentReceiver(){
        return sentReceiver;
    }
    public BroadcastReceiver getDeliveredReceiver(){
        return deliveredReceiver;
    }
    public void sendSMS(String number,String text){
        SmsManager sms= SmsManager.getDefault();

        Intent messageSent = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 and flags 0, so repeated sends reuse matching
        // intents and every part reports through the same pair.
        PendingIntent sentPI =PendingIntent.getBroadcast(mContext, 0,messageSent, 0);

        Intent deliver = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI =PendingIntent.getBroadcast(mContext, 0,deliver, 0);
        // Texts longer than 70 characters are split and sent part by part
        if(text.length()>70){
            ArrayList<String> texts=sms.divideMessage(text);
            for(String part:texts){
                sms.sendTextMessage(number, null,part , sentPI, deliverPI);
            }
        }else{
            sms.sendTextMessage(number, null,text , sentPI, deliverPI);
        }
        // Shown after queueing the send, in place of one still showing from an earlier send; it is
        // indeterminate, and setCancelable(true) lets the user close it if no result arrives.
        dismissProgress();
        progressDialog = ProgressDialog.show(mContext, mContext.getString(R.string.pro1),
                mContext.getString(R.string.pro2), true, false);
        progressDialog.setCancelable(true);
    }
}
