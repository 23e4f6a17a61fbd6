/*
 * Shows a two-bar chart comparing an income value with an expense value passed in the launching
 * Intent, and lets the user send the chart image by email. onCreate reads the extras, wires the
 * header buttons, then ApplyDataTable packs values, colors, legends, labels and the y maximum into
 * a "GetBarChartReport" request for QueryTask. ApplyReport shows the bitmap held in
 * DataProvider.bmpBarsReport, the same static field the share button compresses to JPEG, so
 * sharing uses whatever chart that field holds. The share path writes the image to the app's files
 * directory, copies it under external storage's Download folder, and passes that copy's Uri to a
 * mail chooser. The DbAdapter opened in onCreate is closed in onDestroy.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AylikBarAct extends Activity {
	
	private ImageButton btnHeadGeri;
	private ProgressBar headprogress;
	private ImageButton btnPaylas;
	private TextView txtHeader;
	private Button btnParams;
	private TextView yukleTxt;
	private Context mtcontext;
	private DbAdapter adapter;
	private LayoutInflater mInflater;
	private BigDecimal gelirToplam = new BigDecimal(0);
	private BigDecimal giderToplam = new BigDecimal(0);
	private BigDecimal netBakiye = new BigDecimal(0);
	private String gelirStr = "";
	private String giderStr = "";
	private double yMax = 0;
	private String gelirLegend = "";
	private String giderLegend = "";
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.barpage);
        mtcontext = this;
              
        btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
        btnPaylas = (ImageButton) findViewById(R.id.btnheadpaylas);
        txtHeader = (TextView) findViewById(R.id.txtheader);
        btnParams = (Button) findViewById(R.id.btnParams);
        yukleTxt= (TextView) findViewById(R.id.txtYukleniyor);
        
        btnParams.setVisibility(View.INVISIBLE);
        
        headprogress = (ProgressBar) findViewById(R.id.proghead);
        
        btnPaylas.setVisibility(View.VISIBLE);
        
        adapter = new DbAdapter(this);
        adapter.open();
     
        // Without extras the strings stay empty and yMax stays 0; with extras, a missing string
        // key gives null from Bundle.getString.
        Bundle bundle = this.getIntent().getExtras(); 
		if (bundle != null)
		{
			// Each of the two values is used twice: as the raw bar value and, formatted, as the
			// bar's x-axis label.
			gelirStr = bundle.getString("gelir");
			giderStr = bundle.getString("gider");
			yMax = bundle.getDouble("ymax");
			gelirLegend = bundle.getString("gelirle");
			giderLegend = bundle.getString("giderle");
		}
		
		mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        PrepareHeader();
            
        ApplyDataTable();
    }
	
	public void ApplyDataTable()
	{
		yukleTxt.setVisibility(View.VISIBLE);
		try
		{
			List<String> valuesArr = new ArrayList<String>();
			List<String> colorsArr = new ArrayList<String>();
			List<String> legendsArr = new ArrayList<String>();
			List<String> xlabelsArr = new ArrayList<String>();
					
			// The four lists are parallel: index 0 is the income bar and index 1 the expense bar,
			// so every list must be filled in this same order.
			colorsArr.add("00DD00");
			colorsArr.add("DD0000");
			
			valuesArr.add(gelirStr);
			valuesArr.add(giderStr);
			
			// Labels are the currency-formatted values with a " TL" suffix.
			xlabelsArr.add(Util.GetCurrencyStr(gelirStr) + " TL");
			xlabelsArr.add(Util.GetCurrencyStr(giderStr) + " TL");
			
			legendsArr.add(gelirLegend);
			legendsArr.add(giderLegend);
			
			// The position of each argument in this array is what the "GetBarChartReport" handler
			// reads, so the order must not change; yMax is wrapped as a BigDecimal. The catch
			// covers only exceptions raised while building the lists and starting the task.
			new QueryTask().execute(new QueryTask.ProcessInfo("GetBarChartReport", new Object[]{this, adapter, valuesArr, colorsArr, legendsArr, xlabelsArr, new BigDecimal(yMax), "480x600"}));
		}
		catch(Exception ex)
		{
			StopProgress();
		}
	}
	
	public void ApplyReport()
	{
		ImageView imgBars = (ImageView)findViewById(R.id.imgBars);
		imgBars.setImageBitmap(DataProvider.bmpBarsReport);
		StopProgress();
		// The loading text is hidden only after the bitmap is in the view.
		yukleTxt.setVisibility(View.INVISIBLE);
	}
	
	
	public void StartProgress()
	{
		headprogress.setVisibility(View.VISIBLE);
	}
	
	public void StopProgress()
	{
		headprogress.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Uses ACTION_SEND_MULTIPLE, so the attachments go in EXTRA_STREAM as a list of Uris, and the
	 * "message/rfc822" type plus createChooser let the user pick a mail app; the caller passes
	 * empty to and cc addresses, leaving recipients to the user.
	 */
	private static void Email(Context context, String emailTo, String emailCC, String subject, String emailText, ArrayList<Uri> filesUris)
	{
	    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
	    emailIntent.setType("message/rfc822");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailTo});
	    emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{emailCC});
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    emailIntent.putExtra(Intent.EXTRA_TEXT, emailText);
	    emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, filesUris);
	    context.startActivity(Intent.createChooser(emailIntent, "Email Gönder..."));
	}
	
	/**
	 * Returns the copy under Download/ on external storage, or null when that storage is not
	 * mounted or the copy throws IOException; the share handler treats null as failure.
	 */
	private File CopyFileToSdCard(File input, String fileName)
	{
		File outf = null;
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) 
        {
			File extstorage;
			try {
				extstorage = Environment.getExternalStorageDirectory();
				outf = new File(extstorage, "Download/" + fileName);
				Util.CopyFile(input, outf);
			} catch (IOException e) {
				// Reset so that a copy that threw is never returned as success.
				outf = null;
			}
			
        }
		return outf;
	}
	
	/**
	 * Writes the chart as JPEG at quality 90 into this app's files directory. A failure deletes
	 * the file, so the copy that follows finds none and the share stops.
	 */
	private void WriteFile(String fileName)
	{
		FileOutputStream fOut = null;
		try {
			// The name is relative to getFilesDir(), which is why the share handler rebuilds the
			// path from getFilesDir() and the same name.
			fOut = this.openFileOutput(fileName, MODE_WORLD_READABLE);
			DataProvider.bmpBarsReport.compress(Bitmap.CompressFormat.JPEG , 90, fOut);
		} catch (Exception e) {
			deleteFile(fileName);
		} finally {
			// A failure while closing is ignored and the file is kept.
			try { if (fOut != null) fOut.close(); } catch (IOException e) { }
		}
		
	}
	
	private void PrepareHeader()
	{
		txtHeader.setText("Rapor");
		btnHeadGeri.setVisibility(View.VISIBLE);
		
		btnHeadGeri.setOnClickListener(new View.OnClickListener() { 
    	    public void onClick(View v){ 
    	    	
    	    	// Back closes the screen without setting a result.
    	    	finish();
    	    }
    	
    	});
		
		btnPaylas.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The steps run in order on the click thread: write the image, copy it out, then
				// start the mail chooser; each step needs the file made by the one before.
				StartProgress();

				// A fixed name, so each share overwrites the previous image in the files
				// directory.
				String fileName = "rapor.jpeg";
				WriteFile(fileName);
				File file=new File(AylikBarAct.this.getFilesDir(), fileName);
				File copy = CopyFileToSdCard(file, fileName);
				// A null copy shows a "could not save" toast and ends the share before any Uri is
				// built.
				if (copy == null) {
					Toast.makeText(AylikBarAct.this, "Dosya kaydedilemedi.", Toast.LENGTH_LONG).show();
					StopProgress();
					return;
				}
				Uri uri = Uri.fromFile(copy);
				ArrayList<Uri> uris = new ArrayList<Uri>();
				uris.add(uri);
				Email(mtcontext, "", "", "Örnek Banka Cep Bütçem, Rapor Grafiği", "Ektedir.", uris);
				
				// Progress is stopped as soon as the chooser is started; it does not wait for the
				// mail to be sent.
				StopProgress();
			}
		});
	}
 
	@Override
	protected void onDestroy()
	{
		adapter.close();
		super.onDestroy();
	}
}
