/*
 * Shows one month's income (Gelir) and expense (Gider) report and lets the user step between
 * months. getTsForMonth turns selectedDate into start and end timestamps, and SelectGelirGider
 * then runs the GetToplamGelirGider query. ApplyGelirGider turns that result into totals and
 * header lines and always follows with FillDataTable, which runs GetGelirGider for the rows that
 * ApplyDataTable builds under those headers. Tapping a row opens AylikDetayAct for that category
 * and month, and a refresh result from it reruns the whole chain. The DbAdapter opened in onCreate
 * is passed to every query and closed in onDestroy.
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

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AylikAct extends Activity{
	
	
    /**
     * These are section indexes. AddSepToTable adds 100 to them, so the income and expense headers
     * get view ids 98 and 99.
     */
    public final static int IND_GELIR = -2;
    public final static int IND_GIDER = -1;
    
    private DbAdapter adapter;

	private ImageButton btnHeadGeri  , btnHeadGrafik;
	private ImageButton btnIleri , btnGeri;
	private TextView txtHeader;
	private LayoutInflater mInflater;	
	private TextView txtHeaderDate , txtNetBakiye;

	private Context mtcontext;
	
	private View.OnClickListener trClickListener;
	
	private ProgressBar headprogress;
	
	/**
	 * Header texts are set by ApplyGelirGider and read when ApplyDataTable adds the section
	 * headers, so they must be filled before the table is built.
	 */
	private String GelirLine = "";
	private String GiderLine = "";
	
	/**
	 * Month totals used for the net balance and the chart button; each holds the last total seen
	 * for its type.
	 */
	private double gelirToplam = 0;
	private double giderToplam = 0;
	private double netBakiye = 0;
	private String netBakiyeStr = "";
	
	private Date selectedDate;
	private String tsStart;
	private String tsEnd;
	
	/**
	 * True only while ApplyDataTable is adding rows; it is reset on both success and failure.
	 */
	boolean loadingData = false;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);			
		setContentView(R.layout.monthly);		
		mtcontext=this;
		
		btnHeadGrafik = (ImageButton)findViewById(R.id.btnheadgrafik);
		btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);		
		txtHeader =(TextView)findViewById(R.id.txtheader);
		txtNetBakiye =(TextView)findViewById(R.id.txtNetBakiye);		

		txtHeaderDate =(TextView)findViewById(R.id.txtHeaderMReport);
		
		btnIleri= (ImageButton)findViewById(R.id.btnRightArr);
		btnGeri = (ImageButton)findViewById(R.id.btnLeftArr);
				
			
		headprogress =(ProgressBar)findViewById(R.id.proghead); 
		
		adapter=new DbAdapter(this);
		adapter.open();	
		
		mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				
		PrepareHeader();
			
		trClickListener = new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				
				// Views without an id report a negative id and are ignored.
				if (v.getId() < 0)
					return;
				
				// A view whose id is IND_GELIR + 100, that is 98, gives 98 - 100 = -2 and is
				// skipped.
				if ((v.getId() - 100) == IND_GELIR)
					 return;
 				
				// Data rows carry their KItem as tag, set in AddButtonToTable.
				KItem item = (KItem)v.getTag();
												
				try{
					
					boolean isGelir = item.budget.compareTo("Gelir") == 0;
	            
					
					Intent mi = new Intent(AylikAct.this, AylikDetayAct.class);
			        Bundle bun = new Bundle();
			        
			        
			        bun.putString("CategoryId", item.categoryid);
			        bun.putString("TsStart", tsStart);
			        bun.putString("TsEnd", tsEnd);
			        bun.putBoolean("IsGelir", isGelir);
			        
			        // Only the tapped category's side gets its amount and the other is sent as 0;
			        // an expense row of 250 sends GelirToplam 0 and GiderToplam 250.
			        if (isGelir)
			        {
			        	bun.putDouble("GelirToplam", item.amount);	
			        	bun.putDouble("GiderToplam", 0);
			        }
			        else
			        {			        	
			        	bun.putDouble("GelirToplam", 0);	
			        	bun.putDouble("GiderToplam", item.amount);
			        }
			        	
			        mi.putExtras(bun);
				        
					startActivityForResult(mi, 1);
					

				}catch(Exception ex){
					ex.getMessage();
				}
											
			}
		};	
	
		// The report starts on the current month.
		Calendar c = Calendar.getInstance();		
		selectedDate = c.getTime();
		
		this.getTsForMonth();
				
		SelectGelirGider();
	}
	

	
	/**
	 * Second query of the chain, for the same tsStart and tsEnd range used for the totals.
	 */
	private void FillDataTable(){
		
		StartProgress();		
		
		QueryTask task = new QueryTask();
		Object[] os = new Object[6];
		os[0] = AylikAct.this;
		os[1] = adapter;
		os[2] = tsStart;
		os[3] = tsEnd;
		task.execute(new QueryTask.ProcessInfo("GetGelirGider", os));
	
	}
	

	
   /**
    * Rebuilds the whole table in this order: separator, income header, separator, one row plus
    * separator per income record, expense header, separator, then expense rows with separators.
    * Income rows are labelled by the category field and expense rows by parent_cat. amount must
    * arrive as a JSON string, because it is cast to String before parsing.
    */
   public void ApplyDataTable(JSONObject gelirObj, JSONObject giderObj){

			try {
				
				loadingData = true;
				
				
				TableLayout tl = (TableLayout) findViewById(R.id.maintable);		
				
				// Clearing first keeps rows from a previous month or refresh from piling up.
				tl.removeAllViews();
				
				tl.addView(mInflater.inflate(R.layout.seperator, null));
								
				AddSepToTable(tl, IND_GELIR, GelirLine);
												
				tl.addView(mInflater.inflate(R.layout.seperator, null));
				
				JSONArray arr = gelirObj.getJSONArray("ds");		
				
				int counter = 0;
				for (int i = 0; i <  arr.length(); ++i) {
					
					JSONObject rec = arr.getJSONObject(i);
								
					AddButtonToTable(tl, counter,rec.getString("category"),Util.GetCurrencyStr((String) rec.get("amount")) + " TL" , ConvertPercent(rec.getString("percent")) , "Gelir",DataProvider.GetResourceOfIcon(rec.getString("icon")), rec.getString("budget_id"),rec.getString("cat_id"), Double.parseDouble((String) rec.get("amount")));
					
					tl.addView(mInflater.inflate(R.layout.seperator, null));
				
				}
				
				AddSepToTable(tl, IND_GIDER,GiderLine);
				
				tl.addView(mInflater.inflate(R.layout.seperator, null));
				 
				arr = giderObj.getJSONArray("ds");		
				
				for (int i = 0; i <  arr.length(); ++i) {
									
					JSONObject rec = arr.getJSONObject(i);
								
					AddButtonToTable(tl, counter,rec.getString("parent_cat"),Util.GetCurrencyStr((String) rec.get("amount")) + " TL" , ConvertPercent(rec.getString("percent")) , "Gider",DataProvider.GetResourceOfIcon(rec.getString("icon")), rec.getString("budget_id"),rec.getString("cat_id"), Double.parseDouble((String) rec.get("amount")));
										
					tl.addView(mInflater.inflate(R.layout.seperator, null));
				}
				
				loadingData = false;				
				StopProgress();

			} catch (Exception e) {
				loadingData = false;
				StopProgress();
			}
	}
		
		
		/**
		 * Returns the integer part of a formatted percent whichever separator was used, so 45,67
		 * and 45.67 both give 45.
		 */
		private int GetPercentInt(String payPer){
			
			// The decimal separator depends on the locale used by ConvertPercent
			String[] tkns = payPer.split("[,.]");
			
			return Integer.parseInt(tkns[0]);
		}
		
		
	/**
	 * Parses a dot-decimal string and formats it in the default locale with at least one integer
	 * digit and exactly two decimals; 0.5 becomes 0.50 or 0,50, and 33.3333 becomes 33.33 or
	 * 33,33.
	 */
	private String ConvertPercent(String input){
		DecimalFormat percentFormat = new DecimalFormat("#0.00");
		
		double percent = Double.parseDouble(input);		
		
		return percentFormat.format(percent);
		
	}
		
	
	private void AddSepToTable(TableLayout table, int index, String text){
		
		View v = mInflater.inflate(R.layout.incerow, null);
				
		TextView txtHead = (TextView)v.findViewById(R.id.txtThinHeader);
		txtHead.setText(text);
		
		// Headers get index + 100 as their view id, the value the click listener tests.
		v.setId(index + 100);
		
		table.addView(v);
	}
	
	private void AddButtonToTable(TableLayout table, int index, 
			String category, String payment, String paymentPercent, String budget, 
			int resId, String id,String catId, double amount){
		
		// Builds one category row and stores its KItem as the tag the click listener reads;
		// subCategory and paymentType are left empty here.
		View v = mInflater.inflate(R.layout.aylikrow, null);
		
		KItem mitem = CreateKItem(category ,"" , payment, paymentPercent, ""
				, budget, resId, id,catId , amount);
				
		TextView txtCategory = (TextView)v.findViewById(R.id.txtCategory);
		txtCategory.setText(mitem.category);
		
		TextView txtPayment = (TextView)v.findViewById(R.id.txtPayment);
		txtPayment.setText(mitem.payment);
		
		TextView txtPercent = (TextView)v.findViewById(R.id.txtPercent);
		txtPercent.setText(mitem.paymentPercent + "%");
		
		TextView txtSubCategory = (TextView) v.findViewById(R.id.txtSubCategory);
		txtSubCategory.setText("");
		
		ImageButton btnIcon = (ImageButton)v.findViewById(R.id.imgIcon);
		btnIcon.setBackgroundResource(resId);
		
		// Both bars are disabled, so they only display the percent. An expense row shows the red
		// bar and an income row the other; a percent of 45,67 sets progress 45.
		SeekBar seekDurum = (SeekBar)v.findViewById(R.id.seekDurum);
		SeekBar seekDurumRed = (SeekBar)v.findViewById(R.id.seekDurumRed);
		seekDurum.setEnabled(false);
		seekDurumRed.setEnabled(false);
		
		


		int perValue = GetPercentInt(paymentPercent);
		
		if (budget.compareTo("Gider") == 0)
		{
	
			seekDurum.setVisibility(View.GONE);
			seekDurumRed.setVisibility(View.VISIBLE);
			
			seekDurumRed.setProgress(perValue);
		}
		else
		{
			seekDurum.setVisibility(View.VISIBLE);
			seekDurumRed.setVisibility(View.GONE);
			
			seekDurum.setProgress(perValue);
		}
		
		v.setOnClickListener(trClickListener);
		
		// Row ids are index + 100, so they stay clear of the header ids 98 and 99 while index is
		// not negative.
		v.setId(index + 100);
		v.setTag(mitem);
				
		
		table.addView(v);
	}

	/**
	 * Copies the given values into a new KItem; amount keeps the raw number, while payment holds
	 * its display text.
	 */
	private KItem CreateKItem(String cat, String subCat, String pay, String payPercent,
			String payType, String budget, int resId, String id, String catId, double amount){
		
		KItem item = new KItem();
		
		item.category = cat;
		item.payment = pay;
		item.paymentPercent = payPercent;
		
		item.paymentType = payType;
		item.ResourceId = resId;
		item.subCategory = subCat;
		item.budget = budget;
		item.budgetid = id;
		item.categoryid = catId;
		item.amount = amount;
		
		return item;
	}
	
	@Override
	protected void onActivityResult   (int requestCode, int resultCode, Intent data) {

		
		if(resultCode == RESULT_FIRST_USER){  
			
			
		}
		else if (resultCode == DataProvider.REQUEST_REFRESH){
			
			// A refresh result from AylikDetayAct reloads the totals, and that in turn reloads the
			// table.
			SelectGelirGider();

		}
	    
	}
	

	
	/**
	 * Starts the chain for the current tsStart and tsEnd, so getTsForMonth must have run first to
	 * set both.
	 */
	private void SelectGelirGider(){
		
		StartProgress();
		
		QueryTask task = new QueryTask();
		Object[] os = new Object[6];
		os[0] = AylikAct.this;
		os[1] = adapter;
		os[2] = tsStart;
		os[3] = tsEnd;
		task.execute(new QueryTask.ProcessInfo("GetToplamGelirGider", os));
	
	}
	

	public void ApplyGelirGider(JSONObject resultObj){

		try {
			
			// Defaults are set first, so a month with no records shows 0 TL everywhere.
			GelirLine = "Gelir: 0 TL";		
			GiderLine = "Gider: 0 TL";		
			netBakiyeStr = "Nakit Durumu: 0 TL";
			
			gelirToplam = 0;
			giderToplam = 0;
			netBakiye = 0;
			
	        JSONArray arr = resultObj.getJSONArray("ds");		
					
			for (int i = 0; i <  arr.length(); ++i) {
				
				String total = arr.getJSONObject(i).getString("total");
				
				// transaction_type 0 sets the income line and total, and any other type sets the
				// expense ones. A later record of the same type replaces an earlier one instead of
				// adding to it.
				if (arr.getJSONObject(i).getString("transaction_type").compareTo("0") == 0){
					
					GelirLine = "Gelir: " + Util.GetCurrencyStr(total) +  " TL";
					gelirToplam = Double.parseDouble(total);
				}
					
				else{

					GiderLine = "Gider: " + Util.GetCurrencyStr(total) +  " TL";
					giderToplam = Double.parseDouble(total);
				}
								
			}
			
			// With income 5000 and expenses 3200 the net is 1800; a negative value means spending
			// exceeded income.
			netBakiye = gelirToplam - giderToplam;
			
			
			netBakiyeStr = "Nakit Durumu: " + Util.GetCurrencyStr(netBakiye) + " TL";
			
			txtNetBakiye.setText(netBakiyeStr);
			
			StopProgress();

		} catch (JSONException e) {
			// On a JSON error the net balance text keeps its old value, but the default header
			// lines set above are still used.
			StopProgress();
		}
		
		// This runs even after an error, so the table is always rebuilt with the header lines set
		// above.
		FillDataTable();
		
	}
		
		

	private void getTsForMonth(){
		String dateText = "";
		
		// Midnight on the first day of the selected month, built from Date's year-minus-1900 and
		// zero-based month fields.
		Date start = new Date(selectedDate.getYear(), selectedDate.getMonth(),1,0,0,0);
		Calendar c = Calendar.getInstance();
		c.setTime(start);
		
		// monthNames is indexed by the zero-based month, and 1900 is added back to the year for
		// display.
		dateText = DataProvider.monthNames[start.getMonth()] + " " + Integer.toString(start.getYear() + 1900);
		txtHeaderDate.setText(dateText);
		
		// The end bound is the first of the following month, and Calendar rolls December over into
		// January of the next year.
		c.add(Calendar.MONTH, 1);		
		Date end = c.getTime();
		
		
		// Both bounds reach the queries as millisecond strings.
		tsStart = Long.toString(start.getTime());
		tsEnd = Long.toString(end.getTime());
		
	}
	
	
	public void StartProgress(){
		headprogress.setVisibility(View.VISIBLE);		
	}
	
	public void StopProgress(){
		headprogress.setVisibility(View.INVISIBLE);
	}
	
	
	private void PrepareHeader(){
		
		txtHeader.setText("Cep Bütçem");	
	
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadGrafik.setVisibility(View.VISIBLE);		
		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Tells the caller to refresh before this screen closes.
				setResult(DataProvider.REQUEST_REFRESH);					
				finish();
				
			}
		});	
		
		

	    btnGeri.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {	
				
				Calendar c = Calendar.getInstance();
				c.setTime(selectedDate);
				// Calendar clamps the day when the target month is shorter, so the 31st becomes
				// the 30th.
				c.add(Calendar.MONTH, -1);

				selectedDate = c.getTime();
				
				// The range and header must be recomputed before the totals query reads them.
				getTsForMonth();

				SelectGelirGider();
			}
		});	
	    
		btnIleri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {				
				
				Calendar c = Calendar.getInstance();
				c.setTime(selectedDate);
				c.add(Calendar.MONTH, 1);

				selectedDate = c.getTime();
				
				getTsForMonth();
				
				SelectGelirGider();
				
			}
		});			
		
	    btnHeadGrafik.setOnClickListener(new View.OnClickListener() {
	    	
	    	@Override
			public void onClick(View v) {
				
				
				// Chart height is the larger total plus 10%, so totals of 5000 and 3200 give 5500.
				double ymax = (gelirToplam > giderToplam ? gelirToplam : giderToplam );
				ymax = ymax + ymax * 10 / 100;
				
		        Intent mi = new Intent(AylikAct.this, AylikBarAct.class);
		        Bundle bun = new Bundle();
		        bun.putString("gelir", String.valueOf(gelirToplam));
		        bun.putString("gider", String.valueOf(giderToplam));
		        bun.putString("gelirle", "Gelir(TL)");
		        bun.putString("giderle", "Gider(TL)");
		        bun.putDouble("ymax", ymax);
		        
		        
		        mi.putExtras(bun);
					        
				startActivity(mi);
					
			
				
			}
	    	});		
	}
	
	@Override
	protected void onDestroy() {
		// Closes the DbAdapter opened in onCreate, which this screen's queries were given.
		adapter.close();
		super.onDestroy();
	}
}
