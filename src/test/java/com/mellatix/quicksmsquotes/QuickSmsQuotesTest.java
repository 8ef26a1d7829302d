/*
 * Drives the app's real activities under Robolectric against a local HTTP feed server run as a
 * separate JVM from stubs/QuotesFeed.java. The HTTP proxy properties route the app's feed requests
 * to that server. Each test logs in through the login screen and follows started intents with
 * next(), which builds each target activity and records it so the @After hook can exit home
 * screens left open. rowsWhen polls because quote refreshes arrive from a timer in real time.
 * AppUtils statics are reset before each test because static fields keep their values from one
 * test to the next.
 */
package com.mellatix.quicksmsquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

// Every job through the real activities, against the feed stand-in stubs/QuotesFeed.java (data in stubs/feed.txt).
@RunWith(RobolectricTestRunner.class)
public class QuickSmsQuotesTest {
	/**
	 * The feed server's process, shared by every test in the class and killed once after the last
	 * one.
	 */
	private static Process feed;
	/**
	 * Activities built by next(); exitOpenHomeScreens walks this list.
	 */
	private final List<Activity> opened = new ArrayList<Activity>();

	@BeforeClass
	public static void startFeed() throws Exception {
		int port;
		// Binding port 0 lets the OS pick a free port, which is read and then released for the
		// feed process to bind.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// Runs the single-file source with this JVM's own java launcher. The relative path means
		// the tests must run from the project root, where QuotesFeed also reads stubs/feed.txt;
		// inheritIO shows its output on the test console.
		feed = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/QuotesFeed.java", String.valueOf(port)).inheritIO().start();
		// With these set, plain http requests through HttpURLConnection in this JVM go to the feed
		// whatever host their URL names; the feed serves by path and query only.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Waits until the feed accepts a connection, trying every 100 ms. After 302 failed
		// attempts, about 30 seconds, it rethrows the last IOException.
		for (int tries = 0;; tries++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (IOException notYet) {
				if (tries > 300) throw notYet;
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void stopFeed() {
		feed.destroy();
	}

	@Before
	public void freshProcess() {
		// Starting values: an empty default group, a refresh rate of 1 and sound off. Without
		// this, the rate of 2 and sound-on stored by the settings test would carry into later
		// tests.
		AppUtils.Default_GROUP = "";
		AppUtils.REFRESH_RATE = 1;
		AppUtils.playAlertSound = false;
	}

	// home screens still open log out, which stops their refresh timers
	@After
	public void exitOpenHomeScreens() {
		for (Activity activity : opened) {
			// isFinishing skips screens that already left, such as those the exit test closed.
			if (activity instanceof HomeScreenActivity && !activity.isFinishing()) {
				activity.findViewById(R.id.qbtnexit).performClick();
			}
		}
	}

	/**
	 * Returns the login screen itself, so tests can read its error text or the intent it started.
	 * Passing remember as true lets a later login screen prefill the pair.
	 */
	private MainActivity login(String userName, String password, boolean remember) {
		MainActivity login = Robolectric.setupActivity(MainActivity.class);
		((EditText) login.findViewById(R.id.et_un)).setText(userName);
		((EditText) login.findViewById(R.id.et_pw)).setText(password);
		((CheckBox) login.findViewById(R.id.remembermeCheckBox)).setChecked(remember);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	private static String error(MainActivity login) {
		return ((TextView) login.findViewById(R.id.tv_error)).getText().toString();
	}

	/**
	 * Builds the next activity from the very intent the app started, so its extras carry over. If
	 * nothing was started, intent is null and getComponent throws NullPointerException.
	 */
	private <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(expected, intent).setup().get();
		opened.add(activity);
		return activity;
	}

	private HomeScreenActivity home() {
		// demo/demo123 must match an account line in stubs/feed.txt; remember is off so no pair is
		// stored.
		return next(login("demo", "demo123", false), HomeScreenActivity.class);
	}

	// lets the timer's refreshes run until the quotes list shows what is awaited
	private static List<String> rowsWhen(HomeScreenActivity home, Predicate<List<String>> awaited)
			throws InterruptedException {
		ListView list = (ListView) home.findViewById(R.id.mylist);
		// Up to 200 rounds 50 ms apart, about 10 seconds, before failing.
		for (int i = 0; i < 200; i++) {
			// Idling runs what the refresh posted to the main thread; the sleep below gives the
			// timer real time to fire again.
			shadowOf(Looper.getMainLooper()).idle();
			List<String> rows = new ArrayList<String>();
			for (int row = 0; row < list.getCount(); row++) {
				rows.add((String) list.getItemAtPosition(row));
			}
			// Returns the first matching snapshot of rows, so an always-true predicate just reads
			// the rows after one idle.
			if (awaited.test(rows)) return rows;
			Thread.sleep(50);
		}
		throw new AssertionError("the quotes list never showed the awaited rows");
	}

	/**
	 * The snapshot store: keys are save times and values are the saved rows joined by newlines, as
	 * the viewSaved test writes them.
	 */
	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				AppUtils.SAVED_RATES_DATA_PREFERENCE, Context.MODE_PRIVATE);
	}

	@Test
	public void loginOpensHomeAndRememberMeKeepsOrClearsThePair() {
		MainActivity login = login("demo", "demo123", true);
		assertTrue(login.isFinishing());
		next(login, HomeScreenActivity.class);
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals("demo", ((EditText) again.findViewById(R.id.et_un)).getText().toString());
		assertEquals("demo123", ((EditText) again.findViewById(R.id.et_pw)).getText().toString());

		// Logging in with remember off still writes the user name key, as an empty string rather
		// than removing it, which is why the expected value is "" and not null.
		login("demo", "demo123", false);
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(again)
				.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, null));
	}

	@Test
	public void loginRefusesBlankFieldsAndAWrongPair() {
		assertEquals("User Name field is blank.", error(login("", "demo123", false)));
		assertEquals("Password field is blank.", error(login("demo", "", false)));
		MainActivity wrong = login("demo", "wrong", false);
		assertEquals("Sorry!! Incorrect Username or Password", error(wrong));
		// A refused login starts no activity, so the next started intent is null.
		assertEquals(null, shadowOf(wrong).getNextStartedActivity());
	}

	@Test
	public void homeListsGroupsAndRefreshesTheCurrentGroupsRows() throws Exception {
		HomeScreenActivity home = home();
		Spinner groups = (Spinner) home.findViewById(R.id.spinner1);
		assertEquals(3, groups.getCount());
		assertEquals("Currencies", groups.getItemAtPosition(1));

		List<String> first = rowsWhen(home, rows -> !rows.isEmpty());
		assertEquals(16, first.size());
		// matches() must cover the whole text, so the %0d ending of each feed row never reaches
		// the screen: the GOLD row ends right after its four decimals.
		assertTrue(first.get(0), first.get(0).matches("GOLD \\d+\\.\\d{4}"));
		assertEquals("COPPER", first.get(2).split(" ")[0]);
		assertEquals(" ", first.get(3));
		// The feed moves every price by at least 0.01% on each request, so any later refresh
		// yields rows that differ from the first.
		List<String> second = rowsWhen(home, rows -> !rows.equals(first));
		assertTrue(second.get(0).startsWith("GOLD "));

		// a destroyed home screen (rotation, the system) stops refreshing
		ActivityController<HomeScreenActivity> rotated = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		rowsWhen(rotated.get(), rows -> !rows.isEmpty());
		rotated.destroy();
		// The short sleep lets a refresh already under way land first. The 2.5 s wait with
		// unchanged rows then shows no request followed the destroy, since any feed answer would
		// have moved every price.
		Thread.sleep(100);
		List<String> last = rowsWhen(rotated.get(), rows -> true);
		Thread.sleep(2500);
		assertEquals(last, rowsWhen(rotated.get(), rows -> true));

		// restored by the system without a session, the feed answers nothing: no groups, no rows, no crash
		String session = AppUtils.CREDENTIALS;
		// With an empty session the feed refuses the group and row pages with 403 and no header,
		// so the screen must show empty lists. The session is restored afterwards for the @After
		// exit.
		AppUtils.CREDENTIALS = "";
		ActivityController<HomeScreenActivity> restored = Robolectric.buildActivity(HomeScreenActivity.class).setup();
		Thread.sleep(1500);
		assertTrue(rowsWhen(restored.get(), rows -> true).isEmpty());
		// This screen is never added to opened, so it is destroyed here to stop its timer.
		restored.destroy();
		AppUtils.CREDENTIALS = session;
	}

	@Test
	public void groupsButtonPicksTheGroupTheNextRefreshShows() throws Exception {
		HomeScreenActivity home = home();
		rowsWhen(home, rows -> !rows.isEmpty() && rows.get(0).startsWith("GOLD "));
		home.findViewById(R.id.qbtngroups).performClick();
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Item 1 of the groups dialog is Currencies, the same order as the spinner. The switch
		// shows on a later refresh, whose first row is EURUSD.
		shadowOf(choices).performItemClick(1);
		rowsWhen(home, rows -> rows.get(0).startsWith("EURUSD "));
		assertEquals("Currencies", AppUtils.CURRENT_GROUP);
	}

	@Test
	public void newsTickerShowsTheFeedsNews() {
		TextView news = (TextView) home().findViewById(R.id.textnews);
		// startsWith pins only the beginning of the ticker text, which the feed sends as the
		// GetNews.aspx body.
		assertTrue(news.getText().toString().startsWith("Gold climbs on a softer dollar"));
	}

	@Test
	public void saveStoresTheRowsOnScreenAndViewShowsThem() throws Exception {
		HomeScreenActivity home = home();
		List<String> rows = rowsWhen(home, shown -> !shown.isEmpty());
		home.findViewById(R.id.qbtnsave).performClick();
		Map<String, ?> snapshots = saved().getAll();
		assertEquals(1, snapshots.size());
		String when = snapshots.keySet().iterator().next();
		// The key is the save time in yyyy-MM-dd HH:mm:ss form, and the saved-list screen shows it
		// as group 0.
		assertTrue(when, when.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		home.findViewById(R.id.qbtnview).performClick();
		ExpandableListView list = (ExpandableListView) next(home, ViewSavedActivity.class)
				.findViewById(R.id.expandable_list);
		assertEquals(when, list.getExpandableListAdapter().getGroup(0));
		// Though 16 rows were on screen, the snapshot expands to three, and its third equals the
		// third row shown (COPPER in the default group).
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(rows.get(2), list.getExpandableListAdapter().getChild(0, 2));
	}

	@Test
	public void viewSavedListsNewestFirstAndExpandsToRows() {
		// Two snapshots whose values are rows split on newlines; the later key must be listed
		// first.
		saved().edit().putString("2026-12-16 10:00:00", "GOLD 1950.0000\nSILVER 23.1000")
				.putString("2026-12-16 10:00:05", "GOLD 1951.0000").commit();
		ViewSavedActivity view = Robolectric.setupActivity(ViewSavedActivity.class);
		ExpandableListView list = (ExpandableListView) view.findViewById(R.id.expandable_list);
		// Idling lays out the list rows so that getChildAt can find them.
		shadowOf(Looper.getMainLooper()).idle();
		TextView newest = (TextView) list.getChildAt(0).findViewById(R.id.list_item_text_view);
		assertEquals("2026-12-16 10:00:05", newest.getText().toString());
		assertEquals(R.drawable.arrow_right, shadowOf(newest.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals(2, list.getCount());

		// Expanding group 1, the older snapshot, gives flat positions 0 newer, 1 older, 2 GOLD, 3
		// SILVER, so the SILVER row is child view 3.
		list.performItemClick(list.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		TextView older = (TextView) list.getChildAt(1).findViewById(R.id.list_item_text_view);
		assertEquals(R.drawable.arrow_down, shadowOf(older.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals("SILVER 23.1000", ((TextView) list.getChildAt(3)
				.findViewById(R.id.list_item_text_child)).getText().toString());

		// Back from the saved list starts the home screen.
		view.onBackPressed();
		assertEquals(HomeScreenActivity.class.getName(),
				shadowOf(view).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearRemovesAllSnapshots() throws Exception {
		HomeScreenActivity home = home();
		rowsWhen(home, rows -> !rows.isEmpty());
		home.findViewById(R.id.qbtnsave).performClick();
		home.findViewById(R.id.qbtnclear).performClick();
		home.findViewById(R.id.qbtnview).performClick();
		ExpandableListView list = (ExpandableListView) next(home, ViewSavedActivity.class)
				.findViewById(R.id.expandable_list);
		// Clear empties the snapshot store, so the saved-list adapter has no groups.
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void settingsRefuseAnEmptyIntervalAndStoreWhatHomeThenUses() throws Exception {
		// This login leaves the session that the home screen started from settings loads rows
		// with.
		login("demo", "demo123", false);
		SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
		EditText interval = (EditText) settings.findViewById(R.id.et_ref_interval);
		interval.setText("");
		settings.findViewById(R.id.btn_save_settings).performClick();
		assertEquals("Invalid refresh interval value.", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		// Neither an empty interval nor 99999999999, which exceeds Integer.MAX_VALUE of
		// 2147483647, is accepted: a toast appears, the screen stays open and nothing is stored.
		interval.setText("99999999999");
		settings.findViewById(R.id.btn_save_settings).performClick();
		assertEquals("Invalid refresh interval value.", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.getSharedPreferences(AppUtils.REFRESH_RATE_PREFERENCE, 0).getAll().isEmpty());

		interval.setText("2");
		((CheckBox) settings.findViewById(R.id.soundAlertCheckBox)).setChecked(true);
		settings.findViewById(R.id.btn_save_settings).performClick();
		// Resetting here stands for a fresh process, so the rate of 2 and the sound the home
		// screen then uses must come from what settings stored.
		freshProcess();
		HomeScreenActivity home = next(settings, HomeScreenActivity.class);
		assertEquals(2, AppUtils.REFRESH_RATE);
		rowsWhen(home, rows -> !rows.isEmpty());
		// With sound on, a refresh plays a tone, which ShadowToneGenerator records.
		assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
	}

	@Test
	public void exitAndBackLogOutToTheLoginScreen() {
		HomeScreenActivity home = home();
		home.findViewById(R.id.qbtnexit).performClick();
		assertTrue(home.isFinishing());
		next(home, MainActivity.class);

		HomeScreenActivity other = home();
		// Back acts like exit: the home screen starts the login screen.
		other.onBackPressed();
		next(other, MainActivity.class);
	}
}
