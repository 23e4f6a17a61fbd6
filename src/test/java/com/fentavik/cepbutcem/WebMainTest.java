/*
 * Exercises WebMainAct on a fresh install. Its tab buttons and dialog choose which HTML page the
 * WebView loads, and the jsandroid interface object answers the JSON requests those pages send.
 * The helpers rebuild each request from the page text: select asserts the page still holds the
 * columns and condition before the request goes to js.get or js.getDataset, and insert reproduces
 * what the two entry pages send. day gives midnight boundaries so inserted dates fall on known
 * sides of each condition. Several tests then launch AppStart to check that rows written through
 * the bridge appear on the native main screen.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** WebMainAct: its pages, tabs and the jsandroid bridge, sent the JSON the pages build. */
@RunWith(RobolectricTestRunner.class)
public class WebMainTest {
	static final String ASSET = "file:///android_asset/";
	WebMainAct web;
	ShadowWebView view;
	/**
	 * The bridge object registered under "jsandroid" when the page loaded. The tests call its get
	 * and getDataset methods directly instead of going through page script.
	 */
	WebMainAct.JSHandler js;

	/** A fresh install (AppStart never started) opened from the web front end's launcher entry. */
	@Before
	public void open() {
		web = Ui.launchWeb();
		view = shadowOf((WebView) web.findViewById(R.id.webmain));
		// The cast ties the tests to the interface being a WebMainAct.JSHandler. Later tests read
		// the interface again, because it can be removed while a remote page is shown.
		js = (WebMainAct.JSHandler) view.getJavascriptInterface("jsandroid");
	}

	String page(String name) throws Exception {
		try (InputStream in = web.getAssets().open(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The select the page builds from these columns (name, alias pairs) and condition; asserts the page holds them. */
	String select(String name, String cond, String... cols) throws Exception {
		String html = page(name);
		// Only the part before the first run of six or more digits is checked, because the test
		// fills in its own millisecond timestamps. For "record_date >= 1700000000000 AND ..." only
		// "record_date >= " must be in the page; a condition with no such run is checked whole.
		assertTrue(html.contains("condition: \"" + cond.split("\\d{6,}")[0]));
		JSONArray data = new JSONArray();
		// cols holds name, alias pairs, so it must have an even length; an odd length fails on
		// cols[i + 1].
		for (int i = 0; i < cols.length; i += 2) {
			assertTrue(html.contains("name: \"" + cols[i] + "\", alias: \"" + cols[i + 1] + "\""));
			data.put(new JSONObject().put("name", cols[i]).put("alias", cols[i + 1]));
		}
		// The request carries the full condition with the test's timestamps, and each alias
		// exactly as given, empty ones included.
		return new JSONObject().put("operation", "select").put("table_name", "budget").put("data", data).put("condition", cond).toString();
	}

	/** The insert gelir_giris.html (type 0) and gider_giris.html (type 1) send. */
	String insert(int type, String amount, long date) {
		// Returns whatever js.get answers; the tests expect the new row's number as a string, such
		// as "1" for the first insert into an empty table. The note is "Web " plus the type, which
		// later selects use to tell rows apart.
		return js.get("{\"operation\":\"insert\",\"table_name\":\"budget\",\"data\":[{\"transaction_type\":\"" + type
				+ "\",\"account_type\":\"0\",\"category_id\":\"97\",\"payment_type_id\":\"1\",\"vendor_id\":\"88\",\"amount\":\""
				+ amount + "\",\"record_date\":\"" + date + "\",\"note\":\"Web " + type + "\"}]}");
	}

	/** Midnight of today (DATE) or of this month's first day (MONTH), moved by add of that field. */
	static long day(int field, int add) {
		Calendar c = Calendar.getInstance();
		// For MONTH the day is forced to 1; for any other field today's date is kept. The time is
		// set to 00:00:00 in both cases.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), field == Calendar.MONTH ? 1 : c.get(Calendar.DATE), 0, 0, 0);
		// Calendar.set leaves the current moment's milliseconds in place, so they are cleared to
		// get an exact midnight.
		c.set(Calendar.MILLISECOND, 0);
		// Examples: day(DATE, 1) is tomorrow's midnight, day(MONTH, -1) is the first of last
		// month, and day(MONTH, 1) is the first of next month.
		c.add(field, add);
		return c.getTimeInMillis();
	}

	@Test
	public void ownLauncherEntryIsAFirstStart() throws Exception {
		PackageManager pm = web.getPackageManager();
		String entries = "";
		// Collects "class=label " for every launcher activity. The string is also the failure
		// message, and the trailing space makes the check below require the exact label.
		for (ResolveInfo e : pm.queryIntentActivities(Ui.launcher(), 0))
			entries += e.activityInfo.name + "=" + e.loadLabel(pm) + " ";
		assertTrue(entries, entries.contains(WebMainAct.class.getName() + "=Cep Bütçem Web "));
		assertEquals(ASSET + "index.html", view.getLastLoadedUrl());
		// The first insert into a fresh database answers "1". The condition "1" in the select
		// below matches every row before the ORDER BY and LIMIT apply.
		assertEquals("1", insert(1, "64.5", System.currentTimeMillis()));
		JSONObject row = new JSONObject(js.get(select("index.html", "1 ORDER BY record_date DESC LIMIT 10",
				"record_date", "", "transaction_type", "", "amount", "", "note", "")));
		assertEquals("1 64.5 Web 1", row.getString("transaction_type") + " " + row.getString("amount") + " " + row.getString("note"));
		AppStart app = Ui.launch();
		// The same row shows on the native main screen as "64,50 TL", with a decimal comma and two
		// decimals.
		assertEquals("64,50 TL", Ui.text(app.findViewById(100), R.id.txtPayment));
	}

	@Test
	public void pagesAndTabs() throws Exception {
		assertEquals(ASSET + "index.html", view.getLastLoadedUrl());
		int[] tabs = { R.id.subbtn1, R.id.subbtn2, R.id.subbtn3, R.id.subbtn5 };
		// The fifth tab loads a remote page rather than an asset.
		String[] urls = { ASSET + "biriktir.html", ASSET + "monthly.html", ASSET + "rapor.html", "http://203.0.113.57/assets/ara.html" };
		for (int i = 0; i < tabs.length; i++) {
			Ui.tap(web, tabs[i]);
			assertEquals(urls[i], view.getLastLoadedUrl());
		}
		// Each round reopens the subbtn4 dialog and taps one of its buttons; all three buttons
		// close it.
		int[] buttons = { R.id.btnGelir, R.id.btnGider, R.id.btnKapat };
		// btnKapat loads nothing, so the last URL is still gider_giris.html from the round before
		// it. Reordering these arrays would break that check.
		String[] pages = { "gelir_giris.html", "gider_giris.html", "gider_giris.html" };
		for (int i = 0; i < buttons.length; i++) {
			Ui.tap(web, R.id.subbtn4);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			Ui.tap(dialog.findViewById(buttons[i]));
			assertFalse(dialog.isShowing());
			assertEquals(ASSET + pages[i], view.getLastLoadedUrl());
		}
	}

	/** The search tab's remote page loads without the bridge; each of the app's pages opened after it has the bridge again. */
	@Test
	public void searchPageGetsNoBridge() {
		// Each round first visits the search page, then one opener. btnGelir and btnGider live in
		// the subbtn4 dialog, so that dialog is opened first.
		int[] openers = { R.id.subbtn1, R.id.subbtn2, R.id.subbtn3, R.id.btnGelir, R.id.btnGider };
		for (int opener : openers) {
			Ui.tap(web, R.id.subbtn5);
			assertEquals("http://203.0.113.57/assets/ara.html", view.getLastLoadedUrl());
			assertNull(view.getJavascriptInterface("jsandroid"));
			if (opener == R.id.btnGelir || opener == R.id.btnGider) {
				Ui.tap(web, R.id.subbtn4);
				Ui.tap(ShadowDialog.getLatestDialog().findViewById(opener));
			} else
				Ui.tap(web, opener);
			assertTrue(view.getLastLoadedUrl().startsWith(ASSET));
			assertNotNull(view.getJavascriptInterface("jsandroid"));
		}
	}

	@Test
	public void insertShowsOnMainScreenToday() throws Exception {
		// Both entry pages must send the same fixed account, category, payment and vendor values
		// that insert uses, differing only in transaction_type.
		for (int t = 0; t < 2; t++)
			assertTrue(page(t == 0 ? "gelir_giris.html" : "gider_giris.html").contains("{transaction_type: \"" + t
					+ "\", account_type: \"0\",\n    category_id: \"97\", payment_type_id: \"1\", vendor_id: \"88\""));
		long now = System.currentTimeMillis();
		assertEquals("1", insert(0, "150.5", now));
		assertEquals("2", insert(1, "40", now));
		// A data entry whose only column is an unknown name answers "-1".
		assertEquals("-1", js.get("{\"operation\":\"insert\",\"table_name\":\"budget\",\"data\":[{\"tutar\":\"1\"}]}"));
		AppStart app = Ui.launch();
		// 150.5 income minus 40 expense gives "110,50 TL" as the main screen's amount.
		assertEquals("110,50 TL", Ui.text(app, R.id.txtAmount));
		assertEquals("150,50 TL", Ui.text(app.findViewById(100), R.id.txtPayment));
		assertEquals("40,00 TL", Ui.text(app.findViewById(101), R.id.txtPayment));
	}

	@Test
	public void getSelectsSavedTotalAndMonth() throws Exception {
		// Income counts positive and expense negative, over every record before tomorrow's
		// midnight. With no rows, ifnull turns the empty sum into 0.
		String birikim = select("biriktir.html", "record_date < " + day(Calendar.DATE, 1),
				"ifnull(sum(CASE WHEN transaction_type=0 THEN amount ELSE -amount END),0)", "toplam");
		assertEquals("0", new JSONObject(js.get(birikim)).getString("toplam"));
		insert(0, "1000", System.currentTimeMillis());
		insert(1, "250", System.currentTimeMillis());
		// Two dated rows follow: 500 income on the first of last month, and 100 expense at noon on
		// the first of next month (43200000 ms is 12 hours).
		insert(0, "500", day(Calendar.MONTH, -1));
		insert(1, "100", day(Calendar.MONTH, 1) + 43200000);
		// 1000 - 250 + 500 = 1250; next month's expense lies after the cutoff and is left out.
		assertEquals(1250, new JSONObject(js.get(birikim)).getDouble("toplam"), 0);
		// The month window runs from this month's first midnight up to next month's. Last month's
		// 500 and next month's 100 fall outside it, leaving 1000 income and 250 expense.
		JSONObject month = new JSONObject(js.get(select("monthly.html",
				"record_date >= " + day(Calendar.MONTH, 0) + " AND record_date < " + day(Calendar.MONTH, 1),
				"ifnull(sum(CASE WHEN transaction_type=0 THEN amount END),0)", "gelir",
				"ifnull(sum(CASE WHEN transaction_type=1 THEN amount END),0)", "gider")));
		assertEquals(1000, month.getDouble("gelir"), 0);
		assertEquals(250, month.getDouble("gider"), 0);
	}

	@Test
	public void getDatasetListsLatestAndTotalsPerType() throws Exception {
		// Row i is i days old, with amount i and type i % 2. Odd amounts are therefore expenses
		// (type 1) and even ones income (type 0).
		for (int i = 1; i <= 12; i++)
			insert(i % 2, String.valueOf(i), day(Calendar.DATE, -i));
		JSONArray latest = new JSONObject(js.getDataset(select("index.html", "1 ORDER BY record_date DESC LIMIT 10",
				"record_date", "", "transaction_type", "", "amount", "", "note", ""))).getJSONArray("ds");
		// LIMIT 10 drops the two oldest rows. Newest first, row 0 is i = 1 from yesterday with
		// note "Web 1", and row 9 is i = 10.
		assertEquals(10, latest.length());
		assertEquals(day(Calendar.DATE, -1), latest.getJSONObject(0).getLong("record_date"));
		assertEquals("Web 1", latest.getJSONObject(0).getString("note"));
		assertEquals(10, latest.getJSONObject(9).getDouble("amount"), 0);
		JSONArray perType = new JSONObject(js.getDataset(select("rapor.html", "1 GROUP BY transaction_type",
				"transaction_type", "", "sum(amount)", "total"))).getJSONArray("ds");
		// Income is 2 + 4 + ... + 12 = 42 and expense is 1 + 3 + ... + 11 = 36; type 0 is expected
		// first.
		assertEquals(2, perType.length());
		assertEquals("0", perType.getJSONObject(0).getString("transaction_type"));
		assertEquals(42, perType.getJSONObject(0).getDouble("total"), 0);
		assertEquals(36, perType.getJSONObject(1).getDouble("total"), 0);
	}
}
