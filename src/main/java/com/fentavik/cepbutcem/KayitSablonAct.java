/*
 * Edits an income or expense template as a table of tappable rows (account type, category, an
 * expense-only sub-category, payment method, vendor, note) plus amount and name fields. Each row
 * view has the id index+100 and a MenuItem tag holding the chosen id and text. Tapping a row opens
 * ComboAct, or NotAct for the note, with the row index as request code, and onActivityResult
 * writes the choice back into that row's view and tag. With a "sablonId" extra the template is
 * loaded through a QueryTask and saving updates it; without one, default rows are shown and saving
 * inserts. Save and delete build a JSON operation on finance_templates from the row tags and hand
 * it to QueryTask, and UpdateRecordResult closes the screen with REQUEST_REFRESH when the returned
 * code is non-negative.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KayitSablonAct extends Activity {
	
	/**
	 * Row indices, also used as request codes for the picker activities, so a result can be
	 * matched to its row; a row's view id is index+100 and its separator's is index+200.
	 */
	public static final int IND_HESAP = 0;
	public static final int IND_KATEGORI = 1;
	public static final int IND_ALT_KATEGORI = 2;
	public static final int IND_TARIH = 3;
	public static final int IND_ODEME_SEKLI = 4;
	public static final int IND_KURUM = 5;
	public static final int IND_NOT = 6;
	public static final int IND_TAKSIT = 7;
	public static final int IND_ODEME_PERIOD = 8;
	public static final int IND_SABLON = 9;
	
	private TableLayout tl;
	/**
	 * True for income, false for expense; it decides whether the sub-category row exists and
	 * whether template_type is saved as "0" or "1".
	 */
	private boolean gelirGiris = true;
	
	//HEADER CONTROLS
	private ImageButton btnHeadGeri, btnHeadKaydet;
	private TextView txtHeader,txtKayitTipi;
	private ProgressBar headprogress;
	private LayoutInflater mInflater;
	private View.OnClickListener trClickListener;
	private Context mtcontext;
	private DbAdapter adapter;
	private Date selectedDate;
	private EditText txtInputValue, txtName;
	private String sablonId;
	/**
	 * Set when a template id arrives in the intent; it turns save into update and the bottom
	 * button into delete.
	 */
	private boolean loadSablon = false;
	/**
	 * Category whose sub-categories are loaded into the combo list, taken from the last pick or
	 * from the loaded template.
	 */
	private String lastCategoryId;
	
	boolean loadingData = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sablonkayitpage); 
	    	   		
		mtcontext = this;
	    
	    btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
	    btnHeadKaydet = (ImageButton)findViewById(R.id.btnheadkaydet);
	    txtHeader = (TextView)findViewById(R.id.txtheader);
	    txtKayitTipi = (TextView)findViewById(R.id.txtKayitTipi);
	    txtInputValue = (EditText)findViewById(R.id.txtInputValue);
	    // A phone-class raw input type brings up a numeric keypad for the amount.
	    txtInputValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
	    txtName = (EditText)findViewById(R.id.txtName);
	    headprogress = (ProgressBar)findViewById(R.id.proghead);
	    tl = (TableLayout) findViewById(R.id.maintable);
	    
	    // Opened here for the activity's lifetime and closed in onDestroy.
	    adapter = new DbAdapter(this);
		adapter.open();
		
		Bundle bundle = this.getIntent().getExtras();	 
        
	    if(bundle != null)
	    {	
	    	sablonId = bundle.getString("sablonId");
	    	// A template id means an existing template is loaded; otherwise the GelirGiris extra
	    	// picks income or expense and, if CheckDb passes, the matching category list is filled
	    	// now.
	    	if(sablonId != null)
	    	{
	    		loadSablon = true;
	    	}else
	    	{
	    		gelirGiris = bundle.getBoolean("GelirGiris");
		    	
		    	if(adapter.CheckDb())
		    	{
		    		if(gelirGiris)
		    			adapter.FillIncomeCategoryToCombo();
		    		else
		    			adapter.FillExpenseCategoryToCombo();
		    	}
	    	}
	    }
	    
	    PrepareTabbar();
	    
	    // Must exist before the table is built, because AddButtonToTable attaches this listener to
	    // every row it creates.
	    trClickListener = new View.OnClickListener() { 
			 @Override
			 public void onClick(View v) {
				 	if(v.getId() >= 0)
				 	{
					 	// The id minus 100 gives the row index; for example, the category row has
					 	// id 101, so sel is 1 and ComboAct opens list 1 with the row's current id
					 	// as CheckId.
					 	int sel = v.getId()-100;	
				 		String checkId = ((MenuItem)v.getTag()).selectedId;
			 			Bundle bun = new Bundle();
			 			
					 	try
					 	{					 	
						 	boolean triggerAct = false; 
						 	Intent startIntent = null;
		
						 	switch(sel)
						 	{
								case IND_NOT:
									View btnView = null;
									// The note row's current text is handed to NotAct for
									// editing.
									btnView = findViewById(R.id.maintable).findViewById(IND_NOT + 100);
									startIntent = new Intent(KayitSablonAct.this,NotAct.class);
									bun.putString("notetext",((MenuItem)btnView.getTag()).selectedText);
									startIntent.putExtras(bun);
									triggerAct = true;
									break;
								default:
									startIntent = new Intent(KayitSablonAct.this,ComboAct.class);	
									bun.putInt("list",sel);
									bun.putString("CheckId",checkId);
									startIntent.putExtras(bun);
									triggerAct = true;	
									break;				
						}
						
						if(triggerAct)					
							startActivityForResult(startIntent,sel);	
					 	}catch(Exception e)
					 	{
					 		// Any failure is swallowed and no activity is started.
					 		e.getMessage();
					 	}
				 	}
		  	}
		};
		
		// Also needed before filling the table, since rows and separators are inflated with it.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if(!loadSablon)
		{
			FillDataTable();
		}else
		{
			SelectFillDataTable();
		}
		
		// When a template is loaded, the date and header are set later in ApplyFillDataTable,
		// after the query answers.
		if(!loadSablon)
		{
			Calendar c = Calendar.getInstance();
			selectedDate = c.getTime();
		
			PrepareHeader();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only RESULT_FIRST_USER carries a choice; any other result leaves the row unchanged.
		if(resultCode == RESULT_FIRST_USER){
			
			switch(requestCode)
			{
			
			case IND_KATEGORI:
				
				// For expenses, a new category refills the sub-category list and resets the
				// sub-category row to that list's first entry before the category row itself is
				// updated; this relies on the list having at least one entry.
				if(!gelirGiris)
				{		
					//get first 
					lastCategoryId = data.getStringExtra("SelId");
					adapter.FillSubCategoryToCombo(lastCategoryId);
					ComboItem cmbitm = DataProvider.subCategoryList.get(0);
								
					ApplyToView(IND_ALT_KATEGORI,cmbitm.desc,cmbitm.tableid);
					
					ApplyToView(requestCode,data.getStringExtra("SelText"),data.getStringExtra("SelId"));
					break;
				}
				
				ApplyToView(requestCode,data.getStringExtra("SelText"),data.getStringExtra("SelId"));
				break;
			case IND_TARIH:
				break;
			case IND_ODEME_SEKLI:
				ApplyToView(requestCode,data.getStringExtra("SelText"),data.getStringExtra("SelId"));
				break;
			case IND_NOT:
				// A note has no id, so "-1" is stored as its id.
				ApplyToView(requestCode,data.getStringExtra("notetext"),"-1");
				break;
			
			default:
				ApplyToView(requestCode,data.getStringExtra("SelText"),data.getStringExtra("SelId"));			
			}
		}	
	}	

	// Row views carry the id index + 100
	private void ApplyToView(int index,String selText,String selId)
	{
		View btnView = null;
		// Both the visible text and the tag are updated, because saving reads the selection from
		// the tag, not from the TextView.
		btnView = tl.findViewById(index+100);
		((TextView)btnView.findViewById(R.id.txtValue)).setText(selText);	
		((MenuItem)btnView.getTag()).selectedId = selId;
		((MenuItem)btnView.getTag()).selectedText = selText;	
		
	}
	
	
	/**
	 * Builds the rows for a new template with fixed default ids and labels; the first row uses the
	 * top background, the note the bottom one and the rest the middle one.
	 */
	private void FillDataTable()
	{
		loadingData = true;
		tl.removeAllViews();
			
		AddButtonToTable(tl,IND_HESAP,"Hesap Cinsi","0","Bireysel",R.drawable.kayit_tabloust);
		AddSeperatorToTable(tl,IND_HESAP);		
		
		AddButtonToTable(tl,IND_KATEGORI,"Kategori","27","Diğer",R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl,IND_KATEGORI);
		
		if(!gelirGiris)
		{
			// The sub-category row starts with id "-1" and text "--" until a category is picked.
			AddButtonToTable(tl,IND_ALT_KATEGORI,"Alt Kategori","-1","--",R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl,IND_ALT_KATEGORI);
		}
		
		AddButtonToTable(tl,IND_ODEME_SEKLI,"Ödeme Şekli","3","Nakit",R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl,IND_ODEME_SEKLI);
		
		AddButtonToTable(tl,IND_KURUM,"Kurum","87","Diğer",R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl,IND_KURUM);
		
		AddButtonToTable(tl,IND_NOT,"Not","-1","",R.drawable.kayit_tabloalt);		
		
		loadingData = false;
	}
	
	private void SelectFillDataTable()
	{
		// The progress bar is hidden again in ApplyFillDataTable once the row has been applied.
		StartProgress();
		
		QueryTask task = new QueryTask();
		QueryTask.ProcessInfo[] infos = new QueryTask.ProcessInfo[1];
		Object[] os = new Object[4];
		// Arguments for the "GetKayitSablon" query: this activity, the adapter and the template
		// id.
		os[0] = this;
		os[1] = adapter;
		os[2] = sablonId;
		infos[0] = new QueryTask.ProcessInfo("GetKayitSablon",os);
    	task.execute(infos);
	}
	
	public void ApplyFillDataTable(JSONObject resultObj)
	{
		try
		{
			loadingData = true;
			tl.removeAllViews();
			
			// Only the first row of the "ds" array is used; rec_date holds milliseconds since the
			// epoch as a string.
			JSONObject row = resultObj.getJSONArray("ds").getJSONObject(0);
			
			long ts = Long.parseLong(row.getString("rec_date"));
		 	Calendar c = Calendar.getInstance();
			c.setTimeInMillis(ts);
		 
			selectedDate = c.getTime();
			
			// A temp_type of "0" means income and any other value means expense, matching the
			// template_type written on save.
			if(row.getString("temp_type").compareTo("0") == 0)
				gelirGiris = true;
			else
				gelirGiris = false;
			if(gelirGiris)
    			adapter.FillIncomeCategoryToCombo();
    		else
    			adapter.FillExpenseCategoryToCombo();
			
			// Called only after gelirGiris is known, because the header text depends on it.
			PrepareHeader();

			txtName.setText(row.getString("header"));
			txtInputValue.setText(row.getString("amount"));
			
			// An acc_type of "0" gives the Bireysel row with id "0"; any other value gives İş with
			// id "1".
			if(row.getString("acc_type").compareTo("0") == 0)
				AddButtonToTable(tl,IND_HESAP,"Hesap Cinsi","0","Bireysel",R.drawable.kayit_tabloust);
			else
				AddButtonToTable(tl,IND_HESAP,"Hesap Cinsi","1","İş",R.drawable.kayit_tabloust);
			AddSeperatorToTable(tl,IND_HESAP);	
			
			if(!gelirGiris) 
			{
				AddButtonToTable(tl,IND_KATEGORI,"Kategori",row.getString("cat_id"),row.getString("category"),R.drawable.kayit_tabloara);
				AddSeperatorToTable(tl,IND_KATEGORI);
				lastCategoryId = row.getString("cat_id");
				
				AddButtonToTable(tl,IND_ALT_KATEGORI,"Alt Kategori",row.getString("subcat_id"),row.getString("sub_category"),R.drawable.kayit_tabloara);
				AddSeperatorToTable(tl,IND_ALT_KATEGORI);
			}else
			{
				AddButtonToTable(tl,IND_KATEGORI,"Kategori",row.getString("cat_id"),row.getString("category"),R.drawable.kayit_tabloara);
				AddSeperatorToTable(tl,IND_KATEGORI);
				lastCategoryId = row.getString("cat_id");				
			}
			
			// The loaded category's sub-category list is filled for both income and expense
			// templates.
			adapter.FillSubCategoryToCombo(lastCategoryId);
			
			AddButtonToTable(tl,IND_ODEME_SEKLI,"Ödeme Şekli",row.getString("payment_type_id"),row.getString("payment_type"),R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl,IND_ODEME_SEKLI);
			
			AddButtonToTable(tl,IND_KURUM,"Kurum",row.getString("ven_id"),row.getString("vendor"),R.drawable.kayit_tabloara);				
			AddSeperatorToTable(tl,IND_KURUM);			
			
			AddButtonToTable(tl,IND_NOT,"Not","-1",row.getString("note"),R.drawable.kayit_tabloalt);		
			
			loadingData = false;
			
			StopProgress();
		}catch(Exception e)
		{						
			loadingData = false;
			StopProgress();
		}
	}
	
	private void AddSeperatorToTable(TableLayout table,int index)
	{
		View sepView = mInflater.inflate(R.layout.seperator, null);
		// The 200 offset keeps separator ids apart from row ids, which use 100.
		sepView.setId(index+200);
		table.addView(sepView);
	}
	
	/**
	 * The resId picks the top, middle or bottom background, and the MenuItem tag is what save and
	 * onActivityResult read and write.
	 */
	private void AddButtonToTable(TableLayout table,int index,String name,String id,String text,int resId)
	{
		View btnView = mInflater.inflate(R.layout.menurow, null);
		
		MenuItem mitem = CreateMenuItem(name,id,text);
		
		((TextView)btnView.findViewById(R.id.txtdesc)).setText(mitem.valueName);
		((TextView)btnView.findViewById(R.id.txtValue)).setText(mitem.selectedText);
		
		btnView.findViewById(R.id.itmrelative).setBackgroundResource(resId);
		
		btnView.setOnClickListener(trClickListener);
		btnView.setId(index+100);
		btnView.setTag(mitem);
		
		table.addView(btnView);		
	}
	
	private MenuItem CreateMenuItem(String name,String id,String text)
	{
		MenuItem item = new MenuItem();
		
		item.valueName = name;
		item.selectedId = id;
		item.selectedText = text;
		
		return item;
		
	}
	
	private void PrepareTabbar()
	{
		ImageButton btnPaylas = (ImageButton)findViewById(R.id.subbtn1);
		ImageButton btnSil = (ImageButton)findViewById(R.id.subbtn2);
		// The share button is hidden; the second button just closes a new template or deletes a
		// loaded one.
		btnPaylas.setVisibility(View.INVISIBLE);
	
		btnSil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!loadSablon)
					finish();
				else
					DeleteKayit();
		}});
	}
	
	private void PrepareHeader()
	{
		if(gelirGiris)
		{
			txtHeader.setText("Gelir Şablonu");
			txtKayitTipi.setText("Gelir");
		}else
		{
			txtHeader.setText("Gider Şablonu");
			txtKayitTipi.setText("Gider");
		}
		
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadKaydet.setVisibility(View.VISIBLE);

		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
		}});
		
		btnHeadKaydet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The same save button inserts or updates depending on whether a template was
				// loaded.
				if(!loadSablon)
					InsertKayit();
				else
					UpdateKayit();
		}});
	}
	
	/**
	 * Sends an "update" whose data array holds single-key objects in this order: amount, name,
	 * account type, sub-category (for expenses), category, payment type, vendor, note, then amount
	 * again alongside template_type.
	 */
	private void UpdateKayit()
	{	
		try
    	{		
			StartProgress();
			
		    JSONObject obj = new JSONObject();
	    	
	    	obj.put("operation", "update");
	    	obj.put("table_name","finance_templates");
	    	
	    	JSONArray arr = new JSONArray();
	    	
	    	JSONObject aObj = new JSONObject();
	    	aObj.put("amount",txtInputValue.getText().toString());
	    	arr.put(aObj);
	    	
	    	JSONObject nObj = new JSONObject();
	    	nObj.put("name",txtName.getText().toString());
	    	arr.put(nObj);
	    	
	    	arr.put(GetParameterAtPosition(IND_HESAP,"account_type"));
	    	
	    	if(!gelirGiris)
	    	{    	
	    		arr.put(GetParameterAtPosition(IND_ALT_KATEGORI,"sub_category"));
	    		arr.put(GetParameterAtPosition(IND_KATEGORI,"category"));
	    	}else
	    	{
	    		arr.put(GetParameterAtPosition(IND_KATEGORI,"category"));
	    	}	    		    	
	    	
	    	arr.put(GetParameterAtPosition(IND_ODEME_SEKLI,"payment_type"));
	    	arr.put(GetParameterAtPosition(IND_KURUM,"vendor"));
	    	
	    	View btnView = null;
			btnView = tl.findViewById(IND_NOT + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
			
			JSONObject noteObj = new JSONObject();
		    noteObj.put("note",itm.selectedText);
		    arr.put(noteObj);
		    
		    JSONObject transObj = new JSONObject();
		    transObj.put("amount",txtInputValue.getText().toString());
		    if(gelirGiris)
		    	transObj.put("template_type","0");
		    else
		    	transObj.put("template_type","1");
		    
		    arr.put(transObj);
	    	
	    	obj.put("data", arr);
	    	
	    	// The row is matched by the template id concatenated into the condition text.
	    	obj.put("condition","id = " + sablonId);	    	
	    	
			StartProgress(); // set visibility state 
			
	    	QueryTask task = new QueryTask();
	    	QueryTask.ProcessInfo[] infos = new QueryTask.ProcessInfo[1];
	    	Object[] os = new Object[5];
	    	os[0] = this;
	    	os[1] = adapter;
	    	os[2] = obj;
	    	infos[0] = new QueryTask.ProcessInfo("UpdateKayitSablon",os);
	    	task.execute(infos);
    	}catch(Exception e)
    	{
    		// A JSON or lookup failure hides the progress bar and shows "Kaydedilemedi.".
    		StopProgress();
    		Toast.makeText(this, "Kaydedilemedi.", Toast.LENGTH_LONG).show();
    	}     	 
    }
	
	/**
	 * Delete sends only the operation, the table and the id condition.
	 */
	private void DeleteKayit()
	{
		try
    	{		
			StartProgress();
			
		   JSONObject obj = new JSONObject();
	    	
	    	obj.put("operation", "delete");
	    	obj.put("table_name","finance_templates");
	    	
	    	obj.put("condition","id = " + sablonId);	    	
	    	
			StartProgress(); // set visibility state 
			
	    	QueryTask task = new QueryTask();
	    	QueryTask.ProcessInfo[] infos = new QueryTask.ProcessInfo[1];
	    	Object[] os = new Object[5];
	    	os[0] = this;
	    	os[1] = adapter;
	    	os[2] = obj;
	    	infos[0] = new QueryTask.ProcessInfo("DeleteKayitSablon",os);
	    	task.execute(infos);
    	}catch(Exception e)
    	{
    	}     	 
    }
	
	/**
	 * Gathers the row parameters in the same order as update, then lets CreateInsertObject append
	 * the amount, date and name; the task receives an array holding one insert object.
	 */
	private void InsertKayit()
	{	
		StartProgress(); // set visibility state 
		
		try
		{
			List<JSONObject> commons = new ArrayList<JSONObject>();
					
			commons.add(GetParameterAtPosition(IND_HESAP,"account_type"));
	    	if(!gelirGiris)
	    	{    	
	    		commons.add(GetParameterAtPosition(IND_ALT_KATEGORI,"sub_category"));
	    		commons.add(GetParameterAtPosition(IND_KATEGORI,"category"));
	    	}else
	    	{
	    		commons.add(GetParameterAtPosition(IND_KATEGORI,"category"));
	    	}
	    	
	    	commons.add(GetParameterAtPosition(IND_ODEME_SEKLI,"payment_type"));
	    	commons.add(GetParameterAtPosition(IND_KURUM,"vendor"));
	    	
	    	View btnView = null;
			btnView = tl.findViewById(IND_NOT + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
			
			JSONObject noteObj = new JSONObject();
		    noteObj.put("note",itm.selectedText);
		    commons.add(noteObj);
		    
		    JSONObject transObj = new JSONObject();
		    if(gelirGiris)
		    	transObj.put("template_type","0");
		    else
		    	transObj.put("template_type","1");
		    commons.add(transObj);
			
			JSONObject[] insObjs = new JSONObject[] {
				CreateInsertObject(txtInputValue.getText().toString(),selectedDate.getTime(),commons)
			};
		
			StartProgress(); // set visibility state 
			
	    	QueryTask task = new QueryTask();
	    	QueryTask.ProcessInfo[] infos = new QueryTask.ProcessInfo[1];
	    	Object[] os = new Object[5];
	    	os[0] = this;
	    	os[1] = adapter;
	    	os[2] = insObjs;
	    	infos[0] = new QueryTask.ProcessInfo("InsertKayitSablon",os);
	    	task.execute(infos);
			
		}catch(Exception ex)
		{
			ex.getMessage();
			StopProgress();
			Toast.makeText(this, "Kaydedilemedi.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The data array holds the given params in order, then amount, rec_date as a decimal
	 * millisecond string (a timestamp of 1500 becomes "1500") and the name field's text.
	 */
	public JSONObject CreateInsertObject(String amount,long timestamp,List<JSONObject> params) throws JSONException
    {   	
    	JSONObject obj = new JSONObject();
    	    	
    	obj.put("operation", "insert");
    	obj.put("table_name","finance_templates");
    	
    	JSONArray arr = new JSONArray();
    	
    	for(JSONObject item : params)
    	{
    		arr.put(item);
    	}
    	
    	JSONObject objAmount = new JSONObject();
    	objAmount.put("amount",amount);
    	arr.put(objAmount);
    	
    	String tsStr = Long.toString(timestamp);
    	JSONObject objDate = new JSONObject();
    	objDate.put("rec_date",tsStr);
    	arr.put(objDate);
    	
    	JSONObject objName = new JSONObject();
    	objName.put("name",txtName.getText().toString());
    	arr.put(objName);
    	
    	obj.put("data", arr);
    	
		return obj;
    }
	
	/**
	 * An "Insert" code is parsed as long and the other codes as int; a non-numeric code throws. A
	 * non-negative code shows a toast such as "250 TL Gider şablonu kaydedildi." for amount 250 on
	 * an expense, returns REQUEST_REFRESH and closes; a negative code only stops the progress bar.
	 */
	public void UpdateRecordResult(String action,String code)
	{
		if(action.compareTo("Insert") == 0 )
		{
			StopProgress();
			
			if(Long.parseLong(code) >= 0)
			{
				Toast.makeText(this, txtInputValue.getText().toString() + " TL " + txtKayitTipi.getText().toString() + " şablonu kaydedildi.", Toast.LENGTH_LONG).show(); 
				setResult(DataProvider.REQUEST_REFRESH,null);
				finish();
			}
		}else if(action.compareTo("DeleteKayitSablon") == 0 )
		{
			StopProgress();
			
			if(Integer.parseInt(code) >= 0)
			{
				Toast.makeText(this, txtInputValue.getText().toString() + " TL " + txtKayitTipi.getText().toString() + " şablonu silindi.", Toast.LENGTH_LONG).show(); 
				setResult(DataProvider.REQUEST_REFRESH,null);
				finish();
			}
		}else if(action.compareTo("UpdateKayitSablon") == 0 )
		{
			StopProgress();
			
			if(Integer.parseInt(code) >= 0)
			{
				Toast.makeText(this, txtInputValue.getText().toString() + " TL " + txtKayitTipi.getText().toString() + " şablonu güncellendi.", Toast.LENGTH_LONG).show(); 
				setResult(DataProvider.REQUEST_REFRESH,null);
				finish();
			}
		}			
	}
	
	/**
	 * Returns {withName: selectedId} for the row at index, or null if that row is absent (such as
	 * the sub-category row for income) or its tag is not a MenuItem.
	 */
	private JSONObject GetParameterAtPosition(int index,String withName)
	{
		JSONObject obj = null;
		
		try
		{
			obj = new JSONObject();
		
			View btnView = null;
			btnView = tl.findViewById(index + 100); 	
			
			MenuItem itm = (MenuItem)btnView.getTag();
			
			obj.put(withName,itm.selectedId);
		}catch(Exception e)
		{
			obj = null;
		}
		return obj;
		
	}
	
	/**
	 * Only toggles visibility, so repeated calls act like one.
	 */
	public void StartProgress()
	{
		headprogress.setVisibility (View.VISIBLE);
	}

	public void StopProgress()
	{
		headprogress.setVisibility (View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate before the activity is torn down.
		adapter.close();
		super.onDestroy();
	}
}
