package com.zalvirel.veq;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists saved presets. A tap returns the chosen id to the caller, and a long press opens
 * DeletePreset for that row.
 */
public class DropDown extends ListActivity implements View.OnClickListener {
	private dBAdapter mDbHelper; 
	private ArrayList<String> Presets = new ArrayList<String>();
	/**
	 * Runs parallel to Presets: IDs.get(i) is the _id of Presets.get(i), which is how a clicked
	 * row maps back to a database row.
	 */
	private ArrayList<Integer> IDs = new ArrayList<Integer>();
	public static final String DEBUG_TAG = null;
	private ArrayAdapter<String> adapter;
	private ListView lv;
	private static int Resultcode = 100;

	/**
	 * Clears and refills both lists and makes a fresh adapter, so rows and ids stay aligned after
	 * a delete.
	 */
	private void UpdateList()
	{
		Presets.clear();
		IDs.clear();

		// PROCITA IZ BAZE PODATKE I POVACA ID I IME PRESETA U PROMENLJIVU

		mDbHelper = new dBAdapter(this);
		mDbHelper.open();

		Cursor cursor = mDbHelper.fetchAllPresets();
		startManagingCursor(cursor);	
		// Walks the cursor from last to first, so the list shows rows in reverse query order. An
		// empty cursor leaves both lists empty.
		if (cursor.moveToLast()) {
			do {
				Presets.add(cursor.getString(cursor.getColumnIndex("title")));
				IDs.add(cursor.getInt(cursor.getColumnIndex("_id")));

			} while (cursor.moveToPrevious());
		}
		adapter = new ArrayAdapter<String>(this,
				R.layout.list_item, Presets.toArray(new String[
				                                                Presets.size()]));
		setListAdapter(adapter);
	}

	/**
	 * A typed filter shows only some rows, but they hold Presets' own title objects, so a shown
	 * row's place in Presets is found by identity, which also tells equal titles apart.
	 */
	private int presetRow(AdapterView<?> parent, int position) {
		int row = 0;
		while (Presets.get(row) != parent.getItemAtPosition(position))
			row++;
		return row;
	}

	/**
	 * Runs when DeletePreset finishes and reloads whatever the request or result code was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {            
		UpdateList();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// PROCITA IZ BAZE PODATKE I POVACA ID I IME PRESETA U PROMENLJIVU

		mDbHelper = new dBAdapter(this);
		mDbHelper.open();

		Cursor cursor = mDbHelper.fetchAllPresets();
		startManagingCursor(cursor);	
		if (cursor.moveToLast()) {
			do {
				Presets.add(cursor.getString(cursor.getColumnIndex("title")));
				IDs.add(cursor.getInt(cursor.getColumnIndex("_id")));

			} while (cursor.moveToPrevious());
		}

		// PUNI NEKOM PROMENLJIVOM VREDNOSTI ID PRESETA I NAZIV PRESTETA
		adapter = new ArrayAdapter<String>(this,
				R.layout.list_item, Presets.toArray(new String
						[Presets.size()]));
		setListAdapter(adapter);
		setContentView(R.layout.dropdown_list);        


		View savepresetbtn = findViewById(R.id.savepreset);
		savepresetbtn.setOnClickListener(this);

		lv = getListView();

		lv.setTextFilterEnabled(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,final View view,
					int position, long id) {
				Bundle Id = new Bundle();
			
				// The caller reads the id under "Index", with result code Resultcode (100).
				Id.putInt("Index", IDs.get(presetRow(parent, position))); 
			

				Intent myintent = new Intent(DropDown.this, EQ.class);

				myintent.putExtras(Id); 
				
				setResult(Resultcode, myintent);

				finish();
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent myintent2 = new Intent(DropDown.this, DeletePreset.class);
				Bundle ID = new Bundle();
				ID.putInt("ID", IDs.get(presetRow(parent, position)));
				myintent2.putExtras(ID);
				startActivityForResult(myintent2, 0); 			
				return true;
			}
		});

		View PickPreset = findViewById(R.id.dropdown01);
		PickPreset.setOnClickListener(this);

		FrameLayout dropdown1 = (FrameLayout) findViewById(R.id.dropdown1); 


		Bundle extras = getIntent().getExtras(); 

		// Optional "x" and "y" extras position the dropdown frame as margins; a missing key gives
		// 0.
		if (extras != null) {
			ViewGroup.MarginLayoutParams dropdowns1 = (ViewGroup.MarginLayoutParams) dropdown1.getLayoutParams();
			dropdowns1.leftMargin = extras.getInt("x");
			dropdowns1.topMargin = extras.getInt("y");			
			dropdown1.setLayoutParams(dropdowns1); //causes layout update

		}
		

		lv.setDivider(getResources().getDrawable(R.drawable.separator));


		// When the preset label equals string a55 and MusicVolumeEQ.EQOn is true, the save button
		// is stretched to full height.
		if(EQ.PresetStatic.getText().toString().equals(getString(R.string.a55))&& MusicVolumeEQ.EQOn) {	
			ViewGroup.MarginLayoutParams dropdowns1 = (ViewGroup.MarginLayoutParams) savepresetbtn.getLayoutParams();
			dropdowns1.height = ViewGroup.LayoutParams.FILL_PARENT;
			savepresetbtn.setLayoutParams(dropdowns1); //causes layout update			
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dropdown01:
			finish();
			break;

		case R.id.savepreset:
			Intent i = new Intent(this, SavePreset.class);
			startActivity(i);

			finish();
			break;		
		}
	}
}
