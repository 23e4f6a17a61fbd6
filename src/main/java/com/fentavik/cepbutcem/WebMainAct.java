/*
 * Runs the main screen as bundled HTML pages in a WebView, with native tab buttons that switch
 * pages, a dialog that opens the gelir or gider entry page, and a button that loads a remote
 * search page. On create it loads the creation script into StaticQueries, opens a DbAdapter and
 * calls CheckDb. It then exposes a JSHandler as "jsandroid" so page scripts can pass query text to
 * the adapter and get JSON strings back. The adapter stays open until onDestroy.
 */
package com.fentavik.cepbutcem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageButton;

import java.io.IOException;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebMainAct extends Activity {
    private final String tag = "CepButcem";
    /**
     * Prefix for pages packaged in the app's assets folder; each tab appends a file name to it.
     */
    private static String baseUrl="file:///android_asset/";
    private WebView browser = null;
    private DbAdapter adapter;
    private Dialog yeniDialog;
    private int flipflop=0;
    /**
     * The date fields start at today and are updated by fwDateSetListener. The month is 0-based,
     * as Calendar and DatePickerDialog both expect.
     */
    private int fwDay;
    private int fwMonth;
    private int fwYear;
    private static final int DATE_DIALOG = 1;
    
    
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabbed);
        
        PrepareTabbar();

        
        Calendar c=Calendar.getInstance();
		fwYear=c.get(Calendar.YEAR);
		fwMonth=c.get(Calendar.MONTH);
		fwDay=c.get(Calendar.DAY_OF_MONTH);
        
        try{
        // Read before DbAdapter opens, as AppStart does, so this entry can be the first start.
        StaticQueries.createDbQuery = Util.convertStreamToString(getAssets().open("queries/cepbutcem.sql"));
        } catch (IOException e) {
            // A missing or unreadable script asset is only logged, and startup goes on.
            Log.e(tag, e.getMessage());
        }
        adapter=new DbAdapter(this);
		adapter.open();
		adapter.CheckDb();
        
        
        browser = (WebView) findViewById(R.id.webmain);
        browser.setWebViewClient(new wvClient());
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        // Clearing the cache with true also drops disk-cached files, so pages are read again from
        // the assets.
        browser.clearCache(true);
        browser.setWebChromeClient(new WebChromeClient());
        // A registered interface reaches a page only after that page loads, so it is added before
        // the first loadUrl and each tab re-adds it before loading.
        browser.addJavascriptInterface(new JSHandler(), "jsandroid");
        browser.loadUrl(baseUrl+"index.html");

    }
    

    
    /**
     * Wires five buttons: three load local pages, the fourth opens the new-entry dialog and the
     * fifth loads the remote search page.
     */
    private void PrepareTabbar() {
		ImageButton btnBirikim=(ImageButton) findViewById(R.id.subbtn1);
		ImageButton btnAylik=(ImageButton) findViewById(R.id.subbtn2);
        ImageButton btnRapor=(ImageButton) findViewById(R.id.subbtn3);
        ImageButton btnYeni=(ImageButton) findViewById(R.id.subbtn4);
        ImageButton btnArama=(ImageButton) findViewById(R.id.subbtn5);
        
        btnBirikim.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Re-adding under the same name replaces any earlier handler and restores the
				// bridge after the search tab has removed it.
				browser.addJavascriptInterface(new JSHandler(), "jsandroid");
				browser.loadUrl(baseUrl+"biriktir.html");
				
			}
		});
		
		btnAylik.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				browser.addJavascriptInterface(new JSHandler(), "jsandroid");
				browser.loadUrl(baseUrl+"monthly.html");
				
			}
		});
        
        btnRapor.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				browser.addJavascriptInterface(new JSHandler(), "jsandroid");
				browser.loadUrl(baseUrl+"rapor.html");
				
			}
		});
        
        btnYeni.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new dialog is built on every click and stored in yeniDialog so that its inner
				// buttons can dismiss it.
				yeniDialog = new Dialog(WebMainAct.this);
				yeniDialog.setContentView(R.layout.ekledia);
				yeniDialog.setTitle("Yeni");
				yeniDialog.setCancelable(true);
				
				
				ImageButton btnGelir=(ImageButton) yeniDialog.findViewById(R.id.btnGelir);
				btnGelir.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						browser.addJavascriptInterface(new JSHandler(), "jsandroid");
						browser.loadUrl(baseUrl+"gelir_giris.html");
						yeniDialog.dismiss();
						
					}
				});
				
				ImageButton btnGider=(ImageButton) yeniDialog.findViewById(R.id.btnGider);
				btnGider.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						browser.addJavascriptInterface(new JSHandler(), "jsandroid");
						browser.loadUrl(baseUrl+"gider_giris.html");
						yeniDialog.dismiss();
						
					}
				});
				
				
				ImageButton btnKapat=(ImageButton) yeniDialog.findViewById(R.id.btnKapat);
				btnKapat.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						yeniDialog.dismiss();
						
					}
				});

				
				yeniDialog.show();
				
				
			}
		});
        
        
        
        btnArama.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The remote page gets no bridge; the app's own pages add it again before they load.
				browser.removeJavascriptInterface("jsandroid");
				browser.loadUrl("http://203.0.113.57/assets/ara.html");
				
			}
		});
	}

    /**
     * Bridge object that page scripts call as "jsandroid". get and getDataset pass the query text
     * straight to the shared adapter and return its JSON string. The other methods return fixed
     * text, write to the log or finish the activity.
     */
    final class JSHandler {
       public String getSystem()
       {
    	   	JSONObject obj=new JSONObject();
    	   	try {
				// JSONObject.put throws only for a null key or a non-finite number, so this always
				// returns {"system":"ANDROID OS"}.
				obj.put("system", "ANDROID OS");
			} catch (JSONException e) {}
           
           return obj.toString();
       }
       
       public String version()
       {
    	   	JSONObject obj=new JSONObject();
    	   	try {
				obj.put("version", "2.1");
			} catch (JSONException e) {}
           
           return obj.toString();
       }
       
       @JavascriptInterface
       public String get(String query)
       {
    	   // WebView calls bridge methods on a background thread, not the UI thread, while the
    	   // activity uses the same adapter.
    	   return adapter.ExecuteDBJsonStr(query);
       }
       
       @JavascriptInterface
       public String getDataset(String query)
       {
    	   // Same as get but through ExecuteDBJsonStrSelectDs; DbAdapter decides the shape of the
    	   // JSON each one returns.
    	   return adapter.ExecuteDBJsonStrSelectDs(query);
       }
       public void log(String message)
       {
    	   Log.i("CepButcem", "From Js log: " + message);
       }
       public void Info(String message)
       {
    	   Log.i("CepButcem", "Old Log: " + message);
       }
       public void Error(String message)
       {
    	   Log.e("CepButcem", "Old Eror: " + message);
       }
       
       public String GetSomeFunction()
       {
           return "var q = 6;function dynamicFunc(v) { return v + q; }";
       }
       
       public void EndApp(){
    	   // Finishing the activity leads to onDestroy, which closes the adapter.
    	   finish();
       }
       
       public void setAnswer(String answer)
       {
           Log.i(tag, "Answer [" + answer + "]");
       }

       public int getIterations()
       {
           return 0;
       }
       
       /**
        * Expects a JSON array string and logs each element with a 1-based index, so ["a","b"] logs
        * entries #1 and #2. Text that is not an array is only logged as an error.
        */
       public void SendHistory(String s)
       {
           Log.i("CepButcem", "SendHistory" + s);

           try
           {
               JSONArray ja = new JSONArray(s);
               for (int i=0; i<ja.length(); i++)
               {
                   Log.i(tag, "History entry #" + (i+1) + " is [" + ja.getString(i) + "]");
               }
           }
           catch (Exception ee)
           {
               Log.e(tag, ee.getMessage());
           }
       }
    }
    
    /**
     * Setting any WebViewClient keeps followed links inside this WebView instead of handing them
     * to another app.
     */
    final class wvClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			
		}
    	
    }
	
	 /**
	  * Stores the picked date in the fw fields, which onCreateDialog reads when it builds the
	  * picker.
	  */
	 private DatePickerDialog.OnDateSetListener fwDateSetListener =
		new DatePickerDialog.OnDateSetListener() {
	
			public void onDateSet(DatePicker view, int year, 
	                                  int monthOfYear, int dayOfMonth) {
				fwYear = year;
				fwMonth = monthOfYear;
				fwDay = dayOfMonth;
		   }
		};
	  
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only DATE_DIALOG is handled, opening a picker at the stored date; every other id gets
        // null.
        switch (id) {
	        case DATE_DIALOG:
				return new DatePickerDialog(this,
							fwDateSetListener,
							         fwYear, fwMonth, fwDay);
        }
        return null;
    }
    
    @Override
    protected void onDestroy() {
        adapter.close();
        super.onDestroy();
    }
    
}
