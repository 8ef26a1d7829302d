/*
 * Edits the refresh interval and the alert-sound flag. Each is kept in its own private preferences
 * file named after its key, which HomeScreenActivity reads in onCreate. Saving checks the
 * interval, writes both files, updates the AppUtils statics, and reopens HomeScreenActivity so its
 * timer is rebuilt with the new period. Back returns to the home screen without saving.
 */
package com.mellatix.quicksmsquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

public class SettingsActivity extends Activity {

	private SharedPreferences refreshRatePrefs, alertSoundPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		refreshRatePrefs = getApplication().getSharedPreferences(
				AppUtils.REFRESH_RATE_PREFERENCE, Context.MODE_PRIVATE);

		alertSoundPrefs = getApplication().getSharedPreferences(
				AppUtils.PLAY_ALERT_SOUND_PREFERENCE, Context.MODE_PRIVATE);

		// The default here is "5", while HomeScreenActivity falls back to "1". Before the first
		// save, the field shows 5 even though refreshes run every second.
		String refreshIntVal = refreshRatePrefs.getString(
				AppUtils.REFRESH_RATE_PREFERENCE, "5");

		boolean playSound = alertSoundPrefs.getBoolean(
				AppUtils.PLAY_ALERT_SOUND_PREFERENCE, false);

		final EditText etRefInterval = (EditText) findViewById(R.id.et_ref_interval);

		etRefInterval.setText(refreshIntVal != null ? refreshIntVal : "5");

		final CheckBox soundAlertChkBox = (CheckBox) findViewById(R.id.soundAlertCheckBox);

		soundAlertChkBox.setChecked(playSound);

		Button saveButton = (Button) findViewById(R.id.btn_save_settings);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String refIntVal = etRefInterval.getText().toString();

				// whole seconds, 1 to 999999: the home screen's timer takes them as int milliseconds
				if (!refIntVal.matches("0*[1-9][0-9]{0,5}")) {
					Toast.makeText(getApplicationContext(),
							"Invalid refresh interval value.",
							Toast.LENGTH_LONG).show();
				} else {
					SharedPreferences.Editor editor = refreshRatePrefs.edit();
					editor.putString(AppUtils.REFRESH_RATE_PREFERENCE,
							refIntVal);
					editor.commit();

					SharedPreferences.Editor alertSoundEditor = alertSoundPrefs.edit();
					alertSoundEditor.putBoolean(AppUtils.PLAY_ALERT_SOUND_PREFERENCE,
							soundAlertChkBox.isChecked());
					alertSoundEditor.commit();
					AppUtils.playAlertSound = soundAlertChkBox.isChecked();
					AppUtils.REFRESH_RATE = Integer.parseInt(refIntVal);

					Toast.makeText(getApplicationContext(),
							"Settings saved.", Toast.LENGTH_LONG).show();

					// This screen finishes before the home screen starts, so only one of them
					// stays on the back stack.
					finish();
					Intent homeScreenIntent = new Intent(
							SettingsActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
				}
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		finish();
		Intent homeScreenIntent = new Intent(
				SettingsActivity.this, HomeScreenActivity.class);
		startActivity(homeScreenIntent);
	}
}
