/*
 * Lists the records of one category for one month, each with its amount, percent bar and
 * subcategory, and opens a record's editor when a row is tapped. onCreate reads the category, time
 * range, income flag and the two totals from the extras, titles the page with the month of
 * tsStart, then SelectGelirGider calls ApplyGelirGider, which builds the header lines and has
 * FillDataTable start the "GetGelirGiderAyriKategori" query. ApplyDataTable rebuilds the table
 * from the result's "ds" array. A return from the editor with REQUEST_REFRESH reruns the same
 * chain, and the back button reports REQUEST_REFRESH to the launching activity.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class AylikDetayAct extends Activity {

	/**
	 * Index of the header row; as a view id it becomes -1 + 100 = 99.
	 */
	public static final int IND_HEADER = -1;
	
	private ImageButton btnHeadGeri;
	private ProgressBar headprogress;
	private TextView txtHeader;
	
	private Context mtcontext;
	private LayoutInflater mInflater;
	private DbAdapter adapter;
	private String tsStart;
	private String tsEnd;
	/**
	 * Chooses both the query filter and which progress bar the rows show.
	 */
	private boolean isGelir = false;
	private String categoryId;
	private Date selectedDate;
	private String GelirLine = "";
	private String GiderLine = "";
	/**
	 * Totals come only from the extras and are not recomputed from the rows.
	 */
	private double gelirToplam = 0;
	private double giderToplam=0;
	private double netBakiye=0;
	private String netBakiyeStr="";
	/**
	 * One listener is shared by every data row; it finds the record through the row's KItem tag.
	 */
	private View.OnClickListener trClickListener;
	
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.aylikdetaypage);
        mtcontext = this;
              
        btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
        txtHeader = (TextView) findViewById(R.id.txtheader);
        
        headprogress = (ProgressBar) findViewById(R.id.proghead);
        
        adapter = new DbAdapter(this);
        adapter.open();
        
        mInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
		{
			categoryId = bundle.getString("CategoryId");
			// tsStart must be a millisecond timestamp string, because it is parsed with
			// Long.parseLong below.
			tsStart = bundle.getString("TsStart");
			tsEnd = bundle.getString("TsEnd");
			isGelir = bundle.getBoolean("IsGelir");
			gelirToplam = bundle.getDouble("GelirToplam");
			giderToplam = bundle.getDouble("GiderToplam");
			
		}
        
        PrepareHeader();
        
        trClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// row ids are index + 100; the header row is skipped
				if(v.getId() >= 0 && v.getId() - 100 != IND_HEADER)
				{
					// The tag is set in AddButtonToTable; only budgetid is read from it.
					KItem item = (KItem)v.getTag();
					try	{
						String code = item.budgetid;
						Intent startIntent = new Intent(AylikDetayAct.this, KayitAct.class);
						Bundle bun = new Bundle();
						bun.putString("budgetId", code);
						startIntent.putExtras(bun);
						// onActivityResult ignores this request code and reacts only to the result
						// code.
						startActivityForResult(startIntent, 1);
					}
					catch(Exception ex){
						ex.getMessage();
					}		
				}
			}
		};

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(tsStart));
		selectedDate = c.getTime();
		
		SetMonthHeader();
        
		SelectGelirGider();
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any REQUEST_REFRESH result reloads the list; any other result leaves the table as it is.
		if(resultCode == DataProvider.REQUEST_REFRESH)
		{
			SelectGelirGider(); 
		}
	}
	
	private void FillDataTable() {
		StartProgress();
		// The handler reads these arguments by position; isGelir is boxed to Boolean.
		new QueryTask().execute(new QueryTask.ProcessInfo("GetGelirGiderAyriKategori", new Object[]{this, adapter, tsStart, tsEnd, categoryId, isGelir}));
	}
	
	public void ApplyDataTable(JSONObject resultObj)
	{
		JSONObject row;
		try
		{
			loadingData = true;
			
			TableLayout tl = (TableLayout) findViewById (R.id.maintable);
			// Clearing first makes a refresh replace the rows instead of appending to them.
			tl.removeAllViews();
			
			tl.addView(mInflater.inflate(R.layout.seperator, null));
			// The header line is chosen by gelirToplam, not by isGelir: with gelirToplam 1500 the
			// income line shows even for an expense category, and with gelirToplam 0 the expense
			// line shows.
			if(gelirToplam > 0)
				AddSepToTable(tl, IND_HEADER, GelirLine);
			else
				AddSepToTable(tl, IND_HEADER, GiderLine);
			tl.addView(mInflater.inflate(R.layout.seperator, null));
			
			// Each row must carry category, amount, percent, budget_id, sub_category and icon;
			// JSONObject.getString throws JSONException on a missing key, which the catch turns
			// into the failure toast.
			JSONArray dsArr = resultObj.getJSONArray("ds");
			String category,amount, percent, budget_id, sub_cat;
			String budgetGroup;
			// counter stays 0, so every data row gets index 0 and id 100, which passes the click
			// check because 100 - 100 = 0 is not IND_HEADER.
			for(int i = 0, counter = 0; i < dsArr.length(); i++)
			{
				row = dsArr.getJSONObject(i);
				category = row.getString("category");
				// A non-string "amount" throws ClassCastException here. The catch then leaves the
				// table only partly filled and says so.
				amount = (String) row.get("amount");
				percent = row.getString("percent");
				budget_id = row.getString("budget_id");
				sub_cat = row.getString("sub_category");
				// Rows of an expense category get the red bar in AddButtonToTable.
				budgetGroup = isGelir ? "Gelir" : "Gider";
				
				// The percent is reformatted by ConvertPercent before it is shown and turned into
				// a bar value, and the icon name is mapped to a drawable by
				// DataProvider.GetResourceOfIcon.
				AddButtonToTable(tl, counter, category, Util.GetCurrencyStr(amount) + " TL", ConvertPercent(percent), budgetGroup, DataProvider.GetResourceOfIcon(row.getString("icon")), budget_id, sub_cat);
				tl.addView(mInflater.inflate(R.layout.seperator, null));
			}
			
			loadingData = false;
			StopProgress();
			
		}
		catch(Exception ex)
		{
			loadingData = false;
			StopProgress();
			Toast.makeText(this, "Kayıtlar yüklenemedi.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Keeps the digits before the decimal mark, which ConvertPercent takes from the locale, so
	 * "45,67" and "45.67" both give 45.
	 */
	private int GetPercentInt(String payPer)
	{
		return Integer.parseInt(payPer.split("[,.]")[0]);
	}
	
	private String ConvertPercent(String input)
	{
		// "#0.00" always gives two decimals and at least one integer digit, so 0.5 becomes "0.50"
		// and 45.678 becomes "45.68", or "45,68" where the default locale uses a decimal comma.
		DecimalFormat percentFormat = new DecimalFormat("#0.00");
		 
		// Input that Double.parseDouble rejects throws NumberFormatException, which reaches the
		// catch in ApplyDataTable.
		double percent = Double.parseDouble(input);			 
		return percentFormat.format(percent);
	}
	
	private void AddSepToTable(TableLayout table, int index, String text) {
		View btnView = mInflater.inflate(R.layout.incerow, null);
		TextView txtHead = (TextView)btnView.findViewById(R.id.txtThinHeader);
		txtHead.setText(text);
		// Same id scheme as data rows, so the header gets id 99; no click listener is attached to
		// it.
		btnView.setId(index + 100);
		table.addView(btnView);
	}
	
	private void AddButtonToTable(TableLayout table, int index, String category, String payment, String paymentPercent, String budget, int resId, String id, String subCategory) 
	{	
		View btnView = mInflater.inflate(R.layout.aylikrow, null);

		// subCategory and paymentType are stored empty in the KItem; the real subcategory only
		// reaches the TextView below.
		KItem mitem = CreateKItem(category, "", payment, paymentPercent, "", budget, resId, id);
	
		//UI
		TextView txtCategory = (TextView)btnView.findViewById(R.id.txtCategory);
		txtCategory.setText(mitem.category);
			
		TextView txtPayment = (TextView)btnView.findViewById(R.id.txtPayment);
		txtPayment.setText(mitem.payment);
			
		TextView txtPercent = (TextView)btnView.findViewById(R.id.txtPercent);
		txtPercent.setText(mitem.paymentPercent + "%");
	
		TextView txtSubCategory = (TextView)btnView.findViewById(R.id.txtSubCategory);
		txtSubCategory.setText(subCategory);
		
		ImageButton image = (ImageButton)btnView.findViewById(R.id.imgIcon);
		image.setBackgroundResource(resId);

		SeekBar seekDurum = (SeekBar)btnView.findViewById(R.id.seekDurum);
		SeekBar seekDurumRed = (SeekBar)btnView.findViewById(R.id.seekDurumRed);
		// Both bars are disabled so they only display the value; SeekBar.setProgress clamps values
		// outside the bar's range.
		seekDurum.setEnabled(false);
		seekDurumRed.setEnabled(false);
		int perValue = this.GetPercentInt(paymentPercent);
		
		// Exactly one of the two bars is visible: "Gider" shows the red one, every other budget
		// value shows the other.
		if (budget.compareTo("Gider") == 0)
		{
			seekDurum.setVisibility(View.GONE);
			seekDurumRed.setVisibility(View.VISIBLE);
			seekDurumRed.setProgress(perValue);
		} else 
		{
			seekDurum.setVisibility(View.VISIBLE);
			seekDurumRed.setVisibility(View.GONE);
			seekDurum.setProgress(perValue);
		}

		// Listener, id and tag are set together because the listener casts the tag to KItem.
		btnView.setOnClickListener(trClickListener);
		btnView.setId(index + 100);
		btnView.setTag(mitem);
		
		table.addView(btnView);
	}
	
	private KItem CreateKItem(String cat, String subCat, String pay, String payPercent,  
			String payType, String budget, int resId, String id)
	{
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
	
	private void SetMonthHeader()
	{	
		// Date.getMonth counts from 0, so it indexes monthNames directly, and getYear counts years
		// since 1900, hence the added 1900.
		String text = DataProvider.monthNames[selectedDate.getMonth()] + " " + Integer.toString(selectedDate.getYear() + 1900);
		txtHeader.setText(text);
	}
	
	private void SelectGelirGider()
	{
		// Passes null; ApplyGelirGider does not read its argument.
		ApplyGelirGider(null);
	}
	
	public void ApplyGelirGider(JSONObject resultObj)
	{
		// Both lines use the totals from the extras, formatted as "Gelir: <amount> TL" and "Gider:
		// <amount> TL".
		GelirLine = "Gelir: " + Util.GetCurrencyStr(gelirToplam) + " TL";
		GiderLine = "Gider: " + Util.GetCurrencyStr(giderToplam) + " TL";
		
		// Every call starts a fresh query, so the first load and each refresh go through here.
		FillDataTable();
	}
	
	boolean loadingData = false;
	
	public void StartProgress()
	{
		headprogress.setVisibility(View.VISIBLE);
	}
	
	public void StopProgress()
	{
		headprogress.setVisibility(View.INVISIBLE);
	}
	
	private void PrepareHeader()
	{
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadGeri.setOnClickListener(new View.OnClickListener() { 
    	    public void onClick(View v){ 
    	    	// Set only by this button; leaving with the system back key gives the framework's
    	    	// default RESULT_CANCELED instead.
    	    	setResult(DataProvider.REQUEST_REFRESH);
    	    	finish();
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
