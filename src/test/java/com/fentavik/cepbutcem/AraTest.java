/*
 * Tests keyword search in AraAct. open stores three records dated 2 December 2026 through
 * AylikTest.rec, then opens the search screen from subbtn5; search types a word and taps btnAra;
 * hits renders each adapter row as "label, date, amount, vendor" lines.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AraTest {
	AraAct ara;

	void open() throws Exception {
		AppStart app = Ui.launch();
		// GregorianCalendar months are 0-based, so 11 is December; the records fall on Wednesday 2
		// December 2026, shown as "[Çar] 2 Aralık 2026".
		long t = new GregorianCalendar(2026, 11, 2, 9, 0).getTimeInMillis();
		AylikTest.rec(app, 1, 31, 4, "Haftalık alışveriş", 300, t);
		AylikTest.rec(app, 1, 21, 3, "Depo", 600, t);
		AylikTest.rec(app, 0, 1, 1, "Aralık maaşı", 5000, t);
		Ui.tap(app, R.id.subbtn5);
		ara = Ui.next(app, AraAct.class);
	}

	String hits() {
		ListView l = ara.getListView();
		String s = "";
		// Before any search the list may have no adapter, and then the result is an empty string.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			View r = l.getAdapter().getView(i, null, l);
			s += Ui.text(r, R.id.txtCategory) + ", " + Ui.text(r, R.id.txtSubCategory) + ", " + Ui.text(r, R.id.txtPayment) + ", "
					+ Ui.text(r, R.id.txtPaymentType) + "\n";
		}
		return s;
	}

	String search(String word) {
		((EditText) ara.findViewById(R.id.txtKeySearch)).setText(word);
		Ui.tap(ara, R.id.btnAra);
		return hits();
	}

	@Test
	public void search() throws Exception {
		open();
		assertEquals("Gıda:Market, [Çar] 2 Aralık 2026, 300,00 TL, Banka\n", search("Haft"));
		shadowOf(ara.getListView()).performItemClick(0);
		KayitAct k = Ui.next(ara, KayitAct.class);
		assertEquals("300", Ui.text(k, R.id.txtInputValue));
		// Deleting the found record and handing KayitAct's result back reloads the list, which is
		// then empty.
		Ui.tap(k, R.id.subbtn2);
		shadowOf(ara).receiveResult(k.getIntent(), shadowOf(k).getResultCode(), null);
		Ui.idle();
		assertEquals("", hits());
	}

	/** A word matches the start of the note, the stored category or the vendor; nothing else. */
	@Test
	public void fields() throws Exception {
		open();
		assertEquals("Ulaşım:Yakıt, [Çar] 2 Aralık 2026, 600,00 TL, Akaryakıt İstasyonu\n", search("Dep"));
		assertEquals("Ulaşım:Yakıt, [Çar] 2 Aralık 2026, 600,00 TL, Akaryakıt İstasyonu\n", search("Yak"));
		assertEquals("Maaş:Maaş, [Çar] 2 Aralık 2026, 5.000,00 TL, İşveren\n", search("İşv"));
		// "arket" is inside "Market" but not at its start, and "Ulaşım" is only the parent shown
		// in the label, while the stored category is Yakıt; neither word matches.
		assertEquals("", search("arket"));
		assertEquals("", search("Ulaşım"));
	}
}
