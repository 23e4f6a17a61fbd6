package com.fentavik.cepbutcem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app under Robolectric as the launcher does, prints what the main screen
 * shows and saves a screenshot to target/appstart.png; then starts the web front end from its own
 * launcher entry and prints the address its page opens on. Run with: mvn -q test -Dtest=AppLaunch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch {
	@Test
	public void start() throws Exception {
		AppStart app = Ui.launch();
		View durum = ((ViewGroup) app.findViewById(R.id.flipper)).getChildAt(0);
		View ozet = ((ViewGroup) app.findViewById(R.id.flipper)).getChildAt(1);
		System.out.println("Header : " + Ui.text(app, R.id.txtheader));
		System.out.println("Day    : " + Ui.text(app, R.id.txtDate) + "   balance " + Ui.text(app, R.id.txtAmount));
		System.out.println("Month  : " + Ui.text(durum, R.id.txtdrmHeader) + " (" + Ui.text(durum, R.id.txtdrmTarihler) + ")");
		System.out.println("         Gelirler " + Ui.text(durum, R.id.txtvalgelirler) + ", Giderler " + Ui.text(durum, R.id.txtvalgiderler)
				+ ", Nakit " + Ui.text(durum, R.id.txtvalnakit));
		System.out.println("         Harcama " + Ui.text(ozet, R.id.txtvalharcamalar) + " adet, " + Ui.text(ozet, R.id.txtvalmiktar)
				+ ", en büyük " + Ui.text(ozet, R.id.txtvalenbuyuk));
		TableLayout table = (TableLayout) app.findViewById(R.id.maintable);
		for (int i = 0; i < table.getChildCount(); i++) {
			View row = table.getChildAt(i);
			if (row.getId() >= 100 && row.getId() < 200)
				System.out.println("Row    : " + (row.getTag() == null ? "(boş)" : Ui.text(row, R.id.txtCategory) + " / "
						+ Ui.text(row, R.id.txtSubCategory) + "  " + Ui.text(row, R.id.txtPayment) + "  " + Ui.text(row, R.id.txtPaymentType)));
		}
		View screen = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/appstart.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/** The web front end from its own launcher entry, as the first start of a fresh install. */
	@Test
	public void web() {
		WebMainAct web = Ui.launchWeb();
		System.out.println("Web    : " + Shadows.shadowOf((WebView) web.findViewById(R.id.webmain)).getLastLoadedUrl());
	}
}
