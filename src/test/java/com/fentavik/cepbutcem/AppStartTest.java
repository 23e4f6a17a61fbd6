/*
 * Drives the main screen (AppStart) under Robolectric: each test launches it, may store records
 * through Ui.record, then reads the day label, the balance, the rows of the main table and the two
 * pages of the flipper. The private helpers rebuild the expected day label from DataProvider's
 * name arrays, find table rows by id 100 plus index, and take flipper pages by child index.
 * Records are written after launch, so a test either delivers a REQUEST_REFRESH result or moves
 * the day with the arrows or Takvim before it reads the screen. Most expectations follow today's
 * date from Calendar.getInstance.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one indexes dayNames from 0, while
	 * MONTH is already 0-based; Monday 3 March 2025 gives DAY_OF_WEEK 2, so dayNames[1], and the
	 * tests expect "[Pzt] 3 Mart".
	 */
	private static String label(Calendar c) {
		return "[" + DataProvider.dayNames[c.get(Calendar.DAY_OF_WEEK) - 1] + "] " + c.get(Calendar.DAY_OF_MONTH) + " "
				+ DataProvider.monthNames[c.get(Calendar.MONTH)];
	}

	/**
	 * Only type, category, amount and time vary between tests; the other fields stay "0", "1" and
	 * "88", and the stored time is the Calendar's full timestamp, including the time of day.
	 */
	private static void store(AppStart app, String type, String category, String amount, Calendar day) {
		Ui.record(app, type, "0", category, "1", "88", amount, day.getTimeInMillis(), "");
	}

	/**
	 * Filled and empty rows of the day carry ids 100 plus their index, so row 0 has id 100; the
	 * search is limited to maintable.
	 */
	private static View row(AppStart app, int index) {
		return app.findViewById(R.id.maintable).findViewById(100 + index);
	}

	private static View page(AppStart app, int index) {
		return ((ViewGroup) app.findViewById(R.id.flipper)).getChildAt(index);
	}

	/** Picks the day through Takvim (the calendar button). */
	private static void takvim(AppStart app, Calendar day) {
		Ui.date(app.findViewById(R.id.btnCalendar), day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void opensOnTodayWithPlaceholdersAndMonthSummary() {
		AppStart app = Ui.launch();
		Calendar today = Calendar.getInstance();
		assertEquals("Cep Bütçem", Ui.text(app, R.id.txtheader));
		assertEquals(label(today), Ui.text(app, R.id.txtDate));
		assertEquals("0,00 TL", Ui.text(app, R.id.txtAmount));
		TableLayout table = (TableLayout) app.findViewById(R.id.maintable);
		// The table has nine children, and the four day rows at indexes 0 to 3 carry no tag while
		// the day has no records.
		assertEquals(9, table.getChildCount());
		for (int i = 0; i < 4; i++)
			assertNull(row(app, i).getTag());
		String month = DataProvider.monthNames[today.get(Calendar.MONTH)] + " " + today.get(Calendar.YEAR);
		assertEquals(month + " Nakit Durumu", Ui.text(page(app, 0), R.id.txtdrmHeader));
		assertEquals(month + " Nakit Durumu", Ui.text(page(app, 1), R.id.txtdrmHeader));
		// The range runs from the 1st to getActualMaximum, which is 28 to 31 depending on the
		// month and leap year.
		assertEquals("1 " + month + " - " + today.getActualMaximum(Calendar.DAY_OF_MONTH) + " " + month,
				Ui.text(page(app, 1), R.id.txtdrmTarihler));
		assertEquals("0", Ui.text(page(app, 1), R.id.txtvalharcamalar));
		// Tapping an empty row opens a dialog instead of a form.
		Ui.tap(row(app, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void databaseIsCreatedFromTheAssetWithItsSeed() {
		AppStart app = Ui.launch();
		// These counts and first entries come from the database seeded from the asset, read after
		// CheckDb confirms the database.
		assertTrue(new DbAdapter(app).open().CheckDb());
		assertEquals(4, DataProvider.paymentTypeList.size());
		assertEquals("Nakit", DataProvider.paymentTypeList.get(0).desc);
		assertEquals(7, DataProvider.vendorsListMulti.size());
		assertEquals("Hepsi", DataProvider.categoryListMulti.get(0).desc);
		assertEquals(9, DataProvider.categoryListMulti.size());
	}

	@Test
	public void recordsOfTheDayShowAsRowsAndInTheMonthFigures() throws Exception {
		AppStart app = Ui.launch();
		Calendar today = Calendar.getInstance();
		store(app, "0", "1", "1234.5", today);
		store(app, "1", "21", "2000", today);
		store(app, "1", "31", "300", today);
		// The records went into the database after launch, so the screen shows them only after
		// this refresh result and the idle looper.
		app.onActivityResult(1, DataProvider.REQUEST_REFRESH, null);
		Ui.idle();
		// Worked example: 1234.50 − 2000 − 300 = −1065.50, shown with a dot for thousands and a
		// comma for decimals, and in red because it is negative.
		assertEquals("-1.065,50 TL", Ui.text(app, R.id.txtAmount));
		assertEquals(Color.RED, ((TextView) app.findViewById(R.id.txtAmount)).getCurrentTextColor());
		View income = row(app, 0);
		assertEquals("Maaş", Ui.text(income, R.id.txtCategory));
		assertEquals("1.234,50 TL", Ui.text(income, R.id.txtPayment));
		assertEquals("Nakit", Ui.text(income, R.id.txtPaymentType));
		// Income amounts are drawn in 0xFF00DD00 green and expense amounts in red.
		assertEquals(0xFF00DD00, ((TextView) income.findViewById(R.id.txtPayment)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) row(app, 1).findViewById(R.id.txtPayment)).getCurrentTextColor());
		// Three records fill rows 0 to 2, so row 3 stays an empty placeholder.
		assertNull(row(app, 3).getTag());
		View durum = page(app, 0);
		assertEquals("1.234,50 TL", Ui.text(durum, R.id.txtvalgelirler));
		assertEquals("2.300,00 TL", Ui.text(durum, R.id.txtvalgiderler));
		assertEquals("-1.065,50 TL", Ui.text(durum, R.id.txtvalnakit));
		View ozet = page(app, 1);
		// The count covers only the two expenses, and the largest one is Yakıt at 2000.
		assertEquals("2", Ui.text(ozet, R.id.txtvalharcamalar));
		assertEquals("Yakıt 2.000,00 TL", Ui.text(ozet, R.id.txtvalenbuyuk));
		// Tapping the flipper advances it from page 0 to page 1.
		Ui.tap(app.findViewById(R.id.flipper));
		assertEquals(1, ((android.widget.ViewFlipper) app.findViewById(R.id.flipper)).getDisplayedChild());
		Ui.tap(income);
		assertEquals(KayitAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void arrowsAndPickedDateReloadTheDay() throws Exception {
		AppStart app = Ui.launch();
		Calendar day = Calendar.getInstance();
		// The record is stored for yesterday, and btnLeft steps the shown day back by one to reach
		// it.
		day.add(Calendar.DAY_OF_YEAR, -1);
		store(app, "0", "2", "50", day);
		Ui.tap(app, R.id.btnLeft);
		assertEquals(label(day), Ui.text(app, R.id.txtDate));
		assertEquals("50,00 TL", Ui.text(app, R.id.txtAmount));
		assertEquals("Faiz Geliri", Ui.text(row(app, 0), R.id.txtCategory));
		// btnRight returns to today, which has no records, so the balance and row 0 are empty
		// again.
		Ui.tap(app, R.id.btnRight);
		assertEquals("0,00 TL", Ui.text(app, R.id.txtAmount));
		assertNull(row(app, 0).getTag());

		Calendar picked = Calendar.getInstance();
		// A fixed date at noon: picking it through Takvim also moves both month pages to March
		// 2025.
		picked.set(2025, Calendar.MARCH, 3, 12, 0, 0);
		store(app, "1", "22", "75.25", picked);
		takvim(app, picked);
		assertEquals("[Pzt] 3 Mart", Ui.text(app, R.id.txtDate));
		assertEquals("-75,25 TL", Ui.text(app, R.id.txtAmount));
		assertEquals("Toplu Taşıma", Ui.text(row(app, 0), R.id.txtSubCategory));
		assertEquals("Mart 2025 Nakit Durumu", Ui.text(page(app, 0), R.id.txtdrmHeader));
		assertEquals("75,25 TL", Ui.text(page(app, 0), R.id.txtvalgiderler));
	}

	@Test
	public void takvimDayEndsAtMidnight() {
		AppStart app = Ui.launch();
		Calendar morning = Calendar.getInstance();
		morning.set(2025, Calendar.MARCH, 4, 9, 0, 0);
		store(app, "1", "22", "30", morning);
		morning.add(Calendar.DAY_OF_YEAR, -1);
		takvim(app, morning);
		assertEquals("[Pzt] 3 Mart", Ui.text(app, R.id.txtDate));
		assertEquals("0,00 TL", Ui.text(app, R.id.txtAmount));
		assertNull(row(app, 0).getTag());
	}

	@Test
	public void takvimToTheSameMonthOfAnotherYearReloadsTheMonth() {
		AppStart app = Ui.launch();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.YEAR, 1);
		store(app, "1", "22", "40", next);
		takvim(app, next);
		String month = DataProvider.monthNames[next.get(Calendar.MONTH)] + " " + next.get(Calendar.YEAR);
		assertEquals(month + " Nakit Durumu", Ui.text(page(app, 0), R.id.txtdrmHeader));
		assertEquals("40,00 TL", Ui.text(page(app, 0), R.id.txtvalgiderler));
	}
}
