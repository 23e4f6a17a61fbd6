/*
 * Shows the savings total and its rate in portrait. onCreate opens a DbAdapter, computes an
 * end-of-today timestamp and starts a "GetBirikim" query through QueryTask; ApplyBirikim then
 * fills the two value fields from the first result row. Rotating to landscape starts
 * BirikimLandAct, and the deposit button opens WebPagesAct with option "mevduat".
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class BirikimAct extends Activity {
	
	private LayoutInflater mInflater;
    private ProgressBar headprogress;
    private TextView txtHeader;
	private ImageButton btnHeadGeri;
	private Context mtcontext;
	private DbAdapter adapter;
	
	private String tsStart, tsEnd;
	private Date selectedDate;
		
	   /**
	    * Landscape starts BirikimLandAct with request code 1. Portrait does nothing here, because
	    * BirikimLandAct finishes itself when the device turns back. onActivityResult is empty, so
	    * no result is used.
	    */
	   @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	//Landscape için activity çalıştır
			Intent intentQuery = new Intent(BirikimAct.this, BirikimLandAct.class);
			startActivityIfNeeded(intentQuery, 1);

        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

        }
	} 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.birikim);

	    mtcontext = this;
	    
	    txtHeader = (TextView) findViewById(R.id.txtheader);
	    btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
	    
	    headprogress = (ProgressBar) findViewById(R.id.proghead);
	    
	    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    Button btnMevduat = (Button) findViewById(R.id.btnMevduat);
	    btnMevduat.setOnClickListener(new View.OnClickListener(){
      	 public void onClick(View v) {
      	 	Intent startIntent = new Intent( BirikimAct.this, WebPagesAct.class);
      	 	Bundle bun = new Bundle();
      	 	bun.putString("option", "mevduat");
      	 	startIntent.putExtras(bun);
      	 	startActivity(startIntent);
		 }			 
		});	    
	    
	    // Opened before SelectBirikim, which hands the adapter to the query, and closed in
	    // onDestroy.
	    adapter = new DbAdapter(this);
		adapter.open();
		    
	    PrepareHeader();
	    // getTsForNow must run first: SelectBirikim sends tsEnd, which stays null until it is set.
	    getTsForNow();
	    SelectBirikim();
	}
	
	private void PrepareHeader()
	{
		//Front Image Header		
		txtHeader.setText("Birikim");
		
		btnHeadGeri.setVisibility(View.VISIBLE);
		
		btnHeadGeri.setOnClickListener(new View.OnClickListener(){
       	 public void onClick(View v)
       	 {							
       		 //Geri Git
       		 finish();
       	 }});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    //Bugünün sonu için zaman damgası
    private void getTsForNow()
    {
    	// Moves the current time to 23:59:59 of the same local day and leaves milliseconds as they
    	// are. The result is stored in tsEnd as epoch milliseconds; called at 14:05, it yields
    	// today's 23:59:59 instant.
    	Calendar c = Calendar.getInstance();    	
    	c.set(Calendar.HOUR_OF_DAY, 23);// for 24 hour format
    	c.set(Calendar.MINUTE, 59);
    	c.set(Calendar.SECOND, 59);
    	selectedDate = c.getTime();
    	tsEnd = Long.toString(c.getTime().getTime());
    }    
    
	
    private void SelectBirikim()
    {
    	StartProgress();
    	
    	// The argument array holds this activity, the adapter, the end timestamp and a trailing
    	// null slot.
    	new QueryTask().execute(
        		new QueryTask.ProcessInfo("GetBirikim", new Object[]{this, adapter, tsEnd, null}));
    }
    
    public void ApplyBirikim( JSONObject resultObj)
    {
    	// The spinner is hidden before parsing, so it goes away even for a malformed result, and
    	// any exception leaves both fields unchanged. Only the first "ds" row is read. "toplam"
    	// gets a TL suffix, and a negative "oran" such as -12.5 is shown as "-% " followed by the
    	// formatted 12.5.
    	TextView txtBir = (TextView) findViewById(R.id.txtBirikimValue);
    	TextView txtOran = (TextView) findViewById(R.id.txtOranValue);
    	StopProgress();
    	
    	try
		{
			JSONArray dsArr = resultObj.getJSONArray("ds");
			JSONObject birObj = dsArr.getJSONObject(0);
			
			txtBir.setText(Util.GetCurrencyStr(birObj.getString("toplam")) + " TL");
			
			BigDecimal oran = new BigDecimal(birObj.getString("oran"));
			if( oran.signum()==-1 )
			{
				oran =  oran.multiply(new BigDecimal(-1));
				txtOran.setText("-% " + Util.GetCurrencyStr(oran));
			}
			else
				txtOran.setText("% " + Util.GetCurrencyStr(oran));
		}
		catch(Exception ex)
		{
		}    	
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
	 * Releases the adapter opened in onCreate.
	 */
	@Override
	protected void onDestroy() {
		adapter.close();
		super.onDestroy();
	}
}
