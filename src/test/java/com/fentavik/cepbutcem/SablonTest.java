/*
 * Drives the template screens reached from the help menu: income and expense templates edited in
 * KayitSablonAct, report templates edited in RaporSablonAct, and both listed by SablonListAct.
 * Each form is started with Ui.next from the screen that requested it. Its result goes back
 * through back, which first asserts the form is finishing, and the list then shows the change.
 * Tests add, reopen, change and delete one template, checking toasts, list headers and, for report
 * templates, the columns stored in the database.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Income/expense and report templates, reached from the help menu. */
@RunWith(RobolectricTestRunner.class)
public class SablonTest {
	/** Hands the finished screen's result back to the one that opened it. */
	private static void back(Activity to, Activity done) {
		// Relaying the result of a screen that did not finish would let a test pass on a result
		// never sent, so this fails first.
		assertTrue(done.isFinishing());
		Ui.back(to, done);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the form's button and hands its result back to the list; checks the toast. */
	private void finish(SablonListAct list, Activity form, int button, String toast) {
		Ui.tap(form, button);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		back(list, form);
	}

	private static boolean empty(SablonListAct list) {
		// A list counts as empty when its message include is visible and the table holds a single
		// child.
		return list.findViewById(R.id.mesinclude).getVisibility() == View.VISIBLE
				&& ((TableLayout) list.findViewById(R.id.maintable)).getChildCount() == 1;
	}

	private static String today() {
		SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
		// UTC is the same zone in which rec_date 0 shows as 01-01-1970 in
		// eachListShowsOnlyItsType.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "Tarih: " + f.format(new Date());
	}

	@Test
	public void expenseTemplateAddOpenChangeDelete() {
		YardimAct menu = YardimActTest.menu();
		Ui.tap(menu, R.id.btnGelirGiderSablon);
		// The Gelir list is opened only to check its header; the dialog is then reopened to choose
		// Gider.
		Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnGelir));
		assertEquals("Gelir Şablonları", Ui.text(Ui.next(menu, SablonListAct.class), R.id.txtheader));
		Ui.tap(menu, R.id.btnGelirGiderSablon);
		Dialog d = ShadowDialog.getLatestDialog();
		Ui.tap(d.findViewById(R.id.btnGider));
		// Choosing a side closes the dialog.
		assertFalse(d.isShowing());
		SablonListAct list = Ui.next(menu, SablonListAct.class);
		assertEquals("Gider Şablonları", Ui.text(list, R.id.txtheader));
		assertTrue(empty(list));

		Ui.tap(list, R.id.btnheadekle);
		KayitSablonAct f = Ui.next(list, KayitSablonAct.class);
		type(f, R.id.txtName, "Market");
		type(f, R.id.txtInputValue, "150");
		Ui.pick(f, 0, "İş");
		Ui.pick(f, 1, "Gıda");
		// Picking Gıda alone fills the sub-category row with Market.
		assertEquals("Market", Ui.value(f, 2));
		Ui.pick(f, 2, "Restoran");
		Ui.pick(f, 4, "Kredi Kartı");
		Ui.pick(f, 5, "Market");
		// View 106 is form row 6, which opens NotAct; its Geri button returns the note to the
		// form.
		Ui.tap(f, 106);
		NotAct note = Ui.next(f, NotAct.class);
		type(note, R.id.txtNot, "haftalık");
		Ui.tap(note, R.id.btnheadgeri);
		back(f, note);
		finish(list, f, R.id.btnheadkaydet, "150 TL Gider şablonu kaydedildi.");
		assertEquals("Market", Ui.text(list, R.id.txtSablonHeader));
		assertEquals(today(), Ui.text(list, R.id.txtSablonTarih));

		// View 100 is the first template row in the list; tapping it reopens the form with the
		// saved values.
		Ui.tap(list, 100);
		f = Ui.next(list, KayitSablonAct.class);
		assertEquals("Market", Ui.text(f, R.id.txtName));
		assertEquals("150", Ui.text(f, R.id.txtInputValue));
		// Indexes follow the form rows; null skips row 3, which is not checked.
		String[] shown = {"İş", "Gıda", "Restoran", null, "Kredi Kartı", "Market", "haftalık"};
		for (int i = 0; i < shown.length; i++)
			if (shown[i] != null) assertEquals(shown[i], Ui.value(f, i));
		type(f, R.id.txtName, "Pazar");
		type(f, R.id.txtInputValue, "175");
		finish(list, f, R.id.btnheadkaydet, "175 TL Gider şablonu güncellendi.");
		assertEquals("Pazar", Ui.text(list, R.id.txtSablonHeader));

		Ui.tap(list, 100);
		f = Ui.next(list, KayitSablonAct.class);
		assertEquals("175", Ui.text(f, R.id.txtInputValue));
		// subbtn2 deletes the template, and the list returns to its empty state.
		finish(list, f, R.id.subbtn2, "175 TL Gider şablonu silindi.");
		assertTrue(empty(list));
	}

	@Test
	public void reportTemplateAddOpenChangeDelete() throws Exception {
		YardimAct menu = YardimActTest.menu();
		Ui.tap(menu, R.id.btnRaporSablon);
		SablonListAct list = Ui.next(menu, SablonListAct.class);
		assertEquals("Rapor Şablonları", Ui.text(list, R.id.txtheader));
		assertTrue(empty(list));

		Ui.tap(list, R.id.btnheadekle);
		RaporSablonAct f = Ui.next(list, RaporSablonAct.class);
		type(f, R.id.txtName, "Aylık Gider");
		Ui.pick(f, 2, "Gider");
		Ui.pick(f, 3, "İş");
		Ui.pick(f, 4, "Gıda");
		Ui.pick(f, 5, "Market");
		// Ticking Ev adds it to Gıda rather than replacing it, and any category change resets the
		// sub-category to Hepsi.
		Ui.pick(f, 4, "Ev");
		assertEquals("Hepsi", Ui.value(f, 5));
		Ui.pick(f, 5, "Market");
		Ui.pick(f, 6, "Market");
		Ui.pick(f, 7, "Kredi Kartı");
		Ui.pick(f, 10, "Aylık");
		finish(list, f, R.id.btnheadkaydet, "Rapor şablonu kaydedildi.");
		assertEquals("Aylık Gider", Ui.text(list, R.id.txtSablonHeader));
		// Each column is "id|name", and multi-picks keep comma-separated ids and names; the column
		// order is the one used by stored().
		String stored = "1|Gider;1|İş;10,30|Ev,Gıda;31|Market;2|Market;2|Kredi Kartı;6|Aylık";
		assertEquals(stored, stored(list));

		Ui.tap(list, 100);
		f = Ui.next(list, RaporSablonAct.class);
		assertEquals("Aylık Gider", Ui.text(f, R.id.txtName));
		String[] shown = {"Gider", "İş", "Ev,Gıda", "Market", "Market", "Kredi Kartı", null, null, "Aylık"};
		for (int i = 0; i < shown.length; i++)
			if (shown[i] != null) assertEquals(shown[i], Ui.value(f, i + 2));
		// Row 110 is the grouping row, and its tag keeps the picked id.
		assertEquals("6", ((MenuItem) f.findViewById(110).getTag()).selectedIds[0]);
		type(f, R.id.txtName, "Gider Özeti");
		finish(list, f, R.id.btnheadkaydet, "Rapor şablonu güncellendi.");
		assertEquals("Gider Özeti", Ui.text(list, R.id.txtSablonHeader));
		// Renaming changes only the name column; the filter columns are stored unchanged.
		assertEquals(stored, stored(list));

		Ui.tap(list, 100);
		f = Ui.next(list, RaporSablonAct.class);
		finish(list, f, R.id.subbtn2, "Rapor şablonu silindi.");
		assertTrue(empty(list));
	}

	/** The report template's filter columns as the database holds them. */
	private static String stored(Activity a) throws Exception {
		// SQLite's || operator joins the columns into a single v; the first row of the returned
		// "ds" array is read.
		String ds = new DbAdapter(a).open().ExecuteRawSelectDs("select budget||';'||account_type||';'||category||';'||sub_category"
				+ "||';'||vendor_id||';'||payment_type_id||';'||group_by as v from report_template");
		return new JSONObject(ds).getJSONArray("ds").getJSONObject(0).getString("v");
	}

	@Test
	public void hepsiRowClearsTheOtherPicks() {
		Ui.launch();
		RaporSablonAct f = Ui.start(RaporSablonAct.class, new Intent());
		// View 104 is the category row.
		Ui.tap(f, 104);
		ComboAct c = Ui.next(f, ComboAct.class);
		Ui.tick(c, "Gıda");
		Ui.tick(c, "Ev");
		ListView l = c.getListView();
		// Ticking named entries leaves Hepsi, at position 0, unticked.
		assertFalse(((CheckBox) l.getChildAt(0).findViewById(R.id.checkItem)).isChecked());
		Ui.tick(c, "Hepsi");
		// Ticking Hepsi clears every other tick, leaving only position 0 checked.
		for (int i = 0; i < l.getChildCount(); i++)
			assertEquals(i == 0, ((CheckBox) l.getChildAt(i).findViewById(R.id.checkItem)).isChecked());
		Ui.tap(c, R.id.btnheadgeri);
		back(f, c);
		// Hepsi is stored as id -2, the same id templates use in "-2|Hepsi".
		assertEquals("-2", ((MenuItem) f.findViewById(104).getTag()).selectedIds[0]);
		assertEquals("Hepsi", Ui.value(f, 4));
	}

	@Test
	public void eachListShowsOnlyItsType() throws Exception {
		DbAdapter db = new DbAdapter(Ui.launch()).open();
		// Template type 0 is expected under Gelir and type 1 under Gider; no report template is
		// stored.
		db.ExecuteDBJsonObj(new JSONObject("{operation:insert,table_name:finance_templates,data:[{name:Maaş},{template_type:0},{rec_date:0}]}"));
		db.ExecuteDBJsonObj(new JSONObject("{operation:insert,table_name:finance_templates,data:[{name:Kira},{template_type:1},{rec_date:0}]}"));
		String[][] cases = {{"Gelir", "Maaş"}, {"Gider", "Kira"}, {"Rapor", null}};
		for (String[] c : cases) {
			SablonListAct list = Ui.start(SablonListAct.class, new Intent().putExtra("type", c[0]));
			TableLayout t = (TableLayout) list.findViewById(R.id.maintable);
			if (c[1] == null) assertTrue(empty(list));
			else {
				// One listed template gives three table children, against one for an empty list.
				assertEquals(3, t.getChildCount());
				assertEquals(c[1], Ui.text(list, R.id.txtSablonHeader));
				assertEquals("Tarih: 01-01-1970", Ui.text(list, R.id.txtSablonTarih));
			}
		}
	}

	@Test
	public void amountHintIsTheRecordFormsOne() {
		AppStart app = Ui.launch();
		Ui.tap(app, R.id.subbtn4);
		Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnGider));
		// Opens the expense record form through subbtn4 and the dialog's Gider button to read its
		// amount hint.
		String record = ((EditText) Ui.next(app, KayitAct.class).findViewById(R.id.txtInputValue)).getHint().toString();
		// GelirGiris false opens the template form in its expense mode.
		KayitSablonAct f = Ui.start(KayitSablonAct.class, new Intent().putExtra("GelirGiris", false));
		assertEquals(record, ((EditText) f.findViewById(R.id.txtInputValue)).getHint().toString());
	}
}
