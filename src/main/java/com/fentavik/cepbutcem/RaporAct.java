/*
 * Builds a report-filter screen as a table of tappable rows: template, budget, account, category,
 * sub-category, vendor, payment type, start date, end date and grouping. Each row's view id is its
 * IND_ index plus 100, and its tag is a MenuItem that holds the chosen ids and display text.
 * Tapping a row opens a picker activity or a date dialog, and the picked value is written back
 * into the row's tag. A saved template can instead fill every row at once from a JSON result. The
 * three tab-bar buttons read the tags back, build SQL where-clause fragments from them, and start
 * the summary, chart or export activity.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each row is found with tl.findViewById(index + 100). FillDataTable must therefore run before any
 * method that reads or writes a row.
 */
public class RaporAct extends Activity {

	private ProgressBar headprogress;
	private ImageButton btnHeadGeri;
	private TextView txtHeader;
	private TableLayout tl;
	private DbAdapter adapter;
	private View.OnClickListener trClickListener;
	private LayoutInflater mInflater;
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog, one date picker for each end of the
	 * range.
	 */
	private static final int DATE_DIALOG = 1;
	private static final int DATE_DIALOG2 = 2;
	/**
	 * The bounds of the report range. The matching rows keep them as epoch-millisecond strings in
	 * MenuItem.selectedId.
	 */
	private Date firstDate;
	private Date lastDate;
	private String[] lastCategoryIds;
	/**
	 * Holds "all", "gelir" or "gider" once a budget is picked or a template loads. The chart
	 * button opens the income/expense dialog for any other value, including the initial empty
	 * string.
	 */
	private String butceStr ="";
	private boolean catSelected = false;
	/**
	 * True when the grouping id is "6" or "7". It is forwarded as "isdategroup" to the summary and
	 * chart screens.
	 */
	private boolean dateGroupSelected=false;
	private String sablonId;
	private Context mtcontext;
	private Dialog yeniDialog;
	/**
	 * Set true only while FillDataTable or ApplyFillDataTable is writing rows.
	 */
	boolean loadingData = false;

	/**
	 * Row indexes, which also serve as request codes for onActivityResult. Index 8 has no row.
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

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raporpage);

        mtcontext = this;
		btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
		txtHeader = (TextView)findViewById(R.id.txtheader);
		tl = (TableLayout)findViewById(R.id.maintable);
		headprogress = (ProgressBar)findViewById(R.id.proghead);

        adapter = new DbAdapter(this);
		adapter.open();

		PrepareHeader();
		PrepareTabbar();

		// Created before FillDataTable, because AddButtonToTable attaches this listener to every
		// row as it builds it.
		trClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent startIntent = null;
				// Row ids start at 100, so every row passes this check.
				if(v.getId() >= 0)
				{
					// Turns the view id back into the row index, for example id 104 becomes
					// IND_KATEGORI.
					int sel = v.getId() - 100;
					MenuItem tagm = (MenuItem)v.getTag();
					String[] checkIds = tagm.selectedIds;
					Bundle bun = new Bundle();
					try{
						boolean triggerAct = false;
						// The default branch handles the budget, account, category, vendor and
						// payment-type rows. Each opens ComboAct with the row's current ids so
						// they can be pre-checked.
						switch (sel) {
							case IND_TARIH_ILK: {
								showDialog(DATE_DIALOG);
								break;
							}
							case IND_TARIH_SON: {
								showDialog(DATE_DIALOG2);
								break;
							}
							case IND_ALT_KATEGORI: {
								// The sub-category list is only meaningful after a specific
								// category has been chosen. catSelected is set in
								// onActivityResult and when a template loads.
								if(catSelected == false)
								{
									Toast toast = Toast.makeText(RaporAct.this, "Kategori Seçiniz.", Toast.LENGTH_LONG);
									toast.show();
									return;
								}
								startIntent = new Intent(RaporAct.this, ComboAct.class);
								bun.putBoolean("SelReturn", false);
								bun.putInt("list", sel);
								bun.putStringArray("CheckIds", checkIds);
								startIntent.putExtras(bun);
								triggerAct = true;
								break;
							}
							case IND_SABLON: {
								startIntent = new Intent(RaporAct.this, SablonListAct.class);
								Bundle bun1 = new Bundle();
								bun1.putString("type","Rapor");
								bun1.putBoolean("ReturnWithValue", true);
								startIntent.putExtras(bun1);
								// Started right away rather than through triggerAct. The request
								// code 9 routes the reply to the IND_SABLON case.
								startActivityForResult(startIntent, sel);
								break;
							}
							case IND_KIRILMA_SEKLI: {
								startIntent = new Intent(RaporAct.this, ComboAct.class);
								bun.putInt("list", sel);
								// Grouping is a single choice, so only the first current id is
								// passed, under "CheckId".
								bun.putString("CheckId", checkIds[0]);
								startIntent.putExtras(bun);
								triggerAct = true;
								break;
							}
							default: {
								startIntent = new Intent(RaporAct.this, ComboAct.class);
								bun.putBoolean("SelReturn", false);
								bun.putInt("list", sel);
								bun.putStringArray("CheckIds", checkIds);
								startIntent.putExtras(bun);
								triggerAct = true;
								break;
							}
						}
						// The row index becomes the request code, and onActivityResult switches on
						// it.
						if(triggerAct)
							startActivityForResult(startIntent, sel);
					}
					catch(Exception e){
						e.getMessage();
					}
				}
			}
		};

		// Needed by AddButtonToTable, so it must be set before FillDataTable.
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		FillDataTable();
        Calendar c = Calendar.getInstance();
    	// Start of the range defaults to the first day of the current month at 00:00:00. The Date
    	// constructor takes years counted from 1900.
    	firstDate = new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), 1, 0, 0, 0);
    	// Runs after FillDataTable because it writes into the start-date row's tag.
    	updateDisplay();
    	// getActualMaximum gives the month's real last day. In a 30-day month the default end is
    	// day 30 at 23:59:00.
    	lastDate = new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 0);
    	updateDisplay2();
    }

    @Override
    protected void onActivityResult (int requestCode,
                                     int resultCode,
                                     Intent data){
    	// Only RESULT_FIRST_USER replies change any filter. Cancelled or RESULT_OK replies leave
    	// the rows as they were.
    	if(resultCode == RESULT_FIRST_USER)
    	{
	    	switch(requestCode){
	    	case IND_TARIH_ILK:
	    		break;
	    	case IND_TARIH_SON:
	    		break;
	    	case IND_BUTCE:{
	    		// Only the first id decides the mode. "-2" means all, "0" means income, and any
	    		// other id, such as "1", means expense.
	    		String selected = data.getStringArrayExtra("SelIds")[0];
	    		if(selected.compareTo("-2") == 0)
	    			butceStr ="all";
	    		else if(selected.compareTo("0") == 0)
	    			butceStr ="gelir";
    			else
    				butceStr ="gider";
	    		ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));
	    		break;
	    	}
			case IND_KATEGORI: {
				// Every new category pick resets the sub-category row to "Hepsi"/-2. This keeps a
				// stale sub-category list from surviving a change of category.
				lastCategoryIds = data.getStringArrayExtra("SelIds");
				//subcombo
				if(lastCategoryIds[0].compareTo("-2")==0){
					catSelected = false;
					ApplyToView(IND_ALT_KATEGORI, "Hepsi",new String[] {"-2"});
				}
				else{
					catSelected = true;
					// Reloads the sub-category choices for the picked categories only when they
					// are specific ones.
					adapter.FillSubCategoryComboForReport(lastCategoryIds);
					ApplyToView(IND_ALT_KATEGORI, "Hepsi",new String[] {"-2"});
				}
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));
				break;
			}
			case IND_ALT_KATEGORI: {
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));
				break;
			}
				case IND_KIRILMA_SEKLI:{
					String[] selids = data.getStringArrayExtra("SelIds");
					// Grouping ids "6" and "7" mark grouping by date. Every other id clears the
					// flag.
					if(selids[0].compareTo("6")==0){
						dateGroupSelected=true;
					}else if(selids[0].compareTo("7")==0){
						dateGroupSelected=true;
					}else{
						dateGroupSelected=false;
					}
					ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));
					break;
				}
				case IND_SABLON:{
					// A template reply carries one id under "SelId" rather than an array. The rows
					// are filled later, when the loaded data is applied.
					sablonId = data.getStringExtra("SelId");
					SelectFillDataTable();
					break;
   				}
	    	default:
	    		ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringArrayExtra("SelIds"));
	    		break;
	    	}
    	}
    }

	/**
	 * Shows the header spinner, then hands the template id and the database adapter to a QueryTask
	 * under the "GetRaporSablon" name.
	 */
	private void SelectFillDataTable(){
		StartProgress();
		QueryTask task = new QueryTask();
		task.execute(new QueryTask.ProcessInfo("GetRaporSablon",new Object[]{this,
				adapter,sablonId,null}));
	}

	/**
	 * Expects resultObj.ds[0] to hold one column per filter, each in the form "ids|text" with
	 * comma-separated ids. Any exception stops the spinner and leaves the rows filled up to the
	 * failing column.
	 */
	public void ApplyFillDataTable(JSONObject resultObj){
		try{
			loadingData = true;

			JSONArray jHead = resultObj.getJSONArray("ds");

			JSONObject row = jHead.getJSONObject(0);
			// The template row only shows the template's header. It gets an empty id array.
			ApplyToView(IND_SABLON, row.getString("header"), new String[0]);
			ApplyToViewWithArray(IND_BUTCE,row.getString("budget_str"));
			// Bütçe and Kırılma Şekli set butceStr and dateGroupSelected by the rules of a pick.
			String budgetId = row.getString("budget_str").split("\\|")[0].split(",")[0];
			butceStr = budgetId.compareTo("-2") == 0 ? "all" : budgetId.compareTo("0") == 0 ? "gelir" : "gider";
			ApplyToViewWithArray(IND_HESAP,row.getString("acc_str"));
			String catStr = row.getString("cat_str");

			lastCategoryIds = catStr.split("\\|")[0].split(",");
			catSelected = lastCategoryIds[0].compareTo("-2") != 0;
			ApplyToViewWithArray(IND_KATEGORI,catStr);
			ApplyToViewWithArray(IND_ALT_KATEGORI,row.getString("subcat_str"));
			ApplyToViewWithArray(IND_KURUM,row.getString("vendor_str"));
			ApplyToViewWithArray(IND_ODEME_SEKLI,row.getString("payment_type_str"));
			ApplyToViewWithArray(IND_KIRILMA_SEKLI,row.getString("group_by"));
			// Only the part before "|" is compared, whole. An id such as "6" sets the
			// date-grouping flag.
			String groupId = row.getString("group_by").split("\\|")[0];
			dateGroupSelected = groupId.compareTo("6") == 0 || groupId.compareTo("7") == 0;

			// Runs even when the categories are "-2", so the sub-category choices always match the
			// loaded template.
			adapter.FillSubCategoryComboForReport(lastCategoryIds);

			loadingData = false;
			StopProgress();
		}
		catch(Exception ee){
			loadingData = false;
			StopProgress();
		}
	}
	/**
	 * For example, "3,5|Market" shows "Market" with ids ["3","5"]. A string without "|" throws,
	 * and ApplyFillDataTable catches it.
	 */
	private void ApplyToViewWithArray(int index, String idStr)
	{
		String[] input = idStr.split("\\|");
		ApplyToView(index,input[1],input[0].split(","));
	}
	/**
	 * Updates selectedIds and selectedText but not selectedId. The date rows, whose queries read
	 * selectedId, are written by updateDisplay and updateDisplay2 instead.
	 */
	private void ApplyToView(int index, String selText, String[] selIds)
	{
		View btnView = tl.findViewById(index + 100);
   		((TextView)btnView.findViewById(R.id.txtValue)).setText(selText);
   		((MenuItem)btnView.getTag()).selectedIds = selIds;
   		((MenuItem)btnView.getTag()).selectedText = selText;
	}

	/**
	 * Clears the table first, so calling this again rebuilds the rows from their defaults. Id "-2"
	 * means all, "-1" marks rows without an id filter, and "0" is the default grouping. The date
	 * texts are placeholders that onCreate overwrites.
	 */
	private void FillDataTable() {
		loadingData = true;
		TableLayout tl = (TableLayout)findViewById(R.id.maintable);

		tl.removeAllViews();
		AddButtonToTable(tl,IND_SABLON,"Şablon","-1", "--",R.drawable.kayit_tabloust);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_BUTCE,"Bütçe","-2", "Hepsi",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_HESAP,"Hesap","-2", "Hepsi",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_KATEGORI,"Kategori","-2","Hepsi",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_ALT_KATEGORI,"Alt Kategori","-2", "Hepsi",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_KURUM, "Kurum","-2", "Hepsi",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_ODEME_SEKLI,"Ödeme Şekli", "-2","Hepsi",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_TARIH_ILK,"Nereden","-1", "[Pzt] 10 Ocak 2011",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_TARIH_SON,"Nereye","-1", "[Pzt] 11 Ocak 2011",R.drawable.kayit_tabloara);
		tl.addView(mInflater.inflate(R.layout.seperator, null));
		AddButtonToTable(tl,IND_KIRILMA_SEKLI,"Kırılma Şekli","0", "Kategori",R.drawable.kayit_tabloalt);

		loadingData = false;
		// Resets the category state to all, so the sub-category choices cover every category until
		// one is picked.
		lastCategoryIds = new String[]{"-2"};
		adapter.FillSubCategoryComboForReport(lastCategoryIds);
	}

	/**
	 * The top, middle and bottom background drawables give the first, inner and last rows their
	 * shapes.
	 */
	private void AddButtonToTable(TableLayout table, int index, String name, String id, String text, int resId)
	{
		View btnView = mInflater.inflate(R.layout.menurow, null);
   		MenuItem mitem = CreateMenuItem(name, id, text);
   		((TextView)btnView.findViewById(R.id.txtdesc)).setText(mitem.valueName);
   		((TextView)btnView.findViewById(R.id.txtValue)).setText(mitem.selectedText);
   		btnView.findViewById(R.id.itmrelative).setBackgroundResource(resId);
   		btnView.setOnClickListener(trClickListener);
   		btnView.setId(index + 100);
   		btnView.setTag(mitem);
   		table.addView(btnView);
	}

	/**
	 * selectedId and selectedIds[0] start equal. After that, ApplyToView updates only the array.
	 */
	private MenuItem CreateMenuItem(String name, String id, String text){
    	MenuItem item = new MenuItem();
    	item.valueName = name;
    	item.selectedId = id;
    	item.selectedIds = new String[]{id};
    	item.selectedText = text;
    	return item;
	}
	private void PrepareTabbar()
	{
		ImageButton btnOzet = (ImageButton)findViewById(R.id.subbtn1);
		ImageButton btnBar = (ImageButton)findViewById(R.id.subbtn2);
		ImageButton btnExport = (ImageButton)findViewById(R.id.subbtn3);

		// Builds the date condition from the two rows' epoch-millisecond ids, then appends one "
		// and ... in (...)" clause for each specific filter. With bounds 1000 and 2000 and
		// accounts 2 and 3, the result is " where (record_date between 1000 and 2000)  and
		// b.account_type in (2,3) ".
		btnOzet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View btnView = tl.findViewById(IND_KIRILMA_SEKLI + 100);
				MenuItem itm = (MenuItem)btnView.getTag();
				Intent startIntent = new Intent(RaporAct.this, RaporOzetAct.class);
				Bundle bun = new Bundle();
				bun.putString("groupBy",itm.selectedIds[0]);
				String tsStart =((MenuItem)tl.findViewById(IND_TARIH_ILK + 100).getTag()).selectedId;
				String tsEnd =((MenuItem)tl.findViewById(IND_TARIH_SON + 100).getTag()).selectedId;
				String condition = " where (record_date between " + tsStart +" and " + tsEnd +") ";
				condition = GetConditionQuery(condition);
				bun.putString("condition",condition);
				String catQuery = GetCategoryQuery();
				bun.putString("catcond",catQuery);
				bun.putBoolean("isdategroup", dateGroupSelected);

				startIntent.putExtras(bun);
				startActivity(startIntent);
			}
    	});
		btnBar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A budget already picked as income or expense goes straight to the chart. Any
				// other value asks the user which one to chart.
				if(butceStr.compareTo("gelir") == 0)
					LaunchBar(true);
				else if(butceStr.compareTo("gider") == 0)
					LaunchBar(false);
				else{
					yeniDialog = new Dialog(RaporAct.this);
					yeniDialog.setContentView(R.layout.ekledia);
					yeniDialog.setTitle("Rapor Seçeneği");
					yeniDialog.setCancelable(true);
					ImageButton btnGelir = (ImageButton)yeniDialog.findViewById(R.id.btnGelir);
					btnGelir.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View arg0) {
            	        	// Besides choosing the chart side, this sets the budget row to id "0".
            	        	// LaunchBar then adds b.transaction_type in (0) to the condition.
            	        	// butceStr is left unchanged, so the next tap asks again.
            	        	ApplyToView(IND_BUTCE, "Gelir", new String[]{"0"});
            	        	LaunchBar(true);
            		        yeniDialog.dismiss();
            	       }
            		});
					ImageButton btnGider = (ImageButton)yeniDialog.findViewById(R.id.btnGider);
					btnGider.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View arg0) {
            				ApplyToView(IND_BUTCE, "Gider", new String[]{"1"});
            				LaunchBar(false);
            		       yeniDialog.dismiss();
            	       }
            		});
					ImageButton btnKapat = (ImageButton)yeniDialog.findViewById(R.id.btnKapat);
					btnKapat.setOnClickListener(new View.OnClickListener() {
            			public void onClick(View arg0) {
            				yeniDialog.dismiss();
            	       }
            		});
					yeniDialog.show();
				}
			}
    	});
		btnExport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View btnView = tl.findViewById(IND_TARIH_ILK + 100);
				String tsStart =((MenuItem)btnView.getTag()).selectedId;
				String tsEnd =((MenuItem)tl.findViewById(IND_TARIH_SON + 100).getTag()).selectedId;
				Intent startIntent = new Intent(RaporAct.this, ExportAct.class);
				Bundle bun = new Bundle();
				bun.putString("tsstart",tsStart);
				bun.putString("tsend",tsEnd);
				startIntent.putExtras(bun);
				// The export screen gets only the date range. Any reply comes back with request
				// code 1, which lands in the IND_TARIH_SON case and does nothing.
				startActivityIfNeeded(startIntent, 1);
    		}
    	});
	}

	/**
	 * Sends the same query pieces as the summary button. It adds which side to chart and the
	 * display texts from GetParametersString.
	 */
	private void LaunchBar(boolean isGelir){
		View btnView = tl.findViewById(IND_KIRILMA_SEKLI + 100);
		MenuItem itm = (MenuItem)btnView.getTag();
		Intent startIntent = new Intent(this, BarAct.class);
		Bundle bun = new Bundle();
		bun.putString("groupBy",itm.selectedIds[0]);
		String tsStart =((MenuItem)tl.findViewById(IND_TARIH_ILK + 100).getTag()).selectedId;
		String tsEnd =((MenuItem)tl.findViewById(IND_TARIH_SON + 100).getTag()).selectedId;
		String condition = " where (record_date between " + tsStart +" and " + tsEnd +") ";
		condition = GetConditionQuery(condition);
		bun.putString("condition",condition);
		String catQuery = GetCategoryQuery();
		bun.putString("catcond",catQuery);
		bun.putBoolean("isdategroup", dateGroupSelected);
		bun.putBoolean("choosegelir",isGelir);
		bun.putStringArray("parameters",GetParametersString());
		startIntent.putExtras(bun);
		startActivity(startIntent);
	}

	/**
	 * Returns nine texts in a fixed order: budget, account, category, sub-category, vendor,
	 * payment type, start date, end date, grouping. The two dates are formatted from their
	 * millisecond ids.
	 */
	private String[] GetParametersString(){
		View btnView = tl.findViewById(IND_TARIH_ILK + 100);
		MenuItem itm = (MenuItem)btnView.getTag();
		MenuItem itm2 = (MenuItem)tl.findViewById(IND_TARIH_SON + 100).getTag();
		return new String[]{
				GetTextAtPosition(IND_BUTCE),
				GetTextAtPosition(IND_HESAP),
				GetTextAtPosition(IND_KATEGORI),
				GetTextAtPosition(IND_ALT_KATEGORI),
				GetTextAtPosition(IND_KURUM),
				GetTextAtPosition(IND_ODEME_SEKLI),
				Util.GetDateStr(itm.selectedId),
				Util.GetDateStr(itm2.selectedId),
				GetTextAtPosition(IND_KIRILMA_SEKLI)
		};
	}

	/**
	 * Returns "" when the row or its tag can't be read, so the parameter array never holds a
	 * failed lookup.
	 */
	private String GetTextAtPosition(int index){
		String s= "";
		try{
			View	btnView = tl.findViewById(index + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
			s = itm.selectedText;
		}
		catch(Exception e){
		}
		return s;
	}
	/**
	 * Always returns a complete where clause. For "-2" it uses a self-equal test, so the following
	 * " and " stays valid. Category ids ["4","9"] give " where  sub.cat_id  in (4,9)  and
	 * sub.sub_cat_id = sub.sub_cat_id ".
	 */
	private String GetCategoryQuery()
	{
		String query = " where ";
		View btnView = tl.findViewById(IND_KATEGORI + 100);
		MenuItem itm = (MenuItem)btnView.getTag();
		if(itm.selectedIds[0].compareTo("-2") != 0)
		{
			query = query +" sub.cat_id  in (";
			for (int i = 0; i < itm.selectedIds.length; i++) {
				if(i < itm.selectedIds.length - 1)
					query = query + itm.selectedIds[i] + ",";
				else
					query = query + itm.selectedIds[i];
			}
			query = query + ") ";
		}
		else
		{
			query = query + " sub.cat_id = sub.cat_id ";
		}
		itm = (MenuItem)tl.findViewById(IND_ALT_KATEGORI + 100).getTag();
		if(itm.selectedIds[0].compareTo("-2") != 0)
		{
			query = query + " and sub.sub_cat_id  in (";
			for (int i = 0; i < itm.selectedIds.length; i++) {
				if(i < itm.selectedIds.length - 1)
					query = query + itm.selectedIds[i] + ",";
				else
					query = query + itm.selectedIds[i];
			}
			query = query + ") ";
		}
		else
		{
			query = query + " and sub.sub_cat_id = sub.sub_cat_id ";
		}
		return query;
	}

	private String GetConditionQuery(String cond)
	{
		cond = cond + GetQueryAtPosition(IND_BUTCE, "b.transaction_type");
		cond = cond + GetQueryAtPosition(IND_HESAP, "b.account_type");
		cond = cond + GetQueryAtPosition(IND_KURUM, "b.vendor_id");
		cond = cond + GetQueryAtPosition(IND_ODEME_SEKLI, "b.payment_type_id");
		return cond;
	}

	/**
	 * Returns "" when the first id is "-2" or the row can't be read. That filter then adds nothing
	 * to the condition. Only the first id is checked for "-2".
	 */
	private String GetQueryAtPosition(int index, String idcolumn)
	{
		String q="";
		try{
		View btnView = tl.findViewById(index + 100);
		MenuItem itm = (MenuItem)btnView.getTag();
		String subq = " and ";
		if(itm.selectedIds[0].compareTo("-2") != 0)
		{
			subq = subq + idcolumn + " in (";
			for (int i = 0; i < itm.selectedIds.length; i++) {
				if(i < itm.selectedIds.length - 1)
					subq = subq + itm.selectedIds[i] + ",";
				else
					subq = subq + itm.selectedIds[i];
			}
			subq = subq + ") ";
			q = subq;
		}
		}
		catch(Exception ee)
		{
			q = "";
		}
		return q;
	}
    private void PrepareHeader()
    {
    	txtHeader.setText("Rapor");
    	btnHeadGeri.setVisibility(View.VISIBLE);
    	btnHeadGeri.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				finish();
		    }
		});
    }
    /**
     * The IND_TARIH_ILK row shows the locale text and keeps the epoch
     * milliseconds in selectedId for the query.
     */
    private void updateDisplay() {
    	String dateStr = firstDate.toLocaleString();
    	String tsStr = Long.toString(firstDate.getTime());
    	View btnView = findViewById(R.id.maintable).findViewById(IND_TARIH_ILK + 100);
   		((TextView)btnView.findViewById(R.id.txtValue)).setText(dateStr);
   		((MenuItem)btnView.getTag()).selectedId = tsStr;
   		((MenuItem)btnView.getTag()).selectedText = dateStr;
    }

    /**
     * Writes the end of the range into the end-date row the same way updateDisplay writes the
     * start.
     */
    private void updateDisplay2() {
    	String dateStr = lastDate.toLocaleString();
    	String tsStr = Long.toString(lastDate.getTime());
    	View btnView = findViewById(R.id.maintable).findViewById(IND_TARIH_SON + 100);
   		((TextView)btnView.findViewById(R.id.txtValue)).setText(dateStr);
   		((MenuItem)btnView.getTag()).selectedId = tsStr;
   		((MenuItem)btnView.getTag()).selectedText = dateStr;
    }

    public void StartProgress(){
    	headprogress.setVisibility(View.VISIBLE);
    }

    public void StopProgress(){
    	headprogress.setVisibility(View.INVISIBLE);
    }

    private DatePickerDialog.OnDateSetListener fwDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
            	// A picked start date begins at 00:00:00 on that day.
            	firstDate = new Date(year - 1900, monthOfYear, dayOfMonth,0,0,0);
                updateDisplay();
            }
    };
    private DatePickerDialog.OnDateSetListener destDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                    int monthOfYear, int dayOfMonth) {
            	// A picked end date is set to 23:59:00 on that day, so records from the rest of
            	// that day are still inside the range.
            	lastDate = new Date(year - 1900, monthOfYear, dayOfMonth,23,59,0);
                updateDisplay2();
            }
    };

    /**
     * The Activity calls this only the first time each dialog id is shown and then reuses the
     * dialog. The date seeded here is therefore the one current at the first tap. Unknown ids
     * return null.
     */
    protected Dialog onCreateDialog(int id) {
        switch (id) {
        case DATE_DIALOG:{
        	Calendar c = Calendar.getInstance();
        	c.setTime(firstDate);
        	return new DatePickerDialog(this,
        			fwDateSetListener,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        case DATE_DIALOG2:{
        	Calendar c = Calendar.getInstance();
        	c.setTime(lastDate);
        	return new DatePickerDialog(this,
                    destDateSetListener,
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }
        }
        return null;
    }

	@Override
	protected void onDestroy() {
		// Closes the database adapter opened in onCreate.
		adapter.close();
		super.onDestroy();
	}
}
