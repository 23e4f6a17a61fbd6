/*
 * Wraps an SQLite database behind methods that fill shared combo-box lists held in DataProvider
 * and run queries described as JSON. The nested helper builds the schema from a '~'-separated
 * script the first time the database is opened. open() must be called before any query method,
 * because each of them uses the db field that open() sets. The Fill methods clear a target list,
 * and the report variants then add a "Hepsi" entry with id -2. Each Fill method then copies cursor
 * rows into ComboItems through FillToCombo. The JSON methods read "operation", "table_name",
 * "data" and "condition", run a select, update, insert, delete or CREATE TABLE, and return JSON
 * text or a count as a string.
 */
package com.fentavik.cepbutcem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DbAdapter {
	    private static final String DATABASE_NAME = "dbcepbutcem";
	    private static final int DATABASE_VERSION = 1;
	  
	    /**
	     * Owns the connection; db stays null until open() is called, so any query method called
	     * before open() has no database to use.
	     */
	    private DatabaseHelper DBHelper;
	    private SQLiteDatabase db;
	    
	    private final Context context; 
	   
	    public DbAdapter(Context ctx) 
	    {
	        this.context = ctx;
	        DBHelper = new DatabaseHelper(context);
	    }
	        
	    private static class DatabaseHelper extends SQLiteOpenHelper 
	    {
	        DatabaseHelper(Context context) 
	        {
	            // Passes no cursor factory; DATABASE_VERSION 1 means onUpgrade only runs if that
	            // constant is raised.
	            super(context, DATABASE_NAME, null, DATABASE_VERSION);
	        }

	        @Override
	        public void onCreate(SQLiteDatabase db) 
	        {	            
	        	// Runs once, when the database file does not exist yet. An exception stops at the
	        	// failing statement and is only logged, not rethrown.
	        	try
	        	{
	        		// the creation script holds several statements separated by '~'
	        		String qlines[] = StaticQueries.createDbQuery.split("~");
	        		for (int i = 0 ; i < qlines.length ; i++)
	        		{
	        			// Skips empty pieces between separators, so "A~~B" runs only "A" and "B".
	        			if (qlines[i].compareTo("") != 0)
	        				db.execSQL(qlines[i]);
	        		}
	        	}
	        	catch(Exception ex)
	        	{
	        		String error = ex.getMessage();
	        		Log.e("CepButcem", error);
	        	}
	        }

	        @Override
	        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	        {
               //not used for the moment
	        }
	    }    
	    
	    //---opens the database---
	    public DbAdapter open() throws SQLException 
	    {
	        // The first call here triggers DatabaseHelper.onCreate, which builds the schema.
	        db = DBHelper.getWritableDatabase();
	        return this;
	    }

	    //---closes the database---    
	    public void close() 
	    {
	        // Closes the helper's connection; the db field still holds the closed object until the
	        // next open().
	        DBHelper.close();
	    }
	    
	    public boolean CheckDb()
	    {
	    	// The select counts rows of fentavik_settings under the alias cnt, so the single
	    	// result row comes back as {"cnt":"n"}.
	    	String sjsn = "{"+
	    					"\"operation\": \"select\","+
	    					"\"data\":["+
	    						"{"+
	    							"\"name\": \"count(*)\", "+
	    							"\"alias\": \"cnt\", "+
	    							"\"default\": \"\""+
	    						"}"+
	    						"],"+
	    					"\"table_name\": \"fentavik_settings\","+
	    					"\"condition\": \"\"" +
	    					"}";
	    	boolean rtrn = false;
	    	try {
				// If ExecuteDBJsonStr returns "", parsing throws JSONException, which is caught,
				// and the method reports false.
				JSONObject jo = new JSONObject(ExecuteDBJsonStr(sjsn));
				int i = jo.getInt("cnt");
				if (i > 0)
					rtrn = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	return rtrn;
	    }
	    
	    public void  FillVendorsToCombo()
	    {
	    	// Clearing first keeps repeated calls from adding the same vendors twice.
	    	DataProvider.vendorsList.clear();
	    	Cursor mCursor = db.query(false, "vendors", new String[] {"*"}, null, null, null, null, "name", null);	    	
	    	FillToCombo(DataProvider.vendorsList, mCursor);
	    }
	    
	    public void  FillVendorsComboForReport()
	    {
	    	DataProvider.vendorsListMulti.clear();
	    	// The "Hepsi" entry with tableid -2 acts as an "all" choice;
	    	// FillSubCategoryComboForReport tests for -2 in the same way.
	    	ComboItem item2 = new ComboItem();
	    	item2.desc = "Hepsi";
	    	item2.tableid = "-2";
	    	item2.setSelected(false);
	    	DataProvider.vendorsListMulti.add(item2);
	    	Cursor mCursor = db.query(false, "vendors", new String[] {"*"}, null, null, null, null, "name", null);
	    	FillToCombo(DataProvider.vendorsListMulti, mCursor);
	    }
	    
	    public void FillIncomeCategoryToCombo()
	    {
	    	DataProvider.categoryList.clear();
	    	// Takes only top-level categories (parent_id NULL) whose slug is income or other.
	    	Cursor mCursor = db.query(false, "categories", new String[] {"*"}, "parent_id is NULL AND (slug = 'income' OR slug = 'other')", null, null, null, null, null);
	    	FillToCombo(DataProvider.categoryList, mCursor);
	    }
	    
	    public void FillExpenseCategoryToCombo()
	    {
	    	DataProvider.categoryList.clear();
	    	Cursor mCursor = db.query(false, "categories", new String[] {"*"}, "parent_id is NULL AND (slug = 'expense' OR slug = 'other')", null, null, null, null, null);
	    	FillToCombo(DataProvider.categoryList, mCursor);
	    }
	    
	    public void FillCategoryComboForReport()
	    {
	    	DataProvider.categoryListMulti.clear();
	    	ComboItem item2 = new ComboItem();
	    	item2.desc = "Hepsi";
	    	item2.tableid = "-2";
	    	item2.setSelected(false);
	    	DataProvider.categoryListMulti.add(item2);
	    	Cursor mCursor = db.query(false, "categories", new String[] {"*"}, "parent_id is NULL", null, null, null, null, null);
	    	FillToCombo(DataProvider.categoryListMulti, mCursor);
	    }
	    
	    public void FillSubCategoryComboForReport(String[] cat_id)
	    {
	    	DataProvider.subCategoryListMulti.clear();
	    	ComboItem item2 = new ComboItem();
	    	item2.desc = "Hepsi";
	    	item2.tableid = "-2";
	    	item2.setSelected(false);
	    	DataProvider.subCategoryListMulti.add(item2);
	    	// cat_id must hold at least one element. When the first id is -2, every subcategory is
	    	// loaded. Otherwise one query runs per id and the results are appended in array order,
	    	// e.g. {"3","5"} yields the children of 3 followed by the children of 5.
	    	if (cat_id[0].compareTo("-2") == 0)
	    	{
	    		Cursor mCursor = db.query(false, "categories", new String[] {"*"}, "parent_id is not null", null, null, null, null, null);
	    		FillToCombo(DataProvider.subCategoryListMulti, mCursor);
	    	}
	    	else
	    	{
		    	for (int i = 0 ; i < cat_id.length ; i++)
		    	{
		    		Cursor mCursor = db.query(false, "categories", new String[] {"*"}, "parent_id = ?", new String[] {cat_id[i]}, null, null, null, null);
		    		FillToCombo(DataProvider.subCategoryListMulti, mCursor);
		    	}
	    	}
	    }
	    
	    public void FillSubCategoryToCombo(String parent_id)
	    {
	    	DataProvider.subCategoryList.clear();
	    	// An empty parent id leaves the list empty instead of querying with "".
	    	if (parent_id.compareTo("") != 0)
	    	{
		    	Cursor mCursor = db.query(false, "categories", new String[] {"*"}, "parent_id = ?", new String[] {parent_id}, null, null, null, null);	    	
		    	FillToCombo(DataProvider.subCategoryList, mCursor);
	    	}	    	
	    }
	    
	    public void FillPaymentTypeToCombo()
	    {
	    	DataProvider.paymentTypeList.clear();
	    	Cursor mCursor = db.query(false, "payment_types", new String[] {"*"}, null, null, null, null, null, null);	    	
	    	FillToCombo(DataProvider.paymentTypeList, mCursor);
	    }
	    
	    public void FillPaymentTypeComboForReport()
	    {
	    	DataProvider.paymentTypeListMulti.clear();
	    	ComboItem item2 = new ComboItem();
	    	item2.desc = "Hepsi";
	    	item2.tableid = "-2";
	    	item2.setSelected(false);
	    	DataProvider.paymentTypeListMulti.add(item2);
	    	Cursor mCursor = db.query(false, "payment_types", new String[] {"*"}, null, null, null, null, null, null);	    	
	    	FillToCombo(DataProvider.paymentTypeListMulti, mCursor);
	    }
	    
	    /**
	     * A fresh cursor sits at position -1, so the first pass of the do-loop adds nothing.
	     * moveToNext then visits each row, and an empty cursor ends after that first pass. Columns
	     * are read by index from the "*" selection: 0 is the id, 1 the description, 3 the icon
	     * name and 4 the type. Any exception is swallowed, leaving the rows added so far.
	     */
	    private void FillToCombo(List<ComboItem> clist, Cursor mCursor)
	    {
	    	try
	    	{
	    		do
	    		{
	    			int ipos = mCursor.getPosition();
	    			ComboItem item = new ComboItem();	    			
	    			if (ipos != -1)
	    			{
	    				//row list
	    				item.tableid				= mCursor.getString(0);
	    				item.desc					= mCursor.getString(1);
	    				// The icon column's text is passed to DataProvider.GetResourceOfIcon, and
	    				// its result is stored as the item's icon id.
	    				item.iconId					= DataProvider.GetResourceOfIcon(mCursor.getString(3));
	    				item.type					= mCursor.getString(4);
	    				
	    				clist.add(item);	    				
	    			}
	    		}
		    	while (mCursor.moveToNext());
		    	mCursor.close();
	    	}
	    	catch(Exception ex)
	    	{
	    		
	    	}
	    }	    
	    
        /**
         * Runs caller-built SQL with no bind arguments and returns
         * {"ds":[{column:value,...},...]}, with one object per row and every value read as a
         * string. Any exception is logged and yields "".
         */
        public String ExecuteRawSelectDs(String sql)
        {        	
        	try
        	{
	        	Cursor mCursor = db.rawQuery(sql, new String[] {});
	        	JSONArray intArr = new JSONArray();
	        	do
	        	{
	        		JSONObject intobj = new JSONObject();
	        		int count = mCursor.getColumnCount();    		
	        		int ipos = mCursor.getPosition();
	        		if (ipos != -1)
	        		{	
	        			for (int i = 0 ; i < count ; i++)
		        		{
		        			// If two result columns share a name, the later one replaces the
		        			// earlier key in the row object.
		        			intobj.put(mCursor.getColumnName(i), mCursor.getString(i));
		        		}
	        			intArr.put(intobj);
	        		}
	        	}
	        	while(mCursor.moveToNext());
	        	mCursor.close();
	        	
	        	JSONObject resObj = new JSONObject();
	    		resObj.put("ds", intArr);
	        	
	    		return resObj.toString();
        	}
        	catch(Exception ex)
        	{
        		Log.e("CepButcem", ex.getMessage());
        		return "";
        	}
        }    
        
        // json string i alıp içerden obj lere dönüştürür ve yürütür
        public String ExecuteDBJsonStrSelectDs(String json)
        {
        	String s = "";        	
          	try
        	{
        		JSONObject obj = new JSONObject(json);
        		s = ExecuteDBJsonObjSelectDs(obj);
        	}
        	catch(JSONException jex)
        	{
        	}
        	return s;
        }
        
        /**
         * Select-only counterpart of ExecuteDBJsonObj that returns every row under "ds" instead of
         * only the first. Any other operation, or a JSON error, yields "".
         */
        public String ExecuteDBJsonObjSelectDs(JSONObject obj)
        {
        	String s = "";        	
          	try
        	{
        		String operation = obj.getString("operation");
        		if (operation.compareTo("select") == 0)
        		{
        			String tableName = obj.getString("table_name");        			
        			JSONArray arr = obj.getJSONArray("data");                                    
                    String columns[] = new String[arr.length()];
        			for (int i=0;i<arr.length();i++){ 
				        JSONObject jb = arr.getJSONObject(i);
                        String columndef = jb.getString("name");
                        String alias = jb.getString("alias");                        
                        if (alias.compareTo("") != 0)
                        	columndef = columndef + " AS " + alias;
                        columns[i] = columndef;                        
        			}
        			String cond = obj.getString("condition");
        			Cursor mCursor;
        			if (cond.compareTo("") != 0)
        			{
        				 // The condition text becomes the WHERE clause as is, with no bind
        				 // arguments.
        				 mCursor = db.query(false, tableName, columns, cond, null, null, null, null, null);
        			}
        			else
        			{
        			    mCursor = db.query(false, tableName, columns, null, null, null, null, null, null);
        			}
        	    	
        			JSONArray intArr = new JSONArray();
        			do
        			{
        				JSONObject intobj = new JSONObject();
        				int count = mCursor.getColumnCount();    				
            			int ipos = mCursor.getPosition();
            			if (ipos != -1)
            			{	            						
	            			for (int i = 0 ; i < count ; i++)
	            			{
	            				intobj.put(mCursor.getColumnName(i), mCursor.getString(i));
	            			}
	            			intArr.put(intobj);
            			}
        			}
        			while(mCursor.moveToNext());
        			mCursor.close();
        			
        			JSONObject resObj = new JSONObject();
        			resObj.put("ds", intArr);
        			
               		return resObj.toString();
  
        		}
        		else
        		{
        			s = "";
        		}
        	}
        	catch(JSONException jex)
        	{
        	}
        	return s;
        }
        	        
        
	    // json string i alıp içerden obj lere dönüştürür ve yürütür
	    public String ExecuteDBJsonStr(String json)
	    {
	        String s = "";        	
	      	try
	    	{
	    		JSONObject obj = new JSONObject(json);
	    		s = ExecuteDBJsonObj(obj);
	    	}
	    	catch(JSONException jex)
	    	{
	    	}
	    	return s;
	    }
	    
	    /**
	     * Dispatches on "operation". A select returns the first row as a JSON object, update and
	     * delete return the affected row count, and insert returns the new row id. Create, unknown
	     * operations and JSON errors fall through to "".
	     */
	    public String ExecuteDBJsonObj(JSONObject obj)
	    {
	    	String s = "";        	
	      	try
	    	{
	    		String operation = obj.getString("operation");
	    		if (operation.compareTo("select") == 0)
	    		{
	    			String tableName = obj.getString("table_name");        			
	    			JSONArray arr = obj.getJSONArray("data");                                    
	                String columns[] = new String[arr.length()];
	    			for (int i=0;i<arr.length();i++){ 
					        JSONObject jb = arr.getJSONObject(i);
	                        String columndef = jb.getString("name");
	                        String alias = jb.getString("alias");                        
	                        if (alias.compareTo("") != 0)
	                        	columndef = columndef + " AS " + alias;
	                        columns[i] = columndef;                        
	    			}
	    			String cond = obj.getString("condition");
	    			Cursor mCursor;
	    			if (cond.compareTo("") != 0)
	    			{
	    				 mCursor = db.query(false, tableName, columns, cond, null, null, null, null, null);
	    			}
	    			else
	    			{
	    			    mCursor = db.query(false, tableName, columns, null, null, null, null, null, null);
	    			}
	    			
	    			JSONObject rtnobj = new JSONObject();
	    			// Only the first row is read; a query with no rows returns "{}".
	    			if (mCursor.moveToFirst()) {
	    				int count = mCursor.getColumnCount();    				
	        			for (int i = 0 ; i < count ; i++)
	        			{
	        				rtnobj.put(mCursor.getColumnName(i), mCursor.getString(i));
	        			}	        			
	    			}
	    			mCursor.close();
	    			
	           		return rtnobj.toString();	    			
	    		}
	    		else if (operation.compareTo("update") == 0)
	    		{
	    			String tableName = obj.getString("table_name");        			
	    			JSONArray arr = obj.getJSONArray("data");
	    			ContentValues initialValues = new ContentValues();   
	    			// Each key of each data object becomes a column value, stored as a string. A
	    			// key repeated in a later object overwrites the earlier value.
	    			for (int i=0;i<arr.length();i++){ 
	    				JSONObject jb = arr.getJSONObject(i);	    				
	    				Iterator<?> itr = jb.keys();
		    			while(itr.hasNext())
		    		 	{
		    				Object keyStr = itr.next();
		    			
		    				initialValues.put(String.valueOf(keyStr), jb.getString(String.valueOf(keyStr)));
		    		 	}	    				
	    			}	    			
	    			int result = 0;
	    			String cond = obj.getString("condition");
	    			if (cond.compareTo("") == 0)
	    				result = db.update(tableName, initialValues, null, null);
	    			else
	    				result = db.update(tableName, initialValues, cond, null);
	    			// The number of rows changed, e.g. "0" when the condition matches nothing.
	    			return String.valueOf(result);
	    		}
	    		else if (operation.compareTo("create") == 0)
	    		{
	    			String tableName = obj.getString("table_name");
	    			// For example, table "t" with data
	    			// [{name:"id",type:"INTEGER"},{name:"v",type:"TEXT"}] builds "CREATE TABLE
	    			// t(id INTEGER,v TEXT)", because the last column closes the parenthesis.
	    			String query = "CREATE TABLE " + tableName + "(";
	    			JSONArray arr = obj.getJSONArray("data"); 
	    			for (int i=0;i<arr.length();i++){ 
					        JSONObject jb = arr.getJSONObject(i);
					        if (i == arr.length()-1)
					        	query += jb.getString("name") +" "+ jb.getString("type") + ")";
					        else
					        	query += jb.getString("name") +" "+ jb.getString("type") + ",";
	    			}
	    			// After this branch runs, the method returns "" rather than a result.
	    			db.execSQL(query);
	    		}
	    		else if (operation.compareTo("insert") == 0) 
    			{
					String tableName = obj.getString("table_name");        			
	    			JSONArray arr = obj.getJSONArray("data");
	    			ContentValues initialValues = new ContentValues();
	    			for (int i=0;i<arr.length();i++){ 
	    				JSONObject jb = arr.getJSONObject(i);
	    				
	    				Iterator<?> itr = jb.keys();
		    			while(itr.hasNext())
		    		 	{
		    				Object keyStr = itr.next();
		    				initialValues.put(String.valueOf(keyStr), jb.getString(String.valueOf(keyStr)));
		    		 	}
		    		}
	    			// SQLiteDatabase.insert returns -1 when the row cannot be inserted, so "-1"
	    			// signals failure to the caller.
	    			long insId = db.insert(tableName, null, initialValues);	    				    			
		    		return String.valueOf(insId);
    			}
	    		else if (operation.compareTo("delete") == 0)
	    		{
	    			String tableName = obj.getString("table_name");
	    			String cond = obj.getString("condition");
	    			int result = 0;    	    			
	    			// Returns the number of deleted rows as a string; the condition is passed as
	    			// the WHERE clause as is, with no bind arguments.
	    			result = db.delete(tableName, cond, null);	    			
	    			return String.valueOf(result);
	    		}	    		
	    		else
	    		{
	    			s = "";
	    		}	    		
	    	}
	    	catch(JSONException jex)
	    	{
	    	}
	    	// Reached for create, for unknown operations, and when a JSONException is caught.
	    	return s;
	    }    
   	
}
