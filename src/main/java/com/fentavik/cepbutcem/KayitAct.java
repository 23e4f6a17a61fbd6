/*
 * Edits one income or expense budget record in a form of tappable rows, and creates, updates or
 * deletes it through QueryTask operations on a DbAdapter. Each row is a menurow view whose id is
 * its IND_ index plus 100, and whose tag MenuItem holds the chosen id and text. Picker results,
 * saving and sharing all find rows by that id and read or write that tag. A new form is built at
 * once by FillDataTable; a record or template opened by id is fetched in the background and
 * applied by ApplyFillDataTable or ApplyFillSablon. Pickers are started with the row index as
 * request code, their choices return through onActivityResult, and save outcomes arrive in
 * UpdateRecordResult, which shows a toast and closes the screen.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KayitAct extends Activity {
	/**
	 * Id passed to showDialog for the date row; onCreateDialog builds the picker for it.
	 */
	private static final int DATE_DIALOG = 1;
	private LayoutInflater mInflater;
	private ImageButton btnHeadGeri;
	private ImageButton btnHeadKaydet;
	private TextView txtHeader;
	private TextView txtKayitTipi;
	private EditText txtInputValue;
	private ProgressBar headprogress;
	private DbAdapter adapter;
	private Date selectedDate;
	private Context mtcontext;
	private TableLayout tl;
	
	/**
	 * True for an income form and false for an expense form. It decides the header, the category
	 * list, whether the subcategory row exists and the transaction_type sent when saving.
	 */
	private boolean gelirGiris = true;
	
	/**
	 * Set from the "budgetId" extra. A non-null value sets loadBudget, which means an existing
	 * record is edited: saving updates it and the second tab button deletes it.
	 */
	private String budgetId;
	private boolean loadBudget = false;
	boolean loadingData = false;
	
	private String sablonId;
	
	/**
	 * Id of the chosen top-level category, kept so its subcategories can be reloaded.
	 */
	private String lastCategoryId;
	/**
	 * Set when an update has to be done as a delete followed by an insert; UpdateRecordResult
	 * reads it after the delete to run the insert.
	 */
	private boolean triggerInsert = false;
	
	/**
	 * Row indexes. A row's view id is its index plus 100 and its separator's id is its index plus
	 * 200, so row ids run from 100 to 109 and separator ids from 200 to 209. The index is also the
	 * request code of the picker started for the row.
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

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kayitpage);
		
		mtcontext = this;
		
		btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
		btnHeadKaydet = (ImageButton)findViewById(R.id.btnheadkaydet);
		txtHeader = (TextView)findViewById(R.id.txtheader);
		txtKayitTipi = (TextView)findViewById(R.id.txtKayitTipi);
		txtInputValue = (EditText)findViewById(R.id.txtInputValue);
		txtInputValue.setRawInputType(InputType.TYPE_CLASS_PHONE);
		headprogress = (ProgressBar)findViewById(R.id.proghead);
		
		tl = (TableLayout)findViewById(R.id.maintable);
		
		// The adapter opened here stays open for the activity's life and is closed in onDestroy.
		adapter = new DbAdapter(this);
		adapter.open();
		
		// With no extras the form stays an income form with no category list loaded. Without
		// budgetId, the GelirGiris extra picks income or expense, and the matching category list
		// is loaded when CheckDb returns true.
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			budgetId = b.getString("budgetId");
			if(budgetId != null)
				loadBudget = true;
			
			else{
				gelirGiris = b.getBoolean("GelirGiris");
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
		
		// The inflater must be set before either table builder runs, since both inflate the rows.
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new form is built at once. A stored record is fetched in the background, and the table
		// stays empty until ApplyFillDataTable builds it; that method also sets the header and the
		// date.
		if(!loadBudget)
			FillDataTable();
		
		else
			SelectFillDataTable();
		
		if(!loadBudget)
		{
			PrepareHeader();
			
			// updateDisplay writes into the date row, so it can only run after FillDataTable has
			// added that row.
			Calendar c = Calendar.getInstance();
			selectedDate = c.getTime();
			updateDisplay();
		}
	}
	
	private DatePickerDialog.OnDateSetListener fwDateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, 
						int monthOfYear, int dayOfMonth) {
					
					// This Date constructor takes years since 1900 and a month counted from 0,
					// which matches the picker's monthOfYear; the time is fixed at noon.
					selectedDate = new Date(year - 1900, monthOfYear, dayOfMonth, 12, 0, 0);
					
			updateDisplay();
			}
		};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results returned with RESULT_FIRST_USER are applied. Any other result, such as
		// leaving the picker with back, leaves the form unchanged.
		if (resultCode == RESULT_FIRST_USER) {
			switch(requestCode)
			{
			case IND_KATEGORI:
				// For expenses, choosing a category reloads its subcategories and preselects the
				// first one. If there are none, the subcategory row gets id "-1", so tapping it
				// shows "Veri Yok" instead of opening a list.
				if(!gelirGiris)
				{
					lastCategoryId = data.getStringExtra("SelId");
					adapter.FillSubCategoryToCombo(lastCategoryId);
					if(DataProvider.subCategoryList.size() > 0)
					{
						ComboItem cmbitm = DataProvider.subCategoryList.get(0);
						ApplyToView(IND_ALT_KATEGORI, cmbitm.desc, cmbitm.tableid);
					}
					else
						ApplyToView(IND_ALT_KATEGORI, "--", "-1");
				
					ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringExtra("SelId"));
				}
				
				else
					ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringExtra("SelId"));
				break;
				
			case IND_TARIH:
				// The date is chosen through the dialog, not through a picker activity, so there
				// is nothing to apply here.
				break;
				
			case IND_ODEME_SEKLI:
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringExtra("SelId"));
				// The installment row is shown only for the payment type whose SelType is
				// "ccpayment". Any other type hides it, resets it to a single payment and enables
				// repetition again.
				if(data.getStringExtra("SelType").compareTo("ccpayment") == 0)
					ShowKKTaksit(true);
				
				else
				{
					ShowKKTaksit(false);
					ApplyToView(IND_TAKSIT, "Tek Çekim", "1");
					EnableView(IND_ODEME_PERIOD, true);
				}
				break;
				
			case IND_NOT:
				ApplyToView(requestCode, data.getStringExtra("notetext"), "-1");
				break;
			
			case IND_TAKSIT:
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringExtra("SelId"));
				// A single payment ("tekcekim") leaves repetition free. Any installment plan
				// forces repetition to "Yok" with id "0" and disables that row, so installments
				// and repetition are never combined.
				if(data.getStringExtra("SelType").compareTo("tekcekim") == 0)
					EnableView(IND_ODEME_PERIOD, true);

				else
				{
					ApplyToView(IND_ODEME_PERIOD, "Yok", "0");
					EnableView(IND_ODEME_PERIOD, false);
				}
				
				break;
				
			case IND_ODEME_PERIOD:
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringExtra("SelId"));
				
				// Choosing any repetition other than "yok" resets installments to a single
				// payment, the mirror of the installment rule above.
				if(data.getStringExtra("SelType").compareTo("yok") != 0)
					ApplyToView(IND_TAKSIT, "Tek Çekim", "1");
				break;
				
			case IND_SABLON:
				// The template is loaded in the background, and ApplyFillSablon copies its values
				// into the rows.
				sablonId = data.getStringExtra("SelId");
				SelectFillSablon();
				break;
				
			default:
				// Covers rows with no extra rules, such as account type, subcategory and vendor.
				ApplyToView(requestCode, data.getStringExtra("SelText"), data.getStringExtra("SelId"));
				break;
			}
		}
	}
	
	private void EnableView(int index, boolean enabled)
	{
		// The row must already be in the table, because findViewById returns null otherwise; the
		// subcategory row exists only on expense forms.
		View btnView = tl.findViewById(index + 100);
		btnView.setEnabled(enabled);
	}
	
	private void ApplyToView(int index, String selText, String selId)
	{
		// Both the visible text and the tag MenuItem are updated, because saving and sharing read
		// the tag, not the TextView.
		View btnView = tl.findViewById(index + 100);
		
		TextView tsel = (TextView)btnView.findViewById(R.id.txtValue);
		tsel.setText(selText);
		((MenuItem)btnView.getTag()).selectedId = selId;
		((MenuItem)btnView.getTag()).selectedText = selText;
	}
	
	private void FillDataTable(){
		// Rows are added in display order. The Şablon row uses kayit_tabloust, the Not row uses
		// kayit_tabloalt and has no separator after it, and every other row uses kayit_tabloara.
		loadingData = true;
		
		tl.removeAllViews();
		
		AddButtonToTable(tl, IND_SABLON, "Şablon", "-1", "--", R.drawable.kayit_tabloust);
		AddSeperatorToTable(tl, IND_SABLON);
		
		AddButtonToTable(tl, IND_HESAP, "Hesap Cinsi", "0", "Bireysel", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_HESAP);
		
		AddButtonToTable(tl, IND_KATEGORI, "Kategori", "97", "Diğer", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_KATEGORI);
		
		if(!gelirGiris)
		{
			AddButtonToTable(tl, IND_ALT_KATEGORI, "Alt Kategori", "-1", "--", R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_ALT_KATEGORI);
		}
		
		AddButtonToTable(tl, IND_TARIH, "Tarih", "-1", "", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_TARIH);

		AddButtonToTable(tl, IND_ODEME_SEKLI, "Ödeme Şekli", "1", "Nakit", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_ODEME_SEKLI);
		
		AddButtonToTable(tl, IND_TAKSIT, "Taksit", "1", "Tek Çekim", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_TAKSIT);
		
		AddButtonToTable(tl, IND_ODEME_PERIOD, "Tekrarlama", "0", "Yok", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_ODEME_PERIOD);
		
		AddButtonToTable(tl, IND_KURUM, "Kurum", "88", "Diğer", R.drawable.kayit_tabloara);
		AddSeperatorToTable(tl, IND_KURUM);
		
		AddButtonToTable(tl, IND_NOT, "Not", "-1", "", R.drawable.kayit_tabloalt);
		
		// Must run after the installment row and its separator exist, since it looks them up by
		// id. The row stays hidden until a payment type whose SelType is "ccpayment" is chosen.
		ShowKKTaksit(false);
		
		loadingData = false;
	}
	
	private void SelectFillDataTable(){
		// The progress bar shown here is hidden by ApplyFillDataTable once the fetched row has
		// been applied or has failed.
		StartProgress();
		
		QueryTask task = new QueryTask();
		QueryTask.ProcessInfo p1 = new QueryTask.ProcessInfo("GetKayit", new Object[] { this, adapter, budgetId, null });
		task.execute(p1);
	}

	private void SelectFillSablon(){
		// Same pattern for a template id; ApplyFillSablon hides the progress bar.
		StartProgress();
		
		QueryTask task = new QueryTask();
		QueryTask.ProcessInfo p1 = new QueryTask.ProcessInfo("GetKayitSablon", new Object[] { this, adapter, sablonId, null });
		task.execute(p1);
	}
	
	/**
	 * Copies the first row of the result's "ds" array into the existing rows without rebuilding
	 * the table, so date, installment and repetition keep their current values. temp_type "0"
	 * makes the form an income form and any other value an expense form; the header and category
	 * list follow.
	 */
	public void ApplyFillSablon(JSONObject resultObj){
		try {
			loadingData = true;
			
			org.json.JSONArray ja = resultObj.getJSONArray("ds");
			JSONObject row = ja.getJSONObject(0);
			
			if(row.getString("temp_type").compareTo("0") == 0)
				gelirGiris = true;
			
			else
				gelirGiris = false;
			
			if(gelirGiris)
				adapter.FillIncomeCategoryToCombo();
			
			else
				adapter.FillExpenseCategoryToCombo();
			
			PrepareHeader();
			
			ApplyToView(IND_SABLON, row.getString("header"), row.getString("template_id"));
			txtInputValue.setText(row.getString("amount"));
			
			// acc_type "0" maps to Bireysel with id "0"; any other value becomes İş with id "1".
			if(row.getString("acc_type").compareTo("0") == 0)
				ApplyToView(IND_HESAP, "Bireysel", "0");
			
			else
				ApplyToView(IND_HESAP, "İş", "1");
			
			lastCategoryId = row.getString("cat_id");
			if(!gelirGiris)
			{
				ApplyToView(IND_KATEGORI, row.getString("category"), lastCategoryId);
				// An empty sub_category means the template has no subcategory, so the row gets
				// "--" with id "-1".
				if(row.getString("sub_category").compareTo("") != 0)
					ApplyToView(IND_ALT_KATEGORI, row.getString("sub_category"), row.getString("subcat_id"));
				
				else
					ApplyToView(IND_ALT_KATEGORI, "--", "-1");
			}

			else
				ApplyToView(IND_KATEGORI, row.getString("category"), lastCategoryId);
			
			adapter.FillSubCategoryToCombo(lastCategoryId);
			
			ApplyToView(IND_ODEME_SEKLI, row.getString("payment_type"), row.getString("payment_type_id"));
			
			ApplyToView(IND_KURUM, row.getString("vendor"), row.getString("ven_id"));
			ApplyToView(IND_NOT, row.getString("note"), "-1");
			
			loadingData = false;
			
			StopProgress();
		}
		 catch (Exception e) {
			 loadingData = false;
			 StopProgress();
		}
	}
	
	/**
	 * Rebuilds the whole table from the first row of "ds". It keeps FillDataTable's row order, but
	 * fills the rows from the stored record; trans_type "0" marks income.
	 */
	public void ApplyFillDataTable(JSONObject resultObj){
		try {
			loadingData = true;
			
			tl.removeAllViews();
			
			org.json.JSONArray ja = resultObj.getJSONArray("ds");
			JSONObject row = ja.getJSONObject(0);
			
			if(row.getString("trans_type").compareTo("0") == 0)
				gelirGiris = true;
			
			else
				gelirGiris = false;
			
			if(gelirGiris)
				adapter.FillIncomeCategoryToCombo();
			
			else
				adapter.FillExpenseCategoryToCombo();
			
			PrepareHeader();
			
			// The stored amount is parsed as a double and re-formatted by
			// Util.GetRecordableNumberStr before it is shown for editing.
			double amount = Double.parseDouble(row.getString("amount"));
			txtInputValue.setText(Util.GetRecordableNumberStr(amount));
			
			AddButtonToTable(tl, IND_SABLON, "Şablon", "-1", "--", R.drawable.kayit_tabloust);
			AddSeperatorToTable(tl, IND_SABLON);
			
			if(row.getString("acc_type").compareTo("0") == 0)
				AddButtonToTable(tl, IND_HESAP, "Hesap Cinsi", "0", "Bireysel", R.drawable.kayit_tabloara);
			
			else
				AddButtonToTable(tl, IND_HESAP, "Hesap Cinsi", "1", "İş", R.drawable.kayit_tabloara);
			
			AddSeperatorToTable(tl, IND_HESAP);
			
			boolean emptySubCat = false;
			
			if(!gelirGiris)
			{
				// For an expense, cat_id is the most specific category stored. If parent_id is
				// empty, cat_id is a top-level category: parent_id "" and cat_id "12" give
				// Kategori "12" and Alt Kategori "--" with id "-1". Otherwise parent_id is the
				// category and cat_id the subcategory: parent_id "12" and cat_id "40" give
				// Kategori "12" and Alt Kategori "40".
				lastCategoryId = row.getString("parent_id");
				if(lastCategoryId.compareTo("") == 0)
				{
					lastCategoryId =row.getString("cat_id");
					emptySubCat = true;
				}
				AddButtonToTable(tl, IND_KATEGORI, "Kategori", lastCategoryId, row.getString("category"), R.drawable.kayit_tabloara);
				AddSeperatorToTable(tl, IND_KATEGORI);
				
				if(!emptySubCat)
				{
				AddButtonToTable(tl, IND_ALT_KATEGORI, "Alt Kategori", row.getString("cat_id"), row.getString("sub_category"), R.drawable.kayit_tabloara);
				AddSeperatorToTable(tl, IND_ALT_KATEGORI);
				}
				
				else
				{
					AddButtonToTable(tl, IND_ALT_KATEGORI, "Alt Kategori", "-1", "--", R.drawable.kayit_tabloara);
					AddSeperatorToTable(tl, IND_ALT_KATEGORI);
				}
			}
			
			else
			{
				AddButtonToTable(tl, IND_KATEGORI, "Kategori", row.getString("cat_id"), row.getString("category"), R.drawable.kayit_tabloara);
				AddSeperatorToTable(tl, IND_KATEGORI);
				
				lastCategoryId =row.getString("cat_id");
			}

			adapter.FillSubCategoryToCombo(lastCategoryId);
			
			AddButtonToTable(tl, IND_TARIH, "Tarih", "-1", "", R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_TARIH);
			
			// record_date holds epoch milliseconds; updateDisplay depends on the date row added
			// just above.
			long ts = Long.parseLong(row.getString("record_date"));
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(ts);
			selectedDate = c.getTime();
			
			updateDisplay();
			
			AddButtonToTable(tl, IND_ODEME_SEKLI, "Ödeme Şekli", row.getString("payment_type_id"), row.getString("payment_type"), R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_ODEME_SEKLI);
			
			// Installment and repetition start as single payment and none for a stored record, so
			// an unchanged form is updated in place by UpdateKayit.
			AddButtonToTable(tl, IND_TAKSIT, "Taksit", "1", "Tek Çekim", R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_TAKSIT);
			
			AddButtonToTable(tl, IND_ODEME_PERIOD, "Ödeme Periyodu", "0", "Yok", R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_ODEME_PERIOD);
			
			AddButtonToTable(tl, IND_KURUM, "Kurum", row.getString("ven_id"), row.getString("vendor"), R.drawable.kayit_tabloara);
			AddSeperatorToTable(tl, IND_KURUM);
			
			AddButtonToTable(tl, IND_NOT, "Not", "-1", row.getString("note"), R.drawable.kayit_tabloalt);
			
			ShowKKTaksit(false);
			
			loadingData = false;
			
			StopProgress();
		}
		 catch (Exception e) {
			 // Any parse or JSON failure leaves the table as built so far and hides the progress
			 // bar.
			 loadingData = false;
			 StopProgress();
		}
	}
	
	/**
	 * True shows the installment row and its separator, and false hides both.
	 */
	private void ShowKKTaksit(boolean visible)
	{
		// These are ids 107 and 207. Each table builder adds both views before calling this
		// method.
		View btnView = tl.findViewById(IND_TAKSIT + 100);
		View sepView = tl.findViewById(IND_TAKSIT + 200);
		
		if(!visible)
		{
			sepView.setVisibility(View.GONE);
			btnView.setVisibility(View.GONE);
		}
		else
		{
			sepView.setVisibility(View.VISIBLE);
			btnView.setVisibility(View.VISIBLE);
		}
	}
	
	private void AddSeperatorToTable(TableLayout table, int index)
	{
		// Separator ids are the index plus 200, so they never match a row id, which is the index
		// plus 100.
		View sepView = mInflater.inflate(R.layout.seperator, null);
		sepView.setId(index + 200);
		table.addView(sepView);
	}
	
	private void AddButtonToTable(TableLayout table, int index, String name, String id, String text, int resId)
	{
		View btnView = mInflater.inflate(R.layout.menurow, null);
		
		MenuItem mitem = CreateMenuItem(name, id, text);
		TextView tdesc = (TextView)btnView.findViewById(R.id.txtdesc);
		tdesc.setText(mitem.valueName);
		
		TextView tsel = (TextView)btnView.findViewById(R.id.txtValue);
		tsel.setText(mitem.selectedText);
		
		RelativeLayout rl = (RelativeLayout)btnView.findViewById(R.id.itmrelative);
		rl.setBackgroundResource(resId);
		
		// One listener serves every row; it gets the row index back from the id set below.
		btnView.setOnClickListener(trClickListener);
		
		btnView.setId(index + 100);
		btnView.setTag(mitem);
		
		table.addView(btnView);
	}
	
	private MenuItem CreateMenuItem(String name, String id, String text)
	{
		// The MenuItem keeps the row label, the selected id and the selected text; the id is what
		// gets saved, and the text is what gets shown and shared.
		MenuItem item = new MenuItem();
		item.valueName = name;
		item.selectedId = id;
		item.selectedText = text;
		return item;
	}
	
	private View.OnClickListener trClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try
			{
				// Every row id is at least 100, so subtracting 100 gives back the IND_ index.
				if(v.getId() >= 0)
				{
					Intent i = null;
					int sel = v.getId() - 100;
					String checkId = ((MenuItem)v.getTag()).selectedId;
					Bundle bun = new Bundle();
					boolean triggerAct = true;
					
					switch(sel)
					{
					case IND_SABLON:
						i = new Intent(KayitAct.this, SablonListAct.class);
						Bundle nBun = new Bundle();
						
						// The template list is told the form type and asked to return a choice,
						// which comes back under IND_SABLON.
						if(!gelirGiris)
							nBun.putString("type", "Gider");
						
						else
							nBun.putString("type", "Gelir");
						nBun.putBoolean("ReturnWithValue", true);
						
						i.putExtras(nBun);
						break;
						
					// The date row uses the managed dialog and starts no activity.
					case IND_TARIH:
						showDialog(DATE_DIALOG);
						triggerAct = false;
						break;
						
					case IND_NOT:
						// The current note text is passed so NotAct can edit it.
						View btnView = KayitAct.this.findViewById(R.id.maintable).findViewById(IND_NOT + 100);
						i = new Intent(KayitAct.this, NotAct.class);
						
						bun.putString("notetext", ((MenuItem)btnView.getTag()).selectedText);
						break;
						
					default:
						// A row whose id is "-1", such as an empty subcategory list, shows "Veri
						// Yok". Any other row opens ComboAct with the row index as "list" and the
						// current id as "CheckId".
						if(checkId.compareTo("-1") != 0)
						{
							i = new Intent(KayitAct.this, ComboAct.class);
							bun.putInt("list", sel);
							bun.putString("CheckId", checkId);
						}
						
						else
						{
							Toast.makeText(KayitAct.this, " Veri Yok ", Toast.LENGTH_SHORT).show();
							triggerAct = false;
						}
						break;
					}
					
					if(triggerAct)
					{
						i.putExtras(bun);
						// The request code is the row index, so onActivityResult can switch on the
						// IND_ constants.
						KayitAct.this.startActivityForResult(i, sel);
					}
				}
			}
			catch (Exception ex)
			{
				// Any failure while starting a picker is swallowed, leaving the form unchanged.
				ex.getMessage();
			}
		}
	};
	
	private void PrepareTabbar()
	{
		ImageButton btnPaylas = (ImageButton)findViewById(R.id.subbtn1);
		ImageButton btnSil = (ImageButton)findViewById(R.id.subbtn2);
		
		btnPaylas.setOnClickListener(new View.OnClickListener()
		{
		     public void onClick(View view)
		     {
			PaylasEmail(mtcontext);
		     }
		});
		
		btnSil.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View view)
		     {
		    	 // On a new form this button closes without saving. On a loaded record it deletes
		    	 // the record, and the result is handled in UpdateRecordResult.
		    	 if(!loadBudget)
		    		 finish();
		    	 
		    	 else
		    		 DeleteKayit();
		     }
		 });
	}
	
	/**
	 * Called again when a record or template sets the form type; each call replaces the earlier
	 * listeners with new ones.
	 */
	private void PrepareHeader()
	{
		if(gelirGiris)
		{
			txtHeader.setText("Gelir Kayıt");
			txtKayitTipi.setText("Gelir");
		}
		
		else
		{
			txtHeader.setText("Gider Kayıt");
			txtKayitTipi.setText("Gider");
		}
		
		btnHeadGeri.setVisibility(View.VISIBLE);
		btnHeadKaydet.setVisibility(View.VISIBLE);
		
		btnHeadGeri.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 finish();
		         }
		     }
		 );
		
		btnHeadKaydet.setOnClickListener(new View.OnClickListener() {
		     public void onClick(View v) {
		    	 
		    	 // An empty amount is rejected here. Any other non-numeric text reaches
		    	 // Double.parseDouble in InsertKayit or UpdateKayit, which show "Kaydedilemedi.".
		    	 if(txtInputValue.getText().toString().compareTo("") == 0)
		    		 Toast.makeText(KayitAct.this, "Tutar Giriniz.", Toast.LENGTH_LONG).show();
		    	 
		    	 else
		    	 {
		 			// A new form is inserted and a loaded record is updated.
		 			if(!loadBudget)
		 				InsertKayit();

		 			else
		 				UpdateKayit();
		    	 }
		         }
		     }
		 );
	}
	
	private void UpdateKayit(){
		try {
			
			StartProgress();
			// A non-numeric amount throws here, before the record is deleted or updated.
			ParseAmount(txtInputValue.getText().toString());
			
			View btnView = tl.findViewById(IND_ODEME_PERIOD + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
			// The repetition id is "0" for none; a positive value is a period passed to
			// CreateDatesForPeriod, which handles 1, 7 and 30.
			int period = Integer.parseInt(itm.selectedId);
			
			// A repeating or installment update cannot be applied in place. The record is deleted
			// first, and triggerInsert makes the delete callback re-insert from the current form.
			// The installment row's "1" is a single payment (Tek Çekim), which is updated in place.
			if(period > 0)
			{
				triggerInsert = true;
				DeleteKayit();
			}
			
			else{
				itm = (MenuItem)tl.findViewById(IND_TAKSIT + 100).getTag();
				int taksit = Integer.parseInt(itm.selectedId);
				
				if(taksit > 1)
				{
					triggerInsert = true;
					DeleteKayit();
				}
				
				else
				{
					// The update object mirrors an insert: a data array of single-key objects plus
					// a condition selecting this record's id. The category sent is the subcategory
					// when one is chosen, and otherwise the category.
					JSONObject obj = new JSONObject();
					obj.put("operation", "update");
					obj.put("table_name", "budget");
					
					org.json.JSONArray arr = new org.json.JSONArray();
					
					arr.put(GetParameterAtPosition(IND_HESAP, "account_type"));
					
					if(!gelirGiris)
					{
						itm = (MenuItem)tl.findViewById(IND_ALT_KATEGORI + 100).getTag();
						if(itm.selectedId.compareTo("-1") != 0)
						{
							arr.put(GetParameterAtPosition(IND_ALT_KATEGORI, "category_id"));
						}

						else
						{
							arr.put(GetParameterAtPosition(IND_KATEGORI, "category_id"));
						}
					}
					
					else
						arr.put(GetParameterAtPosition(IND_KATEGORI, "category_id"));
					
					// The date row's selectedId holds epoch milliseconds as text, set by
					// updateDisplay.
					arr.put(GetParameterAtPosition(IND_TARIH, "record_date"));
					arr.put(GetParameterAtPosition(IND_ODEME_SEKLI, "payment_type_id"));
					arr.put(GetParameterAtPosition(IND_KURUM, "vendor_id"));
				
					itm = (MenuItem)tl.findViewById(IND_NOT + 100).getTag();
					JSONObject noteObj = new JSONObject();
					noteObj.put("note", itm.selectedText);
					arr.put(noteObj);
					
					JSONObject transObj = new JSONObject();
					// The amount is sent as typed; ParseAmount above only checked that it parses.
					transObj.put("amount", txtInputValue.getText().toString());
					
					if(gelirGiris)
						transObj.put("transaction_type", "0");
				
					else
						transObj.put("transaction_type", "1");
					
					arr.put(transObj);
					
					obj.put("data", arr);
					obj.put("condition", "id = " + budgetId);
					
					StartProgress();
					
					QueryTask task = new QueryTask();
					QueryTask.ProcessInfo p1 = new QueryTask.ProcessInfo("UpdateKayit", new Object[] { this, adapter, obj, null, null });
					task.execute(p1);
				}
			}
		}
		catch (Exception ex){
			// Any failure, including a non-numeric amount or row id, hides the progress bar and
			// shows "Kaydedilemedi.".
			StopProgress();
			Toast.makeText(KayitAct.this, "Kaydedilemedi.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Deletes the row whose id is budgetId. UpdateRecordResult then either finishes with
	 * "silindi." or, when triggerInsert is set, re-inserts the current form.
	 */
	private void DeleteKayit(){
		try {
			
			StartProgress();
			
			JSONObject obj = new JSONObject();
			obj.put("operation", "delete");
			obj.put("table_name", "budget");
			obj.put("condition", "id = " + budgetId);
			
			StartProgress();
			
			QueryTask task = new QueryTask();
			QueryTask.ProcessInfo p1 = new QueryTask.ProcessInfo("DeleteKayit", new Object[] { this, adapter, obj, null, null });
			task.execute(p1);
		}
		catch (Exception ex){
			
		}
	}
	
	/**
	 * Builds one insert object per record to write and sends them all in one QueryTask call.
	 * commons holds the fields every record shares, in the order account type, category, payment
	 * type, vendor, note and transaction type; CreateInsertObject adds the amount and date to
	 * each.
	 */
	private void InsertKayit(){
		StartProgress();
		
		try {
			List<JSONObject> commons = new ArrayList<JSONObject>();
			commons.add(GetParameterAtPosition(IND_HESAP, "account_type"));
			
			if(!gelirGiris)
			{
				View btnView = tl.findViewById(IND_ALT_KATEGORI + 100);
				MenuItem itm = (MenuItem)btnView.getTag();
				if(itm.selectedId.compareTo("-1") != 0)
				{
					commons.add(GetParameterAtPosition(IND_ALT_KATEGORI, "category_id"));
				}

				else
				{
					commons.add(GetParameterAtPosition(IND_KATEGORI, "category_id"));
				}
			}

			else
				commons.add(GetParameterAtPosition(IND_KATEGORI, "category_id"));
			
			commons.add(GetParameterAtPosition(IND_ODEME_SEKLI, "payment_type_id"));
			commons.add(GetParameterAtPosition(IND_KURUM, "vendor_id"));
			
			View btnView = tl.findViewById(IND_NOT + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
			JSONObject noteObj = new JSONObject();
			noteObj.put("note", itm.selectedText);
			commons.add(noteObj);
			
			JSONObject transObj = new JSONObject();
			
			if(gelirGiris)
				transObj.put("transaction_type", "0");
			
			else
				transObj.put("transaction_type", "1");
			
			commons.add(transObj);
			
			// Installments take precedence over repetition. The rules in onActivityResult keep at
			// most one of them active.
			MenuItem taksitItem = (MenuItem)tl.findViewById(IND_TAKSIT + 100).getTag();
			int taksit = Integer.parseInt(taksitItem.selectedId);
			
			MenuItem periodItem = (MenuItem)tl.findViewById(IND_ODEME_PERIOD + 100).getTag();
			int period = Integer.parseInt(periodItem.selectedId);
			
			JSONObject[] insObjs;
			
			// BigDecimal.valueOf goes through the double's shortest decimal text, so an input of
			// 0.1 becomes exactly 0.1 rather than its binary approximation.
			BigDecimal amount = BigDecimal.valueOf(ParseAmount(txtInputValue.getText().toString()));
			if(taksit > 1)
			{
				// Splits the amount so the parts add up exactly to it. For 100 over 3
				// installments, single is 33.33 (rounded down to two decimals), subsum is 66.66
				// and last is 33.34, so the records are 33.33, 33.33 and 33.34.
				BigDecimal single = amount.divide(new BigDecimal(taksit), 2, BigDecimal.ROUND_DOWN);
				BigDecimal subsum = single.multiply(new BigDecimal((taksit - 1)));
				BigDecimal last = amount.subtract(subsum);
				
				insObjs = new JSONObject[taksit];
				
				// Installments are dated at noon: the first on the selected day and each later one
				// a month further on.
				Date taksitDate = (Date)selectedDate.clone();
				Calendar c = Calendar.getInstance();
			    c.setTime(taksitDate); 
			    c.set(Calendar.HOUR_OF_DAY, 12);
				
				for(int i = 0; i < taksit; i++)
				{
					if(i < taksit - 1)
						insObjs[i] = CreateInsertObject(Util.GetRecordableNumberStr(single), c.getTime().getTime(), commons);

					else
					{
						insObjs[i] = CreateInsertObject(Util.GetRecordableNumberStr(last), c.getTime().getTime(), commons);
					}
					
					// Each month is counted from the first date, so a 31st stays the last day of
					// shorter months instead of drifting to an earlier day.
					c.setTime(taksitDate);
					c.set(Calendar.HOUR_OF_DAY, 12);
					c.add(Calendar.MONTH, i + 1);
				}
			}
			
			else if (period > 0)
			{
				// Each repeated record carries the full amount as typed, one record per date from
				// CreateDatesForPeriod.
				Date[] dates = CreateDatesForPeriod(period, selectedDate);
				insObjs = new JSONObject[dates.length];
				
				for(int i = 0; i < dates.length; i++)
				{
					insObjs[i] = CreateInsertObject(txtInputValue.getText().toString(), dates[i].getTime(), commons);
				}
			}
			
			else
			{
				// No installments and no repetition give one record on the selected date.
				insObjs = new JSONObject[1];
				insObjs[0] = CreateInsertObject(txtInputValue.getText().toString(), selectedDate.getTime(), commons);
			}
		
			StartProgress();
			
			QueryTask task = new QueryTask();
			QueryTask.ProcessInfo p1 = new QueryTask.ProcessInfo("InsertKayit", new Object[] { this, adapter, insObjs, null, null });
			task.execute(p1);
		}
		catch (Exception ex){
			ex.getMessage();
			StopProgress();
			Toast.makeText(KayitAct.this, "Kaydedilemedi.", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Throws NumberFormatException for text that is not a number; callers turn that into
	 * "Kaydedilemedi.".
	 */
	private double ParseAmount(String input){
    	return Double.parseDouble(input);
	}

    /**
     * Returns the dates, each at noon, from startDate to the end of its span. Period 1 is daily to
     * the end of the month, 7 is weekly to the end of the year and 30 is monthly to the end of the
     * year; any other period returns null.
     */
    public Date[] CreateDatesForPeriod(int period, Date startDate)
    {
    	Date[] dates = null;
   		Calendar c = Calendar.getInstance();
        c.setTime(startDate); 
        c.set(Calendar.HOUR_OF_DAY, 12);
    	
    	int counter = 0;
    	
    	switch(period)
    	{
    	case 1:
    		int lastDay = c.getActualMaximum(Calendar.DATE);
    		// The array runs from the start day to the month's last day. Starting on day 28 of a
    		// 30-day month gives 30 - 28 + 1 = 3 dates (days 28, 29 and 30), and the loop ends
    		// when adding a day changes the month.
    		int count = lastDay - c.get(Calendar.DAY_OF_MONTH) + 1;
    		int thismonth = c.get(Calendar.MONTH);
    		
    		dates = new Date[count];
    		counter = 0;
    		while(c.get(Calendar.MONTH) == thismonth) {
    			dates[counter] = c.getTime();
    			counter++;
    			
    			c.add(Calendar.DATE, 1);
    		}
    		break;
    		
    	case 7:
    		int thisyear = c.get(Calendar.YEAR);
    		// count the weekly steps that stay in this calendar year
    		Calendar probe = (Calendar)c.clone();
    		count = 0;
    		while(probe.get(Calendar.YEAR) == thisyear) {
    			count++;
    			probe.add(Calendar.WEEK_OF_YEAR, 1);
    		}
    		
    		dates = new Date[count];
    		counter = 0;
    		// Takes the same weekly steps as the probe, so it fills exactly the count entries
    		// found above.
    		while(c.get(Calendar.YEAR) == thisyear) {
    			dates[counter] = c.getTime();
    			counter++;
    			
    			c.add(Calendar.WEEK_OF_YEAR, 1);
    		}
    		break;
    		
    	case 30:
    		int month = c.get(Calendar.MONTH);
    		thisyear = c.get(Calendar.YEAR);
    		// MONTH counts from zero, so a start in month index 9 gives 12 - 9 = 3 dates, in
    		// months 9, 10 and 11.
    		count = 12 - month;
    		
    		dates = new Date[count];
    		counter = 0;
    		while(c.get(Calendar.YEAR) == thisyear) {
    			dates[counter] = c.getTime();
    			counter++;
    			
    			// Each month is counted from the start date, so a 31st stays the last day of
    			// shorter months instead of drifting to an earlier day.
    			c.setTime(startDate);
    			// The hour is reset because startDate may carry another time of day.
    			c.set(Calendar.HOUR_OF_DAY, 12);
    			c.add(Calendar.MONTH, counter);
    		}
    		break;
    	}
    	
    	return dates;
    }
    
	public void PaylasEmail(Context context)
	{
		// The message/rfc822 type makes the chooser offer mail apps. The body lists the current
		// row texts and the amount as typed.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Demo Finans Cep Bütçem, Android");
		String text = "";
		text = text + DataProvider.GetPaylasMetin() + DataProvider.updateUrl+
			    System.getProperty("line.separator");
		text = text + "  Demo Finans Cep Bütçem Kayıt  " + 
			    System.getProperty("line.separator");
		text = text + "   " + GetTextAtPosition(IND_TARIH) + "   " + 
			    System.getProperty("line.separator");
		text = text + "------------------------------------" + 
			    System.getProperty("line.separator");
		text = text + "Hesap Türü: " + GetTextAtPosition(IND_HESAP) + 
			    System.getProperty("line.separator");
		text = text + "Kategori: " + GetTextAtPosition(IND_KATEGORI) + 
			    System.getProperty("line.separator");
		text = text + "Tutar: " + txtInputValue.getText().toString() + 
			    System.getProperty("line.separator");
		text = text + "Kurum: " + GetTextAtPosition(IND_KURUM) + 
			    System.getProperty("line.separator");
		text = text + "Ödeme Türü: " + GetTextAtPosition(IND_ODEME_SEKLI) + 
			    System.getProperty("line.separator");
		text = text + "Not: " + GetTextAtPosition(IND_NOT) + 
			    System.getProperty("line.separator");
		
		emailIntent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(emailIntent, "Email Gönder..."));
	}
    
	/**
	 * Returns an insert for the budget table. Its data array holds the shared params, then the
	 * amount, then record_date as epoch milliseconds written as a decimal string.
	 */
	public JSONObject CreateInsertObject(String amount, Long timestamp, List<JSONObject> params) throws JSONException
	{
		JSONObject obj = new JSONObject();
		obj.put("operation", "insert");
		obj.put("table_name", "budget");
		
		org.json.JSONArray arr = new org.json.JSONArray();
		
		for (JSONObject item : params) 
		{
			arr.put(item);
		}
		
		JSONObject objAmount = new JSONObject();
		objAmount.put("amount", amount);
		arr.put(objAmount);
		
		String tsStr = Long.toString(timestamp);
		
		JSONObject objDate = new JSONObject();
		objDate.put("record_date", tsStr);
		arr.put(objDate);
		
		obj.put("data", arr);
		
		return obj;
	}
	
	/**
	 * Handles the result of a save or delete. action names the operation, and code is its numeric
	 * result; a negative code counts as failure and leaves the screen open. Success shows a toast
	 * with the amount and form type, returns DataProvider.REQUEST_REFRESH and closes.
	 */
	public void UpdateRecordResult(String action, String code){
		if(action.compareTo("Insert") == 0)
		{
			StopProgress();
			
			// The code is parsed as a long here and as an int in the other branches; a non-numeric
			// code throws.
			if(Long.parseLong(code) >= 0)
			{
				Toast.makeText(KayitAct.this,  
						Util.GetCurrencyStr(txtInputValue.getText().toString()) + " TL " + txtKayitTipi.getText().toString() + " kaydedildi." , Toast.LENGTH_LONG).show(); 
				setResult(DataProvider.REQUEST_REFRESH, null);
				finish();
			}
		}
		
		else if(action.compareTo("DeleteKayit") == 0)
		{
			if(!triggerInsert)
			{
				StopProgress();
				
				if(Integer.parseInt(code) >= 0)
				{
					Toast.makeText(KayitAct.this,  
							Util.GetCurrencyStr(txtInputValue.getText().toString()) + " TL " + txtKayitTipi.getText().toString() + " silindi." , Toast.LENGTH_LONG).show(); 
					
					setResult(DataProvider.REQUEST_REFRESH, null);
					finish();
				}
			}

			else
			{
				// The delete half of an update by replacement has finished, so the form is
				// inserted as a new set of records. The flag is then cleared so that a later
				// delete finishes normally.
				InsertKayit();
				triggerInsert = false;
			}
		}
		
		else if(action.compareTo("UpdateKayit") == 0)
		{
			StopProgress();
			
			if(Integer.parseInt(code) >= 0)
			{
				Toast.makeText(KayitAct.this,  
						Util.GetCurrencyStr(txtInputValue.getText().toString()) + " TL " + txtKayitTipi.getText().toString() + " güncellendi." , Toast.LENGTH_LONG).show(); 
				
				setResult(DataProvider.REQUEST_REFRESH, null);
				finish();
			}
		}
	}
	
	/**
	 * Returns the row's shown text, or null if the row or its tag cannot be read.
	 */
	private String GetTextAtPosition(int index)
	{
		String s = null;
		
		try{
			View btnView = tl.findViewById(index + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
	
			s = itm.selectedText;
		}
		catch (Exception ex)
		{
			
		}
		
		return s;
	}
	
	/**
	 * Returns an object holding the row's selected id under withName, or null if the row cannot be
	 * read.
	 */
	private JSONObject GetParameterAtPosition(int index, String withName)
	{
		JSONObject obj = null;
		
		try{
			obj = new JSONObject();
			View btnView = tl.findViewById(index + 100);
			MenuItem itm = (MenuItem)btnView.getTag();
	
			obj.put(withName, itm.selectedId);
		}
		catch (Exception ex)
		{
			obj = null;
		}
		
		return obj;
	}
	
	public void StartProgress(){
		headprogress.setVisibility(View.VISIBLE);
	}
	
	public void StopProgress(){
		// INVISIBLE keeps the bar's space in the layout, so the header does not shift.
		headprogress.setVisibility(View.INVISIBLE);
	}

	/**
	 * The date row keeps epoch milliseconds as its id, which UpdateKayit sends as record_date, and
	 * the locale-formatted date as its text.
	 */
	private void updateDisplay() {
		String dateStr = selectedDate.toLocaleString();

		String tsStr = Long.toString(selectedDate.getTime());
		
		View btnView = findViewById(R.id.maintable).findViewById(IND_TARIH + 100);
		TextView tsel = (TextView)btnView.findViewById(R.id.txtValue);
		tsel.setText(dateStr);
		((MenuItem)btnView.getTag()).selectedId = tsStr;
		((MenuItem)btnView.getTag()).selectedText = dateStr;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity creates a managed dialog only once per id, so the picker opens at
		// selectedDate as it was on the first tap; later showDialog calls reuse that dialog.
		Dialog dialog;
		
		switch(id) {
		case DATE_DIALOG:
			Calendar c = Calendar.getInstance();
			c.setTime(selectedDate);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			
			dialog = new DatePickerDialog(this, fwDateSetListener, year, month, day);
		break;
		
		default:
		dialog = null;
		break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		// Closes the adapter opened in onCreate before the activity is torn down.
		adapter.close();
		super.onDestroy();
	}
	
}
