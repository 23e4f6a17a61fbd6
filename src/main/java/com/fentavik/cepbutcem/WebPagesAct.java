/*
 * Shows one web page chosen by the "option" extra in a WebView, with a back button that finishes
 * the activity. Each of the four known options maps to a fixed address, and an unknown option or
 * absent extras leave the view blank. No JavaScript bridge is added here, and the custom client
 * keeps all followed links in the same view.
 */
package com.fentavik.cepbutcem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class WebPagesAct extends Activity {
	
	
    
    private WebView browser = null;
    private Context mtcontext;
    private ImageButton btnHeadGeri;
    
    
    /**
     * The "wap" and "diger" options load the same address.
     */
    private static String wapUrl="http://wap.bank.example/primary";
    private static String digerUrl="http://wap.bank.example/primary";
    private static String enyakinUrl="http://wap.bank.example/primary/_sYIpx7-ILgMta4g";
    private static String mevduatUrl="http://www.bank.example/wap/mevduat-hesaplari.html";

    
    
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browserpage);
        
        mtcontext=this;
        
        btnHeadGeri=(ImageButton) findViewById(R.id.btnheadgeri);

        
        PrepareHeader();

        
        browser = (WebView) findViewById(R.id.webmain);
        browser.setWebViewClient(new wvClient());
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        // Clearing the cache with true also drops disk-cached files, so each visit fetches its
        // pages again.
        browser.clearCache(true);
        browser.setWebChromeClient(new WebChromeClient());
        
        Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			
			String option = bundle.getString("option");
			// Options are matched exactly and case-sensitively by compareTo.
			if(option.compareTo("wap")==0){
				browser.loadUrl(wapUrl);
			}
			else if(option.compareTo("diger")==0){
				browser.loadUrl(digerUrl);
			}
			else if(option.compareTo("enyakin")==0){
				browser.loadUrl(enyakinUrl);
			}
			else if(option.compareTo("mevduat")==0){
				browser.loadUrl(mevduatUrl);
			}
		}
        

    }


    private void PrepareHeader() {
		
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadGeri.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
	}
	

    
    /**
     * Loads every followed link in this same WebView and reports it as handled by returning true,
     * so no other app is asked to open it.
     */
    final class wvClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
	      view.loadUrl(url);
	      return true;
		}
    	
    }
    
}
