/*
 * Confirmation screen for removing one saved preset: onCreate reads the row id from the "ID"
 * extra, looks up that row's title for the window title, and wires both buttons. Confirming
 * deletes the row through dBAdapter and, if the equalizer's shown preset name matches that title,
 * sets it to "Custom"; either button then finishes the activity.
 */
package com.zalvirel.veq;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

public class DeletePreset extends Activity implements View.OnClickListener {
	private dBAdapter mDbHelper;
	private int ID;
	public static final String DEBUG_TAG = null;
	private String NazivPreseta = "";

	void deletePreset() {
		mDbHelper = new dBAdapter(this);
		mDbHelper.open();

		mDbHelper.deletePreset(ID);

	}
	void nazivPreseta() {
		mDbHelper = new dBAdapter(this);
		mDbHelper.open();

		Cursor cursor = mDbHelper.fetchPreset(ID);
		startManagingCursor(cursor);

		NazivPreseta = cursor.getString(cursor.getColumnIndex("title")); 
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			

		Bundle extras = getIntent().getExtras(); 

		if (extras != null) {

			ID = extras.getInt("ID");

		}

		// Must run after ID is read, because the title passed to setTitle comes from this lookup.
		nazivPreseta();

		setTitle(getString(R.string.Delete)+" "+NazivPreseta+" ?");

		setContentView(R.layout.deletepreset);

		View deletebutton = findViewById(R.id.Delete);
		deletebutton.setOnClickListener(this);		
		View cancelbutton = findViewById(R.id.CancelDelete);
		cancelbutton.setOnClickListener(this);


	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Delete:

			// ID stays 0 when no extras arrived, and then no row is deleted.
			if(ID != 0)
				deletePreset();

			if (EQ.PresetStatic.getText().toString().equals(NazivPreseta)) {
				EQ.PresetStatic.setText("Custom");				
			}              

			this.finish();	         	
			break;

		case R.id.CancelDelete:
			this.finish();
			break;
		}
	}
}
