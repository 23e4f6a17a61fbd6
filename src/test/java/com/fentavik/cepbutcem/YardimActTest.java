/*
 * Walks the help menu that the main screen's header opens. It covers the help page gallery with
 * its per-page texts and backgrounds, the call, suggestion and other-apps buttons with their
 * started intents or dialog, and the two buttons that open web pages. Each test reaches the menu
 * through menu(), which launches the app fresh.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The help menu behind the main screen's header Yardım button. */
@RunWith(RobolectricTestRunner.class)
public class YardimActTest {
	/** Starts the app and opens the help menu from its header. */
	static YardimAct menu() {
		AppStart app = Ui.launch();
		Ui.tap(app, R.id.btnheadyardim);
		return Ui.next(app, YardimAct.class);
	}

	@Test
	public void helpPagesShowTitlesTextsAndBackgrounds() {
		YardimAct menu = menu();
		Ui.tap(menu, R.id.btnYardim);
		YardimPagesAct pages = Ui.next(menu, YardimPagesAct.class);
		Gallery g = (Gallery) pages.findViewById(R.id.gallerypages);
		View bg = pages.findViewById(R.id.outerbg);
		// There are seven help pages, each matched by index to DataProvider's title and text and
		// to one bg_kirmizi background.
		assertEquals(7, g.getCount());
		int[] bgs = {R.drawable.bg_kirmizi1, R.drawable.bg_kirmizi2, R.drawable.bg_kirmizi3, R.drawable.bg_kirmizi4,
				R.drawable.bg_kirmizi5, R.drawable.bg_kirmizi6, R.drawable.bg_kirmizi7};
		// Walking from the last page back to the first leaves index 0 selected, which the title
		// check after the loop relies on.
		for (int i = 6; i >= 0; i--) {
			g.setSelection(i);
			Ui.idle();
			assertEquals(DataProvider.GetYardimBaslik(i), Ui.text(g.getSelectedView(), R.id.txtHelpHeader));
			assertEquals(DataProvider.GetYardimMetin(i), Ui.text(g.getSelectedView(), R.id.texthelp));
			// The outer background follows the selected page, so it is checked against the
			// resource the background was created from for index i.
			assertEquals(bgs[i], shadowOf(bg.getBackground()).getCreatedFromResId());
		}
		assertEquals("Gelirlerini Gir", Ui.text(g.getSelectedView(), R.id.txtHelpHeader));
		Ui.tap(pages, R.id.btnHelpClose);
		assertTrue(pages.isFinishing());
	}

	@Test
	public void callSuggestAndOtherApps() {
		YardimAct menu = menu();
		Ui.tap(menu, R.id.btnTelefonSube);
		// getNextStartedActivity takes the intent off Robolectric's list of started intents, so
		// each later check sees only what the latest tap started.
		Intent call = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:5550100", call.getDataString());

		Ui.tap(menu, R.id.btnOner);
		// The suggestion is sent as an e-mail intent wrapped in a chooser, and its text starts
		// with DataProvider's suggestion text.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith(DataProvider.GetOneriMetin()));

		Ui.tap(menu, R.id.btnUygulamalar);
		Dialog d = ShadowDialog.getLatestDialog();
		// btnApp closes the dialog and starts a browser view intent.
		Ui.tap(d.findViewById(R.id.btnApp));
		assertFalse(d.isShowing());
		Intent browser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://wap.ornekbank.example/primary/_stZOHc-Iq3kKpAs7c", browser.getDataString());
		Ui.tap(menu, R.id.btnUygulamalar);
		d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// btnKapat only closes the dialog, so no intent is left to read afterwards.
		Ui.tap(d.findViewById(R.id.btnKapat));
		assertFalse(d.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());

		Ui.tap(menu, R.id.btnheadgeri);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void wapAndNearestBranchPages() {
		YardimAct menu = menu();
		// Each button opens WebPagesAct on its own address, and that page's header back button
		// finishes it.
		int[] buttons = {R.id.btnWapSube, R.id.btnEnYakin};
		String[] urls = {"http://wap.bank.example/primary", "http://wap.bank.example/primary/_sYIpx7-ILgMta4g"};
		for (int i = 0; i < 2; i++) {
			Ui.tap(menu, buttons[i]);
			WebPagesAct web = Ui.next(menu, WebPagesAct.class);
			assertEquals(urls[i], shadowOf((WebView) web.findViewById(R.id.webmain)).getLastLoadedUrl());
			Ui.tap(web, R.id.btnheadgeri);
			assertTrue(web.isFinishing());
		}
	}
}
