/*
 * Shows a form for creating or editing a saved report template, with one row each for budget,
 * account, category, subcategory, vendor, payment type and grouping. onCreate either builds
 * default rows with FillDataTable or, when a "raporId" extra is present, starts a "GetRaporSablon"
 * QueryTask; the public ApplyFillDataTable then rebuilds the rows from a loaded record's
 * "ids|text" strings. Tapping a row opens ComboAct, and the pick comes back through
 * onActivityResult into that row's MenuItem tag, found by view id. Save and delete turn those tags
 * into JSON operations on report_template run by QueryTask. UpdateRecordResult takes the outcome
 * code and closes the screen when it is non-negative.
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

public class RaporSablonAct extends Activity {
	/**
	 * These indices serve three purposes: the request code for startActivityForResult, the "list"
	 * extra for ComboAct, and the base of each row's view id (index+100) and separator id
	 * (index+200).
	 */
	public static final int IND_TARIH_ILK = 0;
	public static final int IND_TARIH_SON = 1;
	public static final int IND_BUTCE = 2;
	public static final int IND_HESAP = 3;
	public static final int IND_KATEGORI = 4;
	public static final int IND_ALT_KATEGORI = 5;
	public static final int IND_KURUM = 6;
	public static final int IND_ODEME_SEKLI = 7;
	public static final int IND_SABLON = 9;
	public static final int IND_KIRILMA_SEKLI = 10;
	
	/**
	 * Category ids last picked or loaded; they are handed to adapter.FillSubCategoryComboForReport
	 * so the subcategory choices are rebuilt from them.
	 */
	private String[] lastCategoryIds;


	private ImageButton btnHeadGeri, btnHeadKaydet;
	private TextView txtHeader;
	private EditText txtName;
	private ProgressBar headprogress;
	private LayoutInflater mInflater;
	private Context mtcontext;
	private DbAdapter adapter;
	private View.OnClickListener trClickListener;
	private TableLayout tl;
	private String raporId;
	/**
	 * Set when a raporId extra arrives; it picks the load path in onCreate, insert versus update
	 * on save, and finish versus delete on the bottom button.
	 */
	private boolean loadRapor=false;
	boolean loadingData=false;

	/**
	 * Set to the current time for a new template or to the loaded rec_date; it is sent as rec_date
	 * only on insert.
	 */
	private Date selectedDate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sablonraporpage);
		mtcontext=this;
		btnHeadGeri = (ImageButton) findViewById(R.id.btnheadgeri);
		btnHeadKaydet = (ImageButton) findViewById(R.id.btnheadkaydet);
		txtHeader = (TextView) findViewById(R.id.txtheader);
		txtName= (EditText) findViewById(R.id.txtName);
		headprogress = (ProgressBar) findViewById(R.id.proghead);
		tl = (TableLayout) findViewById(R.id.maintable);
		adapter = new DbAdapter(this);
		adapter.open();
		
		Bundle bundle = this.getIntent().getExtras();
        if(bundle != null) {
        	raporId=bundle.getString("raporId");
        	if(raporId!=null)
        		loadRapor=true;
        }
		
		PrepareTabbar();

		trClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() >= 0) {
					boolean triggerAct = false;
					// row views carry their index offset by 100
					int sel = v.getId() - 100;
					// The row's current selection is passed to ComboAct, as CheckId or CheckIds.
					String[] checkIds = ((MenuItem) v.getTag()).selectedIds;
					try {
						Intent startIntent;
						Bundle bun = new Bundle();
						switch (sel) {
						// The grouping row sends only its first id as a single "CheckId" and no
						// SelReturn flag, while every other row sends the whole id array with
						// SelReturn false.
						case IND_KIRILMA_SEKLI:
							startIntent = new Intent(RaporSablonAct.this, ComboAct.class);
							bun.putInt("list",sel);
							bun.putString("CheckId", checkIds[0]);
							startIntent.putExtras(bun);
							triggerAct=true;
							break;
						default:
							startIntent = new Intent(RaporSablonAct.this, ComboAct.class);
							bun.putBoolean("SelReturn", false);
							bun.putInt("list",sel);
							bun.putStringArray("CheckIds", checkIds);
							startIntent.putExtras(bun);
							triggerAct=true;
							break;
						}
						// The request code is the row index, so onActivityResult knows which row
						// to update.
						if (triggerAct)
							startActivityForResult(startIntent, sel);
					} catch (Exception ex) {
						ex.getMessage();
					}
				}
			}
		};

		// The inflater and trClickListener must exist before any rows are built, because
		// AddButtonToTable and AddSeperatorToTable inflate through mInflater and attach the
		// listener value held at that moment.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(!loadRapor)
			FillDataTable();
		else
			SelectFillDataTable();
		
		// When editing, PrepareHeader runs only inside ApplyFillDataTable, so the save button gets
		// its listener after the record has loaded.
		if (!loadRapor) {
			Calendar c = Calendar.getInstance();
			selectedDate = c.getTime();
			PrepareHeader();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_FIRST_USER counts as a pick; any other result code leaves the row unchanged.
		if (resultCode == RESULT_FIRST_USER) {
			switch (requestCode) {
			// A new category pick refills the subcategory choices and resets the subcategory row
			// to the same "-2"/"Hepsi" default that FillDataTable uses, so an earlier subcategory
			// pick does not carry over.
			case IND_KATEGORI:
				lastCategoryIds=data.getStringArrayExtra("SelIds");
				adapter.FillSubCategoryComboForReport(lastCategoryIds);
				ApplyToView(IND_ALT_KATEGORI, "Hepsi", new String[] { "-2" });
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));				
				break;
			default:
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));
				break;
			}
		}
	}

	private void ApplyToView(int index, String selText, String[] selIds) {
		// Only selectedIds and selectedText are replaced; the tag's selectedId keeps the value it
		// was created with.
		View btnView = tl.findViewById(index + 100);
		((TextView) btnView.findViewById(R.id.txtValue)).setText(selText);
		((MenuItem) btnView.getTag()).selectedIds = selIds;
		((MenuItem) btnView.getTag()).selectedText = selText;
	}

	private void FillDataTable() {
		loadingData=true;
		TableLayout tl = (TableLayout) findViewById(R.id.maintable);
		// Rows alternate with separators. The first row uses the top background, the last row uses
		// the bottom one, and the rest use the middle one. Grouping starts as "0"/"Kategori";
		// every other row starts as "-2"/"Hepsi".
		tl.removeAllViews();
		AddButtonToTable(tl, IND_BUTCE, "Bütçe", "-2", "Hepsi", R.drawable.kayit_tabloust);
		AddSeperatorToTable(tl, IND_BUTCE);
		AddButtonToTable(tl, IND_HESAP, "Hesap", "-2", "Hepsi", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_HESAP);
		AddButtonToTable(tl, IND_KATEGORI, "Kategori", "-2", "Hepsi", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_KATEGORI);
		AddButtonToTable(tl, IND_ALT_KATEGORI, "Alt Kategori", "-2", "Hepsi", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_ALT_KATEGORI);
		AddButtonToTable(tl, IND_KURUM, "Kurum", "-2", "Hepsi", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_KURUM);
		AddButtonToTable(tl, IND_ODEME_SEKLI, "Ödeme Şekli", "-2", "Hepsi", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_ODEME_SEKLI);
		AddButtonToTable(tl, IND_KIRILMA_SEKLI, "Kırılma Şekli", "0", "Kategori", R.drawable.kayit_tabloalt);
		loadingData=false;
	}
	
	private void AddButtonToTable(TableLayout table, int index, String name, String id, String text, int resId) {
		View btnView = mInflater.inflate(R.layout.menurow, null);
		MenuItem mitem = CreateMenuItem(name, id, text);
		((TextView) btnView.findViewById(R.id.txtdesc)).setText(mitem.valueName);
		((TextView) btnView.findViewById(R.id.txtValue)).setText(mitem.selectedText);
		btnView.findViewById(R.id.itmrelative).setBackgroundResource(resId);
		btnView.setOnClickListener(trClickListener);
		// The index+100 id is how ApplyToView and the GetParameter methods find the row again.
		// Separators use +200, so ids 102–110 and 202–210 never collide.
		btnView.setId(index + 100);
		btnView.setTag(mitem);
		table.addView(btnView);
	}

	private void AddButtonToTableWithArray(TableLayout table, int index, String name, String idStr, int resId) {
		// idStr is "ids|text" with comma-separated ids; e.g. "3,7|X" gives ids ["3","7"] and text
		// "X". If there is no "|" or nothing follows it, input[1] throws, and ApplyFillDataTable's
		// catch absorbs the exception.
		String[] input=idStr.split("\\|");
		View btnView = mInflater.inflate(R.layout.menurow, null);
		MenuItem mitem = CreateMenuItemWithArray(name, input[0].split(","), input[1]);
		((TextView) btnView.findViewById(R.id.txtdesc)).setText(mitem.valueName);
		((TextView) btnView.findViewById(R.id.txtValue)).setText(mitem.selectedText);
		btnView.findViewById(R.id.itmrelative).setBackgroundResource(resId);
		btnView.setOnClickListener(trClickListener);
		btnView.setId(index + 100);
		btnView.setTag(mitem);
		table.addView(btnView);
	}

	private MenuItem CreateMenuItem(String name, String id, String text) {
		MenuItem item = new MenuItem();
		item.valueName = name;
		item.selectedId = id;
		// A single-id item keeps selectedId and selectedIds[0] equal.
		item.selectedIds = new String[] { id };
		item.selectedText = text;

		return item;
	}

	private MenuItem CreateMenuItemWithArray(String name, String[] ids, String text) {
		MenuItem item = new MenuItem();
		item.valueName = name;
		// The first id becomes selectedId.
		item.selectedId = ids[0];
		item.selectedIds = ids;
		item.selectedText = text;
		return item;
	}

	private void SelectFillDataTable() {
		// The spinner shown here is hidden again in ApplyFillDataTable on both success and
		// failure.
		StartProgress();
		QueryTask task = new QueryTask();
		task.execute(new QueryTask.ProcessInfo[] { new QueryTask.ProcessInfo("GetRaporSablon", new Object[] { this, adapter, raporId, null })});
	}
	
	public void ApplyFillDataTable(JSONObject resultObj) {
		try {
			loadingData=true;
			tl.removeAllViews();
			// Only the first row of the "ds" array is read. rec_date is a millisecond count stored
			// as a string, so it is parsed to a long before going into the Calendar.
			JSONObject row = resultObj.getJSONArray("ds").getJSONObject(0);
			long ts = Long.parseLong(row.getString("rec_date"));
			
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(ts);
			selectedDate = c.getTime();
			txtName.setText(row.getString("header"));
			PrepareHeader();
			
			AddButtonToTableWithArray(tl, IND_BUTCE, "Bütçe", row.getString("budget_str"), R.drawable.kayit_tabloust);
			AddSeperatorToTable(tl, IND_BUTCE);
			AddButtonToTableWithArray(tl, IND_HESAP, "Hesap", row.getString("acc_str"), R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_HESAP);
			String catStr=row.getString("cat_str");
			// The category ids are the part of cat_str before "|"; e.g. "4,9|Y" gives ["4","9"].
			lastCategoryIds=catStr.split("\\|")[0].split(",");
			AddButtonToTableWithArray(tl, IND_KATEGORI, "Kategori", catStr, R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_KATEGORI);
			AddButtonToTableWithArray(tl, IND_ALT_KATEGORI, "Alt Kategori", row.getString("subcat_str"), R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_ALT_KATEGORI);
			AddButtonToTableWithArray(tl, IND_KURUM, "Kurum", row.getString("vendor_str"), R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_KURUM);
			AddButtonToTableWithArray(tl, IND_ODEME_SEKLI, "Ödeme Şekli", row.getString("payment_type_str"), R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_ODEME_SEKLI);
			AddButtonToTableWithArray(tl, IND_KIRILMA_SEKLI, "Kırılma Şekli", row.getString("group_by"), R.drawable.kayit_tabloalt);
			// This runs after every row exists, so the subcategory choices are refilled from the
			// loaded categories, just as after a new category pick.
			adapter.FillSubCategoryComboForReport(lastCategoryIds);
			loadingData=false;
			StopProgress();
		} catch (Exception e) {
			// Any failure, such as a missing key, a bad number or a short split, only stops the
			// spinner. The table may then be partly built and the header not yet prepared.
			loadingData=false;
			StopProgress();
		}
	}
	
	private void AddSeperatorToTable(TableLayout table, int index) {
		View sepView = mInflater.inflate(R.layout.seperator, null);
		sepView.setId(index + 200);
		table.addView(sepView);
	}

	private void PrepareTabbar() {
		ImageButton btnPaylas = (ImageButton) findViewById(R.id.subbtn1);
		ImageButton btnSil = (ImageButton) findViewById(R.id.subbtn2);
		// The share button is hidden. The second button closes a new template without saving, or
		// deletes an existing one.
		btnPaylas.setVisibility(View.INVISIBLE);
		btnSil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!loadRapor)
					finish();
				else
					DeleteKayit();
			}
		});
	}

	private void PrepareHeader() {
		txtHeader.setText("Rapor Şablonu");
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadKaydet.setVisibility(View.VISIBLE);
		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnHeadKaydet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!loadRapor)
					InsertKayit();
				else
					UpdateKayit();
			}
		});		
		
	}
	
	/**
	 * This builds the same field objects as InsertKayit plus the name, but no rec_date, and
	 * targets the row with condition "id = " + raporId. Each entry in data is a single-key object.
	 */
	private void UpdateKayit(){
		try {
			StartProgress();
			JSONObject obj = new JSONObject();
			obj.put("operation", "update");
			obj.put("table_name", "report_template");
			JSONArray arr = new JSONArray();
			arr.put(GetParameterArrayAtPosition(IND_BUTCE, "budget"));
			arr.put(GetParameterArrayAtPosition(IND_HESAP, "account_type"));
			arr.put(GetParameterArrayAtPosition(IND_ALT_KATEGORI, "sub_category"));
			arr.put(GetParameterArrayAtPosition(IND_KATEGORI, "category"));
			arr.put(GetParameterArrayAtPosition(IND_ODEME_SEKLI, "payment_type_id"));
			arr.put(GetParameterArrayAtPosition(IND_KURUM, "vendor_id"));			
			arr.put(GetParameterAtPosition(IND_KIRILMA_SEKLI, "group_by"));
			JSONObject objName=new JSONObject();
			objName.put("name", txtName.getText().toString());			
			arr.put(objName);
			obj.put("data", arr);			
			obj.put("condition", "id = " + raporId);
			StartProgress();
			QueryTask task = new QueryTask();
			task.execute(new QueryTask.ProcessInfo[] { new QueryTask.ProcessInfo("UpdateRaporSablon", new Object[] { this, adapter, obj, null, null }) });
		} catch (Exception ex) {
		}
	}

	/**
	 * This sends a delete on report_template limited by the same "id = " + raporId condition as
	 * update.
	 */
	private void DeleteKayit(){
		try {
			StartProgress();
			JSONObject obj = new JSONObject();
			obj.put("operation", "delete");
			obj.put("table_name", "report_template");			
			obj.put("condition", "id = " + raporId);
			StartProgress();
			QueryTask task = new QueryTask();
			task.execute(new QueryTask.ProcessInfo[] { new QueryTask.ProcessInfo("DeleteRaporSablon", new Object[] { this, adapter, obj, null, null }) });
		} catch (Exception ex) {
		}
	}

	
	/**
	 * Each field becomes a one-key object in "ids|text" form. A row that cannot be read
	 * contributes null, because the GetParameter methods return null on any exception.
	 */
	private void InsertKayit() {
		StartProgress();
		try {
			List<JSONObject> commons=new ArrayList<JSONObject>();
			commons.add(GetParameterArrayAtPosition(IND_BUTCE, "budget"));
			commons.add(GetParameterArrayAtPosition(IND_HESAP, "account_type"));
			commons.add(GetParameterArrayAtPosition(IND_ALT_KATEGORI, "sub_category"));
			commons.add(GetParameterArrayAtPosition(IND_KATEGORI, "category"));
			commons.add(GetParameterArrayAtPosition(IND_ODEME_SEKLI, "payment_type_id"));
			commons.add(GetParameterArrayAtPosition(IND_KURUM, "vendor_id"));			
			commons.add(GetParameterAtPosition(IND_KIRILMA_SEKLI, "group_by"));
		
			JSONObject[] insObjs =new JSONObject[1];
			// The millisecond value of selectedDate becomes rec_date.
			insObjs[0]=CreateInsertObject(selectedDate.getTime(),commons);
			StartProgress();
			QueryTask task = new QueryTask();
			task.execute(new QueryTask.ProcessInfo[] { new QueryTask.ProcessInfo("InsertRaporSablon", new Object[] { this, adapter, insObjs, null, null }) });

		} catch (Exception ex) {
			ex.getMessage();
		}
	}
	
	/**
	 * The data array keeps the order of params, then a rec_date object holding the timestamp as a
	 * decimal string, then the name object.
	 */
	public JSONObject CreateInsertObject(long timestamp, List<JSONObject> params) throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("operation", "insert");
		obj.put("table_name", "report_template");
		JSONArray arr = new JSONArray();
		for (JSONObject item : params) {
			arr.put(item);
		}
		String tsStr= Long.toString(timestamp);
		JSONObject objDate=new JSONObject();
		objDate.put("rec_date", tsStr);
		arr.put(objDate);
		JSONObject objName=new JSONObject();
		objName.put("name", txtName.getText().toString());
		arr.put(objName);
		obj.put("data", arr);
		return obj;
	}	

	/**
	 * The action strings matched are "Insert", "DeleteRaporSablon" and "UpdateRaporSablon"; any
	 * other action does nothing. On a non-negative code the method shows a toast, returns
	 * REQUEST_REFRESH and finishes. A negative code only hides the spinner, and a non-numeric code
	 * throws NumberFormatException.
	 */
	public void UpdateRecordResult(String action,String code) {
        if(action.compareTo("Insert")==0){
		     StopProgress();
		     if(Long.parseLong(code)>=0){
			     Toast.makeText(this, "Rapor şablonu kaydedildi.", Toast.LENGTH_LONG).show();
			     setResult(DataProvider.REQUEST_REFRESH, null);
			     finish();
		     }    	
        }
        else if(action.compareTo("DeleteRaporSablon")==0){
		     StopProgress();
		     if(Integer.parseInt(code)>=0){
			     Toast.makeText(this, "Rapor şablonu silindi.", Toast.LENGTH_LONG).show();
			     setResult(DataProvider.REQUEST_REFRESH, null);
			     finish();
		     }    	
        }
        else if(action.compareTo("UpdateRaporSablon")==0){
		     StopProgress();
		     if(Integer.parseInt(code)>=0){
			     Toast.makeText(this, "Rapor şablonu güncellendi.", Toast.LENGTH_LONG).show();
			     setResult(DataProvider.REQUEST_REFRESH, null);
			     finish();
		     }    	
        }
		
    }
	
	/**
	 * This stores the picked id (selectedIds[0], which ApplyToView sets) as "id|text", e.g.
	 * "0|Kategori". It returns null if the row is missing.
	 */
	private  JSONObject GetParameterAtPosition(int index, String withName) {
		try {
			JSONObject obj = new JSONObject();
			View btnView = tl.findViewById(index + 100);
			MenuItem itm = ((MenuItem) btnView.getTag());
			obj.put(withName, itm.selectedIds[0] + "|" + itm.selectedText);			
			return obj;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The ids are joined with commas and then "|text" is appended; e.g. ["3","7"] with "X" gives
	 * "3,7|X", the form AddButtonToTableWithArray splits. An empty id array makes substring throw,
	 * so the method returns null.
	 */
	private  JSONObject GetParameterArrayAtPosition(int index, String withName) {
		try {
			JSONObject obj = new JSONObject();
			View btnView = tl.findViewById(index + 100);
			MenuItem itm = ((MenuItem) btnView.getTag());
			String desc="";
			for(int i=0;i<itm.selectedIds.length;i++){
				desc+=itm.selectedIds[i] + ",";
			}
			desc=desc.substring(0,desc.length()-1) + "|" + itm.selectedText;
			obj.put(withName, desc);
			return obj;
		} catch (Exception e) {
			return null;
		}
	}
	
	public void StartProgress() {
		headprogress.setVisibility(View.VISIBLE);
	}

	public void StopProgress() {
		headprogress.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		// This closes the adapter that was opened in onCreate.
		adapter.close();
		super.onDestroy();
	}

}
