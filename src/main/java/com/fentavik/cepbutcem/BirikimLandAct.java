/*
 * Landscape counterpart of the savings screen. It runs the same "GetBirikim" query and fills the
 * same total and rate fields, using its own birikimland layout. It finishes itself when the device
 * returns to portrait. It ignores the back key and hides the header back button, so rotating back
 * is the shown way to close it; the deposit button opens WebPagesAct on top.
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

public class BirikimLandAct extends Activity {
	
	private LayoutInflater mInflater;
    private ProgressBar headprogress;
    private TextView txtHeader;
	private ImageButton btnHeadGeri;
	private Context mtcontext;
	private DbAdapter adapter;
	
	private String tsStart, tsEnd;
	private Date selectedDate;
		
   /**
    * Only the portrait case acts, closing this activity; the landscape branch is empty because
    * this screen is already landscape.
    */
   @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

        }else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        	//Halihazırdaki bakış kapatılacak
        	finish();
        }
	} 

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.birikimland);
	    
	    mtcontext = this;
	    
	    txtHeader = (TextView) findViewById(R.id.txtheader);
	    btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
	    
	    headprogress = (ProgressBar) findViewById(R.id.proghead);
	    
	    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    // Opened before SelectBirikim hands it to the query, and closed in onDestroy.
	    adapter = new DbAdapter(this);
		adapter.open();
		
	    Button btnMevduat = (Button) findViewById(R.id.btnMevduat);
	    btnMevduat.setOnClickListener(new View.OnClickListener(){
       	 public void onClick(View v) {
       	 	Intent startIntent = new Intent( BirikimLandAct.this, WebPagesAct.class);
       	 	Bundle bun = new Bundle();
       	 	bun.putString("option", "mevduat");
       	 	startIntent.putExtras(bun);
       	 	startActivity(startIntent);
		}			 
	    });    
	    
	    PrepareHeader();
	    getTsForNow();
	    SelectBirikim();
	    
	}
	
	private void PrepareHeader()
	{
		//Front Image Header		
		txtHeader.setText("Birikim");		
		// The back button is hidden rather than wired, in line with the ignored back key below.
		btnHeadGeri.setVisibility(View.INVISIBLE);		
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    //Bugünün sonu için zaman damgası
    private void getTsForNow()
    {
    	// Sets tsEnd to 23:59:59 of today in local time, as epoch milliseconds, with milliseconds
    	// left untouched. SelectBirikim sends this value, so onCreate calls this method first.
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
    	
    	// Same argument layout as the portrait screen: this activity, the adapter, the end
    	// timestamp and a trailing null.
    	new QueryTask().execute(
        		new QueryTask.ProcessInfo("GetBirikim", new Object[]{this, adapter, tsEnd, null}));
    }
    
    public void ApplyBirikim(JSONObject resultObj)
    {
    	// Hides the spinner before parsing, then reads only the first "ds" row. A negative "oran"
    	// such as -3 is shown as "-% " plus the formatted 3. Any exception leaves the fields as
    	// they were.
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
	
    //Geri tuşu yok sayılır
    @Override
    public void onBackPressed() {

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
