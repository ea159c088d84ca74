/*
 * Opens the app's SQLite database and creates its two tables when the file is first made.
 * WolfGuardTable holds rows that the screens look up by setup_acount_name, with phone number,
 * password, five phone slots, five SMS slots and a custom message. NUMTable holds a name plus the
 * columns p1 to p5 and s1 to s5. onUpgrade drops both tables.
 */
package com.peldato.EG;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WolfGuardHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "EGWolfGuardDatabase";

    private static final String TABLE_NAME = "WolfGuardTable";
    private static final String FIELD_ID = "ID";
    private static final String FIELD_NAME = "setup_acount_name";
    private static final String FIELD_NUMBER = "setup_phone_number";
    private static final String FIELD_PASSWD = "setup_passwd_number";
    private static final String PHONE_ONE = "phonenum1";
    private static final String PHONE_TWO = "phonenum2";
    private static final String PHONE_THREE = "phonenum3";
    private static final String PHONE_FOUR = "phonenum4";
    private static final String PHONE_FIVE = "phonenum5";
    
    private static final String SMS_ONE = "smsnum1";
    private static final String SMS_TWO = "smsnum2";
    private static final String SMS_THREE = "smsnum3";
    private static final String SMS_FOUR = "smsnum4";
    private static final String SMS_FIVE = "smsnum5";
    
    private static final String CUSTOM = "cusmes";
    
    private static final String TABLE_NUM = "NUMTable";

    /**
     * The name, factory and version arguments are ignored; every instance uses DATABASE_NAME, the
     * default cursor factory and DATABASE_VERSION.
     */
    public WolfGuardHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
       
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //two tables
        String sql =  "Create table %s (%s integer primary key autoincrement,%s text, %s text, %s text, %s text, %s text, %s text, %s text, %s text,%s text, %s text, %s text, %s text, %s text, %s text);";
        // Sixteen placeholders are filled in order: the table, the integer autoincrement ID, and
        // fourteen text columns. String.format throws if fewer arguments than placeholders are
        // given, so a column added to the template needs its constant added here in the same
        // position.
        sql = String.format(sql, TABLE_NAME, FIELD_ID, FIELD_NAME, FIELD_NUMBER, FIELD_PASSWD,
        		PHONE_ONE, PHONE_TWO, PHONE_THREE, PHONE_FOUR, PHONE_FIVE,
        		SMS_ONE, SMS_TWO, SMS_THREE, SMS_FOUR, SMS_FIVE,CUSTOM);
        db.execSQL(sql);
       
        sql = "Create table %s (%s integer primary key autoincrement,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text,%s text)";
        // Thirteen placeholders: the table, ID, the name column and the eleven text columns p1 to
        // s5.
        sql = String.format(sql, TABLE_NUM, FIELD_ID, FIELD_NAME, "p1", "p2", "p3", "p4", "p5", "s1", "s2", "s3", "s4", "s5" );
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS WolfGuardTable";
        db.execSQL(sql);
        
        sql =  "DROP TABLE IF EXISTS NUMTable";
        db.execSQL(sql);
    }
}
