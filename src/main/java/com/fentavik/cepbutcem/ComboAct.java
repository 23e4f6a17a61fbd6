/*
 * Shows a list of choices picked from DataProvider by the "list" extra. In single mode a tap
 * returns that item at once; in multi mode taps toggle checkboxes, and the header back button
 * returns the selection. onCreate reads the extras and builds a ComboAdaptor that marks the
 * preselected ids; for lists over 50 rows it also listens to scrolling. A floating letter label is
 * added to the window manager from a posted runnable, shown by onScroll, hidden by RemoveWindow
 * and detached in onDestroy. Selection state lives on the ComboItem objects themselves.
 */
package com.fentavik.cepbutcem;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ComboAct extends ListActivity implements AbsListView.OnScrollListener{
	
	/**
	 * True means a tap returns one item immediately; false means multi-select, returned only
	 * through the header button. It stays true when "SelReturn" is absent.
	 */
	private boolean isSelectReturn = true;
	private Intent multiResIntent;
	private ImageButton btnHeadGeri;
	private TextView txtHeader;

	
	private WindowManager mWindowManager;
	private LayoutInflater mInflater;
	private TextView mDialogText;
	/**
	 * Whether the letter label is currently visible, so show and hide each change visibility only
	 * once.
	 */
	private boolean mShowing;
	/**
	 * Set only inside the posted runnable, after the label is attached; onScroll does nothing
	 * until then.
	 */
	private boolean mReady;
	private RemoveWindow mRemoveWindow = new RemoveWindow();
	Handler mHandler = new Handler();
	/**
	 * Starts at MIN_VALUE, so the first real letter always counts as a change.
	 */
	private char mPrevLetter = Character.MIN_VALUE;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.combopage);
		mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		mtcontext = this;		
		btnHeadGeri = (ImageButton)findViewById(R.id.btnheadgeri);
		txtHeader = (TextView)findViewById(R.id.txtheader);
		
		Bundle bst = getIntent().getExtras();
		if(bst != null){
			int list = bst.getInt("list");
			String headerText = bst.getString("Header");
			PrepareHeader(headerText);
			isSelectReturn = bst.getBoolean("SelReturn", true);	
			if(!isSelectReturn){
				// Ids to show as already checked when the list opens.
				String []checkIds = bst.getStringArray("CheckIds");
				// Multi mode reads the report form's row indexes and single mode the record form's,
				// so the same number picks a different list: 2 is butceListMulti here but
				// subCategoryList below.
				switch (list) 
				{
					case RaporAct.IND_BUTCE:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.butceListMulti, checkIds));
						break;
					}
					case RaporAct.IND_HESAP:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.accountTypeListMulti, checkIds));
						break;
					}
					case RaporAct.IND_KATEGORI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.categoryListMulti, checkIds));
						break;
					}
					case RaporAct.IND_ALT_KATEGORI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.subCategoryListMulti, checkIds));
						break;
					}
					case RaporAct.IND_KURUM:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.vendorsListMulti, checkIds));
						break;
					}
					case RaporAct.IND_ODEME_SEKLI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.paymentTypeListMulti, checkIds));
						break;
					}
				}
			}
			else{
				// Single mode wraps its one preselected id in a one-element array so the adapter
				// matches it the same way as a multi-mode selection.
				String checkId = bst.getString("CheckId");
				String []checkIds = new String[1];
				checkIds[0] = checkId;
				switch (list) 
				{
					case KayitAct.IND_HESAP:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.accountTypeList, checkIds));
						break;
					}
					case KayitAct.IND_KATEGORI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.categoryList, checkIds));
						break;
					}
					case KayitAct.IND_ALT_KATEGORI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.subCategoryList, checkIds));
						break;
					}
					case KayitAct.IND_ODEME_SEKLI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.paymentTypeList, checkIds));
						break;
					}
					case KayitAct.IND_KURUM:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.vendorsList, checkIds));
						break;
					}
					case KayitAct.IND_TAKSIT:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.kkTaksitList, checkIds));
						break;
					}
					case KayitAct.IND_ODEME_PERIOD:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.periodList, checkIds));
						break;
					}
					case RaporAct.IND_KIRILMA_SEKLI:
					{
						setListAdapter(new ComboAdaptor(this , DataProvider.kirilmaSekliMulti, checkIds));
						break;
					}
				}
			}
		}
		// Only lists of more than 50 rows get the scroll listener, so the letter label never
		// appears on shorter lists.
		if(getListAdapter().getCount() > 50 )
		{	
			getListView().setOnScrollListener(this);
		}
		mDialogText = (TextView)((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.combo_char, null);
		mDialogText.setVisibility(View.INVISIBLE);
		// Runs after onCreate returns, from the main thread's queue, so the label is attached to
		// the window manager later than the content view.
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				mReady = true;
				 // Not focusable and not touchable, so the label never takes input from the list
				 // under it.
				 WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
		                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
		                    WindowManager.LayoutParams.TYPE_APPLICATION,
		                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
		                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
		                    PixelFormat.TRANSLUCENT);
		            mWindowManager.addView(mDialogText, lp);
			}
		});
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(isSelectReturn){
			ComboItem item = (ComboItem)getListAdapter().getItem(position);
			Intent resIntent = new Intent();
			// The id goes out both as "SelId" and as a one-element "SelIds", matching the key the
			// multi-select result uses.
			resIntent.putExtra("SelId", item.tableid);
			String[] selIds = new String[1];
			selIds[0] = item.tableid;
			resIntent.putExtra("SelIds",selIds);
			resIntent.putExtra("SelText", item.desc);
			resIntent.putExtra("SelType", item.type);
			resIntent.putExtra("SelIcon", item.iconId);
			setResult(RESULT_FIRST_USER, resIntent);
			finish();
		}
		else{
			ComboItem item = (ComboItem)getListAdapter().getItem(position);
			// Multi mode flips the model flag first; the visible checkbox is then set from it, so
			// both agree.
			item.setSelected(!item.isSelected());
			CheckBox check = (CheckBox)v.findViewById(R.id.checkItem);
			check.setChecked(item.isSelected());
			
			//Eğer seçimsiz item seçildi ise diğerlerini temizle
			if(item.tableid.compareTo("-2") == 0){
				// Starts at 1 because the no-selection item is expected at position 0.
				for(int i=1;i<l.getCount();i++){
					ComboItem item2;
					item2 = (ComboItem)getListAdapter().getItem(i);	
					item2.setSelected(false);
					// getChildAt takes an index among visible rows: with first visible position
					// 10, position 12 is child 2. Off-screen rows give null, so only their flag is
					// cleared, and getView redraws them from that flag later.
					View c2 = l.getChildAt(i - l.getFirstVisiblePosition());
					if(c2 != null){
						CheckBox check2 = (CheckBox)c2.findViewById(R.id.checkItem);
						check2.setChecked(false);
					}	
				}
			}
			else{
				//Seçimsiz item'ın işaretini kaldır
				ComboItem item2;
				item2 = (ComboItem)getListAdapter().getItem(0);	
				item2.setSelected(false);
				// When row 0 is scrolled off, the index is negative and getChildAt returns null,
				// so only the model flag is cleared.
				View c2 = l.getChildAt(0 - l.getFirstVisiblePosition());
				if(c2 != null){
					CheckBox check2 = (CheckBox)c2.findViewById(R.id.checkItem);
					check2.setChecked(false);
				}
			}
		}
	}

	private void PrepareHeader(String headerText){	
		
		txtHeader.setText(headerText);		
		btnHeadGeri.setVisibility(View.VISIBLE);	
		
		// In multi mode this button is the only way to send the selection back; in single mode it
		// cancels.
		btnHeadGeri.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!isSelectReturn){
					ArrayList<String> list = new ArrayList<String>();
					ArrayList<String> listdesc = new ArrayList<String>();
					ComboItem item;		
					// Ids and descriptions are collected in list order, not in the order they were
					// tapped.
					for(int i=0;i<getListAdapter().getCount();i++){
						item = (ComboItem)getListAdapter().getItem(i);
						if(item.isSelected()){
							list.add(item.tableid);
							listdesc.add(item.desc);
						}
					}
					String desc = "";
					for(int i=0;i<listdesc.size();i++){
						desc += listdesc.get(i) + ",";
					}
					// Drops the trailing comma: "A","B" gives "A,B," and then "A,B". An empty
					// selection gives "" and an empty id array.
					if(desc.length() > 0)
						desc = desc.substring(0, desc.length()-1);
					
					String []ids = new String[list.size()];
					list.toArray(ids);	
					
					multiResIntent = new Intent();
					multiResIntent.putExtra("SelIds",ids);
					multiResIntent.putExtra("SelText",desc);
					setResult(RESULT_FIRST_USER, multiResIntent);	
					finish();	
				}
				else{
					setResult(RESULT_CANCELED, null);	
					finish();
				}
			}
        });
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mReady) {
			// Requires every item to have a non-empty desc, since charAt(0) reads its first
			// letter.
			ComboItem item = (ComboItem)getListAdapter().getItem(firstVisibleItem);
            char firstLetter = item.desc.charAt(0);
            // The label reappears only when hidden and the letter changed: after it hides over "K"
            // rows, scrolling within "K" keeps it hidden until an "L" row reaches the top.
            if (!mShowing && firstLetter != mPrevLetter) {
                mShowing = true;
                mDialogText.setVisibility(View.VISIBLE);
            }
            mDialogText.setText(((Character)firstLetter).toString());
            // Removing and reposting restarts the 1000 ms timer on every scroll event, so the
            // label hides one second after the last one.
            mHandler.removeCallbacks(mRemoveWindow);
            mHandler.postDelayed(mRemoveWindow, 1000);
            mPrevLetter = firstLetter;
        }
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}
	@Override
	protected void onDestroy() {
		// Detaches the label that was added in onCreate's posted runnable.
		mWindowManager.removeView(mDialogText);
		super.onDestroy();
	}
	/**
	 * This only hides the view. It stays attached to the window manager for reuse until onDestroy
	 * removes it.
	 */
	private void removeWindow() {
        if (mShowing) {
            mShowing = false;
            mDialogText.setVisibility(View.INVISIBLE);
        }
    }
	/**
	 * A single reusable instance, so removeCallbacks can cancel the pending hide by identity.
	 */
	private final class RemoveWindow implements Runnable {
        public void run() {
            removeWindow();
        }
    }
      
    private Context mtcontext;
}
