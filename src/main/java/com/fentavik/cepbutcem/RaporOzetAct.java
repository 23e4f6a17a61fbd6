/*
 * Shows a report screen that lists grouped income and expense sums and their net balance. onCreate
 * reads the grouping and filter strings from the launching intent, opens the database adapter and
 * starts a background QueryTask named GetRapor through FillDataTable. ApplyDataTable then rebuilds
 * the table from the result's "ds" array. The progress spinner is shown before each query and
 * hidden once the table is filled or filling fails. The adapter stays open for the activity's
 * whole life and is closed in onDestroy.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class RaporOzetAct extends Activity  
{
	/**
	 * Index values for the two section headers. Their rows get id index + 100, so 99 for Gider and
	 * 98 for Gelir, which ApplyDataTable uses to find them again.
	 */
	public static final int IND_GIDER = -1;
	public static final int IND_GELIR = -2;
	private DbAdapter								adapter;
	private LayoutInflater							mInflater;
	private Context									mtcontext;
	private ImageButton								btnHeadGeri;
	private TextView								txtHeader,txtNetBakiye;
	private ProgressBar								headprogress;
	private View.OnClickListener 					trClickListener;
	
	private String									GelirLine="Gelir: TL";
	private String									GiderLine="Gider: TL";
	private BigDecimal								gelirToplam=new BigDecimal(0),
													giderToplam=new BigDecimal(0),
													netBakiye=new BigDecimal(0);
	
	private String									netBakiyeStr="";
	
	private String									condition = "";
	private String 									catcondition = "";
	private String 									groupByStr = "";
	private boolean 								dateGroupSelected = false;
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle); 
		setContentView(R.layout.raporozet);
		
		mtcontext = this;
		
		btnHeadGeri = 	(ImageButton) 	findViewById(R.id.btnheadgeri);
		txtHeader = 	(TextView) 		findViewById(R.id.txtheader);
		txtNetBakiye = 	(TextView) 		findViewById(R.id.txtNetBakiye);
		headprogress = 	(ProgressBar) 	findViewById(R.id.proghead);
		
		adapter = new DbAdapter(this);
        adapter.open();
		
		Bundle extras = getIntent().getExtras(); 
		// Without extras the filter strings stay empty and date grouping stays off.
		if (extras != null) {
			groupByStr = extras.getString("groupBy");
			condition = extras.getString("condition");
			catcondition = extras.getString("catcond");
			dateGroupSelected = extras.getBoolean("isdategroup");
		}
		   
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		PrepareHeader();
		
		
		trClickListener = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				if(v.getId()>=0 && v.getId()-100 != IND_GELIR){
					KItem tag = (KItem)v.getTag();
				}
			}
		};
		
		FillDataTable();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a result code equal to DataProvider.REQUEST_REFRESH reloads the table; requestCode
		// is not checked.
		if(resultCode == DataProvider.REQUEST_REFRESH){
		    FillDataTable();
		}
	}
	
	/**
	 * Runs the report query asynchronously. The positional arguments are the activity, the
	 * adapter, the condition, the group-by string and the category condition, in that order.
	 */
	private void FillDataTable(){
		StartProgress();
		QueryTask q = new QueryTask();
		
		// the last argument slot is left empty
		Object[] args = new Object[6];
		args[0] = this;
		args[1] = adapter;
		args[2] = condition;
		args[3] = groupByStr;
		args[4] = catcondition;
		q.execute(new QueryTask.ProcessInfo[] { new QueryTask.ProcessInfo("GetRapor", args) });
	}

	boolean loadingData = false;
	
	/**
	 * Clears and rebuilds the table: a Gelir header, then one line per row, with a Gider header
	 * inserted before the first expense row. Headers are first written with placeholder text and
	 * overwritten with totals at the end. Any exception, such as a missing JSON key, is caught and
	 * only stops the spinner, leaving whatever rows were already added.
	 */
	public void ApplyDataTable(JSONObject resultObj){
		try{
			loadingData=true;
			TableLayout t = (TableLayout)findViewById(R.id.maintable);
			t.removeAllViews();
			t.addView(mInflater.inflate(R.layout.seperator, null));
			AddSepToTable(t, IND_GELIR, GelirLine);
			
			
			t.addView(mInflater.inflate(R.layout.seperator, null));
			
			JSONArray dsArr = resultObj.getJSONArray("ds");
			
			int counter=0;
			
			boolean isGelir=true;
			boolean gidersepadded=false;
			// Totals are reset on each fill so a refresh does not add to the previous sums.
			gelirToplam=new BigDecimal(0);
			giderToplam=new BigDecimal(0);
			for(int ri=0; ri<dsArr.length(); ri++){
				 JSONObject row = dsArr.getJSONObject(ri);
				 
				 // isGelir only flips from true to false, so every row after the first Gider row
				 // counts as expense; the query's rows must list income first.
				 if(row.getString("trans_type").compareTo("Gider")==0){
					 isGelir=false;
				 }
				
				// sum_value is parsed from its decimal string, keeping exact cents: 12.50 plus 7.5
				// gives 20.00.
				BigDecimal sum = new BigDecimal(row.getString("sum_value"));
				if(isGelir)
				{
					gelirToplam=gelirToplam.add(sum);
				}
				else
				{
					giderToplam=giderToplam.add(sum);					
				}
				
				if(!isGelir && !gidersepadded){
					 AddSepToTable(t, IND_GIDER, GiderLine);
		
					 t.addView(mInflater.inflate(R.layout.seperator, null));
					 gidersepadded=true;
				 }
				
				 String label;
				 
				 // With date grouping the label is a raw date value formatted by
				 // Util.GetDateLabel.
				 if(dateGroupSelected){
					label = Util.GetDateLabel(row.getString("label"));
				 }
				 else{
					label = row.getString("label");
				 }
				 
				 AddButtonToTable(t, counter, label, Util.GetCurrencyStr(sum)+" TL", isGelir);
				 t.addView(mInflater.inflate(R.layout.seperator, null));
				
			}			
			
			
			
			// Net is income minus expense, e.g. 100.00 minus 30.50 gives 69.50.
			netBakiye=gelirToplam.subtract(giderToplam);
			netBakiyeStr="Toplam: "+Util.GetCurrencyStr(netBakiye)+" TL";
			
			txtNetBakiye.setText(netBakiyeStr);
			
			// separator rows carry the id index + 100
			View gelirtoplamlabel = t.findViewById(IND_GELIR + 100);
			((TextView)gelirtoplamlabel.findViewById(R.id.txtThinHeader)).setText("Gelir: "+Util.GetCurrencyStr(gelirToplam)+" TL");
			
			View giderlabel = t.findViewById(IND_GIDER + 100);
			((TextView)giderlabel.findViewById(R.id.txtThinHeader)).setText("Gider: "+Util.GetCurrencyStr(giderToplam)+" TL");
			
			loadingData=false;
			StopProgress();
		}
		catch(Exception ex){
			loadingData=false;
			StopProgress();
		}
	}
	
	private void AddSepToTable(TableLayout t, int counter, String title)
	{
		 View b = mInflater.inflate(R.layout.incerow, null);
		 ((TextView)b.findViewById(R.id.txtThinHeader)).setText(title);
		 // Header ids come out as 98 and 99, distinct from the ids given to report lines.
		 b.setId(counter+100);
		 t.addView(b);
	}
	
	private void AddButtonToTable(TableLayout t, int counter, String key, String text, boolean isGelir)
	{
		 View b = mInflater.inflate(R.layout.raporline, null);
		 // Only the label (as paymentType) and the formatted amount (as payment) are filled; the
		 // item is kept as the row's tag.
		 KItem mitem=CreateKItem("","",text,"",key,"",0,"","");
		 ((TextView)b.findViewById(R.id.txtThinHeader)).setText(mitem.paymentType);
		 ((TextView)b.findViewById(R.id.txtreportline)).setText(mitem.payment);
		 
		 // Expense amounts are drawn in red.
		 if(!isGelir) ((TextView)b.findViewById(R.id.txtreportline)).setTextColor(Color.RED);
		 
		 b.setOnClickListener(trClickListener);
		 b.setId(counter+100);
		 b.setTag(mitem);
		 t.addView(b);
	}
	
	private KItem CreateKItem(String cat, String subCat, String mpayment, String mpaymentPercent, String mpayType, String mbudget, 
			int mResourceId, String budgetid, String categoryid){

		KItem kitem = new KItem();
		kitem.category = cat;
		kitem.payment=mpayment;
		kitem.paymentPercent=mpaymentPercent;
		kitem.paymentType=mpayType;
		kitem.ResourceId=mResourceId;
		kitem.subCategory=subCat;
		kitem.budget=mbudget;
		kitem.budgetid=budgetid;
		kitem.categoryid=categoryid;
		
		return kitem;
	}

	public void StartProgress(){
		headprogress.setVisibility(View.VISIBLE);
	}
	
	public void StopProgress(){
		headprogress.setVisibility(View.INVISIBLE);
	}
	
	private void PrepareHeader()
	{
		txtHeader.setText("Rapor");
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The back button just closes this activity.
				finish();
			}
		});
			
	}

	@Override
	protected void onDestroy()
	{
		// Closes the adapter opened in onCreate before the activity is torn down.
		adapter.close();
		super.onDestroy();
	}
}
