/*
 * Binds a list of ComboItem to comborow rows showing text and a checkbox. It also seeds each
 * item's selected flag from the given ids. The constructor clears every flag and then sets it on
 * each item whose tableid matches an entry of checkIds. These are the shared list objects, so a
 * selection left from an earlier screen does not carry over. getView draws the checkbox from that
 * flag, so changes ComboAct makes on items show whenever a row is rebuilt.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class ComboAdaptor extends ArrayAdapter<ComboItem> {
	private final Activity context;
	private final List<ComboItem> list;
	private final String[] checkIds;
	
	public ComboAdaptor(Activity context, List<ComboItem> listin, String[] CheckIds) {
		super(context, R.layout.comborow, listin);
		this.context = context;
		list = listin;
		checkIds = CheckIds; 
		for(int j=0;j<listin.size();j++){
			listin.get(j).setSelected(false);
		}
		// checkIds must not be null. Duplicate ids just set the same flag again, and ids with no
		// matching item are ignored.
		for(int i=0; i < checkIds.length;i++){
			for(int j=0;j<listin.size();j++){
				String id = listin.get(j).tableid;
				if(id.compareTo(checkIds[i]) == 0)
					listin.get(j).setSelected(true);
			}
		}
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.comborow, null);
		} else {
			view = convertView;
		}
		TextView txtdesc = (TextView) view.findViewById(R.id.txtdesc);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkItem);
		
		RelativeLayout itmrel = (RelativeLayout)view.findViewById(R.id.itmrelative);
		// The first row gets the top background, the last the bottom one and the rest the middle
		// one; a one-row list gets the top background.
		if(position == 0) itmrel.setBackgroundResource(R.drawable.tabloust);
		else if(position == this.list.size()-1) itmrel.setBackgroundResource(R.drawable.tabloalt);
		else itmrel.setBackgroundResource(R.drawable.tabloorta);

		checkbox.setChecked(list.get(position).isSelected());
		txtdesc.setText(list.get(position).desc);

		// Keeping the row's children unfocusable lets a tap reach the list's item click instead of
		// being taken by the checkbox.
		checkbox.setFocusable(false);
		checkbox.setFocusableInTouchMode(false);
		txtdesc.setFocusable(false);
		txtdesc.setFocusableInTouchMode(false);
		itmrel.setFocusable(false);
		itmrel.setFocusableInTouchMode(false);
		
		return view;
	}
}
