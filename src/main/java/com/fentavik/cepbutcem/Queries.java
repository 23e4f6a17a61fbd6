/*
 * Builds SQLite query text over the budget, categories, vendors, payment_types, finance_templates
 * and report_template tables, runs it through a DbAdapter and returns the rows as a JSONObject.
 * Most methods concatenate caller-supplied ids, millisecond timestamps or SQL fragments into a raw
 * query, pass it to ExecuteRawSelectDs and parse the returned string. GetGelirGiderSum instead
 * describes its select as a JSON object, built with GetSelectObj and GetSelColumnObj, for
 * ExecuteDBJsonObjSelectDs. Thin wrappers such as GetGrupGelir, GetGrupGider and the template-list
 * methods fix a type code and delegate. The class keeps no state, so calls may come in any order,
 * and parse failures are logged under the CepButcem tag and yield null.
 */
package com.fentavik.cepbutcem;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Queries {

    /**
     * GroupBy picks the label column: "0" is the parent-or-own category, "1" the own category, "2"
     * the account type, "3" the vendor and "4" the payment type, while "5" to "7" are date labels
     * at year, month-year or day-month-year resolution. Each choice groups by trans_type plus that
     * column, giving one summed row per type and label. condition goes into the inner select after
     * the joins and before its order by, and categoryCond goes after the alias sub, so each must
     * be empty or SQL that fits there.
     */
    public static JSONObject GetReport(DbAdapter mDbAdapter, String condition, String GroupBy, String categoryCond){
        String querybase;
        JSONObject jsonobj = null;
        String groupbycond = " group by sub.category ";
        String additionalselect = "";

        querybase = "select sum(sub.amount) as sum_value, sub.trans_type as trans_type, ";

        if(0 == GroupBy.compareTo("0")){
        	querybase = querybase + " sub.category ";
        	groupbycond = " group by sub.trans_type, sub.category ";
        }else if(0 == GroupBy.compareTo("1")){
        	querybase = querybase + " sub.sub_category ";
        	groupbycond = " group by sub.trans_type, sub.sub_category ";
        }else if(0 == GroupBy.compareTo("2")){
        	querybase = querybase + " sub.acc_type ";
        	groupbycond = " group by sub.trans_type, sub.acc_type ";
        }else if(0 == GroupBy.compareTo("3")){
        	querybase = querybase + " sub.vendor ";
        	groupbycond = " group by sub.trans_type, sub.vendor ";
        }else if(0 == GroupBy.compareTo("4")){
        	querybase = querybase + " sub.payment_type ";
        	groupbycond = " group by sub.trans_type, sub.payment_type ";
        }else if(0 == GroupBy.compareTo("5")){
        	querybase = querybase + " sub.date_label ";
    		// record_date is stored in milliseconds, and dividing by 1000 gives the seconds that
    		// 'unixepoch' expects, so 1500000 ms becomes 1500 s. The extra column is added to the
    		// inner select so the outer query can group on sub.date_label.
    		additionalselect = " ,strftime('%Y', datetime(record_date/1000, 'unixepoch')) as date_label";
    		groupbycond = " group by sub.trans_type, sub.date_label ";
        }else if(0 == GroupBy.compareTo("6")){
        	querybase = querybase + " sub.date_label ";
    		additionalselect = " ,strftime('%m-%Y', datetime(record_date/1000, 'unixepoch')) as date_label ";
    		groupbycond = " group by sub.trans_type, sub.date_label ";
        }else if(0 == GroupBy.compareTo("7")){
        	querybase = querybase + " sub.date_label ";
    		additionalselect = " ,strftime('%d-%m-%Y', datetime(record_date/1000, 'unixepoch')) as date_label ";
    		groupbycond = " group by sub.trans_type, sub.date_label ";
        }
        // Each GroupBy branch leaves a column expression just before this point, and the alias
        // names it label for the caller.
        querybase = querybase + " as label from ( ";
        querybase = querybase + " select b.id, b.amount as amount, ";
        // The labels are fixed here: transaction_type '1' becomes 'Gider' and anything else
        // 'Gelir'; account_type '1' becomes 'İş' and anything else 'Bireysel'.
        querybase = querybase + " CASE WHEN b.transaction_type == '1' THEN 'Gider' ELSE 'Gelir' END as trans_type, ";
        querybase = querybase + " CASE WHEN b.account_type == '1' THEN 'İş' ELSE 'Bireysel' END as acc_type, ";
        querybase = querybase + " pay.name as payment_type, ven.name as vendor, ";
        // A subcategory reports its parent's name as category and its own name as sub_category,
        // while a top-level category reports its own name in both. Grouping by "0" therefore rolls
        // subcategory entries up under their parent.
        querybase = querybase + " CASE WHEN cat.parent_id is not null ";
        querybase = querybase + " THEN (select name from categories cin where cin.id = cat.parent_id) ";
        querybase = querybase + " ELSE cat.name END as category, ";
        querybase = querybase + " cat.name as sub_category,  b.category_id as cat_id, cat.id as sub_cat_id ";
        querybase = querybase + additionalselect;
        querybase = querybase + " from budget b ";
        // These are inner joins, so a budget row whose category, payment type or vendor has no
        // matching row is left out of the report.
        querybase = querybase + " join categories cat on ifnull(b.category_id, '') = cat.id ";
        querybase = querybase + " join payment_types pay on b.payment_type_id = pay.id ";
        querybase = querybase + " join vendors ven on b.vendor_id = ven.id ";
        querybase = querybase + condition;
        // This ordering applies inside the subquery only; the outer group by shapes the final
        // rows.
        querybase = querybase + " order by b.transaction_type, b.record_date ";
        querybase = querybase + " ) sub ";
        querybase+= categoryCond;
        querybase = querybase + groupbycond;
        try {
			// A parse failure is logged and leaves jsonobj null, and that null is what the caller
			// receives.
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(querybase));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Loads one report_template row by id. The stored filter fields come back as strings
     * (budget_str, acc_str, cat_str and so on), and rec_date comes back both raw and as a
     * dd-mm-YYYY date_label. template_id is placed unquoted into the where clause, so it must be a
     * numeric id.
     */
    public static JSONObject GetRaporSablon(DbAdapter mDbAdapter, String template_id){
        JSONObject jsonobj = null;
        String queryparam = "select " +
        					" rep.id as template_id, rep.name as header, rep.budget as budget_str, " +
        					" rep.account_type as acc_str, " +
        					" rep.category as cat_str, rep.sub_category as subcat_str, rep.vendor_id as vendor_str, " +
        					" rep.payment_type_id as payment_type_str, rep.group_by as group_by, " +
        					" strftime('%d-%m-%Y', datetime(rep.rec_date/1000, 'unixepoch')) as date_label, rep.rec_date as rec_date " +
        					" from report_template rep " +
        					" where rep.id = " + template_id;
        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Loads one finance_templates row together with the names of its category, subcategory, vendor
     * and payment type. Left joins keep the template even when a referenced row is absent, in
     * which case the names are null. header, sub_category and subcat_id use ifnull, so an unset
     * value arrives as an empty string instead of null.
     */
    public static JSONObject GetKayitSablon(DbAdapter mDbAdapter, String template_id){
        JSONObject jsonobj = null;
        String queryparam = "select " +
        					" fin.id as template_id, ifnull(fin.name,'') as header, " +
        					" strftime('%d-%m-%Y', datetime(fin.rec_date/1000, 'unixepoch')) as date_label, " +
        					" cat.name as category, fin.category as cat_id, ifnull(subcat.name,'') as sub_category, " + 
        					" ifnull(fin.sub_category,'') as subcat_id, " +
        					" ven.name as vendor, " +
        					" fin.vendor as ven_id, " +
        					" fin.payment_type as payment_type_id, " + 
        					" pay.name as payment_type, " +
        					" fin.amount as amount, " +
        					" fin.note as note, fin.rec_date as rec_date, fin.template_type as temp_type, " +
        					" fin.account_type as acc_type " +
        					" from finance_templates fin " +
        					" left join categories cat on fin.category = cat.id " +
        					" left join categories subcat on fin.sub_category = subcat.id " +
        					" left join vendors ven on fin.vendor = ven.id " +
        					" left join payment_types pay on fin.payment_type = pay.id " +
        					" where fin.id = " + template_id;
        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Computes the balance from every budget entry recorded strictly before timestamp, given in
     * milliseconds. gelir sums type 0 and gider sums type 1, each defaulting to 0 when nothing
     * matches. toplam is gelir minus gider, and oran is that difference as a percent of gelir: for
     * gelir 200 and gider 150, toplam is 50 and oran is ((200-150)/200)*100. The CASE returns '00'
     * instead of dividing when gelir compares equal to '0', and the outer ifnull turns a null into
     * '0'.
     */
    public static JSONObject GetBirikim(DbAdapter mDbAdapter, String timestamp){
        String queryparam;
        JSONObject jsonobj = null;

        queryparam = "select ifnull(toplam,'0') as toplam, ifnull(oran,'0') as oran from " +
        				"(select gelir-gider as toplam, " +
        				" CASE WHEN gelir = '0' THEN '00' " + 
        				" ELSE((gelir-gider)/gelir)*100 END as oran from " +
        				"(select ifnull((select sum(amount) from budget where transaction_type=0 and record_date < " + timestamp + "),0) as gelir, " +
        				" ifnull((select sum(amount) from budget where transaction_type=1 and record_date < " + timestamp + "),0) as gider)" +
        				")";
        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Fetches a single budget entry by id with its category, parent, payment type and vendor
     * names. The inner select narrows budget to that row first, and the left joins keep it even if
     * a lookup row is absent. parent_id is '' for a top-level category, so callers test for the
     * empty string rather than null.
     */
    public static JSONObject GetKayit(DbAdapter mDbAdapter, String budget_id)
    {
        String queryparam;
        JSONObject jsonobj = null;

        queryparam = " Select lft.trans_type as trans_type, " +
        		" lft.budget_id as budget_id,  " +
        		" lft.amount as amount,  " +
        		" lft.record_date as record_date,  " +
        		" lft.cat_id as cat_id,  " +
        		" lft.acc_type as acc_type, " +
        		" lft.ven_id as ven_id, " +
        		" ifnull(lft.note, '') as note, " +
        		" lft.cat_id as cat_id, lft.payment_type_id as payment_type_id, " +
        		" c.icon as icon, p.name as payment_type, " +
        		" ifnull(c.parent_id, '') as parent_id, " +
        		" CASE WHEN c.parent_id is not null " +
        		" THEN (select name from categories cin where cin.id = c.parent_id) " +
	        	" ELSE c.name END as category, " +
        		" c.name as sub_category, v.name as vendor " +
        		" from  " +
        		" ( Select b.transaction_type as trans_type, b.id as budget_id,  " +
        		" b.account_type as acc_type, b.vendor_id as ven_id, b.note as note,  " +
        		" b.amount as amount, b.record_date as record_date, b.category_id as cat_id,  " +
        		" b.payment_type_id as payment_type_id  " +
        		" from budget b  " +
        		" where budget_id = " + budget_id + ") " +
        		" as lft " +
        		" left join categories  " +
        		" c on lft.cat_id = c.id " +
        		" left join payment_types  " +
        		" p on lft.payment_type_id = p.id " +
        		" left join vendors  " +
        		" v on lft.ven_id = v.id";
        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Returns every entry of one transaction type whose record_date lies between start_time and
     * end_time, with both ends included by between. The columns are the same as those of GetKayit.
     */
    public static JSONObject GetRaporForExport(DbAdapter mDbAdapter, String start_time, String end_time, String trans_type){
        String queryparam;
        JSONObject jsonobj = null;

        queryparam = "Select lft.trans_type as trans_type, " +
				        " lft.budget_id as budget_id,  " +
				        " lft.amount as amount,  " +
				        " lft.record_date as record_date,  " +
				        " lft.cat_id as cat_id,  " +
				        " lft.acc_type as acc_type, " +
				        " lft.ven_id as ven_id, " +
				        " ifnull(lft.note, '') as note, " +
				        " lft.cat_id as cat_id, lft.payment_type_id as payment_type_id, " +
				        " c.icon as icon, p.name as payment_type, " +
				        " ifnull(c.parent_id, '') as parent_id, " +
				        " CASE WHEN c.parent_id is not null " +
				        " THEN (select name from categories cin where cin.id = c.parent_id) " +
				    	" ELSE c.name END as category, " +
				        " c.name as sub_category, v.name as vendor " +
				        " from  " +
				        " ( Select b.transaction_type as trans_type, b.id as budget_id,  " +
				        " b.account_type as acc_type, b.vendor_id as ven_id, b.note as note,  " +
				        " b.amount as amount, b.record_date as record_date, b.category_id as cat_id,  " +
				        " b.payment_type_id as payment_type_id  " +
				        " from budget b  " +
				        " where (record_date between " + start_time + " and " + end_time + ") and transaction_type = " + trans_type + " )" +
				        " as lft " +
				        " left join categories  " +
				        " c on lft.cat_id = c.id " +
				        " left join payment_types  " +
				        " p on lft.payment_type_id = p.id " +
				        " left join vendors  " +
				        " v on lft.ven_id = v.id";


        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Finds budget entries whose note, category name or vendor name matches arama with LIKE. No %
     * is added here, so unless arama carries its own wildcards only whole-value matches are found,
     * case-insensitive for ASCII letters in SQLite. The inner joins drop entries that lack a
     * category, vendor or payment type.
     */
    public static JSONObject GetAramaSonuc(DbAdapter mDbAdapter, String arama){
        JSONObject jsonobj = null;

        // Double single quotes so the keyword stays inside the SQL string literals
        String aramaEsc = arama == null ? null : arama.replace("'", "''");

        String querysection = " Select  " +
        		" lft.trans_type as trans_type, " +
        		" lft.budget_id as budget_id, " +
        		" lft.amount as amount,  " +
        		" lft.record_date as record_date, " +
        		" lft.cat_id as cat_id,  " +
        		" c.icon as icon, p.name as payment_type,  " +
        		" CASE WHEN c.parent_id is not null  " +
        		" THEN (select name from categories cin where cin.id = c.parent_id)  " +
        		" ELSE c.name  " +
        		" END as category,  " +
        		" c.name as sub_category,  " +
        		" lft.vendor as vendor  " +
        		" from ( " +
        		" Select b.id as budget_id, b.category_id as cat_id, ven.id as vendor_id, ven.name as vendor,  " +
        		" pay.id as payment_type_id,  " +
        		" b.amount as amount, b.transaction_type as trans_type, b.record_date as record_date " +
        		" from budget b join categories cat on b.category_id = cat.id  " +
        		" join vendors ven on b.vendor_id = ven.id  " +
        		" join payment_types pay on b.payment_type_id = pay.id " +
        		" where b.note like '" + aramaEsc + "' or  cat.name like '" + aramaEsc + "' or ven.name  like '" + aramaEsc + "' " +
        		" ) " +
        		" as lft " +
        		" left join categories  " +
        		" c on lft.cat_id = c.id " +
        		" left join payment_types p " +
        		" on lft.payment_type_id = p.id " +
        		" left join vendors v " +
        		" on lft.vendor_id = v.id ";

        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(querysection));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Lists entries of both types in the inclusive time range with their icon, payment type and
     * category names. The left joins keep entries whose category or payment type row is missing.
     */
    public static JSONObject GetGelirGiderDetay(DbAdapter mDbAdapter, String starttime, String endtime)
    {
        JSONObject jsonobj = null;

        String query = "Select lft.trans_type as trans_type, " +
        		" lft.budget_id as budget_id,  " +
        		" lft.amount as amount,  " +
        		" lft.record_date as record_date,  " +
        		" lft.cat_id as cat_id,  " +
        		" c.icon as icon, p.name as payment_type,  " +
        		" CASE WHEN c.parent_id is not null  " +
        		" THEN (select name from categories cin where cin.id = c.parent_id)  " +
        		" ELSE c.name  " +
        		" END as category,  " +
        		" c.name as sub_category " +
        		" from  " +
        		" ( Select b.transaction_type as trans_type, b.id as budget_id,  " +
        		" b.amount as amount, b.record_date as record_date, b.category_id as cat_id,  " +
        		" b.payment_type_id as payment_type_id  " +
        		" from budget b  " +
        		" where (record_date between " + starttime +" and " + endtime + "))  " +
        		" as lft " +
        		" left join categories  " +
        		" c on lft.cat_id = c.id " +
        		" left join payment_types  " +
        		" p on lft.payment_type_id = p.id ";

        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(query));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    public static JSONObject GetGrupGelir(DbAdapter mDbAdapter, String starttime, String endtime)
    {
        // Type "0" goes to the plain per-category breakdown.
        return GetGrupBase(mDbAdapter, starttime, endtime, "0");
    }

    public static JSONObject GetGrupGider(DbAdapter mDbAdapter, String starttime, String endtime)
    {
        // Type "1" goes to the variant that regroups by parent category, so the two sides are not
        // grouped the same way.
        return GetGrupBaseGider(mDbAdapter, starttime, endtime, "1");
    }

    /**
     * lft sums amount per category_id for one type in the range, and inner is a single-row total
     * for the same type and range. The comma cross join attaches that total to every category row,
     * so percent is each category's share: with category sums 30 and 70 and a total of 100,
     * percent is (30/100)*100 and (70/100)*100. budget_id and record_date come from one row of
     * each category group. The inner join to categories drops entries with no category row, while
     * cpar is a left join, so top-level categories keep a null parent_cat.
     */
    public static JSONObject GetGrupBase(DbAdapter mDbAdapter, String starttime, String endtime, String typestr)
    {
        JSONObject jsonobj = null;

        String query =  " Select lft.trans_type, lft.budget_id, lft.amount, lft.record_date, lft.cat_id,  " +
        				" c.name as category, c.icon as icon, (lft.amount/inner.sumamount) * 100 as percent, cpar.name as parent_cat  " +
        				" from  " +
        				" (Select b.transaction_type as trans_type, b.id as budget_id, sum(b.amount) as amount,  " +
        				" b.record_date as record_date, b.category_id as cat_id  " +
        				" from budget b where (record_date between " + starttime + " and " + endtime + ") and b.transaction_type = " + typestr +
        				" group by b.category_id )  " +
        				" as lft,  " +
        				" ( select sum(amount) as sumamount from budget where transaction_type = " + typestr + " and " +
        				" (record_date between " + starttime + " and " + endtime + " ) ) as inner  " +
        				" join categories " +
        				" c on lft.cat_id = c.id " +
        				" left join " +
        				" categories cpar on c.parent_id = cpar.id";

        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(query));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    //Giderlerde sadece üst kategori bazında grupla
    public static JSONObject GetGrupBaseGider(DbAdapter mDbAdapter, String starttime, String endtime, String typestr)
    {
        // The inner select is the same per-category query as in GetGrupBase, and the outer select
        // regroups its rows by par_cat_id, summing amounts and percents. Two subcategories of one
        // parent at 20 and 15 percent become one row at 35, and the parent's id is returned as
        // cat_id. Entries filed directly under a top-level category have a null par_cat_id, so
        // they all fall into one group with a null parent_cat.
        JSONObject jsonobj = null;

        String query =  " Select outsel.trans_type as trans_type, outsel.budget_id as budget_id, sum(outsel.amount) as amount,  " +
						" outsel.record_date as record_date, outsel.icon as icon, sum(outsel.percent) as percent, outsel.parent_cat as parent_cat, outsel.par_cat_id as cat_id from ( " +
						" Select lft.trans_type as trans_type, lft.budget_id as budget_id, lft.amount as amount,  " +
						" lft.record_date as record_date, lft.cat_id as cat_id,  " +
						" c.name as category, c.icon as icon, (lft.amount/inner.sumamount) * 100 as percent,  " +
						" cpar.name as parent_cat, cpar.id as par_cat_id from  " +
						" (Select b.transaction_type as trans_type, b.id as budget_id, sum(b.amount) as amount,  " +
						" b.record_date as record_date, b.category_id as cat_id from budget b where (record_date between " + starttime + " " +
						" and " + endtime + ") and  b.transaction_type = " + typestr + " " +
						" group by b.category_id ) as lft, ( select sum(amount) as sumamount from budget where transaction_type = " + typestr + "  " +
						" and (record_date between " + starttime + " and " + endtime + " ) ) as inner " +
						" join categories c on lft.cat_id = c.id  " +
						" left join categories cpar on c.parent_id = cpar.id ) as outsel " +
						" group by par_cat_id ";

        try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(query));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}

        return jsonobj;
    }

    /**
     * Returns one row per transaction_type present in the inclusive range, with its sum, count and
     * largest amount. A type with no entries produces no row at all rather than a row of zeros.
     */
    public static JSONObject GetMonthSummary(DbAdapter mDbAdapter, String startTime, String endTime){
    	String query;
    	JSONObject jsonobj = null;

    	query = "select sum(amount) as sum, count(*) as count, transaction_type, max(amount) as max from budget " +
    			" where (record_date between "+ startTime +" and "+ endTime +") group by transaction_type";

    	try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(query));
		} catch (JSONException e) {
			Log.e("CepButcem",e.getMessage());
		}

    	return jsonobj;
    }

    /**
     * The inner select picks the single largest expense (type 1) in the range, taking the earliest
     * one on a tie, and the joins add its category name. An empty range, or a top expense whose
     * category is missing, yields no rows.
     */
    public static JSONObject GetMaxExpense(DbAdapter mDbAdapter, String startTime, String endTime){
    	String query;
    	JSONObject jsonobj = null;

    	query = "select b.id, b.amount, b.category_id, cat.name as category from budget b join " +
    			"(select * from budget where transaction_type = 1 " +
    			" and (record_date between "+ startTime+" and "+ endTime +") order by amount desc , record_date asc limit 1) en " +
    			"on b.id = en.id join categories cat on b.category_id = cat.id";

    	try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(query));
		} catch (JSONException e) {
			Log.e("CepButcem",e.getMessage());
		}

    	return jsonobj;
    }

	/**
	 * When isGelir is true, only entries booked directly on catId are listed. Otherwise catId is
	 * treated as a parent and only entries on its child categories match, so entries booked on the
	 * parent itself are not included. inner totals the same set of categories over the same range,
	 * and the cross join gives each row its percent of that total. Neither part filters on
	 * transaction_type.
	 */
	public static JSONObject GetMonthDetailByCategory(DbAdapter mDbAdapter, String startTime, String endTime, String catId, boolean isGelir) {
		String queryBase;
		JSONObject jsonobj = null;

		queryBase = "Select lft.trans_type as trans_type, " +
		" lft.budget_id as budget_id,  " +
		" lft.amount as amount,  " +
		" lft.record_date as record_date,  " +
		" lft.cat_id as cat_id,  " +
		" c.icon as icon, p.name as payment_type,  " +
		" CASE WHEN c.parent_id is not null  " +
		" THEN (select name from categories cin where cin.id = c.parent_id)  " +
		" ELSE c.name  " +
		" END as category,  " +
		" c.name as sub_category , (lft.amount/inner.sumamount) * 100 as percent " +
		" from  " +
		" ( Select b.transaction_type as trans_type, b.id as budget_id,  " +
		" b.amount as amount, b.record_date as record_date, b.category_id as cat_id,  " +
		" b.payment_type_id as payment_type_id  " +
		" from budget b  " +
		" where (record_date between " + startTime + " and " + endTime + ") and b.category_id ";
		if(isGelir) {
			queryBase += "= " + catId;
		}else{
			queryBase += " in (select id from categories where parent_id = " + catId + " )";
		}
		queryBase += " )  " +
		" as lft , " +
		" ( select sum(amount) as sumamount from budget where category_id ";
		// The same category condition is appended a second time, for inner, so the listed rows and
		// the total behind percent cover the same entries. Changing one without the other skews
		// percent.
		if(isGelir) {
			queryBase += "= " + catId;
		}else{
			queryBase += " in (select id from categories where parent_id = " + catId + " )";
		}
		queryBase += " and (record_date between " + startTime + " and "+ endTime + ") ) as inner " +
		" left join categories " +
		" c on lft.cat_id = c.id " +
		" left join payment_types " +
		" p on lft.payment_type_id = p.id ";

		try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryBase));
		} catch (JSONException e) {
			Log.e("CepButcem",e.getMessage());
		}

		return jsonobj;
	}

	/**
	 * Sums amount per transaction_type over the inclusive range, limited to one category_id when
	 * category is not null. The condition string carries the group by clause as well, after the
	 * filter. Any exception, including the one from a null returned by GetSelectObj, is logged and
	 * leaves the result null.
	 */
	public static JSONObject GetGelirGiderSum(DbAdapter mDbAdapter, String startTime, String endTime, Object category) {
		JSONObject obj = null;
		JSONObject resObj = null;

		try{
			String cond = "record_date between " + startTime + " and " + endTime;
			if(category != null ){
				cond+=" and category_id ="+String.valueOf(category);
			}
			cond += " group by transaction_type";
			obj = GetSelectObj("budget", cond);
			// Columns are appended in this order: transaction_type with an empty alias, then
			// sum(amount) aliased total.
			obj.getJSONArray("data").put(GetSelColumnObj("transaction_type", ""));
			obj.getJSONArray("data").put(GetSelColumnObj("sum(amount)","total"));
			resObj = new JSONObject(mDbAdapter.ExecuteDBJsonObjSelectDs(obj));
		}catch(Exception ex){
			Log.e("CepButcem", "GetGelirGiderSum", ex);
		}

		return resObj;
	}

	public static JSONObject GetGelirSablonList(DbAdapter mDbAdapter) {
		return GetKayitSablonList(mDbAdapter,"0");
	}

	public static JSONObject GetGiderSablonList(DbAdapter mDbAdapter) {
		return GetKayitSablonList(mDbAdapter,"1");
	}

	/**
	 * type "0" or "1" selects the template_type. The rows come back oldest first by rec_date, with
	 * an empty header when name is null.
	 */
	private static JSONObject GetKayitSablonList(DbAdapter mDbAdapter,String type) {
		String queryparam;
		JSONObject jsonobj = null;
		queryparam = "select " +
						" fin.id as template_id, ifnull(fin.name,'') as header, " +
						" strftime('%d-%m-%Y', datetime(fin.rec_date/1000, 'unixepoch')) as date_label " +
						" from finance_templates fin " +
						" where fin.template_type = " + type +
						" order by fin.rec_date ";
		try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}
		return jsonobj;
	}

	/**
	 * Lists every report template oldest first, without the ifnull on name that is used for
	 * finance templates.
	 */
	public static JSONObject GetRaporSablonList(DbAdapter mDbAdapter) {
		String queryparam;
		JSONObject jsonobj = null;
		queryparam = "select " +
						" rep.id as template_id, rep.name as header, " +
						" strftime('%d-%m-%Y', datetime(rep.rec_date/1000, 'unixepoch')) as date_label " +
						" from report_template rep " +
						" order by rep.rec_date ";
		try {
			jsonobj = new JSONObject(mDbAdapter.ExecuteRawSelectDs(queryparam));
		} catch (JSONException e) {
			Log.e("CepButcem", e.getMessage());
		}
		return jsonobj;
	}

	/**
	 * Builds the select descriptor passed to ExecuteDBJsonObjSelectDs, holding operation,
	 * table_name, condition and an empty data array. Callers then fill the data array with column
	 * objects from GetSelColumnObj. It returns null if any put fails.
	 */
	private static JSONObject GetSelectObj(String tName, String condition)
	{
		JSONObject obj = null;

		try{
			obj = new JSONObject();
			obj.put("operation", "select");
			obj.put("table_name", tName);
			JSONArray arr = new JSONArray();
			obj.put("data",arr);
			obj.put("condition",condition);
		}catch(Exception ex){
			obj = null;
		}

		return obj;
	}

	/**
	 * Builds one entry for the descriptor's data array, pairing an SQL expression with its output
	 * alias.
	 */
	private static JSONObject GetSelColumnObj(String name, String alias)
	{
		JSONObject sObj = null;

		try{
			sObj = new JSONObject();
			sObj.put("name", name);
			sObj.put("alias", alias);
		}catch (Exception e){
			sObj = null;
		}

		return sObj;
	}
}
