/*
 * Shows the live quote rows for one group and refreshes them on a timer. onCreate fetches the
 * comma-separated group list once, picks CURRENT_GROUP, and starts a Timer. Each tick posts
 * getLatestRates to the UI thread, which fetches rows for CURRENT_GROUP, keeps the raw text in
 * currentData and redraws the list. The save button stores currentData under a timestamp key in
 * the saved-rates file that ViewSavedActivity lists. Every button that leaves the screen cancels
 * the timer before finish(), so no further refresh is posted.
 */
package com.mellatix.quicksmsquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeScreenActivity extends Activity {

	public static final int CAP_MENU = 2;
	public static final int REMOVE_MENU = 3;
	/**
	 * This list backs the adapter and is changed in place before notifyDataSetChanged. Replacing
	 * it with a new list would leave the adapter showing the old one.
	 */
	private List<String> valuesList = new ArrayList<String>();
	/**
	 * Raw text of the last successful refresh, with rows separated by "\n". It stays "" until
	 * then, so saving before the first refresh stores an empty snapshot.
	 */
	private String currentData = "";

	private Context context;

	private SharedPreferences savedRatesPrefs, alertSoundPrefs;

	private ListView listView;
	private ArrayAdapter<String> adapter;

	/**
	 * Stays "0" until the spinner's first onItemSelected call, which comes from the initial
	 * selection rather than the user. After that call it is "1".
	 */
	String startcount = "0";

	private String groups[];
	List<String> listgrp = new ArrayList<String>();
	private TextView textnews;
	private Timer myTimer;
	private ToneGenerator toneG;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = getApplicationContext();

		setContentView(R.layout.activity_home_screen);
		savedRatesPrefs = context.getSharedPreferences(
				AppUtils.SAVED_RATES_DATA_PREFERENCE, Context.MODE_PRIVATE);

		alertSoundPrefs = getApplication().getSharedPreferences(
				AppUtils.PLAY_ALERT_SOUND_PREFERENCE, Context.MODE_PRIVATE);

		// the refresh interval is stored by SettingsActivity in its own preferences file
		String refreshIntVal = context.getSharedPreferences(
				AppUtils.REFRESH_RATE_PREFERENCE, Context.MODE_PRIVATE).getString(
				AppUtils.REFRESH_RATE_PREFERENCE, "1");
		// An interval of "5" gives 5 seconds. parseInt throws on any non-digit text, so only
		// values that passed the settings check may be stored here.
		AppUtils.REFRESH_RATE = Integer
				.parseInt(refreshIntVal != null ? refreshIntVal : "1");
		AppUtils.playAlertSound = alertSoundPrefs.getBoolean(
				AppUtils.PLAY_ALERT_SOUND_PREFERENCE, false);

		Button qbtnsave = (Button) findViewById(R.id.qbtnsave);
		Button qbtnview = (Button) findViewById(R.id.qbtnview);
		Button qbtnclear = (Button) findViewById(R.id.qbtnclear);
		Button qbtnsetting = (Button) findViewById(R.id.qbtnsetting);
		Button qbtngroups = (Button) findViewById(R.id.qbtngroups);
		Button qbtnexit = (Button) findViewById(R.id.qbtnexit);

		final Spinner spin = (Spinner) findViewById(R.id.spinner1);

		listView = (ListView) findViewById(R.id.mylist);
		textnews = (TextView) findViewById(R.id.textnews);

		adapter = new ArrayAdapter<String>(context, R.layout.tv, valuesList);
		listView.setAdapter(adapter);

		String response = null;
		try {
			Log.i("group name receiver:",
					":" + AppUtils.GROUP_NAME_RECEIVER_URL);
			// If the request throws, response stays null and is turned into "" below.
			response = CustomHttpClient.executeHttpGet(
					AppUtils.GROUP_NAME_RECEIVER_URL + AppUtils.CREDENTIALS,
					AppUtils.GROUP_NAME_HEADER);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (response == null)
			response = "";
		Log.i("group names:", response);
		// Splitting "" still yields one empty element, so groups[0] below always exists. For
		// example, "A,B" gives two groups.
		groups = response.split(",");
		listgrp.clear();
		for (int i = 0; i < groups.length; i++) {
			listgrp.add(groups[i]);
		}
		// Default_GROUP is "" until the user picks from the spinner. On the first visit with a
		// reply of "A,B", CURRENT_GROUP becomes "A". Later visits keep the last pick while the
		// process lives.
		if (listgrp.contains(AppUtils.Default_GROUP)) {
			AppUtils.CURRENT_GROUP = AppUtils.Default_GROUP;
		} else {
			AppUtils.CURRENT_GROUP = groups[0];
		}

		// -------------------------------------------------------------------------
		myTimer = new Timer();
		// The delay of 0 makes the first refresh happen at once. The period is in milliseconds and
		// must be positive, or schedule throws; for example, REFRESH_RATE 5 gives 5000.
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerMethod();
			}

		}, 0, AppUtils.REFRESH_RATE * 1000);
		// -------------------------------------------------------------------------

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listgrp);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(dataAdapter);
		// indexOf finds the entry because CURRENT_GROUP was just taken from listgrp.
		spin.setSelection(listgrp.indexOf(AppUtils.CURRENT_GROUP));

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("call auto selected spinner");
				// the first call comes from the initial automatic selection
				if (!startcount.equalsIgnoreCase("0")) {
					// The next timer tick requests the new group. Default_GROUP keeps the choice
					// for the next time this screen is created.
					AppUtils.CURRENT_GROUP = listgrp.get(position);
					AppUtils.Default_GROUP = listgrp.get(position);
				} else {
					startcount = "1";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		qbtnsave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This format sorts as plain text in time order, which ViewSavedActivity relies
				// on. Two saves within the same second share a key, so the second one overwrites
				// the first.
				SimpleDateFormat fmt = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				String dateString = fmt.format(date);

				SharedPreferences.Editor editor = savedRatesPrefs.edit();
				editor.putString(dateString, currentData);
				editor.commit();
				Toast.makeText(getApplicationContext(), "Saved",
						Toast.LENGTH_SHORT).show();

			}
		});

		qbtnview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// cancel stops further ticks and purge drops the cancelled task. A tick that is
				// already running still completes.
				myTimer.cancel();
				myTimer.purge();
				finish();
				Intent viewSavedIntent = new Intent(HomeScreenActivity.this,
						ViewSavedActivity.class);
				startActivity(viewSavedIntent);
			}
		});

		qbtnclear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences.Editor editor = savedRatesPrefs.edit();
				// Removes every snapshot in the saved-rates file.
				editor.clear();
				editor.commit();
				Toast.makeText(getApplicationContext(),
						"All saved data cleared.", Toast.LENGTH_SHORT).show();
			}
		});

		qbtnsetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myTimer.cancel();
				myTimer.purge();
				finish();
				Intent settingsIntent = new Intent(HomeScreenActivity.this,
						SettingsActivity.class);
				startActivity(settingsIntent);
			}
		});

		qbtngroups.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				spin.performClick();

			}
		});

		qbtnexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				String response = null;
				try {
					Log.i("logout:", ":" + AppUtils.LOGOUT_URL);
					response = CustomHttpClient.executeHttpGet(
							AppUtils.LOGOUT_URL + AppUtils.CREDENTIALS,
							AppUtils.LOGOUT_HEADER);
				} catch (Exception e) {
					e.printStackTrace();

				}
				// Only a reply equal to "true", ignoring case, logs out and returns to login. On
				// any other reply or an error the screen stays as it is, with no message.
				if (response != null
						&& response.equalsIgnoreCase(Boolean.toString(true))) {
					myTimer.cancel();
					myTimer.purge();
					finish();
					Intent loginScreenIntent = new Intent(
							HomeScreenActivity.this, MainActivity.class);
					startActivity(loginScreenIntent);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the exit button, so the screen is left only after a successful logout.
		String response = null;
		try {
			Log.i("logout:", ":" + AppUtils.LOGOUT_URL);
			response = CustomHttpClient.executeHttpGet(AppUtils.LOGOUT_URL
					+ AppUtils.CREDENTIALS, AppUtils.LOGOUT_HEADER);
		} catch (Exception e) {
			e.printStackTrace();

		}
		if (response != null
				&& response.equalsIgnoreCase(Boolean.toString(true))) {
			myTimer.cancel();
			myTimer.purge();
			finish();
			Intent loginScreenIntent = new Intent(HomeScreenActivity.this,
					MainActivity.class);
			startActivity(loginScreenIntent);
		}
	}

	// -------------------------------------------------------------
	// this method is called in the interval(refresh_interval) for refresh data
	private void timerMethod() {
		// This method is called directly by the timer
		// and runs in the same thread as the timer.

		// We call the method that will work with the UI
		// through the runOnUiThread method.
		this.runOnUiThread(getLatestRates);
	}

	// this my runnalble thrad that called by timerMethod
	private Runnable getLatestRates = new Runnable() {
		// Runs on the UI thread, so the network call below blocks the UI for as long as the
		// request takes.
		public void run() {
			String response = null;
			try {
				// The group is URL-encoded so that spaces or "&" in a group name cannot split the
				// query.
				response = CustomHttpClient.executeHttpGet(
						AppUtils.DATA_RECEIVER_URL + AppUtils.CREDENTIALS
								+ "&group="
								+ URLEncoder.encode(AppUtils.CURRENT_GROUP, "UTF-8").trim(),
						AppUtils.DATA_HEADER);
				// A null reply throws here. The catch logs it and response stays null, so the
				// early return below applies.
				response = response.replaceAll("%0d", "");
				response = response.replaceAll("<br />", "\n");
				currentData = response;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// a failed refresh keeps the rows on screen; the next tick tries again
			if (response == null)
				return;

			String[] values = response.split("\n");
			valuesList.clear();

			// split never returns null, so len is the row count. For example, 10 rows get 6 blank
			// rows appended, while 20 rows get none because the padding loop runs zero times.
			int len = values == null ? 16 : values.length;
			for (int i = 0; i < values.length; i++)
				valuesList.add(values[i]);

			// pad the list to at least 16 rows
			for (int j = 0; j < 16 - len; j++)
				valuesList.add(" ");

			adapter.notifyDataSetChanged();
			listView.invalidate();
			// The beep sounds on every successful refresh, not only when values change.
			if (AppUtils.playAlertSound) {
				playSound(context);
			}

		}
	};

	public void playSound(Context context) {
		try {
			// The generator is created once and reused, then released in onDestroy. Any failure is
			// silently ignored, so a missing tone leaves the refresh unaffected.
			if (toneG == null)
				toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 70);
			toneG.startTone(ToneGenerator.TONE_PROP_BEEP);
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A marquee only scrolls while its view is selected.
		textnews.setSelected(true);

		textnews.setSingleLine(true);
		textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		textnews.setHorizontallyScrolling(true);
		textnews.setFocusableInTouchMode(true);

		String response = "";
		try {
			// The news is fetched again on every resume. On failure the empty string is shown,
			// repeated.
			response = CustomHttpClient.executeHttpGetBody(AppUtils.newsReceiverURL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("res=" + response);
		textnews.setText(response + "          " + response + "          " + response);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This also stops the timer when the activity is destroyed by a path that did not cancel
		// it.
		myTimer.cancel();
		if (toneG != null)
			toneG.release();
	}

}
