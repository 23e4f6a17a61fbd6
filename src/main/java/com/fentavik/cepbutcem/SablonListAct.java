/*
 * Shows a tappable list of saved templates of one kind, chosen by the "type" extra: "Gelir",
 * "Gider", or any other value for report templates. onCreate opens a DbAdapter, builds the header,
 * the tab bar and a shared row click listener, then calls SelectList. SelectList shows the header
 * spinner and hands this activity, the adapter and the type to a QueryTask. FillDataTable takes a
 * result object holding a "ds" array, rebuilds the rows from it and hides the spinner. Tapping a
 * row either returns its template id to the caller or opens the matching editor for that id.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SablonListAct extends Activity {
	
	private ImageButton btnHeadGeri;
	private ImageButton btnHeadEkle;
	private TextView txtHeader;
	private LayoutInflater mInflater;
	private TableLayout tl;
	private DbAdapter adapter;
	private Intent multiResIntent;
	/**
	 * Template kind from the launching intent. "Gelir" and "Gider" both lead to KayitSablonAct,
	 * and any other value is treated as the report case, which leads to RaporSablonAct.
	 */
	private String type;
	/**
	 * When true, tapping a row finishes this screen with the chosen id instead of opening an
	 * editor.
	 */
	private boolean rtnWithValue=false;
	private Context mtcontext;
	private String[] lastCategoryIds;
	private String header;
	private ProgressBar headprogress; 
	private OnClickListener trClickListener;
	/**
	 * Empty-list message, made visible only when the last result had no rows.
	 */
	private View mesView;
	
	/**
	 * The request code is never examined, so a refresh result reloads the list whether it came
	 * from a row editor or from the add button.
	 */
	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		if(res == RESULT_FIRST_USER){
			
		}
		else{
			// 5000 means the templates changed, so the list is reloaded
			if(res == DataProvider.REQUEST_REFRESH){
				SelectList();
			}
		}
	}
	
	/**
	 * Set while FillDataTable rebuilds the table and cleared again on both its success and error
	 * paths.
	 */
	boolean loadingData=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sablonpage);
		
		mtcontext=this;
		
		btnHeadGeri=(ImageButton) findViewById(R.id.btnheadgeri);
		btnHeadEkle=(ImageButton) findViewById(R.id.btnheadekle);
		txtHeader=(TextView) findViewById(R.id.txtheader);
		tl=(TableLayout) findViewById(R.id.maintable);
		headprogress=(ProgressBar) findViewById(R.id.proghead);
		mesView=findViewById(R.id.mesinclude);
		mesView.setVisibility(View.INVISIBLE);
		
		// Extras are read before PrepareHeader, because PrepareHeader compares type to pick the
		// title.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			type = bundle.getString("type");
			// Bundle.getBoolean yields false when the key is absent, so by default a tap opens an
			// editor.
			Boolean res=bundle.getBoolean("ReturnWithValue");
			if(res!=null){
				rtnWithValue=res;
			}
		}
		
		// The adapter is opened here and closed in onDestroy, and SelectList passes this same
		// instance to every query.
		adapter=new DbAdapter(this);
		adapter.open();
		
		PrepareHeader();
		PrepareTabbar();
		
		// Each row gets this one listener; the row's tag carries the SablonItem whose id is either
		// sent back or given to the editor.
		trClickListener=new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent startIntent=null;
				if(v.getId()>=0){
					// Removing the 100 offset gives back the idx passed to AddButtonToTable, which
					// then serves as the editor's request code.
					int sel=v.getId() - 100;
					SablonItem im=(SablonItem) v.getTag();
					String checkId=im.id;
					
						Bundle bun=new Bundle();
						try{

							// Gelir and Gider differ only in the GelirGiris flag given to
							// KayitSablonAct, while the third branch passes the id to
							// RaporSablonAct under "raporId".
							if(type.compareTo("Gelir")==0){
								if(rtnWithValue){
									multiResIntent=new Intent();
									multiResIntent.putExtra("SelId", checkId);
									// In return mode the caller receives the id under "SelId" with
									// RESULT_FIRST_USER, and no editor is started.
									setResult(RESULT_FIRST_USER, multiResIntent);
									finish();
								}
								else{
									startIntent=new Intent(SablonListAct.this, KayitSablonAct.class);
									bun.putBoolean("GelirGiris", true);
									bun.putString("sablonId",checkId);
								}
							}
							else if(type.compareTo("Gider")==0){
								if(rtnWithValue){
									multiResIntent=new Intent();
									multiResIntent.putExtra("SelId", checkId);
									setResult(RESULT_FIRST_USER, multiResIntent);
									finish();
								}
								else{
									startIntent=new Intent(SablonListAct.this, KayitSablonAct.class);
									bun.putBoolean("GelirGiris", false);
									bun.putString("sablonId",checkId);
								}
							}
							else{
								if(rtnWithValue){
									multiResIntent=new Intent();
									multiResIntent.putExtra("SelId", checkId);
									setResult(RESULT_FIRST_USER, multiResIntent);
									finish();
								}
								else{
									startIntent=new Intent(SablonListAct.this, RaporSablonAct.class);
									bun.putString("raporId",checkId);
								}
							}
							// startIntent is assigned only in the non-returning branches, so it is
							// used only when rtnWithValue is false.
							if(!rtnWithValue){
								startIntent.putExtras(bun);
								startActivityForResult(startIntent, sel);
							}
						}
						catch(Exception ee){
							ee.getMessage();
						}
				}
			
			}
		};

		// The inflater is set before SelectList, because FillDataTable uses it for every row and
		// every separator.
		mInflater = (LayoutInflater) getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE );

		SelectList();
		

	}

	
	/**
	 * Runs on create and again after a refresh result. The fourth argument of the "GetSablonList"
	 * call is null.
	 */
	private void SelectList() {
		StartProgress();
		QueryTask task=new QueryTask();
		QueryTask.ProcessInfo pi=new QueryTask.ProcessInfo("GetSablonList",new Object[]{this, adapter, type, null});
		task.execute(new QueryTask.ProcessInfo[]{pi});
		
	}


	/**
	 * Clears the table, adds a leading separator, then adds one row plus one separator per entry,
	 * so 3 entries give 7 children. Each entry needs "header", "template_id" and "date_label". A
	 * missing key throws and jumps to the catch, which keeps any rows already added.
	 */
	public void FillDataTable(JSONObject resultObj) {
		try{
			loadingData=true;
			TableLayout tl=(TableLayout)findViewById(R.id.maintable);
			tl.removeAllViews();
			tl.addView(mInflater.inflate(R.layout.seperator, null));
			
			JSONArray dsArr=resultObj.getJSONArray("ds");
			// With no entries, the message view is shown and the table keeps only the leading
			// separator.
			if(dsArr.length()==0){
				mesView.setVisibility(View.VISIBLE);
			}
			else{
				mesView.setVisibility(View.INVISIBLE);
				int counter=0;
				for(int i=0;i<dsArr.length();i++){
					JSONObject row=dsArr.getJSONObject(i);
					AddButtonToTable(tl,counter,row.getString("header"),row.getString("template_id"),row.getString("date_label"),type);
					View seperator = mInflater.inflate(R.layout.seperator, null);
					tl.addView(seperator);
				}
				
			}
			loadingData=false;
			StopProgress();
		}
		catch(Exception ee){
			
			// The spinner is stopped here as well, so a failed parse does not leave it running.
			loadingData=false;
			StopProgress();
		}
		
	}
	

	
	/**
	 * Builds a SablonItem for the row, shows its header and its date prefixed with "Tarih: ", and
	 * keeps the item as the view's tag so the listener can read its id.
	 */
	private void AddButtonToTable(TableLayout table, int idx, String label, String id,String date,String type) {
        View tableRow = mInflater.inflate(R.layout.sablonrow, null);
        SablonItem mitem=CreateSablonItem(id, date, label,type);
        
        TextView mText = (TextView)tableRow.findViewById(R.id.txtSablonHeader);
        mText.setText(mitem.header);
        
        mText = (TextView)tableRow.findViewById(R.id.txtSablonTarih);
        mText.setText("Tarih: "+mitem.dateStr);

        tableRow.setOnClickListener(trClickListener);

        // row ids are offset by 100; the click handler subtracts it again
        tableRow.setId(idx+100);
        tableRow.setTag(mitem);

        table.addView(tableRow);
	}
	
	private SablonItem CreateSablonItem(String id,String date,String header,String type){
		SablonItem item=new SablonItem();
		item.id=id;
		item.header=header;
		item.dateStr=date;
		item.type=type;
		return item;
	}

	
	/**
	 * On this screen both tab-bar buttons are hidden, and the listener on the second one does
	 * nothing.
	 */
	private void PrepareTabbar() {
		ImageButton btnPaylas=(ImageButton) findViewById(R.id.subbtn1);
		
		ImageButton btnSil=(ImageButton) findViewById(R.id.subbtn2);
        
        btnPaylas.setVisibility(View.INVISIBLE);
        btnSil.setVisibility(View.INVISIBLE);
        
		
        btnSil.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
	}

	/**
	 * Chooses the title with the same three-way split on type that the row listener uses. The back
	 * button only finishes, and the add button opens an empty editor for the current type.
	 */
	private void PrepareHeader() {
		
		if(type.compareTo("Gelir")==0){
			header="Gelir \u015eablonlar\u0131";
		}
		else if(type.compareTo("Gider")==0){
			header="Gider \u015eablonlar\u0131";
		}
		else{
			header="Rapor \u015eablonlar\u0131";
		}
		
		txtHeader.setText(header);
		
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadGeri.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		btnHeadEkle.setVisibility(View.VISIBLE);
		btnHeadEkle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bun=new Bundle();
				Intent startIntent;
				if(type.compareTo("Gelir")==0){
					startIntent=new Intent(SablonListAct.this, KayitSablonAct.class);
					bun.putBoolean("GelirGiris", true);
				}
				else if(type.compareTo("Gider")==0){
					startIntent=new Intent(SablonListAct.this, KayitSablonAct.class);
					bun.putBoolean("GelirGiris", false);
				}
				else{
					startIntent=new Intent(SablonListAct.this, RaporSablonAct.class);
				}
				
				startIntent.putExtras(bun);
				// Request code 1 is not checked on return; only the result code decides whether
				// the list reloads.
				startActivityForResult(startIntent, 1);
			}
		});
		
	}
	
	public void StartProgress(){
		headprogress.setVisibility(View.VISIBLE);
	}
	public void StopProgress(){
		headprogress.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate before the activity is torn down.
		adapter.close();
		super.onDestroy();
	}
}
