/*
 * Runs named database reads and writes, a bar chart build, a search and a version lookup on a
 * background thread, then hands each result to the activity that asked for it. A ProcessInfo
 * carries a listName that picks the branch and one Object array that holds both inputs and
 * outputs. doInBackground reads inputs from fixed slots and writes results back into that array,
 * mostly slots 3 and 4, or into static DataProvider fields for the chart and search branches.
 * onPostExecute then runs on the UI thread, checks the runtime class name of data[0] and calls
 * that activity's method with the filled slots. A listName that matches no branch does nothing in
 * either method.
 */
package com.fentavik.cepbutcem;

import android.os.AsyncTask;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

// Runs database and service queries off the UI thread. data[0] is the calling activity,
// data[1] the adapter; results are written back into the same data array.
public class QueryTask extends AsyncTask<QueryTask.ProcessInfo, Object, QueryTask.ProcessInfo> {
    /**
     * Only processInfos[0] is read, so any further ProcessInfo passed to execute is ignored.
     * Branches match listName with compareTo(...)==0, which is an exact, case-sensitive
     * comparison, and a null listName throws before any branch runs.
     */
    @Override
    protected ProcessInfo doInBackground(ProcessInfo... processInfos) {
        if (processInfos[0].listName.compareTo("GetGelirGider")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String tsBas=(String) processInfos[0].data[2];
            // tsBit is copied into a local before data[3] is overwritten below. Every branch that
            // reads an input from data[3] and writes its result back there depends on this order.
            String tsBit=(String) processInfos[0].data[3];
            // data[3] holds tsBit on entry and the gelir result on exit. data[4] receives the
            // gider result.
            processInfos[0].data[3]=Queries.GetGrupGelir(dbHelper,tsBas,tsBit);
            processInfos[0].data[4]=Queries.GetGrupGider(dbHelper,tsBas,tsBit);
        }
        else if (processInfos[0].listName.compareTo("GetToplamGelirGider")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String tsBas=(String) processInfos[0].data[2];
            String tsBit=(String) processInfos[0].data[3];
            // category is passed through as an Object with no cast, so any type the query accepts
            // may be placed in data[4].
            Object category=processInfos[0].data[4];

            // Only data[3] is replaced here, so data[4] still holds the category when
            // onPostExecute runs.
            processInfos[0].data[3]= Queries.GetGelirGiderSum(dbHelper,tsBas,tsBit,category);
        }
        else if (processInfos[0].listName.compareTo("GetGelirGiderAyri")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String tsBas=(String) processInfos[0].data[2];
            String tsBit=(String) processInfos[0].data[3];

            processInfos[0].data[3]=Queries.GetGelirGiderDetay(dbHelper,tsBas,tsBit);
        }
        else if (processInfos[0].listName.compareTo("GetGelirGiderAyriKategori")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String tsBas=(String) processInfos[0].data[2];
            String tsBit=(String) processInfos[0].data[3];
            String grupId=(String) processInfos[0].data[4];
            // data[5] must hold a Boolean: unboxing a null here throws, and any other type fails
            // the cast.
            boolean isGelir=(Boolean) processInfos[0].data[5];

            processInfos[0].data[3]=Queries.GetMonthDetailByCategory(dbHelper,tsBas,tsBit,grupId,isGelir);
        }
        else if (processInfos[0].listName.compareTo("GetRaporForExport")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String tsBas=(String) processInfos[0].data[2];
            String tsBit=(String) processInfos[0].data[3];

            // The same export query runs twice, with "0" and then "1" as its last argument, and
            // the two results fill data[3] and data[4]. data[5] is not written here, although
            // onPostExecute passes it on to ExportAct.
            processInfos[0].data[3]=Queries.GetRaporForExport(dbHelper,tsBas,tsBit,"0");
            processInfos[0].data[4]=Queries.GetRaporForExport(dbHelper,tsBas,tsBit,"1");
        }
        else if (processInfos[0].listName.compareTo("GetKayit")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String budgetid=(String) processInfos[0].data[2];

            // The data array must have at least four slots, because the result goes to data[3]
            // even though only data[1] and data[2] are read.
            processInfos[0].data[3]=Queries.GetKayit(dbHelper,budgetid);
        }
        else if (processInfos[0].listName.compareTo("GetKayitSablon")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String sablonId=(String) processInfos[0].data[2];

            processInfos[0].data[3]=Queries.GetKayitSablon(dbHelper,sablonId);
        }
        else if (processInfos[0].listName.compareTo("GetRaporSablon")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String raporId=(String) processInfos[0].data[2];

            processInfos[0].data[3]=Queries.GetRaporSablon(dbHelper,raporId);
        }
        else if (processInfos[0].listName.compareTo("GetMSummary")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String tsBas=(String) processInfos[0].data[2];
            String tsBit=(String) processInfos[0].data[3];


            processInfos[0].data[3]=Queries.GetMonthSummary(dbHelper,tsBas,tsBit);
            // The month summary goes to data[3] and the largest expense to data[4]. onPostExecute
            // passes them to ApplySwitcherValues in the reverse order, with data[4] first.
            processInfos[0].data[4]=Queries.GetMaxExpense(dbHelper,tsBas,tsBit);
        }
        else if (processInfos[0].listName.compareTo("InsertKayit")==0 || processInfos[0].listName.compareTo("InsertKayitSablon")==0
        || processInfos[0].listName.compareTo("InsertRaporSablon")==0) {
            try {
                DbAdapter dbHelper = (DbAdapter) processInfos[0].data[1];
                JSONObject[] jObjArr = (JSONObject[]) processInfos[0].data[2];
                // id keeps only the value returned by the last executed object, and that value
                // decides the result written after the loop.
                String id = "";
                // Objects are executed in array order. The loop stops at the first negative id, so
                // the objects after it are not executed. An id that is not an integer throws into
                // the catch below.
                for (int i = 0; i < jObjArr.length; i++) {
                    // ExecuteDBJsonObj returns the id as a String, and that String must parse as
                    // an int.
                    id = dbHelper.ExecuteDBJsonObj(jObjArr[i]);
                    if (Integer.parseInt(id) < 0)
                        break;
                }

                // All three insert kinds report "Insert" to UpdateRecordResult with "1" when every
                // object was stored, or else the negative id of the first one that was not.
                processInfos[0].data[3] = Integer.parseInt(id) < 0 ? id : "1";
                // All three insert kinds report the fixed word "Insert", while the delete and
                // update branches report their own listName.
                processInfos[0].data[4] = "Insert";
            } catch (Exception ex) {
                // A failed insert reports "-1", which UpdateRecordResult takes as not saved.
                ex.getMessage();
                // The catch also covers a data[2] that is not a JSONObject[] and an id that does
                // not parse. In every such case the result is "-1", as in the branch above.
                processInfos[0].data[3] = "-1";
                processInfos[0].data[4] = "Insert";
            }
        }
        else if (processInfos[0].listName.compareTo("DeleteKayit")==0 || processInfos[0].listName.compareTo("DeleteKayitSablon")==0
                || processInfos[0].listName.compareTo("DeleteRaporSablon")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            JSONObject jObj=(JSONObject) processInfos[0].data[2];
            // Delete takes a single JSONObject rather than an array, and nothing here catches an
            // exception from the cast or from ExecuteDBJsonObj. The returned id is passed on as
            // is, with no parsing or sign check.
            String id= dbHelper.ExecuteDBJsonObj(jObj);

            processInfos[0].data[3]=id;
            // data[4] gets the full listName, such as "DeleteKayit", so UpdateRecordResult can
            // tell a delete apart from an insert.
            processInfos[0].data[4]=processInfos[0].listName;
        }
        else if (processInfos[0].listName.compareTo("UpdateKayit")==0 || processInfos[0].listName.compareTo("UpdateKayitSablon")==0
                || processInfos[0].listName.compareTo("UpdateRaporSablon")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            JSONObject jObj=(JSONObject) processInfos[0].data[2];
            // Update runs exactly the same steps as delete. Which operation happens depends only
            // on the content of the JSONObject, and listName decides only the label and the
            // callback.
            String id= dbHelper.ExecuteDBJsonObj(jObj);

            processInfos[0].data[3]=id;
            processInfos[0].data[4]=processInfos[0].listName;
        }
        else if (processInfos[0].listName.compareTo("GetRapor")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String cond=(String) processInfos[0].data[2];
            String groupBy=(String) processInfos[0].data[3];
            String catCond=(String) processInfos[0].data[4];

            // groupBy was read from data[3] before this line, so the report result can take its
            // slot.
            processInfos[0].data[3]=Queries.GetReport(dbHelper,cond,groupBy,catCond);
        }
        else if (processInfos[0].listName.compareTo("GetSablonList")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String type=(String) processInfos[0].data[2];

            // Only the exact strings "Gelir" and "Gider" select their template lists, and any
            // other value gets the report template list. A null type throws at compareTo.
            if (type.compareTo("Gelir")==0)
                processInfos[0].data[3]=Queries.GetGelirSablonList(dbHelper);
            else if (type.compareTo("Gider")==0)
                processInfos[0].data[3]=Queries.GetGiderSablonList(dbHelper);
            else
                processInfos[0].data[3]=Queries.GetRaporSablonList(dbHelper);
        }
        else if (processInfos[0].listName.compareTo("GetBarChartReport")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            // The list casts are unchecked, so a list holding non-String elements fails only when
            // its elements are used.
            List<String> valuesArr =(List<String>) processInfos[0].data[2];
            List<String> colorsArr =(List<String>) processInfos[0].data[3];
            List<String> legendsArr =(List<String>) processInfos[0].data[4];
            List<String> xlabelsArr =(List<String>) processInfos[0].data[5];
            BigDecimal maxY =(BigDecimal) processInfos[0].data[6];
            String imgSize=(String) processInfos[0].data[7];

            // The chart is stored in the static DataProvider.bmpBarsReport, not in data. The
            // matching callback calls ApplyReport with no arguments.
            DataProvider.bmpBarsReport= DataProvider.PostBarGraph(imgSize,valuesArr,legendsArr,xlabelsArr,colorsArr,maxY);
        }
        else if (processInfos[0].listName.compareTo("GetBirikim")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String timestamp=(String) processInfos[0].data[2];

            processInfos[0].data[3]=Queries.GetBirikim(dbHelper,timestamp);
        }
        else if (processInfos[0].listName.compareTo("GetArama")==0) {
            DbAdapter dbHelper=(DbAdapter) processInfos[0].data[1];
            String kelime=(String) processInfos[0].data[2];

            // Search results are handed to DataProvider.FillAraList rather than stored in data,
            // and AraAct.FillList is later called with no arguments.
            DataProvider.FillAraList(Queries.GetAramaSonuc(dbHelper,kelime));
        }
        else if (processInfos[0].listName.compareTo("AppVersion")==0){
            try {
                // The fetched text is parsed as JSON and put into data[1], the slot other branches
                // read as the DbAdapter. A failed request or parse is swallowed, which leaves
                // data[1] with whatever the caller put there.
                processInfos[0].data[1] = new JSONObject(DataClient.GetContent("http://appvendor.example/chandroidapp/?name=cepbutcem"));
            } catch (Exception e) {
            }
        }
      // The same ProcessInfo and array come back, so the caller's array holds the results in
      // place.
      return processInfos[0];
    }
    /**
     * Runs on the UI thread after doInBackground returns. Each branch compares the exact class
     * name of data[0], so a subclass of an expected activity does not match, and a result that
     * matches no activity is dropped without any message. A null data[0] throws.
     */
    @Override
    protected void onPostExecute(ProcessInfo processInfo) {
        if (processInfo.listName.compareTo("GetToplamGelirGider")==0) {
            // The class name is read once here because this query serves three different
            // activities.
            String classname=processInfo.data[0].getClass().getName();

            if (classname.compareTo("com.fentavik.cepbutcem.AylikAct")==0) {
                AylikAct app=(AylikAct) processInfo.data[0];
                app.ApplyGelirGider((JSONObject) processInfo.data[3]);
            }
            else if (classname.compareTo("com.fentavik.cepbutcem.AppStart")==0) {
                AppStart app=(AppStart) processInfo.data[0];
                app.ApplyGelirGider((JSONObject) processInfo.data[3]);
            }
            else if (classname.compareTo("com.fentavik.cepbutcem.AylikDetayAct")==0) {
                AylikDetayAct app=(AylikDetayAct) processInfo.data[0];
                app.ApplyGelirGider((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetGelirGider")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.AylikAct")==0) {
                AylikAct app=(AylikAct) processInfo.data[0];
                // ApplyDataTable gets the gelir result from data[3] first, then the gider result
                // from data[4].
                app.ApplyDataTable((JSONObject) processInfo.data[3],(JSONObject) processInfo.data[4]);
            }
        }
        else if (processInfo.listName.compareTo("GetGelirGiderAyri")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.AppStart")==0) {
                AppStart app=(AppStart) processInfo.data[0];
                // For AppStart, GetGelirGiderAyri passes one detail table, while GetGelirGider
                // above passes two tables to AylikAct.
                app.ApplyDataTable((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetGelirGiderAyriKategori")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.AylikDetayAct")==0) {
                AylikDetayAct app=(AylikDetayAct) processInfo.data[0];
                app.ApplyDataTable((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetKayit")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitAct")==0) {
                KayitAct app=(KayitAct) processInfo.data[0];
                app.ApplyFillDataTable((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetKayitSablon")==0) {
            String classname=processInfo.data[0].getClass().getName();

            if (classname.compareTo("com.fentavik.cepbutcem.KayitSablonAct")==0) {
                KayitSablonAct app=(KayitSablonAct) processInfo.data[0];
                app.ApplyFillDataTable((JSONObject) processInfo.data[3]);
            }
            else if (classname.compareTo("com.fentavik.cepbutcem.KayitAct")==0) {
                KayitAct app=(KayitAct) processInfo.data[0];
                // The same template query serves two screens: KayitSablonAct shows it as its
                // table, and KayitAct uses it through ApplyFillSablon.
                app.ApplyFillSablon((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetRaporSablon")==0) {
            String classname=processInfo.data[0].getClass().getName();

            if (classname.compareTo("com.fentavik.cepbutcem.RaporSablonAct")==0) {
                RaporSablonAct app=(RaporSablonAct) processInfo.data[0];
                app.ApplyFillDataTable((JSONObject) processInfo.data[3]);
            }
            else if (classname.compareTo("com.fentavik.cepbutcem.RaporAct")==0) {
                RaporAct app=(RaporAct) processInfo.data[0];
                app.ApplyFillDataTable((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetMSummary")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.AppStart")==0) {
                AppStart app=(AppStart) processInfo.data[0];
                // The arguments are reversed: data[4], the largest expense, comes first, and
                // data[3], the month summary, comes second.
                app.ApplySwitcherValues((JSONObject) processInfo.data[4],(JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("InsertKayit")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitAct")==0) {
                KayitAct app=(KayitAct) processInfo.data[0];
                // Every UpdateRecordResult call passes the kind (data[4]) first and the id or
                // status string (data[3]) second. The casts need both to be Strings, which the
                // insert, delete and update branches write.
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("InsertKayitSablon")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitSablonAct")==0) {
                KayitSablonAct app=(KayitSablonAct) processInfo.data[0];
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("InsertRaporSablon")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.RaporSablonAct")==0) {
                RaporSablonAct app=(RaporSablonAct) processInfo.data[0];
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("DeleteKayit")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitAct")==0) {
                KayitAct app=(KayitAct) processInfo.data[0];
                // For a delete, the first argument is "DeleteKayit" rather than "Insert", and the
                // second is the raw string from ExecuteDBJsonObj.
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("DeleteKayitSablon")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitSablonAct")==0) {
                KayitSablonAct app=(KayitSablonAct) processInfo.data[0];
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("DeleteRaporSablon")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.RaporSablonAct")==0) {
                RaporSablonAct app=(RaporSablonAct) processInfo.data[0];
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("UpdateKayit")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitAct")==0) {
                KayitAct app=(KayitAct) processInfo.data[0];
                // For an update, the first argument is "UpdateKayit", so one callback on KayitAct
                // receives insert, delete and update results.
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("UpdateKayitSablon")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.KayitSablonAct")==0) {
                KayitSablonAct app=(KayitSablonAct) processInfo.data[0];
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("UpdateRaporSablon")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.RaporSablonAct")==0) {
                RaporSablonAct app=(RaporSablonAct) processInfo.data[0];
                app.UpdateRecordResult((String) processInfo.data[4],(String) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetRapor")==0) {
            String classname=processInfo.data[0].getClass().getName();

            if (classname.compareTo("com.fentavik.cepbutcem.RaporOzetAct")==0) {
                RaporOzetAct app=(RaporOzetAct) processInfo.data[0];
                // RaporOzetAct and BarAct both take the same report table from data[3].
                app.ApplyDataTable((JSONObject) processInfo.data[3]);
            }
            else if (classname.compareTo("com.fentavik.cepbutcem.BarAct")==0) {
                BarAct app=(BarAct) processInfo.data[0];
                app.ApplyDataTable((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetSablonList")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.SablonListAct")==0) {
                SablonListAct app=(SablonListAct) processInfo.data[0];
                app.FillDataTable((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetBarChartReport")==0) {
            String classname=processInfo.data[0].getClass().getName();

            if (classname.compareTo("com.fentavik.cepbutcem.BarAct")==0) {
                BarAct app=(BarAct) processInfo.data[0];
                // Nothing is passed to ApplyReport. The chart built in the background is kept only
                // in DataProvider.bmpBarsReport.
                app.ApplyReport();

            }
            else if (classname.compareTo("com.fentavik.cepbutcem.AylikBarAct")==0) {
                AylikBarAct app=(AylikBarAct) processInfo.data[0];
                app.ApplyReport();
            }
        }
        else if (processInfo.listName.compareTo("GetBirikim")==0) {
            String classname=processInfo.data[0].getClass().getName();

            if (classname.compareTo("com.fentavik.cepbutcem.BirikimAct")==0) {
                BirikimAct app=(BirikimAct) processInfo.data[0];
                app.ApplyBirikim((JSONObject) processInfo.data[3]);
            }
            else if (classname.compareTo("com.fentavik.cepbutcem.BirikimLandAct")==0) {
                BirikimLandAct app=(BirikimLandAct) processInfo.data[0];
                // BirikimAct and BirikimLandAct receive the same JSONObject through methods with
                // the same name.
                app.ApplyBirikim((JSONObject) processInfo.data[3]);
            }
        }
        else if (processInfo.listName.compareTo("GetArama")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.AraAct")==0) {
                AraAct app=(AraAct) processInfo.data[0];
                app.FillList();
            }
        }
        else if (processInfo.listName.compareTo("GetRaporForExport")==0) {
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.ExportAct")==0) {
                ExportAct app=(ExportAct) processInfo.data[0];
                // data[5] is cast to Boolean but is never written by doInBackground, so the caller
                // must have put it into the array before execute.
                app.ApplyDataTable((JSONObject) processInfo.data[3],(JSONObject) processInfo.data[4],(Boolean) processInfo.data[5]);
            }
        }
        else if (processInfo.listName.compareTo("AppVersion")==0){
            if (processInfo.data[0].getClass().getName().compareTo("com.fentavik.cepbutcem.AppStart")==0) {
                AppStart app = (AppStart) processInfo.data[0];
                // data[1] holds the parsed version JSON. If the fetch failed it still holds the
                // caller's value, and a value that is not a JSONObject fails this cast.
                app.SetApplicationVersion((JSONObject) processInfo.data[1]);
            }
        }
    }
    /**
     * Holds the request passed between the caller, the background method and the UI callback. The
     * constructor keeps the given array reference and does not copy it, so all three share one
     * array.
     */
    public static class ProcessInfo{
        /**
         * Picks the branch in both doInBackground and onPostExecute, and must match one of their
         * literal names exactly.
         */
        public String listName;
        /**
         * Slot 0 is the activity that receives the result. The other slots are inputs or outputs
         * depending on listName, and the array must be long enough for every slot its branch
         * writes.
         */
        public Object[] data;

        public ProcessInfo(String listname, Object[] data){
            this.listName=listname;
            this.data=data;
        }
    }
}
