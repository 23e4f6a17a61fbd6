/*
 * Shows a list of KItem rows in the krow layout, storing a ViewHolder in each row view's tag so
 * recycled views skip the findViewById lookups. getView inflates or reuses a row, fills four text
 * fields and the icon from the item at that position, gives the last row a separate background,
 * and makes every child view non-focusable.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class KAdaptor extends ArrayAdapter<KItem> {

	private final Activity context;
	private final List<KItem> list;

	public KAdaptor(Activity context, List<KItem> listin) {
		super(context, R.layout.krow, listin);
		this.context = context;
		this.list = listin;
	}

	static class ViewHolder {
		protected TextView textCat;
		protected TextView textSubCat;
		protected TextView textPay;
		protected TextView textPayType;
		protected ImageButton icon;
		protected RelativeLayout itmrel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;

		if (convertView == null) {
			LayoutInflater inflator = context.getLayoutInflater();
			view = inflator.inflate(R.layout.krow, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.textCat = (TextView) view.findViewById(R.id.txtCategory);
			viewHolder.textSubCat = (TextView) view.findViewById(R.id.txtSubCategory);
			viewHolder.textPay = (TextView) view.findViewById(R.id.txtPayment);
			viewHolder.textPayType = (TextView) view.findViewById(R.id.txtPaymentType);
			viewHolder.icon = (ImageButton) view.findViewById(R.id.imgIcon);
			viewHolder.itmrel = (RelativeLayout) view.findViewById(R.id.itmrelative);
			view.setTag(viewHolder);
			// The icon's tag holds the row's KItem and is reset when a view is reused, so it
			// always refers to the row currently shown.
			viewHolder.icon.setTag(list.get(position));
			
			// In a one-row list position 0 is also the last position, but the first branch wins,
			// so that row gets k_tablo_orta.
			if (position == 0) {
				viewHolder.itmrel.setBackgroundResource(R.drawable.k_tablo_orta);
			} else if (position == this.list.size() - 1) {
				viewHolder.itmrel.setBackgroundResource(R.drawable.k_tablo_alt);
			} else {
				viewHolder.itmrel.setBackgroundResource(R.drawable.k_tablo_orta);
			}
		} else {
			view = convertView;
			((ViewHolder) view.getTag()).icon.setTag(list.get(position));
		}
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.textCat.setText(list.get(position).category);
		holder.textSubCat.setText(list.get(position).subCategory);
		holder.textPay.setText(list.get(position).payment);
		holder.textPayType.setText(list.get(position).paymentType);
		
		holder.icon.setBackgroundResource(list.get(position).ResourceId);
		// Applied again for every view, new or reused, because a recycled view may still have the
		// background of a different position.
		if (position == 0) {
			holder.itmrel.setBackgroundResource(R.drawable.k_tablo_orta);
		} else if (position == this.list.size() - 1) {
			holder.itmrel.setBackgroundResource(R.drawable.k_tablo_alt);
		} else {
			holder.itmrel.setBackgroundResource(R.drawable.k_tablo_orta);
		}

		// A focusable child such as an ImageButton takes focus from its ListView row and stops row
		// clicks, so all children are made non-focusable.
		holder.textCat.setFocusable(false);
		holder.textCat.setFocusableInTouchMode(false);
		holder.textSubCat.setFocusable(false);
		holder.textSubCat.setFocusableInTouchMode(false);
		holder.textPay.setFocusable(false);
		holder.textPay.setFocusableInTouchMode(false);
		holder.textPayType.setFocusable(false);
		holder.textPayType.setFocusableInTouchMode(false);
		
		holder.icon.setFocusable(false);
		holder.icon.setFocusableInTouchMode(false);
		holder.itmrel.setFocusable(false);
		holder.itmrel.setFocusableInTouchMode(false);
		return view;
	}
}
