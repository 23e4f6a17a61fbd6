/*
 * Tests the monthly report AylikAct and its category detail AylikDetayAct. open stores records
 * through rec and then opens the report from the main screen's subbtn2. table and shown flatten a
 * report into text: each header row gives one section line, and each tagged row gives one line
 * with its percent and the progress of whichever bar is visible (g for green, r for red). row
 * counts only tagged rows, so its index skips header rows.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AylikTest {
	/** Stores a record with the insert JSON KayitAct builds (type 0 income, 1 expense). */
	static void rec(Context c, int type, int cat, int vendor, String note, int amount, long date) {
		Ui.record(c, "" + type, "0", "" + cat, "1", "" + vendor, "" + amount, date, note);
	}

	/**
	 * The month is shifted first, then the day and hour are set at minute 30; day(-1, 20, 9) is
	 * the 20th of last month at 09:30.
	 */
	static long day(int months, int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, months);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), day, hour, 30, 0);
		return c.getTimeInMillis();
	}

	/** The table as text: section lines, then "category sub amount percent bar" per row. */
	static String table(Activity a) {
		StringBuilder s = new StringBuilder();
		ViewGroup t = a.findViewById(R.id.maintable);
		for (int i = 0; i < t.getChildCount(); i++) {
			View r = t.getChildAt(i);
			if (r.findViewById(R.id.txtThinHeader) != null) s.append(Ui.text(r, R.id.txtThinHeader)).append('\n');
			if (r.getTag() == null) continue;
			SeekBar g = r.findViewById(R.id.seekDurum), red = r.findViewById(R.id.seekDurumRed);
			// Income rows show the green bar and expense rows the red one; the progress drops the
			// fraction, so 16,67% gives 16.
			SeekBar bar = g.getVisibility() == View.VISIBLE ? g : red;
			s.append(Ui.text(r, R.id.txtCategory) + " " + Ui.text(r, R.id.txtSubCategory) + " " + Ui.text(r, R.id.txtPayment) + " "
					+ Ui.text(r, R.id.txtPercent) + (bar == g ? " g" : " r") + bar.getProgress() + "\n");
		}
		return s.toString();
	}

	static View row(Activity a, int n) {
		ViewGroup t = a.findViewById(R.id.maintable);
		for (int i = 0; i < t.getChildCount(); i++)
			if (t.getChildAt(i).getTag() != null && n-- == 0) return t.getChildAt(i);
		return null;
	}

	static String shown(Activity m) {
		return Ui.text(m, R.id.txtHeaderMReport) + "\n" + table(m) + Ui.text(m, R.id.txtNetBakiye);
	}

	AppStart app;

	/** Starts the app, stores each record {type, category, vendor, amount, time}, opens the Aylık tab. */
	AylikAct open(long[]... recs) throws Exception {
		app = Ui.launch();
		for (long[] r : recs) rec(app, (int) r[0], (int) r[1], (int) r[2], "", (int) r[3], r[4]);
		Ui.tap(app, R.id.subbtn2);
		return Ui.next(app, AylikAct.class);
	}

	/** Income and expense in several categories, this month and last. */
	AylikAct open() throws Exception {
		// This month's income is 5000 + 1000 = 6000 and its expenses are 300 + 100 + 600 = 1000,
		// so the net is 5000; last month has 4000 income and 250 expense, so its net is 3750.
		return open(new long[] {0, 1, 1, 5000, day(0, 1, 9)}, new long[] {0, 3, 1, 1000, day(0, 2, 9)},
				new long[] {1, 31, 2, 300, day(0, 3, 9)}, new long[] {1, 32, 2, 100, day(0, 4, 9)},
				new long[] {1, 21, 3, 600, day(0, 5, 9)}, new long[] {0, 1, 1, 4000, day(-1, 1, 9)}, new long[] {1, 41, 4, 250, day(-1, 20, 9)});
	}

	@Test
	public void monthly() throws Exception {
		AylikAct m = open();
		Calendar c = Calendar.getInstance();
		String month = DataProvider.monthNames[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR);
		// Categories 31 and 32 merge into Gıda at 400, and the shares are each total divided by
		// its side: 5000 / 6000 = 83,33% and 600 / 1000 = 60,00%.
		assertEquals(month + "\nGelir: 6.000,00 TL\nMaaş  5.000,00 TL 83,33% g83\nKira Geliri  1.000,00 TL 16,67% g16\n"
				+ "Gider: 1.000,00 TL\nUlaşım  600,00 TL 60,00% r60\nGıda  400,00 TL 40,00% r40\nNakit Durumu: 5.000,00 TL", shown(m));
		Ui.tap(m, R.id.btnLeftArr);
		c.add(Calendar.MONTH, -1);
		assertEquals(DataProvider.monthNames[c.get(Calendar.MONTH)] + " " + c.get(Calendar.YEAR) + "\nGelir: 4.000,00 TL\nMaaş  4.000,00 TL 100,00% g100\n"
				+ "Gider: 250,00 TL\nFaturalar  250,00 TL 100,00% r100\nNakit Durumu: 3.750,00 TL", shown(m));
		Ui.tap(m, R.id.btnRightArr);
		assertEquals(month, Ui.text(m, R.id.txtHeaderMReport));
		Ui.tap(m, R.id.btnheadgrafik);
		Intent chart = shadowOf(m).getNextStartedActivity();
		assertEquals(AylikBarAct.class.getName(), chart.getComponent().getClassName());
		// The chart gets the income as a dot-decimal string.
		assertEquals("6000.0", chart.getStringExtra("gelir"));
		// The main screen keeps 0,00 TL until the finished report's result is handed back, and
		// only then does it show 5.000,00 TL.
		assertEquals("0,00 TL", Ui.text(app, R.id.txtvalnakit));
		Ui.tap(m, R.id.btnheadgeri);
		assertTrue(m.isFinishing());
		shadowOf(app).receiveResult(m.getIntent(), shadowOf(m).getResultCode(), null);
		Ui.idle();
		assertEquals("5.000,00 TL", Ui.text(app, R.id.txtvalnakit));
	}

	@Test
	public void detail() throws Exception {
		AylikAct m = open();
		Ui.tap(row(m, 0));
		AylikDetayAct d = Ui.next(m, AylikDetayAct.class);
		String month = Ui.text(m, R.id.txtHeaderMReport);
		assertEquals(month, Ui.text(d, R.id.txtheader));
		// The detail of row 0 lists Maaş by its sub-categories.
		assertEquals("Gelir: 5.000,00 TL\nMaaş Maaş 5.000,00 TL 100,00% g100\n", table(d));
		Ui.tap(row(m, 3));
		d = Ui.next(m, AylikDetayAct.class);
		// Within Gıda, 300 / 400 = 75% and 100 / 400 = 25%.
		assertEquals("Gider: 400,00 TL\nGıda Market 300,00 TL 75,00% r75\nGıda Restoran 100,00 TL 25,00% r25\n", table(d));
		Ui.tap(row(d, 0));
		KayitAct k = Ui.next(d, KayitAct.class);
		assertEquals("300", Ui.text(k, R.id.txtInputValue));
		Ui.tap(k, R.id.subbtn2);
		// Deleting the Market record and handing KayitAct's result back reloads the detail, which
		// now has only Restoran at 100%.
		shadowOf(d).receiveResult(k.getIntent(), shadowOf(k).getResultCode(), null);
		Ui.idle();
		assertEquals("Gider: 400,00 TL\nGıda Restoran 100,00 TL 100,00% r100\n", table(d));
	}

	/** A dot decimal mark (en-US) still lists the category's records. */
	@Test
	@Config(qualifiers = "en-rUS")
	public void detailUnderDotDecimalMark() throws Exception {
		AylikAct m = open();
		Ui.tap(row(m, 3));
		// Under en-US, amounts and percents use a dot decimal mark.
		assertEquals("Gider: 400.00 TL\nGıda Market 300.00 TL 75.00% r75\nGıda Restoran 100.00 TL 25.00% r25\n",
				table(Ui.next(m, AylikDetayAct.class)));
	}

	/** The month runs from local midnight of the 1st to the next 1st; the label steps over the year's end. */
	@Test
	public void yearEnd() throws Exception {
		// One expense is a minute before last year's end and one is a minute after the new year
		// starts, so each must land in its own month.
		int y = Calendar.getInstance().get(Calendar.YEAR);
		AylikAct m = open(new long[] {1, 31, 2, 10, new GregorianCalendar(y - 1, 11, 31, 23, 59).getTimeInMillis()},
				new long[] {1, 31, 2, 20, new GregorianCalendar(y, 0, 1, 0, 1).getTimeInMillis()});
		// Steps back once per month index; in April (index 3) three taps reach January.
		for (int i = Calendar.getInstance().get(Calendar.MONTH); i > 0; i--) Ui.tap(m, R.id.btnLeftArr);
		assertTrue(shown(m), shown(m).matches("Ocak " + y + "\\n(?s).*Gider: 20,00 TL.*"));
		Ui.tap(m, R.id.btnLeftArr);
		assertTrue(shown(m), shown(m).matches("Aralık " + (y - 1) + "\\n(?s).*Gider: 10,00 TL.*"));
		Ui.tap(m, R.id.btnRightArr);
		// Two steps right from December of last year go through January to February.
		Ui.tap(m, R.id.btnRightArr);
		assertEquals("Şubat " + y, Ui.text(m, R.id.txtHeaderMReport));
	}
}
