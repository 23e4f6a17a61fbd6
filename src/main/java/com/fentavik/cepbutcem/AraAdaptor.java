/*
 * Renders each KItem of a search result as an ararow row showing category, subcategory, payment,
 * payment type and an icon. getView inflates a row only when no recycled view is offered. It
 * caches the row's child views in a ViewHolder stored as the view's tag, then fills the holder
 * from the item at the given position.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AraAdaptor extends ArrayAdapter<KItem>{
	private final Activity context;
	private final List<KItem> list;	
	

	/**
	 * Holds a row's child views, so a recycled row skips repeated findViewById lookups.
	 */
	static class ViewHolder{
		protected TextView txtpaymenttype;
		protected TextView txtsubcat;
		protected TextView txtpayment;
		protected TextView txtcat;
		protected ImageView image;
		protected RelativeLayout itmrel;
	}
	
	public AraAdaptor(Activity context, List<KItem> listin) {

		// list is the same list handed to the base adapter, so a position from getView indexes
		// both.
		super(context, R.layout.ararow, listin);
		this.context = context;
		this.list = listin;

	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 		
		View view = null;

		if (convertView == null){
			LayoutInflater inflator =context.getLayoutInflater();
			view = inflator.inflate(R.layout.ararow, null);

			final ViewHolder vHolderView = new ViewHolder();
			vHolderView.txtpayment = (TextView)view.findViewById(R.id.txtPayment);
			vHolderView.txtpaymenttype = (TextView) view.findViewById(R.id.txtPaymentType);
			vHolderView.txtcat = (TextView) view.findViewById(R.id.txtCategory);
			vHolderView.txtsubcat = (TextView)view.findViewById(R.id.txtSubCategory);
			vHolderView.itmrel	= (RelativeLayout)view.findViewById(R.id.itmrelative); 
			vHolderView.image = (ImageView) view.findViewById(R.id.imgIconAra);			
			view.setTag(vHolderView);

			// The background does not depend on the item, so it is set once when the row is
			// created and stays in place on reuse.
			vHolderView.itmrel.setBackgroundResource(R.drawable.satir);
		}
		else{
			view = convertView;
			((ViewHolder) view.getTag()).image.setTag(list.get(position));
		} 
		
		
		// Both branches leave a ViewHolder in the tag, so this cast works for new and recycled
		// rows alike.
		ViewHolder holder = (ViewHolder) view.getTag();
		
		holder.txtcat.setText(list.get(position).category);
	    holder.txtpayment.setText(list.get(position).payment);		    
		holder.txtpaymenttype.setText(list.get(position).paymentType); 
		holder.txtsubcat.setText(list.get(position).subCategory);
		holder.image.setBackgroundResource(list.get(position).ResourceId);
		
		return view;

	}

}
