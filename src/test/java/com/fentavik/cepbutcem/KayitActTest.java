/*
 * Tests KayitAct, the form for income and expense records. Each test gets a launched main screen
 * in app; via taps a view, drives the screen it starts through a lambda and then hands that
 * screen's result back, and yeni uses it through the Yeni tab and the Gelir/Gider dialog. Form
 * rows have ids 100 plus an IND_ constant, and pick chooses a position in the ComboAct list that a
 * row opens. db opens the app's database file directly and flattens a query, so the stored columns
 * can be compared as text.
 */
package com.fentavik.cepbutcem;

import static com.fentavik.cepbutcem.KayitAct.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import java.util.Date;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Income and expense records through KayitAct, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class KayitActTest {
	/**
	 * JUnit creates one instance per test method, so each test starts from a fresh launch;
	 * stored() replaces it with a new one.
	 */
	AppStart app = Ui.launch();

	/** Taps a view of from, drives the screen it starts, then hands that screen's result back. */
	static <T extends Activity> void via(Activity from, View tap, Class<T> type, Consumer<T> act) {
		Ui.tap(tap);
		// The screen is fetched right after the tap, before anything else starts an activity.
		T to = Ui.next(from, type);
		act.accept(to);
		Ui.back(from, to);
	}

	/** Yeni tab, then Gelir or Gider in its dialog. */
	void yeni(boolean gelir, Consumer<KayitAct> act) {
		Ui.tap(app, R.id.subbtn4);
		via(app, ShadowDialog.getLatestDialog().findViewById(gelir ? R.id.btnGelir : R.id.btnGider), KayitAct.class, act);
	}

	static View row(Activity k, int ind) {
		return k.findViewById(100 + ind);
	}

	static void pick(KayitAct k, int ind, int pos) {
		via(k, row(k, ind), ComboAct.class, c -> shadowOf(c.getListView()).performItemClick(pos));
	}

	static void amount(KayitAct k, String s) {
		((EditText) k.findViewById(R.id.txtInputValue)).setText(s);
	}

	static void date(KayitAct k, Date d) {
		// Date.getYear counts from 1900 and getMonth is 0-based, matching what Ui.date takes.
		Ui.date(row(k, IND_TARIH), d.getYear() + 1900, d.getMonth(), d.getDate());
	}

	static void save(KayitAct k, String toast) {
		Ui.tap(k, R.id.btnheadkaydet);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertTrue(k.isFinishing());
	}

	/** Rows of a query, columns joined by '|', each row ending in ';'. */
	static String db(String sql) {
		// Flag 0 opens the database read-write; the try statement closes the cursor and then the
		// database.
		SQLiteDatabase d = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("dbcepbutcem").getPath(), null, 0);
		StringBuilder s = new StringBuilder();
		try (d; Cursor c = d.rawQuery(sql, null)) {
			while (c.moveToNext())
				for (int i = 0; i < c.getColumnCount(); i++)
					s.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "|" : ";");
		}
		return s.toString();
	}

	static Date noon(int y, int m, int d) {
		// The month is 0-based, so noon(2026, 9, 15) is 15 October 2026 at 12:00 local time.
		return new Date(y - 1900, m, d, 12, 0, 0);
	}

	static Date today() {
		Date t = new Date();
		return noon(t.getYear() + 1900, t.getMonth(), t.getDate());
	}

	/** Starts the app again with a stored expense of today: İş, Gıda / Restoran, Havale/EFT, Banka, 12.75 TL. */
	void stored() {
		// Per edit's check, these values land as transaction_type 1, account_type 1, category 32,
		// payment type 4 and vendor 4, which the form shows as İş, Gıda / Restoran, Havale/EFT and
		// Banka; the relaunch lists it on the main screen.
		Ui.record(app, "1", "1", "32", "4", "4", "12.75", today().getTime(), "akşam");
		app = Ui.launch();
	}

	@Test
	public void newExpenseAndIncome() {
		yeni(false, k -> {
			assertEquals("Gider", Ui.text(k, R.id.txtKayitTipi));
			// Saving without an amount shows a toast and keeps the form open; opening the
			// sub-category row before a category has nothing to offer.
			Ui.tap(k, R.id.btnheadkaydet);
			assertEquals("Tutar Giriniz.", ShadowToast.getTextOfLatestToast());
			assertFalse(k.isFinishing());
			Ui.tap(row(k, IND_ALT_KATEGORI));
			assertEquals(" Veri Yok ", ShadowToast.getTextOfLatestToast());
			amount(k, "250.5");
			pick(k, IND_HESAP, 1);
			// Choosing Gıda also fills the sub-category with Market, its first entry.
			pick(k, IND_KATEGORI, 3);
			assertEquals("Gıda", Ui.value(k, IND_KATEGORI));
			assertEquals("Market", Ui.value(k, IND_ALT_KATEGORI));
			pick(k, IND_ALT_KATEGORI, 1);
			date(k, today());
			pick(k, IND_ODEME_SEKLI, 3);
			pick(k, IND_ODEME_PERIOD, 0);
			pick(k, IND_KURUM, 1);
			via(k, row(k, IND_NOT), NotAct.class, n -> {
				((EditText) n.findViewById(R.id.txtNot)).setText("öğle");
				Ui.tap(n, R.id.btnheadgeri);
			});
			assertEquals("öğle", Ui.value(k, IND_NOT));
			save(k, "250,50 TL Gider kaydedildi.");
		});
		// The picked date is stored as the millisecond time of noon today, and the amount as
		// 250.5.
		assertEquals("1|1|32|4|4|250.5|" + today().getTime() + "|öğle;",
				db("select transaction_type, account_type, category_id, payment_type_id, vendor_id, amount, record_date, note from budget"));
		assertEquals("Gıda", Ui.text(row(app, 0), R.id.txtCategory));
		assertEquals("Restoran", Ui.text(row(app, 0), R.id.txtSubCategory));
		assertEquals("250,50 TL", Ui.text(row(app, 0), R.id.txtPayment));
		assertEquals("-250,50 TL", Ui.text(app, R.id.txtAmount));

		Ui.tap(row(app, 1)); // an empty row asks Gelir or Gider too
		via(app, ShadowDialog.getLatestDialog().findViewById(R.id.btnGelir), KayitAct.class, k -> {
			assertEquals("Gelir Kayıt", Ui.text(k, R.id.txtheader));
			amount(k, "1000");
			pick(k, IND_KATEGORI, 0);
			save(k, "1.000,00 TL Gelir kaydedildi.");
		});
		assertEquals("1000|1;", db("select amount, category_id from budget where transaction_type = 0"));
		// 1000 − 250.50 = 749.50.
		assertEquals("749,50 TL", Ui.text(app, R.id.txtAmount));
	}

	@Test
	public void installments() {
		yeni(false, k -> {
			amount(k, "100");
			date(k, noon(2026, 9, 15));
			assertEquals(View.GONE, row(k, IND_TAKSIT).getVisibility());
			pick(k, IND_ODEME_SEKLI, 1);
			assertEquals(View.VISIBLE, row(k, IND_TAKSIT).getVisibility());
			pick(k, IND_TAKSIT, 2);
			assertEquals("3 Taksit", Ui.value(k, IND_TAKSIT));
			save(k, "100,00 TL Gider kaydedildi.");
		});
		// 100 in 3 installments gives 33.33, 33.33 and 33.34, so the last one carries the
		// remainder and the sum stays 100; the dates fall a month apart, on 15 October, 15
		// November and 15 December.
		assertEquals("33.33|" + noon(2026, 9, 15).getTime() + ";33.33|" + noon(2026, 10, 15).getTime() + ";33.34|"
				+ noon(2026, 11, 15).getTime() + ";", db("select amount, record_date from budget order by record_date"));
	}

	@Test
	public void repetition() {
		Date start = noon(2026, 9, 28);
		int[] periods = {1, 7, 30};
		for (int i = 0; i < 3; i++) {
			int period = periods[i], pos = i + 1;
			yeni(true, k -> {
				amount(k, "" + period);
				date(k, start);
				pick(k, IND_ODEME_PERIOD, pos);
				save(k, Util.GetCurrencyStr(period) + " TL Gelir kaydedildi.");
			});
			String want = "";
			// The expected dates come from CreateDatesForPeriod itself, so this checks that the
			// save stores exactly that list, in order.
			for (Date d : new KayitAct().CreateDatesForPeriod(period, start))
				want += d.getTime() + ";";
			assertEquals(want, db("select record_date from budget where amount = " + period + " order by record_date"));
		}
		// From 28 October 2026, daily gives 4 records up to the month's end, weekly gives 10 and
		// monthly gives 3 up to the year's end, as createDatesForPeriod spells out.
		assertEquals("4|10|3;", db("select sum(amount = 1), sum(amount = 7), sum(amount = 30) from budget"));
	}

	@Test
	public void edit() {
		stored();
		via(app, row(app, 0), KayitAct.class, k -> {
			assertEquals("12.75", Ui.text(k, R.id.txtInputValue));
			assertEquals("İş", Ui.value(k, IND_HESAP));
			assertEquals("Gıda", Ui.value(k, IND_KATEGORI));
			assertEquals("Restoran", Ui.value(k, IND_ALT_KATEGORI));
			// The date row shows the stored time through Date.toLocaleString.
			assertEquals(today().toLocaleString(), Ui.value(k, IND_TARIH));
			assertEquals("Havale/EFT", Ui.value(k, IND_ODEME_SEKLI));
			assertEquals("Banka", Ui.value(k, IND_KURUM));
			assertEquals("akşam", Ui.value(k, IND_NOT));
			amount(k, "20");
			save(k, "20,00 TL Gider güncellendi.");
		});
		// Editing updates the one stored row in place and keeps its other fields.
		assertEquals("1|1|32|4|4|20|akşam;", db("select transaction_type, account_type, category_id, payment_type_id, vendor_id, amount, note from budget"));
		assertEquals("20,00 TL", Ui.text(row(app, 0), R.id.txtPayment));
	}

	@Test
	public void delete() {
		stored();
		via(app, row(app, 0), KayitAct.class, k -> {
			// subbtn2 deletes the opened record; on an unsaved new record it only closes the form,
			// and nothing is stored.
			Ui.tap(k, R.id.subbtn2);
			assertEquals("12,75 TL Gider silindi.", ShadowToast.getTextOfLatestToast());
			assertTrue(k.isFinishing());
		});
		assertEquals("", db("select * from budget"));
		assertNull(row(app, 0).getTag());
		yeni(true, k -> {
			amount(k, "5");
			Ui.tap(k, R.id.subbtn2);
			assertTrue(k.isFinishing());
		});
		assertEquals("", db("select * from budget"));
	}

	@Test
	public void share() {
		stored();
		via(app, row(app, 0), KayitAct.class, k -> {
			Ui.tap(k, R.id.subbtn1);
			Intent chooser = shadowOf(k).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The shared text carries the amount as stored, 12.75, not in its formatted form.
			String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
			for (String s : new String[] {today().toLocaleString(), "Hesap Türü: İş", "Kategori: Gıda", "Tutar: 12.75", "Kurum: Banka",
					"Ödeme Türü: Havale/EFT", "Not: akşam"})
				assertTrue(s + " in " + text, text.contains(s));
		});
	}

	@Test
	public void template() {
		// A template is inserted straight into finance_templates; its category 40 and sub_category
		// 42 show on the form as Faturalar / İnternet.
		new DbAdapter(app).open().ExecuteDBJsonStr("{operation:'insert',table_name:'finance_templates',data:[{account_type:'1'},"
				+ "{sub_category:'42'},{category:'40'},{payment_type:'2'},{vendor:'4'},{note:'ev'},{template_type:'1'},{amount:'75.5'},"
				+ "{rec_date:'0'},{name:'İnternet faturası'}]}");
		yeni(false, k -> {
			via(k, row(k, IND_SABLON), SablonListAct.class, s -> {
				assertEquals("İnternet faturası", Ui.text(s, R.id.txtSablonHeader));
				// The template's entry is tapped by id 100.
				Ui.tap(s, 100);
			});
			assertEquals("İnternet faturası", Ui.value(k, IND_SABLON));
			assertEquals("75.5", Ui.text(k, R.id.txtInputValue));
			assertEquals("İş|Faturalar|İnternet|Kredi Kartı|Banka|ev", Ui.value(k, IND_HESAP) + "|" + Ui.value(k, IND_KATEGORI) + "|"
					+ Ui.value(k, IND_ALT_KATEGORI) + "|" + Ui.value(k, IND_ODEME_SEKLI) + "|" + Ui.value(k, IND_KURUM) + "|" + Ui.value(k, IND_NOT));
			save(k, "75,50 TL Gider kaydedildi.");
		});
		assertEquals("1|42|2|4|75.5|ev;", db("select account_type, category_id, payment_type_id, vendor_id, amount, note from budget"));
	}

	@Test
	public void taksitAndTekrarlamaExcludeEachOther() {
		yeni(false, k -> {
			pick(k, IND_ODEME_SEKLI, 1); // Kredi Kartı: type ccpayment
			assertEquals(View.VISIBLE, row(k, IND_TAKSIT).getVisibility());
			pick(k, IND_ODEME_PERIOD, 2);
			pick(k, IND_TAKSIT, 2);
			// Choosing installments resets the repeat row to Yok and disables it.
			assertEquals("Yok", Ui.value(k, IND_ODEME_PERIOD));
			assertFalse(row(k, IND_ODEME_PERIOD).isEnabled());
			pick(k, IND_ODEME_PERIOD, 1); // the code's own rule, though the row is disabled for touch
			// Choosing a repeat period resets installments to Tek Çekim.
			assertEquals("Tek Çekim", Ui.value(k, IND_TAKSIT));
			pick(k, IND_TAKSIT, 0);
			assertTrue(row(k, IND_ODEME_PERIOD).isEnabled());
			pick(k, IND_ODEME_SEKLI, 0); // Nakit
			assertEquals(View.GONE, row(k, IND_TAKSIT).getVisibility());
			// Switching to cash hides the installment row and its companion view with id 200 plus
			// IND_TAKSIT.
			assertEquals(View.GONE, k.findViewById(200 + IND_TAKSIT).getVisibility());
		});
	}

	@Test
	public void cashAfterInstallmentsSavesOneRecord() {
		yeni(false, k -> {
			amount(k, "90");
			pick(k, IND_ODEME_SEKLI, 1);
			pick(k, IND_TAKSIT, 2);
			// Going back to cash after picking 3 installments saves one record of the whole 90
			// with payment type 1.
			pick(k, IND_ODEME_SEKLI, 0);
			assertTrue(row(k, IND_ODEME_PERIOD).isEnabled());
			save(k, "90,00 TL Gider kaydedildi.");
		});
		assertEquals("90|1;", db("select amount, payment_type_id from budget"));
	}

	@Test
	public void nonNumericAmountIsNotSaved() {
		stored();
		Consumer<KayitAct> typo = k -> {
			// A comma amount is not parsed, so both the new form and the edit form keep the stored
			// 12.75, stop the spinner and stay open.
			amount(k, "12,5");
			Ui.tap(k, R.id.btnheadkaydet);
			assertEquals("Kaydedilemedi.", ShadowToast.getTextOfLatestToast());
			assertEquals(View.INVISIBLE, k.findViewById(R.id.proghead).getVisibility());
			assertFalse(k.isFinishing());
		};
		yeni(false, typo);
		via(app, row(app, 0), KayitAct.class, typo);
		assertEquals("12.75;", db("select amount from budget"));
	}

	@Test
	public void createDatesForPeriod() {
		// The start is 28 October 2026 at 08:30 (Date year 126, month 9); a "!" would mark any
		// generated date whose hour is not 12.
		String[] want = {"28.10 29.10 30.10 31.10 ", "28.10 04.11 11.11 18.11 25.11 02.12 09.12 16.12 23.12 30.12 ", "28.10 28.11 28.12 "};
		int[] periods = {1, 7, 30};
		for (int i = 0; i < 3; i++) {
			String got = "";
			for (Date d : new KayitAct().CreateDatesForPeriod(periods[i], new Date(126, 9, 28, 8, 30)))
				got += new java.text.SimpleDateFormat("dd.MM").format(d) + (d.getHours() == 12 ? " " : "!");
			assertEquals(want[i], got);
		}
		// Period 14 gives null rather than a list.
		assertNull(new KayitAct().CreateDatesForPeriod(14, new Date()));
	}
}
