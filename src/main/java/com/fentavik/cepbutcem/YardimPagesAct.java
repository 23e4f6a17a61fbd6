/*
 * Shows help as a swipeable Gallery of pages, with one page per entry in mImageIds (seven). For
 * each position, the adapter inflates a helpsingle view and fills its header and body from
 * DataProvider for that index. The selection listener sets the outer layout's background to the
 * drawable at the same index. The close button finishes the activity.
 */
package com.fentavik.cepbutcem;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class YardimPagesAct extends Activity {
	
	private ImageButton btnKapat;
    private RelativeLayout loOuter;
    private LayoutInflater mInflater;
    
    private Context mtcontext;
	
	private Gallery galeri;
	
	/**
	 * The array length fixes the page count, and the same index selects both background and text,
	 * so adding a page means adding a drawable here and the matching DataProvider text.
	 */
	private Integer[] mImageIds = {R.drawable.bg_kirmizi1, 
			 					   R.drawable.bg_kirmizi2, 
			 					   R.drawable.bg_kirmizi3,
			 					   R.drawable.bg_kirmizi4,
			 					   R.drawable.bg_kirmizi5,
			 					   R.drawable.bg_kirmizi6,
			 					   R.drawable.bg_kirmizi7
	   						      };
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppages);
        
        mtcontext=this;
        
        loOuter = (RelativeLayout)findViewById(R.id.outerbg);
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        galeri = (Gallery)findViewById(R.id.gallerypages);
		
		galeri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		        public void onItemSelected(AdapterView parent, View v, int position, long id) 
		        {
		        	// position can be used as a direct index because getCount returns
		        	// mImageIds.length, which keeps positions in range.
		        	loOuter.setBackgroundResource(mImageIds[position]);	
		        }

		       public void onNothingSelected(AdapterView arg0) {
		       }
		   });
		
		// The adapter uses mInflater, which is assigned above, so attaching it only after that
		// assignment avoids a null inflater.
		galeri.setAdapter(new HelpPageAdapter(mtcontext));
        
		btnKapat = (ImageButton)findViewById(R.id.btnHelpClose);
		btnKapat.setOnClickListener(new View.OnClickListener() 
		{
            public void onClick(View v) 
            {
         	   YardimPagesAct.this.finish();
            }
        });
	}
	
	public class HelpPageAdapter extends BaseAdapter 
	{
		int mGalleryItemBackground;
        private Context mContext;
        public HelpPageAdapter(Context c) {
            mContext = c;
        }
        public int getCount() {
            return mImageIds.length;
        }
        /**
         * Returns the position itself (boxed), since each page is identified only by its index.
         */
        public Object getItem(int position) {
        	return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) 
        {
        	// Inflates a new view on every call and ignores convertView, so pages are never
        	// reused. Passing null as the root means the layout params from helpsingle's root are
        	// not resolved against the Gallery.
        	View view = mInflater.inflate(R.layout.helpsingle, null);
        	TextView text = (TextView)view.findViewById(R.id.texthelp);
        	TextView textHead = (TextView)view.findViewById(R.id.txtHelpHeader);
        	
        	text.setText(DataProvider.GetYardimMetin(position));
        	textHead.setText(DataProvider.GetYardimBaslik(position));
        	
        	return view;
        }
	}

}
