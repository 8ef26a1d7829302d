/*
 * Lists every saved snapshot from the saved-rates file as an expandable entry. The entry title is
 * the save timestamp and its children are the snapshot's rows. Keys are sorted by the TreeMap and
 * then reversed. Because keys are "yyyy-MM-dd HH:mm:ss" text, this puts the newest snapshot first.
 */
package com.mellatix.quicksmsquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class ViewSavedActivity extends Activity {
	private SharedPreferences savedRatesPrefs;

	private ExpandableListView mExpandableList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.expandable_view_main);

		savedRatesPrefs = getApplication().getSharedPreferences(
				AppUtils.SAVED_RATES_DATA_PREFERENCE, Context.MODE_PRIVATE);

		mExpandableList = (ExpandableListView) findViewById(R.id.expandable_list);

		// getting data and populating to list

		ArrayList<Parent> arrayParents = new ArrayList<Parent>();
		
		// The cast assumes every value is a String, which holds for entries written by the save
		// button. Any other type would throw ClassCastException when it is read below.
		Map<String, String> savedDataMap = new TreeMap<String, String>((Map<String, String>) savedRatesPrefs.getAll());
		
		for (String key : savedDataMap.keySet()) {
			if (key == null ) {
				continue;
			}
			// Skips keys named like the settings preferences, so such entries never appear as
			// snapshots.
			if (key.equalsIgnoreCase(AppUtils.PLAY_ALERT_SOUND_PREFERENCE)
					|| key.equalsIgnoreCase(AppUtils.REFRESH_RATE_PREFERENCE)) {
				continue;
			}
			final String value = savedDataMap.get(key);
			ArrayList<String> arrayChildren = new ArrayList<String>();
			Parent parent = new Parent();
			parent.setTitle(key);
			// Each line of the saved text becomes one child. An empty snapshot still yields one
			// empty child.
			String[] rowItems = value.split("\n");
			for (int j = 0; j < rowItems.length; j++) {
				arrayChildren.add(rowItems[j]);
			}

			parent.setArrayChildren(arrayChildren);
			arrayParents.add(parent);
		}

		// newest saved entries first
		Collections.reverse(arrayParents);
		mExpandableList.setAdapter(new MyCustomAdapter(this, arrayParents,
				mExpandableList));
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent homeScreenIntent = new Intent(ViewSavedActivity.this,
				HomeScreenActivity.class);
		startActivity(homeScreenIntent);
	}
}
