/*
 * Lists the accounts stored in the WolfGuardTable SQLite table and lets the user pick, edit,
 * delete or add one. onCreate reads every row once into mAddList, a list of string maps that
 * AddCountAdapter draws and that the button handlers index into. A tap on a row stores its
 * position in selectedPosition_eg through the adapter. The choose, edit and delete handlers act
 * only while that position is set and the list is not empty. Choose and edit re-read the row by
 * its ID, hand its fields by Intent to the next screen and finish this one; delete removes the row
 * from both the database and mAddList.
 */
package com.peldato.EG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AcountEGActivity extends Activity {
private Button add_acount_choice_bt_eg;
private Button add_acount_delete_bt_eg;
private Button add_acount_edit_bt_eg;
private Button add_acount_new_bt_eg;
private TextView add_create_tv_eg;
private Button add_account_bt_eg;
private ListView add_acount_lv_eg;
/**
 * -1 means no row is selected; any other value is an index into mAddList, set from a row tap and
 * read by the adapter to decide which row is highlighted.
 */
private int selectedPosition_eg=-1;
AddCountAdapter adapter;
/**
 * Opened with the same database name and version as the edit screen, so both screens work on one
 * database file; each handler opens and closes its own connection from this helper.
 */
WolfGuardHelper wolfGuardhelper =new WolfGuardHelper(this, "EGWolfGuardDatabase", null, 1);

/**
 * Holds copies of the rows taken in onCreate; after that only the delete handler changes it, and
 * the adapter's count and items come straight from it.
 */
private ArrayList<Map<String  , String>> mAddList ;
public final class ViewHolder{
	public ImageView image;
	public TextView phonenumber;
	public TextView name;
	public TextView password;
}

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.egacount);
	// All rows are copied into mAddList and the cursor and database are closed before the adapter
	// is attached, so drawing the list never touches the database.
	SQLiteDatabase wolfguard=wolfGuardhelper.getReadableDatabase();
	Cursor cursor =wolfguard.query("WolfGuardTable",
			new String[]{"ID", "setup_phone_number", "setup_acount_name", "setup_passwd_number"},
			null, null, null, null, null);
	add_acount_choice_bt_eg=(Button)this.findViewById(R.id.add_acount_choice_bt_eg);
	add_acount_delete_bt_eg=(Button)this.findViewById(R.id.add_acount_delete_bt_eg);
	add_acount_edit_bt_eg=(Button)this.findViewById(R.id.add_acount_edit_bt_eg);
	add_acount_lv_eg=(ListView)this.findViewById(R.id.add_acount_list_eg);
	add_create_tv_eg=(TextView)this.findViewById(R.id.add_create_tv_eg);	
	mAddList= converCursorToList(cursor);
	cursor.close();
	wolfguard.close();
	// The empty-list hint stays visible only when the table has no rows; the delete handler shows
	// it again when the last row goes.
	if(mAddList.size()>0){
		add_create_tv_eg.setVisibility(View.INVISIBLE);
		}
	
	adapter= new AddCountAdapter(AcountEGActivity.this);
	add_acount_lv_eg.setAdapter(adapter);
	add_acount_lv_eg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Invalidating makes every visible row call getView again, so the old row loses its
			// highlight and the tapped one gains it.
			adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
		}
	});

	// Runs after setAdapter so that the list's count already reflects mAddList.
	showButtons();
	
	add_acount_choice_bt_eg.setOnClickListener(new View.OnClickListener() {
		private String username,password,phonenum,cusmes;
		@Override
		public void onClick(View v) {
			if ((selectedPosition_eg!=-1)&&(mAddList.size()>0)) {
			// The row is looked up again by the "id" that the list keeps, since names can repeat.
			String wolfid=(String) ((Map<String, Object>) add_acount_lv_eg.getItemAtPosition(selectedPosition_eg)).get("id");
			SQLiteDatabase db = wolfGuardhelper.getReadableDatabase();
			Cursor c = db.rawQuery("select * from WolfGuardTable where ID=?", new String[]{wolfid});
			Log.v("xx","dd");
			// The loop keeps the values of the last row read; a single row is expected for one ID.
			while (c.moveToNext()) {
				username = c.getString(c.getColumnIndex("setup_acount_name"));
				password = c.getString(c.getColumnIndex("setup_passwd_number"));
			    phonenum = c.getString(c.getColumnIndex("setup_phone_number"));
			    cusmes= c.getString(c.getColumnIndex("cusmes"));

			}
			c.close();
			db.close();	
			// Only name, password and phone number go to the next screen; this activity finishes,
			// so coming back means launching it anew.
			Intent acountIntent= new Intent(AcountEGActivity.this,Wolfguard_main_eg.class);
			acountIntent.putExtra("name",username);
			acountIntent.putExtra("passwd",password);
			acountIntent.putExtra("phonenum",phonenum);
			startActivity(acountIntent);
			finish();				
				}
		}
	});
	
	add_acount_delete_bt_eg.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if ((selectedPosition_eg!=-1)&&(mAddList.size()>0)) {
			String wolfid=(String) ((Map<String, Object>) add_acount_lv_eg.getItemAtPosition(selectedPosition_eg)).get("id");
			SQLiteDatabase db = wolfGuardhelper.getWritableDatabase();
			db.delete("WolfGuardTable", "ID = ?", new String[]{wolfid});
			db.close();
			// The index is not shifted: with three rows and index 0 selected, deleting leaves
			// index 0 pointing at what was the second row, which is then drawn highlighted.
			mAddList.remove(selectedPosition_eg);
			// After removing the last row, the kept index equals the new list size; the selection
			// is cleared so that no button acts on a row that is gone.
			if (selectedPosition_eg==(mAddList.size())) {
				selectedPosition_eg=-1;
			}
		    if (mAddList.size()==0) {
				add_create_tv_eg.setVisibility(View.VISIBLE);
				}
			// Redraws the list from mAddList; the buttons are not hidden again, and their handlers
			// rely on the size checks instead.
			adapter.notifyDataSetChanged();
		}
		}
	});
	
	add_acount_edit_bt_eg.setOnClickListener(new View.OnClickListener() {
		private String username,password,phonenum;
		@Override
		public void onClick(View v) {
			if ((selectedPosition_eg!=-1)&&(mAddList.size()!=0)) {	
			String wolfid=(String) ((Map<String, Object>) add_acount_lv_eg.getItemAtPosition(selectedPosition_eg)).get("id");
			SQLiteDatabase db = wolfGuardhelper.getReadableDatabase();
			Cursor c = db.rawQuery("select * from WolfGuardTable where ID=?", new String[]{wolfid});
			Log.v("xx","dd");
			while (c.moveToNext()) {
				username = c.getString(c.getColumnIndex("setup_acount_name"));
				password = c.getString(c.getColumnIndex("setup_passwd_number"));
			    phonenum = c.getString(c.getColumnIndex("setup_phone_number"));
			}
			c.close();
			db.close();
			// Edit mode is signalled by buttonvalue "0"; the ID goes along so the editor updates
			// this exact row.
			Intent intent = new Intent(AcountEGActivity.this, AcountEditEGActivity.class);
			intent.putExtra("id", wolfid);
			intent.putExtra("name", username);
			intent.putExtra("password", password);
			intent.putExtra("phonenum", phonenum);
			intent.putExtra("buttonvalue", "0");
			startActivity(intent);
			finish();
			}
		}
	});
	
	add_acount_new_bt_eg=(Button)this.findViewById(R.id.add_acount_new_bt_eg);
	add_acount_new_bt_eg.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// buttonvalue "1" puts the editor in create mode; no other fields are passed, so its
			// inputs start empty.
			Intent intent = new Intent(AcountEGActivity.this, AcountEditEGActivity.class);
			intent.putExtra("buttonvalue","1");
			startActivity(intent);
			finish();
		}
	});
	
	
	
}

/**
 * Each row becomes a map with the keys "id", "phonenum", "name" and "passwd"; the adapter and the button
 * handlers read those keys, so renaming one breaks them all. An empty cursor gives an empty list.
 */
protected ArrayList<Map<String , String>> converCursorToList(Cursor cursor) {
	ArrayList<Map<String , String>> result = new ArrayList<Map<String ,String>>();
	while (cursor.moveToNext()) {
		Map<String , String> map = new HashMap<String, String>();
		map.put("id", cursor.getString(cursor.getColumnIndex("ID")));
		map.put("phonenum", cursor.getString(cursor.getColumnIndex("setup_phone_number")));
		map.put("name", cursor.getString(cursor
				.getColumnIndex("setup_acount_name")));
		map.put("passwd", cursor.getString(cursor
				.getColumnIndex("setup_passwd_number")));
		result.add(map);
		}
	return result;
}

protected void showButtons() {
	// The buttons are only ever made visible here, and only when the list has rows; otherwise they
	// keep the visibility the layout gives them.
	if (add_acount_lv_eg.getCount()!=0) {
		add_acount_choice_bt_eg.setVisibility(View.VISIBLE);
		add_acount_delete_bt_eg.setVisibility(View.VISIBLE);
		add_acount_edit_bt_eg.setVisibility(View.VISIBLE);
	}
}

/**
 * Keeps no data of its own: count, items and the highlighted row all come from the enclosing
 * activity's mAddList and selectedPosition_eg.
 */
public class AddCountAdapter extends BaseAdapter {
	LayoutInflater minflater;
	
	public AddCountAdapter(Context context) {                
		this.minflater=LayoutInflater.from(context);  
		}

	@Override
	public int getCount() {
		
		return mAddList.size();
		
	}

	@Override
	public Object getItem(int position) {
		
		return mAddList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position, not the database ID, is the item id, which is why the handlers read the
		// "id" key from the row map instead.
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row view keeps its ViewHolder in its tag, so the four child lookups happen
		// only once per inflated view.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = minflater.inflate(R.layout.eg_add_acount_list_item, null);
			holder.image = (ImageView)convertView.findViewById(R.id.eglistimageView);
			holder.phonenumber = (TextView)convertView.findViewById(R.id.eglistphonenumView);
			holder.name = (TextView)convertView.findViewById(R.id.eglistnameView);
			holder.password = (TextView)convertView.findViewById(R.id.eglistpasswordView);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		holder.phonenumber.setText("用户名：      "+mAddList.get(position).get("phonenum"));
		holder.name.setText("控制密码：  "+mAddList.get(position).get("name"));
		holder.password.setText("设置密码：  "+ mAddList.get(position).get("passwd"));	
		holder.image.setImageResource(R.drawable.egacountlistimage);
				// Both branches are needed: a recycled view may still carry the highlight of the
				// row it showed before.
				if(position == selectedPosition_eg){
					convertView.setBackgroundColor(Color.parseColor("#00CCFF"));
				}else{
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
		return convertView;
	}
		 
	 public void setSelectItem(int selectItem) {
	        AcountEGActivity.this.selectedPosition_eg = selectItem;
	    }

	}
}
