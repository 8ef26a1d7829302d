/*
 * Login screen. It prefills the name and PIN from the default preferences and checks that both
 * fields are filled. It then saves them or blanks them depending on the remember-me box. The built
 * query string goes into AppUtils.CREDENTIALS before the request is sent, so it stays set even
 * when login fails. Only a "true" reply replaces this screen with HomeScreenActivity.
 */
package com.mellatix.quicksmsquotes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends Activity {
	EditText userNameEditText, passwordEditText;
	TextView errorTextView;
	Button okButton;
	CheckBox remembermeCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Sent as the imei parameter without encoding.
		final String devId = telephonyManager.getDeviceId();

		final SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.this);
		String userName = sharedPrefs.getString(
				AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		String pin = sharedPrefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,
				"");

		Log.i("Login", ":userName>" + userName);

		userNameEditText = (EditText) findViewById(R.id.et_un);
		passwordEditText = (EditText) findViewById(R.id.et_pw);
		remembermeCheckBox = (CheckBox) findViewById(R.id.remembermeCheckBox);

		userNameEditText.setText(userName);
		passwordEditText.setText(pin);

		okButton = (Button) findViewById(R.id.btn_login);
		errorTextView = (TextView) findViewById(R.id.tv_error);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String userName = userNameEditText.getText().toString();
				String pass = passwordEditText.getText().toString();

				// The user name is checked first, so only the first blank field is reported.
				if (userName == null || userName.equals("")) {
					errorTextView.setText("User Name field is blank.");
				} else if (pass == null || pass.equals("")) {
					errorTextView.setText("Password field is blank.");
				} else {

					// When unchecked, the saved values are overwritten with "", so the next launch
					// shows empty fields.
					if (remembermeCheckBox.isChecked()) {
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE,
								userName);
						editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,
								pass);
						editor.commit();
					} else {
						SharedPreferences.Editor editor = sharedPrefs.edit();
						editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE,
								"");
						editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,
								"");
						editor.commit();
					}

					// Uri.encode keeps "&" or "=" in the input from splitting the query. For
					// example, a password of "a&b" is sent as "a%26b".
					String parameters = "username=" + Uri.encode(userName) + "&password="
							+ Uri.encode(pass) + "&imei=" + devId;
					AppUtils.CREDENTIALS = parameters;

					try {
						Log.i("login", ":" + AppUtils.LOGIN_URL);
						String response = CustomHttpClient.executeHttpGet(AppUtils.LOGIN_URL
								+ parameters, AppUtils.LOGIN_HEADER);
						// A null reply or any text other than "true", ignoring case, counts as a
						// failed login.
						if (response != null
								&& response
										.equalsIgnoreCase(Boolean.toString(true))) {
							finish();
							Intent homeScreenIntent = new Intent(v
									.getContext(), HomeScreenActivity.class);
							startActivity(homeScreenIntent);
						} else {
							errorTextView
									.setText("Sorry!! Incorrect Username or Password");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The exception text itself is shown to the user.
						errorTextView.setText(e.toString());
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Leaves the login screen and sends the task to the background.
		finish();
		moveTaskToBack(true);
	}

}
