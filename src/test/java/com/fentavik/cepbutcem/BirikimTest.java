/*
 * Tests the savings figures on BirikimAct and on its landscape screen BirikimLandAct. records
 * stores one income 40 days back and two expenses, one late today and one just after midnight
 * tomorrow; open reaches BirikimAct from subbtn1, and turn changes the qualifiers and calls
 * onConfigurationChanged directly. The expected figures count today's expense but not tomorrow's.
 */
package com.fentavik.cepbutcem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BirikimTest {
	/** Today (days 0) or another day at the given hour and minute. */
	static long at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}

	/**
	 * Tomorrow's 5000 at 00:10 is left out, so with 1000 and 250 the savings are 750 and the rate
	 * is 750 / 1000 = 75,00%.
	 */
	static void records(int income, int expense) throws Exception {
		AylikTest.rec(RuntimeEnvironment.getApplication(), 0, 1, 1, "", income, at(-40, 9, 0));
		AylikTest.rec(RuntimeEnvironment.getApplication(), 1, 31, 2, "", expense, at(0, 23, 50));
		AylikTest.rec(RuntimeEnvironment.getApplication(), 1, 31, 2, "", 5000, at(1, 0, 10));
	}

	static BirikimAct open(AppStart app) {
		Ui.tap(app, R.id.subbtn1);
		return Ui.next(app, BirikimAct.class);
	}

	static String shown(Activity b) {
		return Ui.text(b, R.id.txtBirikimValue) + " " + Ui.text(b, R.id.txtOranValue);
	}

	static BirikimLandAct turn(Activity a, String way) {
		RuntimeEnvironment.setQualifiers(way);
		a.onConfigurationChanged(new Configuration(a.getResources().getConfiguration()));
		// Turning to landscape starts BirikimLandAct; turning back to portrait returns null, and
		// the tests then check that the landscape screen is finishing.
		return way.equals("+land") ? Ui.next(a, BirikimLandAct.class) : null;
	}

	@Test
	public void savings() throws Exception {
		AppStart app = Ui.launch();
		records(1000, 250);
		BirikimAct b = open(app);
		assertEquals("750,00 TL % 75,00", shown(b));
		Ui.tap(b, R.id.btnMevduat);
		WebView page = Ui.next(b, WebPagesAct.class).findViewById(R.id.webmain);
		assertEquals("http://www.bank.example/wap/mevduat-hesaplari.html", shadowOf(page).getLastLoadedUrl());
	}

	/** No records: zero; more spent than earned: the rate as "-% ...". */
	@Test
	public void rateSign() throws Exception {
		AppStart app = Ui.launch();
		assertEquals("0,00 TL % 0,00", shown(open(app)));
		records(100, 250);
		// 100 − 250 = −150, and the rate 150 is shown with a "-%" prefix.
		assertEquals("-150,00 TL -% 150,00", shown(open(app)));
	}

	@Test
	public void landscape() throws Exception {
		AppStart app = Ui.launch();
		records(1000, 250);
		BirikimLandAct land = turn(app, "+land");
		assertEquals("750,00 TL % 75,00", shown(land));
		assertNotEquals(View.VISIBLE, land.findViewById(R.id.btnheadgeri).getVisibility());
		// The back key does not close the landscape screen; only turning back to portrait does,
		// and BirikimAct stays open underneath.
		land.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		land.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(land.isFinishing());
		turn(land, "+port");
		assertTrue(land.isFinishing());
		BirikimAct b = open(app);
		land = turn(b, "+land");
		assertEquals(shown(b), shown(land));
		turn(land, "+port");
		assertTrue(land.isFinishing());
		assertFalse(b.isFinishing());
	}
}
