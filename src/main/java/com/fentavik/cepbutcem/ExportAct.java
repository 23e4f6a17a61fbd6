/*
 * Builds an income and expense report for a date range as an HTML table or as CSV text, saves it,
 * copies it to external storage and offers it as an email attachment. onCreate opens the database
 * adapter and reads the range from the intent's "tsstart" and "tsend" extras. Each export button
 * sets the format and calls RequestDataTable, which shows the header spinner and starts a
 * QueryTask with the activity, adapter, range and format. ApplyDataTable takes the income and
 * expense JSON results, each holding a "ds" array of rows, writes rapor.html or rapor.csv, copies
 * it to Download and opens a mail chooser. The adapter stays open from onCreate until onDestroy,
 * and every exit from ApplyDataTable hides the spinner.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExportAct extends Activity {

	/**
	 * Open from onCreate until onDestroy, and passed to each QueryTask in params slot 1.
	 */
	private DbAdapter adapter;
	private Context mtcontext;
	private ImageButton btnHeadGeri;
	private TextView txtHeader;
	private ProgressBar headprogress;
	/**
	 * Running sums are reset to zero at the start of each export, so repeated taps never add to an
	 * earlier report's totals.
	 */
	private BigDecimal gelirToplam = new BigDecimal(0);
	private BigDecimal giderToplam = new BigDecimal(0);
	/**
	 * Income total minus expense total, set only by the HTML branch; e.g. income 1500 and expenses
	 * 400 give 1100.
	 */
	private BigDecimal netBakiye = new BigDecimal(0);
	private String netBakiyeStr = "";
	/**
	 * Range bounds stay "" when the intent has no extras, and become null when the extras lack the
	 * key, since Bundle.getString returns null for a missing mapping.
	 */
	private String tsStart = "";
	private String tsEnd = "";
	/**
	 * Chosen by the button that was tapped before the query starts, and sent with the query, so
	 * ApplyDataTable builds each result in the format of the tap that asked for it.
	 */
	private boolean isHtml = true;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.exportpage);

		mtcontext = this;

		// header
		btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
		txtHeader = (TextView) findViewById(R.id.txtheader);
		headprogress = (ProgressBar) findViewById(R.id.proghead);

		// Opened before the buttons get listeners, so any export tap finds an open adapter.
		adapter = new DbAdapter(this);
		adapter.open();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			tsStart = extras.getString("tsstart");
			tsEnd = extras.getString("tsend");
		}

		// html exp
		Button btnHtml = (Button) findViewById(R.id.btnHtmlExport);
		btnHtml.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isHtml = true;
				RequestDataTable();
			}
		});

		// csv exp
		Button btnCSV = (Button) findViewById(R.id.btnCsvExport);
		btnCSV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isHtml = false;
				RequestDataTable();
			}
		});

		PrepareHeader();
	}

	@Override
	protected void onDestroy() {
		adapter.close();
		super.onDestroy();
	}

	private void RequestDataTable() {
		// The spinner runs while the query works in the background; ApplyDataTable hides it on
		// each of its exits.
		StartProgress();

		QueryTask t = new QueryTask();
		// slot 4 is left empty for the query's result; slot 5 carries the format
		Object[] params = new Object[6];
		params[0] = this;
		params[1] = adapter;
		params[2] = tsStart;
		params[3] = tsEnd;
		params[5] = isHtml;
		t.execute(new QueryTask.ProcessInfo("GetRaporForExport", params));
	}

	/**
	 * Each row in an object's "ds" array must carry the string fields amount, category,
	 * payment_type, acc_type, vendor, note and record_date, plus sub_category for expense rows. A
	 * missing key or an amount that BigDecimal cannot parse throws, and the catch at the end hides
	 * the spinner and drops the export without any message.
	 */
	public void ApplyDataTable(JSONObject objgelir, JSONObject objgider, boolean isHtml) {
		try {
			JSONArray dsArray;

			// Set for the duration of the build and cleared again on every return path and in the
			// catch.
			loadingData = true;

			if (isHtml) {
				String content = "<html> "
						+ " <body><style> table { color : black; background : #fff; border : 1px solid #B4B4B4; font : bold 12px Helvetica; padding : 0; color : #666; border-collapse : collapse; margin : 5px 6px 15px 5px; vertical-align : middle; text-align : center; -webkit-border-radius : 8px; width : 80%; } table td { padding : 8px 10px 8px 10px; } table th { color : black; padding : 5px 6px 5px 5px; }</style><table>";

				// Header
				content += "<tr><th>Tarih</th><th>Hesap Türü</th><th>Kategori</th><th>Alt Kategori</th><th>Kurum</th><th>Ödeme Şekli</th><th>Tutar</th><th>Not</th></tr>";

				// Gelir objesi
				dsArray = objgelir.getJSONArray("ds");
				String category = "";
				// Declared once outside the loops; the income loop never reads a sub_category, so
				// that column is "" for every income row.
				String sub_category = "";
				String accType = "";
				String payment_type = "";
				String vendor = "";
				String amount = "";
				String note = "";
				String date = "";

				// Amounts are parsed as BigDecimal so sums stay exact: "10.10" plus "20.20" gives
				// exactly 30.30, with no binary rounding.
				gelirToplam = new BigDecimal(0);
				int gelirRowCount = 0;
				// Gelir row'larını dönüyor.
				for (int i = 0; i < dsArray.length(); i++) {
					JSONObject obj = dsArray.getJSONObject(i);
					BigDecimal payCurrency = new BigDecimal(
							obj.getString("amount"));
					gelirToplam = gelirToplam.add(payCurrency);
					amount = Util.GetCurrencyStr(payCurrency) + " TL";

					category = obj.getString("category");
					payment_type = obj.getString("payment_type");
					// acc_type "0" maps to "Bireysel"; any other value, including "1" or "", maps
					// to "İş".
					accType = (obj.getString("acc_type").compareTo("0") == 0 ? "Bireysel"
							: "İş");
					vendor = obj.getString("vendor");
					note = obj.getString("note");
					date = Util.GetDateStr(obj.getString("record_date"));

					// html row
					content += "<tr><td>" + date + "</td>";
					content += "<td>" + accType + "</td>";
					content += "<td>" + category + "</td>";
					content += "<td>" + sub_category + "</td>";
					content += "<td>" + vendor + "</td>";
					content += "<td>" + payment_type + "</td>";
					content += "<td>" + amount + "</td>";
					content += "<td>" + note + "</td></tr>";

					gelirRowCount++;
				}
				// The summary row puts the count in the fourth column and the total under the
				// Tutar column; e.g. three rows of 100, 200 and 50 give "3 adet Gelir." and the
				// formatted total 350.
				content += "<tr><td></td><td></td><td></td><td>"
						+ String.valueOf(gelirRowCount) + " adet Gelir."
						+ "</td><td></td><td>Toplam:</td><td>"
						+ Util.GetCurrencyStr(gelirToplam) + " TL."
						+ "</td><td></td></tr>";

				// gider objesi
				dsArray = objgider.getJSONArray("ds");
				sub_category = "";
				giderToplam = new BigDecimal(0);
				int giderRowCount = 0;
				// gider row'ları
				for (int i = 0; i < dsArray.length(); i++) {
					JSONObject obj = dsArray.getJSONObject(i);
					BigDecimal payCurrency = new BigDecimal(
							obj.getString("amount"));
					giderToplam = giderToplam.add(payCurrency);
					amount = Util.GetCurrencyStr(payCurrency) + " TL";

					category = obj.getString("category");
					payment_type = obj.getString("payment_type");
					accType = (obj.getString("acc_type").compareTo("0") == 0 ? "Bireysel"
							: "İş");
					sub_category = obj.getString("sub_category");
					vendor = obj.getString("vendor");
					note = obj.getString("note");
					date = Util.GetDateStr(obj.getString("record_date"));

					// html row
					content += "<tr><td>" + date + "</td>";
					content += "<td>" + accType + "</td>";
					content += "<td>" + category + "</td>";
					content += "<td>" + sub_category + "</td>";
					content += "<td>" + vendor + "</td>";
					content += "<td>" + payment_type + "</td>";
					content += "<td>" + amount + "</td>";
					content += "<td>" + note + "</td></tr>";

					giderRowCount++;

				}
				content += "<tr><td></td><td></td><td></td><td>"
						+ String.valueOf(giderRowCount) + " adet Gider."
						+ "</td><td></td><td>Toplam:</td><td>"
						+ Util.GetCurrencyStr(giderToplam) + " TL."
						+ "</td><td></td></tr>";

				// net bakiye
				netBakiye = gelirToplam.subtract(giderToplam);
				netBakiyeStr = Util.GetCurrencyStr(netBakiye) + " TL";
				content += "<tr><td></td><td></td><td></td><td>"
						+ String.valueOf(gelirRowCount + giderRowCount)
						+ " adet Kayıt."
						+ "</td><td></td><td>Net Bakiye: </td><td>"
						+ netBakiyeStr + "</td><td></td></tr>";

				content += "</table></body></html>";

				// Written to private storage first, then copied out; CopyFileToSdCard returns null
				// when storage is not mounted or the copy fails, and then a toast is shown and
				// nothing is mailed.
				WriteFile(content, "rapor.html");
				File mydir = getFilesDir();
				File myFile = new File(mydir, "rapor.html");

				File fi = CopyFileToSdCard(myFile, "rapor.html");
				if (fi == null) {
					Toast.makeText(mtcontext, "Dosya kaydedilemedi.", Toast.LENGTH_LONG).show();
					StopProgress();
					loadingData = false;
					return;
				}
				// A file Uri of the public copy in Download is attached, so the mail app reads
				// that copy and not the private file.
				Uri uri = Uri.fromFile(fi);
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris.add(uri);

				Email(mtcontext, "", "", "Akbank Cep Bütçem, Html Raporu",
						"Ektedir.", uris);

				StopProgress();
			} else {
				// content for CSV
				String content = "\"Tarih\",\"Hesap Türü\",\"Kategori\",\"Alt Kategori\",\"Kurum\",\"Ödeme Şekli\",\"Tutar\",\"Not\""
						+ System.getProperty("line.separator");

				// Gelir objesi
				dsArray = objgelir.getJSONArray("ds");
				String category = "";
				String sub_category = "";
				String accType = "";
				String payment_type = "";
				String vendor = "";
				String amount = "";
				String note = "";
				String date = "";

				// Both totals are still summed in this branch but never written into the CSV text.
				gelirToplam = new BigDecimal(0);
				int rowCount = 0;
				// Gelir row'larını dönüyor.
				for (int i = 0; i < dsArray.length(); i++) {
					JSONObject obj = dsArray.getJSONObject(i);
					BigDecimal payCurrency = new BigDecimal(
							obj.getString("amount"));
					gelirToplam = gelirToplam.add(payCurrency);
					amount = Util.GetCurrencyStr(payCurrency) + " TL";

					category = obj.getString("category");
					payment_type = obj.getString("payment_type");
					accType = (obj.getString("acc_type").compareTo("0") == 0 ? "Bireysel"
							: "İş");
					vendor = obj.getString("vendor");
					note = obj.getString("note");
					date = Util.GetDateStr(obj.getString("record_date"));

					// csv row
					content += "\"" + date + "\",";
					content += "\"" + accType + "\",";
					content += "\"" + category.replace("\"", "\"\"") + "\",";
					content += "\"" + sub_category.replace("\"", "\"\"") + "\",";
					content += "\"" + vendor.replace("\"", "\"\"") + "\",";
					content += "\"" + payment_type.replace("\"", "\"\"") + "\",";
					content += "\"" + amount + "\",";
					content += "\"" + note.replace("\"", "\"\"") + "\"";
					content += System.getProperty("line.separator");

					rowCount++;
				}

				// gider objesi
				dsArray = objgider.getJSONArray("ds");
				sub_category = "";
				giderToplam = new BigDecimal(0);
				// gider row'ları
				for (int i = 0; i < dsArray.length(); i++) {
					JSONObject obj = dsArray.getJSONObject(i);
					BigDecimal payCurrency = new BigDecimal(
							obj.getString("amount"));
					giderToplam = giderToplam.add(payCurrency);
					amount = Util.GetCurrencyStr(payCurrency) + " TL";

					category = obj.getString("category");
					payment_type = obj.getString("payment_type");
					accType = (obj.getString("acc_type").compareTo("0") == 0 ? "Bireysel"
							: "İş");
					sub_category = obj.getString("sub_category");
					vendor = obj.getString("vendor");
					note = obj.getString("note");
					date = Util.GetDateStr(obj.getString("record_date"));

					// csv row
					content += "\"" + date + "\",";
					content += "\"" + accType + "\",";
					content += "\"" + category.replace("\"", "\"\"") + "\",";
					content += "\"" + sub_category.replace("\"", "\"\"") + "\",";
					content += "\"" + vendor.replace("\"", "\"\"") + "\",";
					content += "\"" + payment_type.replace("\"", "\"\"") + "\",";
					content += "\"" + amount + "\",";
					content += "\"" + note.replace("\"", "\"\"") + "\"";
					content += System.getProperty("line.separator");

					rowCount++;
				}

				WriteFile(content, "rapor.csv");
				File mydir = getFilesDir();
				File myFile = new File(mydir, "rapor.csv");

				File fi = CopyFileToSdCard(myFile, "rapor.csv");
				if (fi == null) {
					Toast.makeText(mtcontext, "Dosya kaydedilemedi.", Toast.LENGTH_LONG).show();
					StopProgress();
					loadingData = false;
					return;
				}
				Uri uri = Uri.fromFile(fi);
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris.add(uri);

				Email(mtcontext, "", "", "Akbank Cep Bütçem, CSV Raporu",
						"Ektedir.", uris);

				StopProgress();
			}

			loadingData = false;
		} catch (Exception e) {
			loadingData = false;
			StopProgress();
		}

	}

	/**
	 * ACTION_SEND_MULTIPLE with type message/rfc822 makes the chooser offer mail apps; empty
	 * recipient and CC values are sent as one-element arrays holding "".
	 */
	private static void Email(Context context, String emailTo, String emailCC,
			String subject, String emailText, ArrayList<Uri> filePaths) {
		// need to "send multiple" to get more than one attachment
		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND_MULTIPLE);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { emailTo });
		emailIntent.putExtra(android.content.Intent.EXTRA_CC,
				new String[] { emailCC });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
		// has to be an ArrayList
		emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filePaths);
		context.startActivity(Intent.createChooser(emailIntent,
				"Email Gönder..."));
	}

	/**
	 * Targets Download/<fileName> under the external storage root. Returns null if storage is not
	 * mounted or Util.CopyFile throws IOException; any other exception reaches the caller's catch.
	 */
	private File CopyFileToSdCard(File inputFile, String fileName) {

		File outputFile = null;

		String sdState = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(sdState)) {
			try {
				File sdCard = Environment.getExternalStorageDirectory();
				outputFile = new File(sdCard, "Download/" + fileName);
				Util.CopyFile(inputFile, outputFile);
			} catch (IOException e) {
				outputFile = null;
			}
		}

		return outputFile;
	}

	/**
	 * MODE_PRIVATE replaces any earlier report of the same name. The writer uses the default
	 * charset, which is UTF-8 on Android and covers the Turkish header text. A write error
	 * deletes the file, so no stale or partial report is copied and mailed.
	 */
	private void WriteFile(String contents, String filen) {
		try {
			FileOutputStream fOut = openFileOutput(filen,
					MODE_PRIVATE);
			OutputStreamWriter osw = new OutputStreamWriter(fOut);
			// Write the string to the file
			osw.write(contents);

			osw.flush();
			osw.close();
		} catch (Exception e) {
			deleteFile(filen);
		}
	}

	/**
	 * Set and cleared only by ApplyDataTable; nothing in this class reads it.
	 */
	boolean loadingData = false;

	public void StartProgress() {
		headprogress.setVisibility(View.VISIBLE);
	}

	public void StopProgress() {
		// INVISIBLE rather than GONE keeps the spinner's space in the header, so the header layout
		// does not shift.
		headprogress.setVisibility(View.INVISIBLE);
	}

	// HEADER
	// ////////////////////////////////////////////////////////////////////
	private void PrepareHeader() {
		txtHeader.setText("Export");
		btnHeadGeri.setVisibility(View.VISIBLE);

		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity leads to onDestroy, which closes the adapter.
				ExportAct.this.finish();
			}
		});
	}
}
