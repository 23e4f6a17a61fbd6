/*
 * A help and menu screen that sends each of its buttons to another screen or to a system intent.
 * onCreate loads the layout, finds the header back button and then calls PrepareHeader and
 * PrepareButtons, so the button field is set before it is used. Buttons open help pages, template
 * lists (passing a "type" extra), a web screen (passing an "option" extra), the dialer, a
 * suggestion email and two dialogs. The dialogs share one yeniDialog field. Static Email and the
 * file-copy helpers build a multi-attachment email and stage a file on external storage.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class YardimAct extends Activity {
    
	/**
	 * Header back button. It is assigned in onCreate before PrepareHeader reads it; calling
	 * PrepareHeader earlier would throw a NullPointerException.
	 */
	private ImageButton btnHeadGeri;
	private LayoutInflater mInflater;
    private Dialog yeniDialog;
    
    /**
     * Holds the activity itself; OnerEmail receives it as the Context used for startActivity.
     */
    private Context mtcontext;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yardim);
        
        mtcontext = this;
        
        btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		PrepareHeader();
		PrepareButtons();
    }
    
    /**
     * Looks up eight buttons in the yardim layout and gives each one a click listener. Every id
     * must exist in that layout, because a missing view makes findViewById return null and
     * setOnClickListener then throws.
     */
    private void PrepareButtons(){
    	ImageButton btnKayitSablon = (ImageButton)findViewById(R.id.btnGelirGiderSablon);
		ImageButton btnRaporSablon = (ImageButton)findViewById(R.id.btnRaporSablon);
		ImageButton btnYardim = (ImageButton)findViewById(R.id.btnYardim);
		ImageButton btnDigerUyg = (ImageButton)findViewById(R.id.btnUygulamalar);
		ImageButton btnArkOner = (ImageButton)findViewById(R.id.btnOner);
		ImageButton btnTelefonSube = (ImageButton)findViewById(R.id.btnTelefonSube);
		ImageButton btnWapSube = (ImageButton)findViewById(R.id.btnWapSube);
		ImageButton btnEnYakin = (ImageButton)findViewById(R.id.btnEnYakin);
    	
    	btnYardim.setOnClickListener(new View.OnClickListener() 
    	{
           public void onClick(View v) 
           {
        	  Intent startIntent = new Intent(YardimAct.this, YardimPagesAct.class);
        	  startActivity(startIntent);
           }
        });	
    	
    	btnTelefonSube.setOnClickListener(new View.OnClickListener() 
    	{
			@Override
			public void onClick(View v) {
		    	// ACTION_VIEW with a tel: URI opens the dialer with the number filled in rather
		    	// than placing the call, so no call permission is involved.
		    	Intent intent = new Intent(android.content.Intent.ACTION_VIEW );
		    	intent.setData( Uri.parse( "tel:5550100" ) );
	    		startActivity( intent );
			}
		});
    	
       btnArkOner.setOnClickListener(new View.OnClickListener() 
       {
           public void onClick(View v) 
           {
        	   OnerEmail(mtcontext);
           }
       });	
     
       btnDigerUyg.setOnClickListener(new View.OnClickListener() 
       {
           public void onClick(View v) 
           {
        	  DigerUygDia();
           }
       });	  
       
       btnWapSube.setOnClickListener(new View.OnClickListener() 
       {
           public void onClick(View v) 
           {
        	  // This button and btnEnYakin start the same WebPagesAct and differ only in the
        	  // "option" string ("wap" or "enyakin") put in the extras bundle.
        	  Intent startIntent = new Intent(YardimAct.this, WebPagesAct.class);
        	  Bundle bun = new Bundle();
        	  bun.putString("option", "wap");
        	  startIntent.putExtras(bun);
        	  startActivity(startIntent);
           }
       });
       
       btnEnYakin.setOnClickListener(new View.OnClickListener() 
       {
           public void onClick(View v) 
           {
        	   Intent startIntent = new Intent(YardimAct.this, WebPagesAct.class);
        	   Bundle bun = new Bundle();
        	   bun.putString("option", "enyakin");
        	   startIntent.putExtras(bun);
        	   startActivity(startIntent);
           }
       }); 
       
       btnRaporSablon.setOnClickListener(new View.OnClickListener() 
       {
           public void onClick(View v) 
           {
        	   // SablonListAct gets its list kind through the "type" extra: "Rapor" here, and
        	   // "Gelir" or "Gider" from the template dialog below.
        	   Intent startIntent = new Intent(YardimAct.this, SablonListAct.class);
        	   Bundle bun = new Bundle();
        	   bun.putString("type", "Rapor");
        	   startIntent.putExtras(bun);
        	   startActivity(startIntent);
           }
       });
       
       btnKayitSablon.setOnClickListener(new View.OnClickListener() 
       {
           public void onClick(View v) 
           {
        	   // A new dialog is built on every click and kept in yeniDialog, which the inner
        	   // listeners read when tapped. DigerUygDia stores into the same field, so whichever
        	   // dialog was opened last is the one those listeners see.
        	   yeniDialog = new Dialog(YardimAct.this);
        	   yeniDialog.setContentView(R.layout.ekledia);
        	   yeniDialog.setTitle("Gelir / Gider Şablonları");
        	   yeniDialog.setCancelable(true);
        	   
        	   ImageButton btnGelir = (ImageButton)yeniDialog.findViewById(R.id.btnGelir);
        	   btnGelir.setOnClickListener(new View.OnClickListener() {
    			
        		   @Override
        		   public void onClick(View v) 
        		   {
        			   Intent startIntent = new Intent(YardimAct.this, SablonListAct.class);
            		   Bundle bun = new Bundle();
            		   bun.putString("type", "Gelir");
            		   startIntent.putExtras(bun);
            		   startActivity(startIntent);
        			   // The list is started before the dialog is dismissed.
        			   yeniDialog.dismiss();
        		   }
        	   });
        	   
        	   ImageButton btnGider = (ImageButton)yeniDialog.findViewById(R.id.btnGider);
        	   btnGider.setOnClickListener(new View.OnClickListener() {
    			
        		   @Override
        		   public void onClick(View v) 
        		   {
        			   Intent startIntent = new Intent(YardimAct.this, SablonListAct.class);
            		   Bundle bun = new Bundle();
            		   bun.putString("type", "Gider");
            		   startIntent.putExtras(bun);
            		   startActivity(startIntent);
        			   yeniDialog.dismiss();
        		   }
        	   });
        	   
        	   ImageButton btnKapat = (ImageButton)yeniDialog.findViewById(R.id.btnKapat);
        	   btnKapat.setOnClickListener(new View.OnClickListener() {
    			
        		   @Override
        		   public void onClick(View v) 
        		   {
        			   yeniDialog.dismiss();
        		   }
        	   });
        	   
        	   yeniDialog.show(); 
           }
       });
    	
    	
    	
    }
    
    /**
     * Builds an ACTION_SEND_MULTIPLE intent so that a whole list of attachment URIs can go in
     * EXTRA_STREAM. The To and CC addresses are each wrapped in a one-element array because those
     * extras take String arrays. Being static, it works from any Context, and the chooser lets the
     * user pick the sending app every time.
     */
    public static void Email(Context context, String emailTo, String emailCC,
            String subject, String emailText, ArrayList<Uri> uris)
    {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { emailTo });
        emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[] { emailCC });     
        emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(Intent.createChooser(emailIntent, "Email Gönder..."));
    }
    
    /**
     * Sends a suggestion email. The message/rfc822 type limits the chooser to mail-capable apps.
     * The body is the suggestion text from DataProvider followed directly by updateUrl, with no
     * separator added between them.
     */
    public void OnerEmail(Context context) {
    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setType("message/rfc822");
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Ornekbank Cep Bütçem, Android");
    	emailIntent.putExtra(Intent.EXTRA_TEXT, DataProvider.GetOneriMetin() + DataProvider.updateUrl);
    	context.startActivity(Intent.createChooser(emailIntent, "Email Gönder..."));
    }
    
    /**
     * Copies input to Download/tempsend under the external storage root and returns that file.
     * Because the name is fixed, each call overwrites the previous copy. It returns null when
     * storage is not mounted or when the copy throws IOException.
     */
    @SuppressWarnings("unused")
	private File CopyFileToSdCard(File input) {
    	final String state = Environment.getExternalStorageState();
    	File ret = null;
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    		try {
    			final File extstorer = Environment.getExternalStorageDirectory();
    			final File extfile = new File(extstorer, "Download/tempsend");
    			CopyFile(input, extfile);
    			ret = extfile;
    		} catch (IOException e) {
    	       ret = null;
    	    }
    	} 
    	return ret;
    }
    
    /**
     * Streams src into dst in 1024-byte chunks. FileOutputStream truncates any existing dst first.
     * The loop ends when read returns -1 at end of stream; with a non-empty buffer read never
     * returns 0, so the > 0 test suffices.
     */
    private void CopyFile(final File src, final File dst) throws IOException {
    	final InputStream in = new FileInputStream(src);
    	final OutputStream out = new FileOutputStream(dst);

    	// Transfer bytes from in to out
    	final byte[] buf = new byte[1024];
    	int len;
    	while ((len = in.read(buf)) > 0) {
		   out.write(buf, 0, len);
		}
    	in.close();
		out.close();
	}
    
    /**
     * Shows the back button and makes it finish this activity, which returns the user to the
     * previous screen in the task.
     */
    private void PrepareHeader() 
    {
   	 
    	btnHeadGeri.setVisibility(ImageButton.VISIBLE);
    	btnHeadGeri.setOnClickListener(new View.OnClickListener() 
	    {
	         public void onClick(View v) 
	         {
	        	 finish();
	         }
	     });
   	 
    }
    
    /**
     * Shows the apps dialog. The app button dismisses the dialog before opening the link in a browser.
     */
    private void DigerUygDia() 
    {
	   // Builds a fresh dialog from the digerdia layout on every call and overwrites yeniDialog,
	   // so the listeners below dismiss this dialog.
	   yeniDialog = new Dialog(this);
	   yeniDialog.setContentView(R.layout.digerdia);
	   yeniDialog.setTitle("Uygulamalar");
	   yeniDialog.setCancelable(true);
	   
	   Button btnApp = (Button)yeniDialog.findViewById(R.id.btnApp);
	   btnApp.setOnClickListener(new Button.OnClickListener() {
		
	   		@Override
	   		public void onClick(View v) {
	   			yeniDialog.dismiss();
					Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wap.ornekbank.example/primary/_stZOHc-Iq3kKpAs7c"));
					startActivity(viewIntent);
	   		} 
	   });
	   
	   ImageButton btnKapat = (ImageButton)yeniDialog.findViewById(R.id.btnKapat);
	   btnKapat.setOnClickListener(new View.OnClickListener() {
		
     		@Override
    		public void onClick(View v) {
    			yeniDialog.dismiss();
    		} 
	   });
		
	   yeniDialog.show(); 
    
    }
}
