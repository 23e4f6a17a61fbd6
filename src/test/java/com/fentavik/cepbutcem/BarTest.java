/*
 * Tests the bar chart screens BarAct, reached from the report form, and AylikBarAct, started with
 * income and expense extras. chart reads the bitmap shown in imgBars, splits its width into one
 * slot per comma-separated value of GooglePostWrt.chd, and prints the RGB colour near the foot of
 * each slot. The static GooglePostWrt fields are read once the screen is up and hold the
 * parameters of the last chart. share and shareUnmounted check Paylaş with a mounted Download
 * folder and without storage.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Bar charts drawn by the chart service (stubs/ChartServer.java): BarAct from the report form, AylikBarAct. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarTest {
	/** The chart on screen: its size and the colour of each bar's foot. */
	static String chart(Activity a) {
		// The hidden loading text shows the chart has finished before the bitmap is read.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.txtYukleniyor).getVisibility());
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgBars)).getDrawable()).getBitmap();
		// The value "t:350.25,800" splits into 2, so a 480-wide image gives 240-wide slots,
		// sampled at x = 120 and x = 360 on row 598.
		int n = GooglePostWrt.chd.split(",").length, slot = b.getWidth() / n;
		String s = b.getWidth() + "x" + b.getHeight();
		for (int i = 0; i < n; i++)
			s += String.format(" %06X", b.getPixel(i * slot + slot / 2, b.getHeight() - 2) & 0xFFFFFF);
		return s;
	}

	/** Paylaş: the JPEG is written, copied to Download and attached to the mail chooser. */
	static void share(Activity a) {
		// The mounted state and the Download folder must exist before the tap, because the JPEG is
		// copied there and attached from there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dl = new File(Environment.getExternalStorageDirectory(), "Download");
		dl.mkdirs();
		Ui.tap(a, R.id.btnheadpaylas);
		// The started activity is a chooser that wraps the mail intent in EXTRA_INTENT.
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE + " message/rfc822", mail.getAction() + " " + mail.getType());
		assertEquals(Uri.fromFile(new File(dl, "rapor.jpeg")), mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
		assertTrue(new File(a.getFilesDir(), "rapor.jpeg").length() > 0);
		assertEquals(new File(a.getFilesDir(), "rapor.jpeg").length(), new File(dl, "rapor.jpeg").length());
	}

	@Test
	public void barAsksSideShowsChartParametersAndShares() throws Exception {
		RaporAct r = RaporTest.rapor();
		RaporTest.range(r);
		Ui.tap(r, R.id.subbtn2);
		Dialog ask = ShadowDialog.getLatestDialog();
		// With the budget side unset, subbtn2 asks for it; choosing Gider fills the IND_BUTCE row
		// before BarAct opens.
		Ui.tap(ask.findViewById(R.id.btnGider));
		assertEquals("Gider", Ui.value(r, RaporAct.IND_BUTCE));
		BarAct bar = Ui.next(r, BarAct.class);
		assertEquals("480x600 A2C180 3D7930", chart(bar));
		// chd holds raw dot-decimal amounts, chdl the category labels, and chxl the formatted
		// amounts.
		assertEquals("t:350.25,800 Gida|Ulasim 0:|350,25 TL|800,00 TL", GooglePostWrt.chd + " " + GooglePostWrt.chdl + " " + GooglePostWrt.chxl);
		// The scale's top is the largest bar plus 10%: 800 × 1.1 = 880, and in the next test
		// 6200.5 × 1.1 = 6820.55.
		assertTrue(GooglePostWrt.chds, GooglePostWrt.chds.startsWith("0,880.0000000"));
		Ui.tap(bar, R.id.btnParams);
		Dialog p = ShadowDialog.getLatestDialog();
		String s = "";
		for (int id : new int[] { R.id.txtPButce, R.id.txtPHesap, R.id.txtPKategori, R.id.txtPAltKategori, R.id.txtPKurum,
				R.id.txtPOdeme, R.id.txtPNereden, R.id.txtPNereye, R.id.txtPKirilma })
			s += Ui.text(p.findViewById(id), id) + "|";
		assertEquals("Gider|Hepsi|Hepsi|Hepsi|Hepsi|Hepsi|[Pazar] 1 Mart 2026|[Perş] 30 Nisan 2026|Kategori|", s);
		Ui.tap(p.findViewById(R.id.btnKapat));
		share(bar);
	}

	@Test
	public void butceRowChoosesSideWithoutAsking() throws Exception {
		RaporAct r = RaporTest.rapor();
		RaporTest.range(r);
		// With the side preset, no dialog appears, and the Aylık split gives one bar per month
		// labelled MM-YYYY.
		Ui.pick(r, RaporAct.IND_BUTCE, "Gelir");
		Ui.pick(r, RaporAct.IND_KIRILMA_SEKLI, "Aylık");
		Ui.tap(r, R.id.subbtn2);
		BarAct bar = Ui.next(r, BarAct.class);
		assertEquals("480x600 A2C180 3D7930", chart(bar));
		assertEquals("t:6200.5,5000 03-2026|04-2026", GooglePostWrt.chd + " " + GooglePostWrt.chdl);
		assertTrue(GooglePostWrt.chds, GooglePostWrt.chds.startsWith("0,6820.5500000"));
	}

	@Test
	public void monthlyChartTwoBarsAndShare() throws Exception {
		Ui.launch();
		Intent i = new Intent().putExtra("gelir", "6200.5").putExtra("gider", "350.25").putExtra("gelirle", "Gelir(TL)")
				.putExtra("giderle", "Gider(TL)").putExtra("ymax", 6820.55);
		AylikBarAct a = Ui.start(AylikBarAct.class, i);
		// The parameters button is hidden on the monthly chart.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btnParams).getVisibility());
		assertEquals("480x600 00DD00 DD0000", chart(a));
		assertEquals("t:6200.5,350.25 Gelir(TL)|Gider(TL) 00DD00|DD0000", GooglePostWrt.chd + " " + GooglePostWrt.chdl + " " + GooglePostWrt.chco);
		share(a);
	}

	/** Paylaş with the storage not mounted (so Robolectric starts): a message, no mail, the spinner stopped. */
	static void shareUnmounted(Activity a) {
		// No storage is set up here, so the tap ends with a toast, no started activity and a
		// hidden spinner.
		Ui.tap(a, R.id.btnheadpaylas);
		assertEquals("Dosya kaydedilemedi.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.proghead).getVisibility());
	}

	@Test
	public void shareWithoutStorageSaysSo() throws Exception {
		RaporAct r = RaporTest.rapor();
		RaporTest.range(r);
		Ui.pick(r, RaporAct.IND_BUTCE, "Gider");
		Ui.tap(r, R.id.subbtn2);
		shareUnmounted(Ui.next(r, BarAct.class));
		// A fresh main screen leads through the Aylık tab's chart button to AylikBarAct, which
		// must fail the same way.
		AppStart app = Ui.launch();
		Ui.tap(app, R.id.subbtn2);
		AylikAct m = Ui.next(app, AylikAct.class);
		Ui.tap(m, R.id.btnheadgrafik);
		shareUnmounted(Ui.next(m, AylikBarAct.class));
	}
}
