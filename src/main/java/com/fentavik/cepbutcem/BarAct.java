/*
 * Shows a bar chart report of income or expense totals. onCreate reads the filter strings, the
 * income/expense choice and a parameter array from the intent extras, opens a DbAdapter and starts
 * a "GetRapor" query through QueryTask. ApplyDataTable turns the returned rows into chart series
 * and totals and starts a second "GetBarChartReport" query. ApplyReport then shows the bitmap held
 * in DataProvider.bmpBarsReport. The share button writes that same bitmap to a JPEG, copies it to
 * external storage and hands it to a mail chooser, and the parameters button lists nine filter
 * labels in a dialog.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.app.Dialog;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class BarAct extends Activity {
	
	public static final int IND_GIDER = -1;
	public static final int IND_GELIR = -2;
		
	//Tanımlamalar
	private ImageButton btnHeadGeri;
	private ImageButton btnPaylas;	
	private TextView    txtHeader;
	private TextView	yukleTxt;
	private Button      btnParams;
	private ProgressBar headprogress;
	
	private String GelirLine = "Gelir: TL";
	private String GiderLine = "Gider TL";
	/**
	 * Running totals, reset at the start of every ApplyDataTable call; netBakiye is their
	 * difference.
	 */
	private BigDecimal gelirToplam = new BigDecimal(0);
	private BigDecimal giderToplam = new BigDecimal(0);
	private BigDecimal netBakiye = new BigDecimal(0);
	private String netBakiyeStr = "";
	private String condition = "";
	private String catcondition = "";
	private String groupByStr = "";
	private Context mtcontext;		
	/**
	 * Picks which side is charted: true charts the rows counted as income, false charts the rows
	 * counted as expense. Both totals are summed either way.
	 */
	private boolean ChooseGelir = true;
	/**
	 * Filter labels for the parameters dialog, which reads indexes 0 to 8, so the array must hold
	 * at least nine entries when that button is pressed.
	 */
	private String[] params;
	
	/**
	 * Opened in onCreate and closed in onDestroy; both chart queries receive it, so it must stay
	 * open while they run.
	 */
	private DbAdapter adapter;
	private Dialog yeniDialog;
	private LayoutInflater mInflater;
	
	/**
	 * True only while ApplyDataTable walks the rows; the catch path also resets it.
	 */
	boolean loadingData = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.barpage);
		
		mtcontext = this;
		
		//Arayüz nesnelerinin bağlanması
		btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
		btnPaylas = (ImageButton) findViewById(R.id.btnheadpaylas);
		txtHeader = (TextView) findViewById(R.id.txtheader);
		yukleTxt = (TextView) findViewById(R.id.txtYukleniyor);
		btnParams  = (Button) findViewById(R.id.btnParams);
		headprogress	   = (ProgressBar) findViewById(R.id.proghead);
		
		btnPaylas.setVisibility(View.VISIBLE);
		
		adapter = new DbAdapter(this);
		adapter.open();
		
		//Gelen parametreleri topla
		Bundle bundle = this.getIntent().getExtras();
		
		// Without extras, the filter strings keep their empty defaults, ChooseGelir stays true and
		// params stays null.
		if( bundle!=null )
		{
			groupByStr = bundle.getString("groupBy");
			condition  = bundle.getString("condition");
			catcondition  = bundle.getString("catcond");
			ChooseGelir = bundle.getBoolean("choosegelir");
			params = bundle.getStringArray("parameters");
		}
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// PrepareHeader only wires the buttons. FillDataTable then shows the loading text and
		// spinner, which stay up until ApplyReport or the failure path in ApplyDataTable hides
		// them.
		PrepareHeader();
		FillDataTable();
	}

	//Veritabanından verileri çek ve grafik oluştur
	private void FillDataTable()
	{
		// Queues a "GetRapor" query whose argument array holds this activity, the adapter, the row
		// filter, the grouping and the category filter; the last slot is passed as null.
		yukleTxt.setVisibility(View.VISIBLE);		
		StartProgress();
				
		new QueryTask().execute(
        		new QueryTask.ProcessInfo("GetRapor", new Object[]{this, adapter, condition, groupByStr, catcondition, null}));				
	}
	
	//Grafik veya Tabloya veriyi uygulama seviyesinde
	//Gerekli hesaplamaların yapılması
	public void ApplyDataTable(JSONObject resultObj)
	{
		try
		{
			// Each "ds" row carries trans_type, sum_value and label. Example: rows Gelir 100,
			// Gelir 50 and Gider 30 give gelirToplam 150 and giderToplam 30. With ChooseGelir
			// true, the chart gets the values "100" and "50" with their labels, and ymax becomes
			// 100.
			loadingData = true;			
						
			JSONArray dsArr = resultObj.getJSONArray("ds");
										
			//Her bir satır için döngü
			boolean isGelir = true;
			gelirToplam = new BigDecimal(0);
			giderToplam = new BigDecimal(0);
			BigDecimal ymax = new BigDecimal(0);
			
			List<String> valuesArr = new ArrayList<String>();
			List<String> colorsArr = new ArrayList<String>();
			List<String> legendsArr = new ArrayList<String>();
			List<String> xlabelsArr = new ArrayList<String>();
			
			// Eighteen fixed hex colours are sent with every chart request, whatever the number of
			// bars.
			colorsArr.add("A2C180");colorsArr.add("3D7930");colorsArr.add("0A5C82");
			colorsArr.add("82921A");colorsArr.add("7C1F72");colorsArr.add("428C15");
			colorsArr.add("BA461D");colorsArr.add("D927BE");colorsArr.add("EC882F");
			colorsArr.add("2A67CB");colorsArr.add("81C861");colorsArr.add("F6A69B");
			colorsArr.add("A2DD80");colorsArr.add("227930");colorsArr.add("0AAA82");
			colorsArr.add("829298");colorsArr.add("7CAC72");colorsArr.add("FF8C15");
			
			for(int i = 0; i< dsArr.length(); i++)
			{
				JSONObject row = dsArr.getJSONObject(i);
												
				//İlk "Gider" satırından sonra kalan tüm satırlar gider sayılır
				if(row.getString("trans_type").compareTo("Gider") == 0)
					isGelir = false;
				
				// sum_value is parsed from its string form, so a non-numeric value throws and
				// lands in the catch block.
				BigDecimal sum = new BigDecimal(row.getString("sum_value"));
				
				//Hem geliri hem gideri top.
				if( isGelir ) gelirToplam = gelirToplam.add(sum);
				else giderToplam = giderToplam.add(sum);

				
				// Both branches add the same three entries, so valuesArr, xlabelsArr and
				// legendsArr stay equal in length and index-aligned. Each x label is the formatted
				// amount with a TL suffix.
				if( ChooseGelir & isGelir )
				{
					//Gelir grafiği için,
					//y ekseni maksimumunu yakala
					if( ymax.compareTo(sum) < 0)
						ymax = sum;
					
					//Seçili grafik tipi için gerekli bilgileri doldur
					valuesArr.add(sum.toPlainString());
					xlabelsArr.add(Util.GetCurrencyStr(sum) + " TL");
					legendsArr.add(row.getString("label"));
				}
				else if ( (!isGelir) & (!ChooseGelir))
				{
					//Gider grafiği için,
					//y ekseni maksimumunu yakala
					if( ymax.compareTo(sum) < 0)
						ymax = sum;
									
					//Seçili grafik tipi için gerekli bilgileri doldur
					valuesArr.add(sum.toPlainString());
					xlabelsArr.add(Util.GetCurrencyStr(sum) + " TL");
					legendsArr.add(row.getString("label"));
				}				
			}
						
			// The net covers every row, not just the charted side: 150 minus 30 gives "Toplam: 120
			// TL".
			netBakiye = gelirToplam.subtract(giderToplam);
			netBakiyeStr = "Toplam: " + netBakiye.toPlainString() + " TL";

			//Veri yükleme döngüsünü sonlandır
			loadingData = false;
						
			//y ekseni maksimumunu %10 artır
			ymax = ymax.add(ymax.multiply(new BigDecimal(0.1)));
						
			// With the 10% headroom, a tallest bar of 100 gives an axis maximum of about 110. The
			// second query gets the three series, the colours, that maximum and a size string.
			new QueryTask().execute(
	        		new QueryTask.ProcessInfo("GetBarChartReport", new Object[]{this, adapter, valuesArr, colorsArr, legendsArr, xlabelsArr, ymax, "480x600"}));
			
		}
		catch(Exception ex)
		{
			// A missing key or a bad number skips the chart request. The spinner and the loading
			// text are stopped and a message is shown.
			loadingData = false;
			StopProgress();
			yukleTxt.setVisibility(View.INVISIBLE);
			Toast.makeText(this, "Grafik oluşturulamadı.", Toast.LENGTH_LONG).show();
		}		
	}
	
	/**
	 * Shows the finished chart and then hides the spinner and the loading text. The bitmap comes
	 * from DataProvider.bmpBarsReport, the same field the share button writes out.
	 */
	public void ApplyReport()
	{
		ImageView imgBars = (ImageView) findViewById(R.id.imgBars);
		imgBars.setImageBitmap(DataProvider.bmpBarsReport);
		StopProgress();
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
	 * Builds an ACTION_SEND_MULTIPLE intent typed message/rfc822 and fills in the recipient, CC,
	 * subject and body. It attaches the given Uris as EXTRA_STREAM and shows a chooser. The share
	 * button passes empty strings for both addresses.
	 */
	private static void Email(Context context, String emailTo, String emailCC,
			   String subject, String emailText, ArrayList<Uri> fileUris) {
			    //need to "send multiple" to get more than one attachment
			    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE); 
			    emailIntent.setType("message/rfc822");
			    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, 
			                  new String[]{emailTo});
			    emailIntent.putExtra(android.content.Intent.EXTRA_CC, 
			                  new String[]{emailCC});
			    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailText);
			    //has to be an ArrayList
			    emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
			    context.startActivity(Intent.createChooser(emailIntent,"Email Gönder..."));
			}
	
	/**
	 * Copies input to Download/<fileName> under the external storage root and returns the new
	 * File. It returns null when external storage is not mounted or Util.CopyFile throws
	 * IOException; the share button stops on null.
	 */
	private File CopyFileToSdCard(File input, String fileName)
	{
		String state = Environment.getExternalStorageState();
		
		File outf;
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			try
			{
				File extstorage = Environment.getExternalStorageDirectory();				
				outf = new File(extstorage, "Download/" + fileName);
				Util.CopyFile(input, outf);
			}
			catch(IOException e){ outf = null;}
		}
		else
			outf = null;
		
		return outf;
	}
	
	/**
	 * Writes the report bitmap as a JPEG at quality 90 into the app's private files. A failure
	 * deletes the file, so the copy that follows finds none and the share stops.
	 */
	private void WriteFile(String fileName)
	{
		FileOutputStream fOut = null;
		try
		{
			fOut = this.openFileOutput(fileName, MODE_PRIVATE);
		    DataProvider.bmpBarsReport.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
		}
		catch(Exception e)
		{
			deleteFile(fileName);
		}
		finally
		{
			try { if( fOut != null ) fOut.close(); } catch(IOException e) { }
		}
		
	}
	
	private void PrepareHeader()
	{
		//Front Image Header		
		txtHeader.setText("Rapor");
		
		btnHeadGeri.setVisibility(View.VISIBLE);
		
		btnHeadGeri.setOnClickListener(new View.OnClickListener(){
       	 public void onClick(View v)
       	 {							
       		 //Geri Git
       	 	finish();
       	 }});

		
		// Runs only when a chart bitmap exists, and the steps must stay in this order. WriteFile
		// creates rapor.jpeg in the private files folder, the copy places it in external storage,
		// and only that copy's Uri is attached before the chooser opens. A failed copy shows a
		// message and hides the spinner.
		btnPaylas.setOnClickListener(new View.OnClickListener(){
	       	 public void onClick(View v)
	       	 {
	       		 if( DataProvider.bmpBarsReport != null )
	       		 {
	       			StartProgress();
	       			WriteFile("rapor.jpeg");
	       			 
	       		 	// This is the same path WriteFile used, because openFileOutput writes into
	       		 	// getFilesDir().
	       		 	File myFile = new File(getFilesDir(), "rapor.jpeg");
	       		 	File copy = CopyFileToSdCard(myFile, "rapor.jpeg");
	       		 	if( copy == null )
	       		 	{
	       		 		Toast.makeText(BarAct.this, "Dosya kaydedilemedi.", Toast.LENGTH_LONG).show();
	       		 		StopProgress();
	       		 		return;
	       		 	}
	       		 	Uri mUri = Uri.fromFile(copy);
					ArrayList<Uri> uris = new ArrayList<Uri>();
					uris.add(mUri);		       		 	
	       		 	Email( mtcontext, "", "", "Demobank Cep Bütçem, Rapor Grafiği", "Ektedir.", uris);
	       		 	StopProgress();
	       		 }
	       	 }});			
		// Builds a new dialog on every press and fills nine labels from params[0] to params[8];
		// the close button only dismisses it.
		btnParams.setOnClickListener(new View.OnClickListener(){
	       	 public void onClick(View v)
	       	 {
	       		 yeniDialog = new Dialog(BarAct.this);
	       		 
	       		 yeniDialog.setContentView(R.layout.parameters);
	       		 yeniDialog.setTitle("Rapor Parametreleri");    		      
	       		 yeniDialog.setCancelable(true);

	       		 ImageButton btnKapat = (ImageButton) yeniDialog.findViewById(R.id.btnKapat);
	       		 btnKapat.setOnClickListener(new View.OnClickListener(){
	       			public void onClick(View v)
	       			{
	       				yeniDialog.dismiss();
	       			}	       			
	       		});
	       		 
	       		 TextView txtPButce = (TextView) yeniDialog.findViewById(R.id.txtPButce);
	       		 txtPButce.setText(params[0]);
	       		 TextView txtPHesap = (TextView) yeniDialog.findViewById(R.id.txtPHesap);
	       		 txtPHesap.setText(params[1]);
	       		 TextView txtPKategori = (TextView) yeniDialog.findViewById(R.id.txtPKategori);
	       		 txtPKategori.setText(params[2]);
	       		 TextView txtPAltKategori = (TextView) yeniDialog.findViewById(R.id.txtPAltKategori);
	       		 txtPAltKategori.setText(params[3]);
	       		 TextView txtPKurum = (TextView) yeniDialog.findViewById(R.id.txtPKurum);
	       		 txtPKurum.setText(params[4]);
	       		 TextView txtPOdeme = (TextView) yeniDialog.findViewById(R.id.txtPOdeme);
	       		 txtPOdeme.setText(params[5]);
	       		 TextView txtPNereden = (TextView) yeniDialog.findViewById(R.id.txtPNereden);
	       		 txtPNereden.setText(params[6]);
	       		 TextView txtPNereyeKadar = (TextView) yeniDialog.findViewById(R.id.txtPNereye);
	       		 txtPNereyeKadar.setText(params[7]);
	       		 TextView txtPKirilim = (TextView) yeniDialog.findViewById(R.id.txtPKirilma);
	       		 txtPKirilim.setText(params[8]);
	       		 
	       		 yeniDialog.show();
	       		 
	       	 }});	
	}

	/**
	 * Closes the adapter opened in onCreate, which the queries use for the whole life of the
	 * activity.
	 */
	@Override
	protected void onDestroy()
	{
		adapter.close();
		super.onDestroy();
	}
}
