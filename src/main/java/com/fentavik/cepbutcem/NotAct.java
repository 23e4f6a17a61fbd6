/*
 * Edits a note's text. The "notetext" extra fills an editable field, and the header's back button
 * returns the current text under the same key with RESULT_FIRST_USER, which is the result code the
 * calling screen accepts. Leaving by any other route gives no such result, so the caller keeps its
 * old note.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

public class NotAct extends Activity{
    
	//HEADER CONTROLS
	private ImageButton btnHeadGeri;
	private TextView txtHeader;
	
	private LayoutInflater mInflater;
	private Context mtcontext;
	
	EditText note;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.notpage);
		   		
		mtcontext = this;
	    
	    btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
	    txtHeader = (TextView)findViewById(R.id.txtheader);
	    note=(EditText)findViewById(R.id.txtNot);
			
	    PrepareHeader();
	    
	    Bundle bundle = this.getIntent().getExtras();	 
        
	    if(bundle != null)
	    {
	    	note.setText(bundle.getString("notetext"));	    	
	    }
	}	
		
	private void PrepareHeader()
	{
		// The header is blank on this screen; only the back button is shown and wired.
		txtHeader.setText("");
		btnHeadGeri.setVisibility(View.VISIBLE);
		
		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText note=(EditText)findViewById(R.id.txtNot);
				Intent resIntent = new Intent();
				resIntent.putExtra("notetext", note.getText().toString());
				// RESULT_FIRST_USER is what KayitSablonAct checks for before applying the returned
				// note.
				setResult(RESULT_FIRST_USER, resIntent);
				finish();
		}});
	}
}
