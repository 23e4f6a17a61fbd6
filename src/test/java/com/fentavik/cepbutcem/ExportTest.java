/*
 * Tests ExportAct, opened with subbtn3 from a report form whose range RaporTest.range has set.
 * Each export button writes a file under getFilesDir, copies it to Download and starts a chooser
 * whose wrapped mail carries the subject and the attachment. export checks the mail and the copy,
 * then returns the Download copy as text so the tests can check rows and totals.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Export (ExportAct): HTML and CSV of the range's records, copied to Download and mailed. */
@RunWith(RobolectricTestRunner.class)
public class ExportTest {
	static String export(ExportAct e, int button, String name, String subject) throws Exception {
		Ui.tap(e, button);
		// The mail intent is wrapped in the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File out = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(out), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
		// Equal lengths show that the Download copy matches the file under getFilesDir.
		assertEquals(new File(e.getFilesDir(), name).length(), out.length());
		// The files hold Turkish letters, so they are read as UTF-8.
		return new String(Files.readAllBytes(out.toPath()), "UTF-8");
	}

	/** Sets the report form's range, opens Export and, when mounted, gives the device its storage and Download folder. */
	static ExportAct open(RaporAct r, boolean mounted) {
		RaporTest.range(r);
		Ui.tap(r, R.id.subbtn3);
		ExportAct e = Ui.next(r, ExportAct.class);
		// When mounted is false nothing is prepared, which withoutStorageNoMail uses for the
		// failure path.
		if (mounted) {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
		}
		return e;
	}

	@Test
	public void htmlAndCsvOfTheRangeGoToDownloadAndMail() throws Exception {
		RaporAct r = RaporTest.rapor();
		ExportAct e = open(r, true);

		String html = export(e, R.id.btnHtmlExport, "rapor.html", "Akbank Cep Bütçem, Html Raporu");
		assertTrue(html.startsWith("<html>"));
		assertTrue(html, html.contains("<tr><th>Tarih</th><th>Hesap Türü</th><th>Kategori</th><th>Alt Kategori</th><th>Kurum</th>"
				+ "<th>Ödeme Şekli</th><th>Tutar</th><th>Not</th></tr><tr><td>[Pzt] 16 Mart 2026</td><td>Bireysel</td><td>Maaş</td>"
				+ "<td></td><td>İşveren</td><td>Havale/EFT</td><td>5.000,00 TL</td><td>mart maaşı</td></tr>"));
		assertTrue(html.contains("<tr><td>[Cuma] 20 Mart 2026</td><td>İş</td><td>Kira Geliri</td><td></td><td>Banka</td>"
				+ "<td>Nakit</td><td>1.200,50 TL</td><td>kira</td></tr><tr><td></td><td></td><td></td><td>3 adet Gelir.</td>"
				+ "<td></td><td>Toplam:</td><td>11.200,50 TL.</td><td></td></tr>"));
		assertTrue(html.contains("<tr><td>[Perş] 2 Nisan 2026</td><td>İş</td><td>Ulaşım</td><td>Yakıt</td>"
				+ "<td>Akaryakıt İstasyonu</td><td>Kredi Kartı</td><td>800,00 TL</td><td>benzin</td></tr>"));
		// Each side ends with a count and total row; the net is income minus expense: 11200.50 −
		// 1150.25 = 10050.25.
		assertTrue(html.contains("<td>3 adet Gider.</td><td></td><td>Toplam:</td><td>1.150,25 TL.</td>"));
		assertTrue(html.contains("<td>6 adet Kayıt.</td><td></td><td>Net Bakiye: </td><td>10.050,25 TL</td>"));
		// The range runs from 1 March to 30 April 2026, so nothing from May appears.
		assertTrue(!html.contains("mayıs"));

		// Splitting on newlines gives a header plus six records and no total rows; incomes come
		// first, so csv[2] is an income and csv[4] and csv[5] are expenses.
		String[] csv = export(e, R.id.btnCsvExport, "rapor.csv", "Akbank Cep Bütçem, CSV Raporu").split("\n");
		assertEquals(7, csv.length);
		assertEquals("\"Tarih\",\"Hesap Türü\",\"Kategori\",\"Alt Kategori\",\"Kurum\",\"Ödeme Şekli\",\"Tutar\",\"Not\"", csv[0]);
		assertEquals("\"[Çar] 15 Nisan 2026\",\"Bireysel\",\"Maaş\",\"\",\"İşveren\",\"Havale/EFT\",\"5.000,00 TL\",\"nisan maaşı\"",
				csv[2]);
		assertEquals("\"[Pzt] 16 Mart 2026\",\"Bireysel\",\"Gıda\",\"Market\",\"Market\",\"Nakit\",\"250,25 TL\",\"market\"", csv[4]);
		assertEquals("\"[Pzt] 16 Mart 2026\",\"Bireysel\",\"Gıda\",\"Restoran\",\"Diğer\",\"Kredi Kartı\",\"100,00 TL\",\"yemek\"", csv[5]);
	}

	/** A note with double quotes stays one CSV field: each quote is doubled inside the field's quotes. */
	@Test
	public void csvNoteWithQuotes() throws Exception {
		RaporAct r = RaporTest.rapor();
		// RaporTest.ts(3, 18, 12) lands on Wednesday 18 March 2026, inside the range.
		Ui.record(r, "1", "0", "32", "1", "88", "45", RaporTest.ts(3, 18, 12), "\"Köşe\" lokantası");
		ExportAct e = open(r, true);
		String csv = export(e, R.id.btnCsvExport, "rapor.csv", "Akbank Cep Bütçem, CSV Raporu");
		assertTrue(csv, csv.contains("\n\"[Çar] 18 Mart 2026\",\"Bireysel\",\"Gıda\",\"Restoran\",\"Diğer\",\"Nakit\",\"45,00 TL\",\"\"\"Köşe\"\" lokantası\"\n"));
	}

	/** Storage not mounted: no file to attach, so no mail; the user is told and the spinner stops. */
	@Test
	public void withoutStorageNoMail() throws Exception {
		RaporAct r = RaporTest.rapor();
		ExportAct e = open(r, false);
		int[] buttons = { R.id.btnHtmlExport, R.id.btnCsvExport };
		for (int i = 0; i < buttons.length; i++) {
			Ui.tap(e, buttons[i]);
			// The count rises by one per tap, so each button shows its own toast.
			assertEquals(i + 1, ShadowToast.shownToastCount());
			assertEquals("Dosya kaydedilemedi.", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(e).getNextStartedActivity());
			assertEquals(View.INVISIBLE, e.findViewById(R.id.proghead).getVisibility());
		}
	}
}
