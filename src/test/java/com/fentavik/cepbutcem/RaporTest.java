/*
 * Exercises the report filter screen and its summary against seven fixed 2026 budget records.
 * rapor() stores each RECS row through Ui.record and opens the report screen. Tests then set
 * filter rows with Ui.pick, date and range, and ozet flattens the summary table into one string
 * for comparison. Filter rows are addressed as views with id 100 plus the row index, and both date
 * and Ui.value depend on that numbering. Within March–April, income is 5000+5000+1200.5 = 11200.5
 * and expense is 250.25+100+800 = 1150.25; the May record falls outside that range.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reports: the filter form (RaporAct) and the summary (RaporOzetAct). Helpers serve BarTest and ExportTest. */
@RunWith(RobolectricTestRunner.class)
public class RaporTest {
	// type, account, category, payment type, vendor, amount, month, day, note (2026)
	static final String[] RECS = { "0,0,1,4,1,5000,3,16,mart maaşı", "0,0,1,4,1,5000,4,15,nisan maaşı",
			"0,1,3,1,4,1200.5,3,20,kira", "1,0,31,1,2,250.25,3,16,market", "1,0,32,2,88,100,3,16,yemek",
			"1,1,21,2,3,800,4,2,benzin", "1,0,31,1,2,999,5,4,mayıs" };

	/**
	 * Months are 1-based here and GregorianCalendar months are 0-based, hence m - 1; the default
	 * time zone applies, so ts(3, 1, 0) is local midnight on 1 March 2026.
	 */
	static long ts(int m, int d, int h) {
		return new GregorianCalendar(2026, m - 1, d, h, 0).getTimeInMillis();
	}

	/** The app with the records above, inserted as KayitAct inserts them; returns RaporAct opened from the Rapor tab. */
	static RaporAct rapor() throws Exception {
		AppStart app = Ui.launch();
		for (String r : RECS) {
			String[] f = r.split(",");
			// Fields are split on commas, so a note must not contain one; each record is stamped
			// at 12:00 so it stays inside its own day whatever the bounds.
			Ui.record(app, f[0], f[1], f[2], f[3], f[4], f[5], ts(Integer.parseInt(f[6]), Integer.parseInt(f[7]), 12), f[8]);
		}
		Ui.tap(app, R.id.subbtn3);
		// Ui.next throws unless the last intent started by the app targets RaporAct.
		return Ui.next(app, RaporAct.class);
	}

	static void date(Activity a, int row, int m, int d) {
		// Converts the 1-based month to the 0-based month that Ui.date passes to the picker.
		Ui.date(a.findViewById(100 + row), 2026, m - 1, d);
	}

	static void range(Activity a) {
		// 1 March to 30 April keeps six records and drops the 999 May expense.
		date(a, RaporAct.IND_TARIH_ILK, 3, 1);
		date(a, RaporAct.IND_TARIH_SON, 4, 30);
	}

	/** Taps Özet and returns the summary's lines and total. */
	static String ozet(Activity a) {
		Ui.tap(a, R.id.subbtn1);
		RaporOzetAct o = Ui.next(a, RaporOzetAct.class);
		TableLayout t = o.findViewById(R.id.maintable);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < t.getChildCount(); i++) {
			View v = t.getChildAt(i);
			TextView sum = v.findViewById(R.id.txtreportline);
			// Only rows with a thin header are written; side headings such as "Gelir: …" have no
			// txtreportline and get no "=value", and "(red)" marks amounts drawn in red.
			if (v.findViewById(R.id.txtThinHeader) != null)
				s.append(Ui.text(v, R.id.txtThinHeader)).append(sum == null ? "" : "=" + sum.getText()
						+ (sum.getCurrentTextColor() == Color.RED ? "(red)" : "")).append("|");
		}
		// The net balance line is appended last, with no separator after the final "|".
		return s + Ui.text(o, R.id.txtNetBakiye);
	}

	@Test
	public void filtersPickThroughComboAndDatePickers() throws Exception {
		RaporAct r = rapor();
		// Tapping the sub-category row before any category is chosen shows a toast and starts no
		// screen.
		Ui.tap(r.findViewById(100 + RaporAct.IND_ALT_KATEGORI));
		assertEquals("Kategori Seçiniz.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(r).getNextStartedActivity());
		Ui.pick(r, RaporAct.IND_BUTCE, "Gider");
		Ui.pick(r, RaporAct.IND_HESAP, "Bireysel");
		Ui.pick(r, RaporAct.IND_KATEGORI, "Ulaşım", "Gıda");
		assertEquals("Hepsi", Ui.value(r, RaporAct.IND_ALT_KATEGORI));
		Ui.pick(r, RaporAct.IND_ALT_KATEGORI, "Market", "Yakıt");
		Ui.pick(r, RaporAct.IND_KURUM, "Market", "Banka");
		Ui.pick(r, RaporAct.IND_ODEME_SEKLI, "Nakit");
		Ui.pick(r, RaporAct.IND_KIRILMA_SEKLI, "Aylık");
		range(r);
		// Shown names need not follow pick order: Market then Yakıt shows as "Yakıt,Market".
		assertEquals("Gider Bireysel Ulaşım,Gıda Yakıt,Market Banka,Market Nakit Aylık",
				String.join(" ", Ui.value(r, 2), Ui.value(r, 3), Ui.value(r, 4), Ui.value(r, 5), Ui.value(r, 6), Ui.value(r, 7), Ui.value(r, 10)));
		Ui.tap(r, R.id.subbtn1);
		Bundle b = shadowOf(r).getNextStartedActivity().getExtras();
		// The end bound is ts(4, 30, 23) plus 59 minutes, i.e. 23:59 on 30 April; Gider maps to
		// transaction_type 1 and Bireysel to account_type 0, as in Ui.record, and the vendor ids
		// follow the "Banka,Market" order the row shows.
		assertEquals(" where (record_date between " + ts(3, 1, 0) + " and " + (ts(4, 30, 23) + 59 * 60000) + ")  and"
				+ " b.transaction_type in (1)  and b.account_type in (0)  and b.vendor_id in (4,2)  and b.payment_type_id in (1) ",
				b.getString("condition"));
		// Category and sub-category filters travel in their own catcond extra rather than in
		// condition.
		assertEquals(" where  sub.cat_id  in (20,30)  and sub.sub_cat_id  in (21,31) ", b.getString("catcond"));
		// The monthly grouping arrives as groupBy "6" and is flagged as a date grouping.
		assertEquals("6 true", b.getString("groupBy") + " " + b.getBoolean("isdategroup"));
	}

	/** Stores a report template (name, then its budget, account, category, payment, vendor and grouping rows) and loads it through the Şablon row. */
	static void template(RaporAct r, String... rows) throws Exception {
		// Every row value is stored as "id|name"; sub_category is always written as -2|Hepsi.
		new DbAdapter(r).open().ExecuteDBJsonObj(new JSONObject("{operation:insert,table_name:report_template,data:["
				+ "{budget:'" + rows[1] + "'},{account_type:'" + rows[2] + "'},{sub_category:'-2|Hepsi'},{category:'" + rows[3] + "'},"
				+ "{payment_type_id:'" + rows[4] + "'},{vendor_id:'" + rows[5] + "'},{group_by:'" + rows[6] + "'},{rec_date:'"
				+ ts(3, 1, 0) + "'},{name:'" + rows[0] + "'}]}"));
		Ui.tap(r.findViewById(100 + RaporAct.IND_SABLON));
		SablonListAct list = Ui.next(r, SablonListAct.class);
		// Taps table child 1, which is the inserted template here, and hands the list's result
		// back so RaporAct fills its rows from it.
		Ui.tap(((TableLayout) list.findViewById(R.id.maintable)).getChildAt(1));
		Ui.back(r, list);
	}

	@Test
	public void sablonRowLoadsSavedReportTemplate() throws Exception {
		RaporAct r = rapor();
		template(r, "Yol giderleri", "1|Gider", "1|İş", "20|Ulaşım", "2|Kredi Kartı", "3|Akaryakıt İstasyonu", "3|Kurum");
		// Row 9 shows the template name; each filter row takes its name from the stored "id|name"
		// value.
		assertEquals("Yol giderleri Gider İş Ulaşım Hepsi Akaryakıt İstasyonu Kredi Kartı Kurum",
				String.join(" ", Ui.value(r, 9), Ui.value(r, 2), Ui.value(r, 3), Ui.value(r, 4), Ui.value(r, 5), Ui.value(r, 6), Ui.value(r, 7), Ui.value(r, 10)));
		Ui.pick(r, RaporAct.IND_ALT_KATEGORI, "Yakıt");
		// Sub-category picking works after loading because the template set a category.
		assertEquals("Yakıt", Ui.value(r, RaporAct.IND_ALT_KATEGORI));
	}

	@Test
	public void loadedTemplateSetsSideAndDateGrouping() throws Exception {
		RaporAct r = rapor();
		range(r);
		// Gelir is chosen first to show that the template's Gider budget replaces it: March
		// 250.25+100 = 350.25, April 800, net -1150.25.
		Ui.pick(r, RaporAct.IND_BUTCE, "Gelir");
		template(r, "Aylık gider", "1|Gider", "-2|Hepsi", "-2|Hepsi", "-2|Hepsi", "-2|Hepsi", "6|Aylık");
		assertEquals("Gelir: 0,00 TL|Gider: 1.150,25 TL|Mart 2026=350,25 TL(red)|Nisan 2026=800,00 TL(red)|Toplam: -1.150,25 TL", ozet(r));
		Ui.tap(r, R.id.subbtn2);
		// The getter defaults to true, so the assertion passes only if the extra is present and
		// false.
		assertFalse(shadowOf(r).getNextStartedActivity().getBooleanExtra("choosegelir", true));
	}

	@Test
	public void ozetSumsEachGrouping() throws Exception {
		RaporAct r = rapor();
		range(r);
		// Each row holds the grouping name, the expected income lines and the expected expense
		// lines, with Turkish number formatting; for example, Kredi Kartı 900 = yemek 100 + benzin
		// 800, both with payment type 2.
		String[][] want = {
				{ "Kategori", "Kira Geliri=1.200,50 TL|Maaş=10.000,00 TL", "Gıda=350,25 TL(red)|Ulaşım=800,00 TL(red)" },
				{ "Alt Kategori", "Kira Geliri=1.200,50 TL|Maaş=10.000,00 TL",
						"Market=250,25 TL(red)|Restoran=100,00 TL(red)|Yakıt=800,00 TL(red)" },
				{ "Hesap Türü", "Bireysel=10.000,00 TL|İş=1.200,50 TL", "Bireysel=350,25 TL(red)|İş=800,00 TL(red)" },
				{ "Kurum", "Banka=1.200,50 TL|İşveren=10.000,00 TL",
						"Akaryakıt İstasyonu=800,00 TL(red)|Diğer=100,00 TL(red)|Market=250,25 TL(red)" },
				{ "Ödeme Şekli", "Havale/EFT=10.000,00 TL|Nakit=1.200,50 TL", "Kredi Kartı=900,00 TL(red)|Nakit=250,25 TL(red)" },
				{ "Yıllık", "2026=11.200,50 TL", "2026=1.150,25 TL(red)" },
				{ "Aylık", "Mart 2026=6.200,50 TL|Nisan 2026=5.000,00 TL", "Mart 2026=350,25 TL(red)|Nisan 2026=800,00 TL(red)" },
				{ "Günlük", "15 Nisan 2026=5.000,00 TL|16 Mart 2026=5.000,00 TL|20 Mart 2026=1.200,50 TL",
						"02 Nisan 2026=800,00 TL(red)|16 Mart 2026=350,25 TL(red)" } };
		for (String[] w : want) {
			Ui.pick(r, RaporAct.IND_KIRILMA_SEKLI, w[0]);
			// The side totals and the net total stay the same for every grouping; only the
			// breakdown lines change.
			assertEquals(w[0], "Gelir: 11.200,50 TL|" + w[1] + "|Gider: 1.150,25 TL|" + w[2] + "|Toplam: 10.050,25 TL", ozet(r));
		}
	}

	@Test
	public void filtersNarrowTheSums() throws Exception {
		RaporAct r = rapor();
		range(r);
		Ui.pick(r, RaporAct.IND_BUTCE, "Gider");
		assertEquals("Gelir: 0,00 TL|Gider: 1.150,25 TL|Gıda=350,25 TL(red)|Ulaşım=800,00 TL(red)|Toplam: -1.150,25 TL", ozet(r));
		Ui.pick(r, RaporAct.IND_HESAP, "Bireysel");
		Ui.pick(r, RaporAct.IND_ODEME_SEKLI, "Kredi Kartı");
		// Bireysel with Kredi Kartı leaves only the yemek record (account 0, payment 2), so 100.
		assertEquals("Gelir: 0,00 TL|Gider: 100,00 TL|Gıda=100,00 TL(red)|Toplam: -100,00 TL", ozet(r));
		Ui.pick(r, RaporAct.IND_KURUM, "Market");
		// The Market vendor (id 2) excludes yemek (vendor 88), so no expense matches; the Gider
		// line disappears while Gelir: 0,00 TL remains.
		assertEquals("Gelir: 0,00 TL|Toplam: 0,00 TL", ozet(r));
		Ui.pick(r, RaporAct.IND_BUTCE, "Hepsi");
		Ui.pick(r, RaporAct.IND_ODEME_SEKLI, "Hepsi");
		Ui.pick(r, RaporAct.IND_HESAP, "Hepsi");
		Ui.pick(r, RaporAct.IND_KURUM, "Hepsi");
		// Up to 31 March: income 5000+1200.5 = 6200.5, expense 250.25+100 = 350.25, net 5850.25.
		date(r, RaporAct.IND_TARIH_SON, 3, 31);
		assertEquals("Gelir: 6.200,50 TL|Kira Geliri=1.200,50 TL|Maaş=5.000,00 TL|Gider: 350,25 TL|Gıda=350,25 TL(red)"
				+ "|Toplam: 5.850,25 TL", ozet(r));
	}

	@Test
	public void kategoriBackToHepsiClearsAltKategori() throws Exception {
		RaporAct r = rapor();
		range(r);
		Ui.pick(r, RaporAct.IND_BUTCE, "Gider");
		Ui.pick(r, RaporAct.IND_KATEGORI, "Ulaşım");
		Ui.pick(r, RaporAct.IND_ALT_KATEGORI, "Yakıt");
		// Setting category back to Hepsi must also reset the sub-category, so the summary is
		// unfiltered by category again.
		Ui.pick(r, RaporAct.IND_KATEGORI, "Hepsi");
		assertEquals("Hepsi", Ui.value(r, RaporAct.IND_ALT_KATEGORI));
		assertEquals("Gelir: 0,00 TL|Gider: 1.150,25 TL|Gıda=350,25 TL(red)|Ulaşım=800,00 TL(red)|Toplam: -1.150,25 TL", ozet(r));
	}
}
