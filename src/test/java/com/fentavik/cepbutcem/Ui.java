package com.fentavik.cepbutcem;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Shared test helper: starts screens, finishes their queries, drives taps. */
final class Ui {
	private Ui() {}

	/** Runs every QueryTask at once on the calling thread; Robolectric resets this after each test. */
	static void tasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Delivers the finished queries' results and any posted work. */
	static void idle() {
		ShadowLooper.idleMainLooper();
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		tasksAtOnce();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** The intent the launcher sends. */
	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** Starts the app as the launcher does. */
	static AppStart launch() {
		return start(AppStart.class, launcher());
	}

	/** Starts the web front end from its launcher entry as the first start of a fresh install (a new process's empty createDbQuery). */
	static WebMainAct launchWeb() {
		StaticQueries.createDbQuery = "";
		return start(WebMainAct.class, launcher());
	}

	/** Starts the screen that from last asked for, with its intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
		return start(type, intent);
	}

	/** Stores a budget record with the insert JSON KayitAct builds (type 0 income, 1 expense; account 0 Bireysel, 1 İş). */
	static void record(Context c, String type, String account, String category, String payment, String vendor,
			String amount, long date, String note) {
		String[] kv = { "transaction_type", type, "account_type", account, "category_id", category, "payment_type_id", payment,
				"vendor_id", vendor, "note", note, "amount", amount, "record_date", Long.toString(date) };
		try {
			JSONArray data = new JSONArray();
			for (int i = 0; i < kv.length; i += 2)
				data.put(new JSONObject().put(kv[i], kv[i + 1]));
			DbAdapter db = new DbAdapter(c).open();
			String id = db.ExecuteDBJsonObj(new JSONObject().put("operation", "insert").put("table_name", "budget").put("data", data));
			db.close();
			if (Long.parseLong(id) < 0)
				throw new AssertionError("record not stored");
		} catch (JSONException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void back(Activity from, Activity done) {
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		idle();
	}

	/** Taps form row 100 + row, ticks the named ComboAct entries, presses Geri in multi-pick mode and hands the result back. */
	static void pick(Activity form, int row, String... names) {
		tap(form, 100 + row);
		ComboAct c = next(form, ComboAct.class);
		for (String n : names) tick(c, n);
		if (!c.getIntent().getBooleanExtra("SelReturn", true)) tap(c, R.id.btnheadgeri);
		if (!c.isFinishing())
			throw new AssertionError("ComboAct did not finish");
		back(form, c);
	}

	/** Taps the ComboAct entry named exactly name, scrolling it into view first. */
	static void tick(ComboAct c, String name) {
		ListView l = c.getListView();
		int pos = 0;
		while (!((ComboItem) l.getItemAtPosition(pos)).desc.equals(name)) pos++;
		l.setSelection(pos);
		idle();
		l.performItemClick(l.getChildAt(pos - l.getFirstVisiblePosition()), pos, pos);
	}

	/** Taps the view that opens a DatePickerDialog, sets the date (month from 0) and presses its positive button. */
	static void date(View opener, int year, int month, int day) {
		tap(opener);
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		p.updateDate(year, month, day);
		tap(p.getButton(DialogInterface.BUTTON_POSITIVE));
	}

	/** The value a form row shows (form rows have the ids 100 + their index). */
	static String value(Activity form, int index) {
		return text(form.findViewById(100 + index), R.id.txtValue);
	}

	static void tap(View view) {
		view.performClick();
		idle();
	}

	static void tap(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}
}
