/*
 * Main screen activity: it shows one selected day's entries and totals, plus a month summary, and
 * opens the other screens. Each change of selectedDate (arrow buttons, date picker, refresh
 * result) runs getTsForDay, then SelectGelirGider and FillDataTable. getTsForDay rebuilds the day
 * range, rebuilds the month range when the month changes, and starts the month summary task
 * itself. Every QueryTask is handed this activity and, for data queries, the open DbAdapter. The
 * public Apply methods take JSONObject results holding a "ds" array and update the views, while
 * StartProgress and StopProgress toggle one shared header spinner.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppStart extends Activity{

	/**
	 * One listener shared by every table row: a row without a tag opens NewBudgetDia, and a row
	 * tagged with a KItem opens KayitAct for that item.
	 */
	private View.OnClickListener trClickListener;
	private DbAdapter adapter;
	private Context mtcontext;
	/**
	 * Day range as epoch-millisecond strings, written by getTsForDay and passed to the day total
	 * and day row queries.
	 */
	private String tsStart;
	private String tsEnd;
	private TextView txtNetBalance;
	private TextView txtHeader;
	private ImageButton btnHeadYardim;
	private ViewFlipper flipper;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	private View durumView;
	private View durumOzetView;
	private ImageButton btnLeft;
	private ImageButton btnRight;
	private ImageButton btnCalendar;
	private TextView txtDate;
	/**
	 * Day on screen. Its time part differs by source (00:00:01 from onCreate, 12:00:00 from the
	 * picker), but getTsForDay reads only its date fields, so the range is the same.
	 */
	private Date selectedDate;
	private Dialog yeniDialog;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 1;
	private LayoutInflater mInflater;
	private ProgressBar headprogress;
	
	/**
	 * Day totals, reset and refilled by ApplyGelirGider.
	 */
	private double gelirToplam = 0;
	private double giderToplam = 0;
	private double netBakiye = 0;
	private String netBakiyeStr = "";
	private String mHeaderTop;
	private String mHeaderBottom;
	
	/**
	 * Month totals and expense row count, reset and refilled by ApplySwitcherValues.
	 */
	private double mGelirToplam = 0;
	private double mGiderToplam = 0;
	private double mNetBakiye = 0;
	private int giderKayitCnt = 0;
	private double enBuyukGider = 0;
	/**
	 * Starting at -1, which no Calendar month (0 to 11) matches, so the first getTsForDay call
	 * always builds the month range and headers.
	 */
	private int lastMonth = -1;
	private int lastYear = -1;
	/**
	 * Month range as epoch-millisecond strings, sent to the GetMSummary task.
	 */
	private String mTsStart;
	private String mTsEnd;
	
	/**
	 * Compared with the "version" value returned by the AppVersion task; only a larger value leads
	 * to an update prompt.
	 */
	private static final int APP_VERSION = 1;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape, BirikimLandAct is started with request code 1; other orientations start
		// nothing.
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE){
			Intent intentQuery=null;              
			intentQuery = new Intent(this, BirikimLandAct.class);
			startActivityIfNeeded(intentQuery, 1);
		}
		else {
			orientation = newConfig.orientation;
		}
	}	
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All views below are looked up after setContentView, because findViewById searches the
        // layout set here.
        setContentView(R.layout.apppage);
        mtcontext = this;
        btnHeadYardim = (ImageButton)findViewById(R.id.btnheadyardim);
        txtHeader = (TextView)findViewById(R.id.txtheader);
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headprogress = (ProgressBar)findViewById(R.id.proghead);
		btnLeft = (ImageButton)findViewById(R.id.btnLeft);
		btnRight = (ImageButton)findViewById(R.id.btnRight);
		btnCalendar = (ImageButton)findViewById(R.id.btnCalendar);
		txtDate = (TextView)findViewById(R.id.txtDate);
		txtNetBalance = (TextView)findViewById(R.id.txtAmount);
        // PrepareAnimation must run before PrepareSwitcher, which hands the two fade animations to
        // the flipper; in the reverse order the flipper would get null animations.
        PrepareHeader();
        PrepareAnimation();
        PrepareSwitcher();
        PrepareTabbar();
        GetApplicationVersion();
        Calendar c = Calendar.getInstance();         
        // The deprecated Date constructor counts years from 1900, hence the subtraction; the
        // result is today at 00:00:01 local time.
        selectedDate = new Date(c.get(Calendar.YEAR)-1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),0,0,1);
        trClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// Table rows get ids of index + 100, so they pass this check, while a view without
				// an id (View.NO_ID, -1) is ignored.
				if (v.getId() >= 0){
					if (v.getTag() == null){
						NewBudgetDia();
					}
					else{
					KItem item = (KItem) v.getTag();
					try{
						String code = item.budgetid;
			        	// Request code 1 with startActivityForResult sends KayitAct's result to
			        	// onActivityResult, where REQUEST_REFRESH reloads the day.
			        	Intent startIntent = new Intent(AppStart.this, KayitAct.class);
			    		Bundle bun = new Bundle();
			    		bun.putString("budgetId", code);
			    		startIntent.putExtras(bun);	    		
			    		startActivityForResult(startIntent, 1);
					}
					catch (Exception ex){
						ex.getMessage();
					}
					}					
				}
			}
		};
		flipper.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// Tapping the flipper alternates between its two pages, the totals page and the
				// short summary page, with the fades set up in PrepareSwitcher.
				flipper.showNext();
			}

		});
		btnCalendar.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				// showDialog creates the dialog through onCreateDialog on first use.
				showDialog(DATE_DIALOG);
			}

		});
		btnLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				OneDayBefore();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				OneDayNext();
			}
		});

        AssetManager assets = this.getAssets();
        try{
        // The SQL script asset is read into StaticQueries before the DbAdapter is created and
        // opened; an IOException is only logged, and startup goes on.
        StaticQueries.createDbQuery = Util.convertStreamToString(assets.open("queries/cepbutcem.sql"));
        } catch (IOException e) { 
            Log.e("CepButcem", e.getMessage());
        }
        adapter = new DbAdapter(this);
		adapter.open();
		// The lookup lists are filled only when CheckDb returns true, while the day loading below
		// runs in both cases.
		if (adapter.CheckDb()){
			adapter.FillVendorsToCombo();
			adapter.FillPaymentTypeToCombo();
			DataProvider.FillAccountTypeList();
			DataProvider.FillKKTaksitList();
			DataProvider.FillPeriodList();
			DataProvider.FillAccountTypeListMulti();
			DataProvider.FillButceList();
			DataProvider.FillKirilmaSekliList();
			adapter.FillCategoryComboForReport();
			adapter.FillPaymentTypeComboForReport();
			adapter.FillVendorsComboForReport();
		}
		// getTsForDay must run first, since it sets tsStart and tsEnd, which the next two calls
		// pass to their queries, and it also starts the month summary task.
		getTsForDay();
		SelectGelirGider();
		FillDataTable();
    }
   
    private void GetApplicationVersion(){
	    // The spinner is shown before the version task starts. The task gets only this activity
	    // and null, with no adapter or timestamps.
	    StartProgress();
	    QueryTask task = new QueryTask();                                       
	    task.execute(new QueryTask.ProcessInfo("AppVersion", new Object[]{this, null}));
    }
    
    public void SetApplicationVersion(JSONObject result){
    	try{
    		String appname = result.getString("appname");
    		// Everything below runs only when the returned appname equals "cepbutcem"; any other
    		// name leaves the screen unchanged.
    		if (appname.compareTo("cepbutcem") == 0){
    			boolean appallowed = result.getBoolean("appallowed");
    			if (!appallowed){
    				Toast.makeText(this, "Uygulama Yasaklı", Toast.LENGTH_SHORT).show();
    				this.finish();    				
    			}
    			int version = result.getInt("version");
    			JSONObject dataObj = result.getJSONObject("data");    			
    			boolean mustUpd = dataObj.getBoolean("mustupd");
    			// The update address comes from the nested "data" object, and an empty value is
    			// replaced by the built-in default.
    			DataProvider.updateUrl = dataObj.getString("updateurl");
    			if (DataProvider.updateUrl.length() == 0){
    				DataProvider.updateUrl = "http://update.example/primary";
    			}
    			// Example: a returned version of 2 exceeds APP_VERSION 1 and prompts, while 1 does
    			// not. With mustupd true the dialog has one button that opens updateUrl and closes
    			// this activity. Otherwise the user may decline with the negative button.
    			if (version > APP_VERSION){
    				if (mustUpd){
    					final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        				builder.setMessage("Uygulamanın Yeni Bir Versiyonu Mevcut, Şimdi Güncellenecek")
        				       .setCancelable(false)
        				       .setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
        				           public void onClick(DialogInterface dialog, int id) {
        				        	   Intent viewIntent = new Intent(Intent.ACTION_VIEW,
        				        			   Uri.parse(DataProvider.updateUrl));
        				        	   startActivity(viewIntent);
        				        	   AppStart.this.finish();
        				           }
        				       });
        				final AlertDialog alert = builder.create();
        				alert.show();			
    				}
    				else{
        				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        				builder.setMessage("Uygulamanın Yeni Bir Versiyonu Mevcut, Şimdi İndirmek İster Misiniz?")
        				       .setCancelable(false)
        				       .setPositiveButton("Evet", new DialogInterface.OnClickListener() {
        				           public void onClick(DialogInterface dialog, int id) {
        				        	   Intent viewIntent = new Intent(Intent.ACTION_VIEW,
        				        			   Uri.parse(DataProvider.updateUrl));
        				        	   startActivity(viewIntent);
        				        	   AppStart.this.finish();
        				           }
        				       })
        				       .setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
        				           public void onClick(DialogInterface dialog, int id) {
        				                dialog.cancel();
        				           }
        				       });
        				final AlertDialog alert = builder.create();
        				alert.show();    					
    				}
    			}
    		}
    	}catch(Exception ex){}
    }
    
    private void PrepareHeader(){
    	txtHeader.setText("Cep Bütçem");
    	btnHeadYardim.setVisibility(View.VISIBLE);
    	// The help button opens YardimAct with request code 1.
    	btnHeadYardim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intentQuery=null; 				             
				intentQuery = new Intent(AppStart.this, YardimAct.class);
				startActivityIfNeeded(intentQuery, 1);
			}

		});
    }
    
	private void PrepareAnimation(){
		// Both fades last 300 ms and run once. setFillAfter keeps the final alpha, so a faded-out
		// page stays invisible after the animation ends.
		fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
	    fadeInAnimation.setDuration(300);
	    fadeInAnimation.setRepeatCount(0);
	    fadeInAnimation.setInterpolator(new AccelerateInterpolator());	    
	    fadeInAnimation.setFillEnabled(true);
	    fadeInAnimation.setFillAfter(true);
	    fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
	    fadeOutAnimation.setDuration(300);
	    fadeOutAnimation.setRepeatCount(0);
	    fadeOutAnimation.setInterpolator(new AccelerateInterpolator());	    
	    fadeOutAnimation.setFillEnabled(true);
	    fadeOutAnimation.setFillAfter(true);
	}
	
	private void PrepareSwitcher(){
		flipper.setInAnimation(fadeInAnimation);
		flipper.setOutAnimation(fadeOutAnimation);
	    // The views are inflated without a parent and added to the flipper. ApplySwitcherValues
	    // later looks up its fields in these two views, so this must run before any summary result
	    // arrives.
	    durumView = mInflater.inflate(R.layout.durumsw, null);
	    flipper.addView(durumView);
	    durumOzetView = mInflater.inflate(R.layout.durumshortsw, null);
	    flipper.addView(durumOzetView);
	}
	
	private void FillSwitcher(){
	    StartProgress();
	    QueryTask task = new QueryTask();                                       
	    // The month range mTsStart and mTsEnd must already be set; getTsForDay sets them before
	    // calling this.
	    task.execute(new QueryTask.ProcessInfo("GetMSummary", new Object[]{this, adapter, mTsStart, mTsEnd, null}));
	}
	
	/**
	 * Fills both flipper pages from the month summary. The SeekBars are disabled so they serve as
	 * display-only bars.
	 */
	public void ApplySwitcherValues(JSONObject maxObj, JSONObject summaryObj){
		final SeekBar seekGelir = (SeekBar)durumView.findViewById(R.id.seekGelir);
		final SeekBar seekGider = (SeekBar)durumView.findViewById(R.id.seekGider);
		final SeekBar seekDurum = (SeekBar)durumView.findViewById(R.id.seekDurum);
		final SeekBar seekDurumRed = (SeekBar)durumView.findViewById(R.id.seekDurumRed);
		seekGelir.setEnabled(false);
		seekGider.setEnabled(false);
		seekDurum.setEnabled(false);
		seekDurumRed.setEnabled(false);
		final TextView gelir = (TextView)durumView.findViewById(R.id.txtvalgelirler);
		final TextView gider = (TextView)durumView.findViewById(R.id.txtvalgiderler);
		final TextView nakit = (TextView)durumView.findViewById(R.id.txtvalnakit);
		final TextView harcamaCnt = (TextView)durumOzetView.findViewById(R.id.txtvalharcamalar);
		final TextView miktar = (TextView)durumOzetView.findViewById(R.id.txtvalmiktar);
		final TextView enbuyuk = (TextView)durumOzetView.findViewById(R.id.txtvalenbuyuk);
		final TextView header = (TextView)durumView.findViewById(R.id.txtdrmHeader);
		final TextView bottom = (TextView)durumView.findViewById(R.id.txtdrmTarihler);
		final TextView headerOzet = (TextView)durumOzetView.findViewById(R.id.txtdrmHeader);
		final TextView bottomOzet = (TextView)durumOzetView.findViewById(R.id.txtdrmTarihler);
		header.setText(mHeaderTop);
		bottom.setText(mHeaderBottom);
		headerOzet.setText(mHeaderTop);
		bottomOzet.setText(mHeaderBottom);	
		try{
				mGelirToplam = 0;
				mGiderToplam = 0;
				mNetBakiye = 0;
				giderKayitCnt = 0;
				enBuyukGider = 0;
				JSONArray arr = summaryObj.getJSONArray("ds");
				// A row whose transaction_type is "0" sets mGelirToplam from "sum". Any other row
				// sets mGiderToplam and giderKayitCnt from "count", so with several such rows the
				// last one wins.
				for (int i=0;i<arr.length();i++){
					String total = arr.getJSONObject(i).getString("sum");
					if (arr.getJSONObject(i).getString("transaction_type").compareTo("0") == 0){						
						mGelirToplam  = Double.parseDouble(total);
					}
					else{
						mGiderToplam  = Double.parseDouble(total);	
						giderKayitCnt = Integer.parseInt(arr.getJSONObject(i).getString("count"));
					}
				}	
				mNetBakiye = mGelirToplam - mGiderToplam;
				// Example: totals 1000 and 750 give mToplam 1750, bars 57 and 42 after int
				// truncation, net 250 and durumseek 25. With no rows every value is 0, the
				// divisions give NaN, and (int)NaN is 0.
				double mToplam = mGelirToplam + mGiderToplam;	
				double gelirseek = (mGelirToplam / mToplam) * 100;
				double giderseek = (mGiderToplam / mToplam) * 100;
				double durumseek = (mNetBakiye / mGelirToplam) * 100;
				seekGelir.setProgress((int)gelirseek);
				seekGider.setProgress((int)giderseek);
				// A negative net swaps in the red bar with the sign flipped. Example: 500 and 800
				// give net -300, durumseek -60, and red progress 60.
				if (mNetBakiye < 0){
					seekDurum.setVisibility(View.GONE);
					seekDurumRed.setVisibility(View.VISIBLE);
					seekDurumRed.setProgress((int)(-1.0 * durumseek));
				}
				else{
					seekDurumRed.setVisibility(View.GONE);
					seekDurum.setVisibility(View.VISIBLE);
					seekDurum.setProgress((int)durumseek);	
				}
				String bakiyeStr = Util.GetCurrencyStr(mNetBakiye) + " TL";
				String mgelirStr = Util.GetCurrencyStr(mGelirToplam) + " TL";
				String mgiderStr = Util.GetCurrencyStr(mGiderToplam) + " TL";
				if (mNetBakiye < 0){
					nakit.setTextColor(Color.RED);
				}
				else{
					// 0xFF00DD00 is an opaque green ARGB color, used for a net of zero or more.
					nakit.setTextColor(0xFF00DD00);
				}
				nakit.setText(bakiyeStr);
				gelir.setText(mgelirStr);
				gider.setText(mgiderStr);
				miktar.setText(mgiderStr);
				harcamaCnt.setText(String.valueOf(giderKayitCnt));

				// Only the first row of maxObj's "ds" is used. If that array is empty, get(0)
				// throws a JSONException, and the values already written above stay on screen.
				JSONObject maxRow = (JSONObject) maxObj.getJSONArray("ds").get(0);
				String enBuyukStr = maxRow.getString("category") + 
						" " + Util.GetCurrencyStr(maxRow.getString("amount")) + " TL";
				enbuyuk.setText(enBuyukStr);
				
				StopProgress();
		}
		catch(JSONException e){
			StopProgress();
		}		
	}
	
    /**
     * One spinner serves every task, so whichever Apply call runs StopProgress first hides it.
     */
    public void StartProgress(){
    	headprogress.setVisibility(View.VISIBLE);
    }
    
    public void StopProgress(){
    	headprogress.setVisibility(View.INVISIBLE);
    }
    
	private void OneDayNext(){
		// Steps one day, then reloads in the same order as onCreate, so the new range exists
		// before the queries start.
		AddDaysToDate(1);
		getTsForDay();
		SelectGelirGider();
		FillDataTable();
	}
	
	private void OneDayBefore(){
		AddDaysToDate(-1);
		getTsForDay();
		SelectGelirGider();
		FillDataTable();	
	}
	
	private void AddDaysToDate(int days){  
	    Calendar c = Calendar.getInstance();  
	    c.setTime(selectedDate);  
	    // Adding to DAY_OF_YEAR rolls over month and year ends. Stepping past a month's last day
	    // therefore changes the month, and getTsForDay rebuilds the month range.
	    c.add(Calendar.DAY_OF_YEAR, days);
	    selectedDate = c.getTime();
	} 	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only DataProvider.REQUEST_REFRESH reloads the day; RESULT_FIRST_USER and every other
		// result code do nothing, whatever the request code.
		if (resultCode == RESULT_FIRST_USER){
		}else if (resultCode == DataProvider.REQUEST_REFRESH){
			getTsForDay();
			SelectGelirGider();
			FillDataTable();	
		}
	}	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DATE_DIALOG:
			// The picker opens on the year, month and day of selectedDate.
			Calendar c = Calendar.getInstance();  
		    c.setTime(selectedDate); 
			dialog = new DatePickerDialog(this, fwDateSetListener, 
					c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH) );
		    break;
		default:
		    dialog = null;
		    break;
		}
		return dialog;
	}
	
	private DatePickerDialog.OnDateSetListener fwDateSetListener =
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, 
				int monthOfYear, int dayOfMonth) {
			// The picked day is stored at 12:00:00; getTsForDay still turns it into that day's
			// full range.
			selectedDate = new Date(year-1900, monthOfYear, dayOfMonth, 12, 0, 0);
			getTsForDay();
			SelectGelirGider();
			FillDataTable();	
		}
	};
	
	private void FillDataTable(){
	    StartProgress();
	    QueryTask task = new QueryTask();                                       
	    // Loads the individual entries of the current day range, using tsStart and tsEnd as set by
	    // getTsForDay.
	    task.execute(new QueryTask.ProcessInfo("GetGelirGiderAyri", new Object[]{this, adapter, tsStart, tsEnd, null, null}));
	}
	
	/**
	 * True while ApplyDataTable rebuilds the table; it is reset on every exit path.
	 */
	boolean loadingData = false;	
	/**
	 * Rebuilds the entry table: a separator on top, then each row followed by a separator, padded
	 * with empty rows to at least four. Example: two entries give two filled rows, two empty rows
	 * and five separators.
	 */
	public void ApplyDataTable(JSONObject resultObj){
		try{
			loadingData = true;
			TableLayout tl = (TableLayout)findViewById(R.id.maintable);
			tl.removeAllViews();
			tl.addView(mInflater.inflate(R.layout.seperator, null));
			JSONArray dsArr = resultObj.getJSONArray("ds");
			int counter = 0;
			// With no entries, four empty rows are added, each of which opens the new entry dialog
			// when tapped.
			if (dsArr.length() == 0){
				for (int i=0;i<4;i++)
					{
						this.AddEmptyButton(tl, counter);
						tl.addView(mInflater.inflate(R.layout.seperator, null));
						counter++;
					}
				loadingData = false;
				StopProgress();
				return;
			}
			for(int i=0;i<dsArr.length();i++){
				JSONObject row = dsArr.getJSONObject(i);
				this.AddButtonToTable(tl, counter, 
						row.getString("category"),
						Util.GetCurrencyStr((String)row.get("amount")) + " TL",
						row.getString("sub_category"),
						row.getString("payment_type"),
						DataProvider.GetResourceOfIcon(row.getString("icon")), 
						row.getString("budget_id"),
						row.getString("trans_type"));
				tl.addView(mInflater.inflate(R.layout.seperator, null));
				counter++;
			}
			if (counter < 4){
				// Padding rows continue the counter, so their ids follow on from the filled rows
				// (index + 100).
				for (int i=counter;i<4;i++)
				{
					this.AddEmptyButton(tl, counter);
					tl.addView(mInflater.inflate(R.layout.seperator, null));
					counter++;
				}
			}
			loadingData = false;
			StopProgress();
		}catch(Exception e){
			loadingData = false;
			StopProgress();
		}
	}	
	
	private void AddEmptyButton(TableLayout table, int index){
		// A placeholder row: all texts and the icon are hidden and no tag is set, so
		// trClickListener treats a tap as a request for a new entry.
		View btnView = mInflater.inflate(R.layout.krow, null);
		btnView.findViewById(R.id.txtPayment).setVisibility(View.INVISIBLE);
		btnView.findViewById(R.id.txtCategory).setVisibility(View.INVISIBLE);
		btnView.findViewById(R.id.txtSubCategory).setVisibility(View.INVISIBLE);
		btnView.findViewById(R.id.txtPaymentType).setVisibility(View.INVISIBLE);
		btnView.findViewById(R.id.imgIcon).setVisibility(View.INVISIBLE);
		btnView.setOnClickListener(trClickListener);
		btnView.setId(index + 100);
		table.addView(btnView);
	}	
	
	private void AddButtonToTable(TableLayout table, int index, String category, String payment, 
			String subCategory, String paymentType, int resId, String id, String transType){
		String budget;
		View btnView = mInflater.inflate(R.layout.krow, null);
		// transType "0" marks the row "Gelir" with green amount text; any other value marks it
		// "Gider" in red.
		if (transType.compareTo("0") == 0){
			budget = "Gelir";
			((TextView)btnView.findViewById(R.id.txtPayment)).setTextColor(0xFF00DD00);
		}
		else{
			budget = "Gider";
			((TextView)btnView.findViewById(R.id.txtPayment)).setTextColor(Color.RED);
		}
		// The payment parameter already holds the formatted amount with its " TL" suffix, and the
		// percent field is left empty.
		KItem mitem = CreateKItem(category, subCategory, payment, "", paymentType, budget, resId, id);
		((TextView)btnView.findViewById(R.id.txtCategory)).setText(mitem.category);
		((TextView)btnView.findViewById(R.id.txtPayment)).setText(mitem.payment);	
		((TextView)btnView.findViewById(R.id.txtSubCategory)).setText(mitem.subCategory);
		((TextView)btnView.findViewById(R.id.txtPaymentType)).setText(mitem.paymentType);
		btnView.findViewById(R.id.imgIcon).setBackgroundResource(resId);
		btnView.setOnClickListener(trClickListener);
		btnView.setId(index + 100);
		// The tag carries the KItem whose budgetid is sent to KayitAct as budgetId.
		btnView.setTag(mitem);
		table.addView(btnView);		
	}
	
	/**
	 * Copies the given values into a new KItem field by field, with no checks or conversion.
	 */
	private KItem CreateKItem(String cat, String subCat, String pay, String payPercent, 
			String payType, String budget, int resId, String id){
		KItem item = new KItem();
		item.category = cat;
		item.payment = pay;
		item.paymentPercent = payPercent;
		item.paymentType = payType;
		item.ResourceId = resId;
		item.subCategory = subCat;
		item.budget = budget;
		item.budgetid = id;
		return item;
	}	
	
	private void SelectGelirGider(){
	    StartProgress();
	    QueryTask task = new QueryTask();                                       
	    // Loads the per-type totals for the current day range into ApplyGelirGider.
	    task.execute(new QueryTask.ProcessInfo("GetToplamGelirGider", new Object[]{this, adapter, tsStart, tsEnd, null}));
	}
	
	public void ApplyGelirGider(JSONObject resultObj){
		try{
			// The totals are reset first, so a day with no rows shows a net of 0 in green.
			gelirToplam = 0;
			giderToplam = 0;
			netBakiye = 0;
			netBakiyeStr = "";
			JSONArray arr = resultObj.getJSONArray("ds");
			for (int i=0;i<arr.length();i++){
				// These rows carry "total", where the month summary uses "sum". Example: 200 for
				// type "0" and 350 for the other type give a net of -150, shown in red.
				String total = arr.getJSONObject(i).getString("total");
				if (arr.getJSONObject(i).getString("transaction_type").compareTo("0") == 0){						
					gelirToplam  = Double.parseDouble(total);
				}
				else{
					giderToplam  = Double.parseDouble(total);	
				}
			}	
			netBakiye = gelirToplam - giderToplam;
			netBakiyeStr = Util.GetCurrencyStr(netBakiye) + " TL";
			if (netBakiye < 0){
				txtNetBalance.setTextColor(Color.RED);
			}
			else{
				txtNetBalance.setTextColor(0xFF00DD00);
			}
			txtNetBalance.setText(netBakiyeStr);
			StopProgress();
		}
		catch(JSONException e){
			StopProgress();
		}
	}
	
	/**
	 * Builds the day range and the date label from selectedDate. It rebuilds the month range and
	 * headers only when the month or the year differs from lastMonth or lastYear. Times come from the default time zone
	 * and are kept as epoch milliseconds in strings.
	 */
	private void getTsForDay(){
		// Both Calendars use the default time zone, so the day bounds are local midnights.
		Calendar cal = Calendar.getInstance();
		Calendar c = Calendar.getInstance(cal.getTimeZone());
		c.setTime(selectedDate);
		// Midnight at the start of the selected day, which is the base for both tsStart and tsEnd
		// below.
		Date startDate = new Date(c.get(Calendar.YEAR)-1900, c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// Calendar's DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus 1, while MONTH is
		// already 0-based for monthNames. The label reads "[day] N month".
		String text = "[" + DataProvider.dayNames[c.get(Calendar.DAY_OF_WEEK) - 1] + "] ";
    	text += c.get(Calendar.DAY_OF_MONTH) + " "; 
    	text += DataProvider.monthNames[c.get(Calendar.MONTH)]; 
    	txtDate.setText(text);

    	// month summary range and headers are only rebuilt when the month or the year changes
    	if (c.get(Calendar.MONTH) != lastMonth || c.get(Calendar.YEAR) != lastYear){
    		lastMonth = c.get(Calendar.MONTH);
    		lastYear = c.get(Calendar.YEAR);
    		// The month runs from the first day at 00:00:00 to the last day at 23:59:59. Unlike
    		// tsEnd, mTsEnd ends on a whole second.
    		int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
    		int firstDay = c.getActualMinimum(Calendar.DAY_OF_MONTH);
    		Date fdate = new Date(c.get(Calendar.YEAR)-1900, c.get(Calendar.MONTH), firstDay);
    		Date ldate = new Date(c.get(Calendar.YEAR)-1900, c.get(Calendar.MONTH), lastDay,23,59,59);
    		mTsStart = Long.toString(fdate.getTime());
    		mTsEnd = Long.toString(ldate.getTime());
    		String mname = DataProvider.monthNames[c.get(Calendar.MONTH)];
    		// ApplySwitcherValues reuses these headers on both flipper pages.
    		mHeaderTop = mname + " " + String.valueOf(c.get(Calendar.YEAR)) + " Nakit Durumu";
    		mHeaderBottom = String.valueOf(firstDay) + " " + mname + " " + String.valueOf(c.get(Calendar.YEAR))
    				+ " - " + String.valueOf(lastDay) + " " + mname + " " + String.valueOf(c.get(Calendar.YEAR));
    	}

		c.setTime(startDate);
		// The next local midnight is found by Calendar.add, not by adding 24 hours, so a day with
		// a clock shift still ends at its own next midnight.
		c.add(Calendar.DAY_OF_YEAR, 1);			
		Date endDate = c.getTime();
		// tsStart is local midnight plus 1 ms. tsEnd is the next local midnight minus 1 ms, so a
		// selectedDate at 12:00:00 still gives a range ending at 23:59:59.999 of the same day.
		startDate.setTime(startDate.getTime()+1);
		endDate.setTime(endDate.getTime()-1);
		long ts = startDate.getTime();
		tsStart = Long.toString(ts);
		ts = endDate.getTime();
		tsEnd = Long.toString(ts);	
		// The month summary is requested on every call, even when the month range was not rebuilt.
		FillSwitcher();
	}	
	
	private void NewBudgetDia(){
		// A new Dialog is built on each call, and its buttons dismiss it.
		yeniDialog = new Dialog(this);
		yeniDialog.setContentView(R.layout.ekledia);
		yeniDialog.setTitle("Yeni");
		yeniDialog.setCancelable(true);
		ImageButton btnGelir = (ImageButton) yeniDialog.findViewById(R.id.btnGelir);
		// GelirGiris true or false is the only extra sent to KayitAct for a new entry. Request
		// code 1 lets a REQUEST_REFRESH result reload the day.
		btnGelir.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent startIntent = new Intent(AppStart.this, KayitAct.class);
	    		Bundle bun = new Bundle();
	    		bun.putBoolean("GelirGiris", true);
	    		startIntent.putExtras(bun);	    		
	    		startActivityForResult(startIntent, 1);
	    		yeniDialog.dismiss();
			}
		});
		// Same as the button above, but with GelirGiris false.
		ImageButton btnGider = (ImageButton) yeniDialog.findViewById(R.id.btnGider);
		btnGider.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent startIntent = new Intent(AppStart.this, KayitAct.class);
	    		Bundle bun = new Bundle();
	    		bun.putBoolean("GelirGiris", false);
	    		startIntent.putExtras(bun);	    		
	    		startActivityForResult(startIntent, 1);
	    		yeniDialog.dismiss();
			}
		});
		ImageButton btnKapat = (ImageButton) yeniDialog.findViewById(R.id.btnKapat);
		btnKapat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				yeniDialog.dismiss();
			}
		});
		yeniDialog.show();
	}
    
	private void PrepareTabbar(){
    	// subbtn1 to subbtn5 map to BirikimAct, AylikAct, RaporAct, the new entry dialog and
    	// AraAct. The four activities are started with request code 1.
    	ImageButton btnAylik = (ImageButton)findViewById(R.id.subbtn2);
        ImageButton btnRapor = (ImageButton)findViewById(R.id.subbtn3);
        ImageButton btnYeni = (ImageButton)findViewById(R.id.subbtn4);
        ImageButton btnArama = (ImageButton)findViewById(R.id.subbtn5);
        ImageButton btnBirikim = (ImageButton)findViewById(R.id.subbtn1);
		btnBirikim.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				Intent intentQuery=null;              
				intentQuery = new Intent(AppStart.this, BirikimAct.class);
				startActivityIfNeeded(intentQuery, 1);
			}

		});
        btnAylik.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intentQuery=null;              
				intentQuery = new Intent(AppStart.this, AylikAct.class);
				startActivityIfNeeded(intentQuery, 1);
			}

		});
        btnRapor.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intentQuery=null;              
				intentQuery = new Intent(AppStart.this, RaporAct.class);
				startActivityIfNeeded(intentQuery, 1);
			}

		});
        btnYeni.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Opens the same dialog that an empty table row opens.
				NewBudgetDia();
			}

		});
        btnArama.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intentQuery=null;              
				intentQuery = new Intent(AppStart.this, AraAct.class);
				startActivityIfNeeded(intentQuery, 1);
			}

		});
    }

	@Override
	protected void onDestroy() {
		// Closes the DbAdapter opened in onCreate before the base class finishes tearing down.
		adapter.close();
		super.onDestroy();
	}
}
