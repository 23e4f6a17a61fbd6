/*
 * Drives the app's start-up version check by rewriting the data file the version server reads,
 * launching AppStart, and checking what follows: the dialog, toast, started intent and finishing
 * state. startWith saves the file's shipped contents before its first rewrite. restore writes them
 * back after each test, so tests that never call startWith run against the shipped file.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Needs the vendor server stand-in running (stubs/run), which reads stubs/apps.properties at each request. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
	private static final Path DATA = Paths.get("stubs/apps.properties");
	/**
	 * Holds the shipped contents of DATA. It stays null until a test first calls startWith, so
	 * restore leaves the file alone for tests that never rewrote it.
	 */
	private String shipped;

	private AppStart startWith(String entry) throws Exception {
		// Captured only on the first call. A test that rewrites the file twice would otherwise
		// save its own first entry as the shipped data and restore that.
		if (shipped == null)
			shipped = new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8);
		// Replaces the whole file, so only the keys in entry exist for the next launch.
		Files.write(DATA, entry.getBytes(StandardCharsets.UTF_8));
		return Ui.launch();
	}

	@After
	public void restore() throws Exception {
		if (shipped != null)
			Files.write(DATA, shipped.getBytes(StandardCharsets.UTF_8));
	}

	private static AlertDialog dialog() {
		// Returns the latest alert dialog shown, or null if none has been shown; the no-dialog
		// tests rely on that null.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void sameVersionShowsNothing() throws Exception {
		// Runs on the shipped file unchanged, so the version it reports must match the installed
		// one. "0,00 TL" is the amount shown with no records.
		AppStart app = Ui.launch();
		assertNull(dialog());
		assertFalse(app.isFinishing());
		assertEquals("0,00 TL", Ui.text(app, R.id.txtAmount));
	}

	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		AppStart app = startWith("cepbutcem.appallowed=true\ncepbutcem.version=2\ncepbutcem.mustupd=false\ncepbutcem.updateurl=http://update.example/cb\n");
		assertEquals("Uygulamanın Yeni Bir Versiyonu Mevcut, Şimdi İndirmek İster Misiniz?", shadowOf(dialog()).getMessage());
		// A negative answer to the optional update closes the dialog and keeps the app running.
		Ui.tap(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(dialog().isShowing());
		assertFalse(app.isFinishing());

		// Same optional update, but with an empty updateurl. The positive answer still opens a
		// view intent, on a fixed address instead of the empty one, and then the app finishes.
		app = startWith("cepbutcem.appallowed=true\ncepbutcem.version=2\ncepbutcem.mustupd=false\ncepbutcem.updateurl=\n");
		Ui.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://update.example/primary", view.getDataString());
		assertTrue(app.isFinishing());
	}

	@Test
	public void mandatoryVersionCannotBeCancelled() throws Exception {
		// mustupd=true turns the offer into a notice the user cannot cancel. Its positive button
		// opens the updateurl given here and ends the app.
		AppStart app = startWith("cepbutcem.appallowed=true\ncepbutcem.version=3\ncepbutcem.mustupd=true\ncepbutcem.updateurl=http://update.example/cb\n");
		assertEquals("Uygulamanın Yeni Bir Versiyonu Mevcut, Şimdi Güncellenecek", shadowOf(dialog()).getMessage());
		assertFalse(shadowOf(dialog()).isCancelable());
		Ui.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("http://update.example/cb", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(app.isFinishing());
	}

	@Test
	public void bannedAppCloses() throws Exception {
		// With appallowed=false the app shows a toast and finishes; no version comparison is
		// asserted here.
		AppStart app = startWith("cepbutcem.appallowed=false\ncepbutcem.version=1\n");
		assertEquals("Uygulama Yasaklı", ShadowToast.getTextOfLatestToast());
		assertTrue(app.isFinishing());
	}

	@Test
	public void serverErrorLetsTheAppRunOn() throws Exception {
		// The file now holds no cepbutcem keys, so the server finds no version for the app and
		// answers with an error. The app is expected to carry on as in the same-version case.
		AppStart app = startWith("otherapp.version=9\n");
		assertNull(dialog());
		assertFalse(app.isFinishing());
		assertEquals("0,00 TL", Ui.text(app, R.id.txtAmount));
	}
}
