/*
 * Searches stored records by a typed key and lists the matches. Tapping a match opens KayitAct for
 * that record. A search click, or a refresh result from KayitAct, shows the header spinner and
 * hands a QueryTask the name GetArama, this activity, the open DbAdapter and the key with a %
 * appended. FillList binds whatever DataProvider.aralist holds through AraAdaptor and hides the
 * spinner the search showed. The DbAdapter is opened in onCreate and closed in onDestroy.
 */
package com.fentavik.cepbutcem;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AraAct extends ListActivity {

	
	private ImageButton btnHeadGeri , btnAra;
	private TextView txtHeader;
	private LayoutInflater mInflater;
	private EditText txtKey;
	private Context mtcontext;
	private ProgressBar headprogress;
	private DbAdapter adapter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.arapage);
		mtcontext=this;
		btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
		txtHeader = (TextView)findViewById(R.id.txtheader);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btnAra = (ImageButton)findViewById(R.id.btnAra);
		headprogress =(ProgressBar)findViewById(R.id.proghead); 
		txtKey = (EditText)findViewById(R.id.txtKeySearch);
		
		// adapter is read only when the button is clicked, and by then onCreate has assigned and
		// opened it further down.
		btnAra.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				StartProgress();
				String keyText = txtKey.getText().toString();
				
				QueryTask task = new QueryTask();
				Object[] os = new Object[4];
				os[0] = AraAct.this;
				os[1] = adapter;
				// The key goes out with a trailing %, so typing ab sends ab%.
				os[2] = keyText + "%";
				task.execute(new QueryTask.ProcessInfo("GetArama", os));
				
				
			}
		});
		
		

		PrepareHeader();	
		adapter=new DbAdapter(this);
		adapter.open();	
		
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The row's KItem comes from the AraAdaptor set in FillList, and its budgetid is passed to
		// KayitAct under the key budgetId.
		KItem it = (KItem)getListAdapter().getItem(position);
		
		String budgetId = it.budgetid;
		
        Intent mi = new Intent(this, KayitAct.class);
		
        Bundle bun = new Bundle();
        		        
        bun.putString("budgetId", budgetId);
                
        mi.putExtras(bun);
        
		// onActivityResult ignores request code 1 and reacts only to the result code.
		startActivityForResult(mi, 1);
	    
	  }
	
	public void FillList(){
		
		
		setListAdapter(new AraAdaptor(AraAct.this,DataProvider.aralist));
		
		StopProgress();		
	}
	
	private void PrepareHeader(){
		
		txtHeader.setText("Ara");	
	
		btnHeadGeri.setVisibility(View.VISIBLE);
		
		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
				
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
	protected void onActivityResult   (int requestCode, int resultCode, Intent data) {

		if(resultCode == RESULT_FIRST_USER){  
			
			
		}
		else if (resultCode == DataProvider.REQUEST_REFRESH){
						
			// KayitAct reported a change, so the same search is rerun with the key still in the
			// box, which keeps the list current.
			StartProgress();
			String keyText = txtKey.getText().toString();
			
			QueryTask task = new QueryTask();
			Object[] os = new Object[4];
			os[0] = AraAct.this;
			os[1] = adapter;
			os[2] = keyText + "%";
			task.execute(new QueryTask.ProcessInfo("GetArama", os));

		}
	    
	}
	

	

	@Override
	protected void onDestroy() {
		adapter.close();
		super.onDestroy();
	}
}
