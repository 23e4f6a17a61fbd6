/*
 * Keeps app-wide static state: option lists for pickers, result lists, Turkish month and day
 * names, and fixed help and share texts. Each Fill method clears its list before adding, so
 * calling it again rebuilds the list instead of appending duplicates. FillAraList turns the "ds"
 * rows of a server JSON reply into KItem entries, using GetDateStr for dates and GetResourceOfIcon
 * for icons. PostBarGraph and GetBarGraph first let GooglePostWrt.CreateUrl fill its static chart
 * fields, then send those fields to the Google Chart API and decode the reply into a Bitmap.
 * CopyFileToSdCard copies a file to a fixed path on external storage.
 */
package com.fentavik.cepbutcem;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataProvider {

	/**
	 * Rebuilt by FillAccountTypeList with two entries, id "0" Bireysel and id "1" İş, both
	 * unselected.
	 */
	public static List<ComboItem> accountTypeList = new ArrayList<ComboItem>();
	public static List<ComboItem> kkTaksitList = new ArrayList<ComboItem>();
	public static List<ComboItem> periodList = new ArrayList<ComboItem>();

	public static List<ComboItem> categoryList = new ArrayList<ComboItem>();
	public static List<ComboItem> subCategoryList = new ArrayList<ComboItem>();
	public static List<ComboItem> paymentTypeList = new ArrayList<ComboItem>();
	public static List<ComboItem> vendorsList = new ArrayList<ComboItem>();
	public static List<ComboItem> kayitSablonList = new ArrayList<ComboItem>();
	
	/**
	 * Same two entries as accountTypeList, preceded by a "-2" Hepsi entry; "-2" marks Hepsi in
	 * butceListMulti too.
	 */
	public static List<ComboItem> accountTypeListMulti = new ArrayList<ComboItem>();
	public static List<ComboItem> categoryListMulti = new ArrayList<ComboItem>();
	public static List<ComboItem> subCategoryListMulti = new ArrayList<ComboItem>();
	public static List<ComboItem> paymentTypeListMulti = new ArrayList<ComboItem>();
	public static List<ComboItem> vendorsListMulti = new ArrayList<ComboItem>();
	/**
	 * Rebuilt by FillKirilmaSekliList with ids "0" to "7" in the same order as they are listed.
	 */
	public static List<ComboItem> kirilmaSekliMulti = new ArrayList<ComboItem>();
	
	public static List<ComboItem> butceListMulti = new ArrayList<ComboItem>();
	
	public static final int REQUEST_REFRESH = 5000;
		
	public static List<MenuItem> kaydetMenuList = new ArrayList<MenuItem>();
	public static List<KItem> klist = new ArrayList<KItem>();
	/**
	 * Rebuilt by FillAraList with one KItem per row of the reply's "ds" array, in reply order.
	 */
	public static List<KItem> aralist = new ArrayList<KItem>();
	public static List<KItem> mreportlist = new ArrayList<KItem>();
	
	public static Bitmap bmpBarsReport = null;
		
	/**
	 * Indexed directly by Calendar.MONTH, which counts January as 0, so "Ocak" sits at index 0 and
	 * "Aralık" at 11.
	 */
	public static String[] monthNames = {"Ocak","Şubat","Mart","Nisan","Mayıs","Haziran","Temmuz","Ağustos","Eylül","Ekim","Kasım","Aralık"};
	/**
	 * Calendar.DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so GetDateStr subtracts 1 and
	 * index 0 must be Sunday ("Pazar").
	 */
	public static String[] dayNames = {"Pazar","Pzt","Salı","Çar","Perş","Cuma","C.tesi"};
	
	/**
	 * Supplies the chid query value for both chart requests, so that successive requests go to
	 * different URLs.
	 */
	private static Random rnd = new Random();
	
	public static String updateUrl = "";
		
	/**
	 * Builds 60 entries: id "1" tagged "tekcekim", then ids "2" to "60" tagged "taksit", since the
	 * loop stops before 61. For example, i = 12 adds id "12" with the text "12 Taksit".
	 */
	static public void FillKKTaksitList()
	{
		kkTaksitList.clear();
		
		kkTaksitList.add(GetComboItem("1", "Tek Çekim","tekcekim"));
		
		for(int i=2;i<61;i++)
		{
			kkTaksitList.add(GetComboItem(String.valueOf(i), String.valueOf(i) + " Taksit","taksit"));
		}				
	}
	
	/**
	 * Three entries: "-2" for Hepsi, "0" for Gelir and "1" for Gider; the descriptions use an
	 * empty type tag.
	 */
	static public void FillButceList()
	{
		butceListMulti.clear();
		
		butceListMulti.add(GetComboItem("-2", "Hepsi","")); 
		butceListMulti.add(GetComboItem("0", "Gelir",""));
		butceListMulti.add(GetComboItem("1", "Gider",""));
	
	}
	
	/**
	 * Eight grouping choices whose ids "0" to "7" follow list order, all with an empty type tag.
	 */
	static public void FillKirilmaSekliList()
	{
		kirilmaSekliMulti.clear();
		
		kirilmaSekliMulti.add(GetComboItem("0", "Kategori",""));
		kirilmaSekliMulti.add(GetComboItem("1", "Alt Kategori",""));
		kirilmaSekliMulti.add(GetComboItem("2", "Hesap Türü",""));
		kirilmaSekliMulti.add(GetComboItem("3", "Kurum",""));
		kirilmaSekliMulti.add(GetComboItem("4", "Ödeme Şekli",""));
		kirilmaSekliMulti.add(GetComboItem("5", "Yıllık",""));
		kirilmaSekliMulti.add(GetComboItem("6", "Aylık",""));
		kirilmaSekliMulti.add(GetComboItem("7", "Günlük",""));
		
	}
	
	/**
	 * Ids are "0", "1", "7" and "30". The type tag "yok" sets the no-period entry apart from the
	 * three entries tagged "period".
	 */
	static public void FillPeriodList()
	{
		periodList.clear();
		
		periodList.add(GetComboItem("0", "Yok","yok"));
		periodList.add(GetComboItem("1", "Günlük","period"));
		periodList.add(GetComboItem("7", "Haftalık","period"));
		periodList.add(GetComboItem("30", "Aylık","period"));		
	}
	
	
	/**
	 * Items are built here directly instead of through GetComboItem, so their type field is not
	 * set by this method.
	 */
	static public void FillAccountTypeList()
	{
		accountTypeList.clear();
		
		ComboItem item = new ComboItem();
		item.desc = "Bireysel";
		item.tableid = "0";
		item.setSelected(false);		
		accountTypeList.add(item);

		ComboItem item1 = new ComboItem();
		item1.desc = "İş";
		item1.tableid = "1";
		item1.setSelected(false);		
		accountTypeList.add(item1);		
	}
	
	/**
	 * Same as FillAccountTypeList, with a "-2" Hepsi entry placed first so index 0 is the
	 * all-types choice.
	 */
	static public void FillAccountTypeListMulti()
	{
		accountTypeListMulti.clear();
		
		ComboItem itemmulti = new ComboItem();
		itemmulti.desc = "Hepsi";
		itemmulti.tableid = "-2";
		itemmulti.setSelected(false);
		accountTypeListMulti.add(itemmulti);
		
		ComboItem item = new ComboItem();
		item.desc = "Bireysel";
		item.tableid = "0";
		item.setSelected(false);		
		accountTypeListMulti.add(item);

		ComboItem item1 = new ComboItem();
		item1.desc = "İş";
		item1.tableid = "1";
		item1.setSelected(false);		
		accountTypeListMulti.add(item1);		
	}

	/**
	 * Clearing first means a reply with an empty "ds" array leaves aralist empty. Any exception is
	 * swallowed: a missing key, a non-numeric record_date, or an amount that is not a JSON string
	 * (the cast throws ClassCastException). In that case aralist keeps only the rows added before
	 * the failing one, and a missing "ds" leaves it empty.
	 */
	static public void FillAraList(JSONObject resultObj)
	{
		try {
			aralist.clear();
			
			JSONArray arr = resultObj.getJSONArray("ds");
			
			 for (int i=0;i<arr.length();i++)
			 {
				 JSONObject obj = arr.getJSONObject(i);
				 				 
				 // The fields are stored out of their usual meaning. "category:sub_category"
				 // becomes the item's category, the formatted date goes into subCategory, and the
				 // amount with " TL" goes into payment. The vendor goes into paymentType, because
				 // AddAraItem copies its arguments by position.
				 AddAraItem(obj.getString("category")+":"+obj.getString("sub_category"), GetDateStr(obj.getString("record_date")), Util.GetCurrencyStr((String)obj.get("amount")) + " TL", obj.getString("vendor"), GetResourceOfIcon(obj.getString("icon")), obj.getString("budget_id"));
			 }
		} catch (Exception ex) {
			
		}
	}	

	/**
	 * Reads tstamp as epoch milliseconds in the device's default time zone and returns "[day] date
	 * month year". For example, "0" in a UTC zone is Thursday, 1 January 1970. DAY_OF_WEEK 5 gives
	 * index 4 "Perş" and MONTH 0 gives "Ocak", so the result is "[Perş] 1 Ocak 1970". A
	 * non-numeric tstamp throws NumberFormatException, which this method does not catch.
	 */
	public static String GetDateStr(String tstamp)
	{
		String result = "";

		long x = Long.parseLong(tstamp);
		Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(x);
	    
	    result = "[" + dayNames[cal.get(Calendar.DAY_OF_WEEK)-1] + "] ";
	    result += String.valueOf(cal.get(Calendar.DAY_OF_MONTH)) + " ";
	    result += monthNames[cal.get(Calendar.MONTH)] + " ";
	    result += String.valueOf(cal.get(Calendar.YEAR));
	    
		return result;
	}

	
	/**
	 * Copies its arguments by position into a new KItem and appends it to aralist. The second
	 * argument lands in subCategory and vendor lands in paymentType, whatever the caller passes
	 * there.
	 */
	static  private void AddAraItem(String category, String subcategory, String amount,String vendor, int ResourceId, String budgetid)
	{
		KItem item = new KItem();
		
		item.category = category;
		item.subCategory= subcategory;
		item.payment = amount;

		item.paymentType = vendor;
		item.ResourceId = ResourceId;  
		item.budgetid = budgetid;
		
		aralist.add(item);		
	}
	
	
	/**
	 * Every item made here starts unselected and carries the given type tag, which the Fill
	 * methods use to group entries such as "tekcekim" against "taksit".
	 */
	private static ComboItem GetComboItem(String tableid, String desc, String type)
	{
		ComboItem item = new ComboItem();
		
		item.desc = desc;
		item.tableid = tableid;
		item.type = type;
		item.setSelected(false);		
				
		return item;
	}
	/**
	 * Matches the whole name exactly and case-sensitively, since compareTo returns 0 only for
	 * equal strings. All names tested are distinct, so the order of the checks does not change the
	 * result. Several names share a drawable, for example both "tasit.png" and "otomotivicon.png"
	 * give icn_tasit. The empty string and any unlisted name both give icn_diger. A null name
	 * throws NullPointerException at the first compareTo.
	 */
	public static int GetResourceOfIcon(String iconName)
	{
		if (iconName.compareTo("maasicon.png") == 0) return R.drawable.icn_maas;
		if (iconName.compareTo("tasit.png") == 0) return R.drawable.icn_tasit;
		if (iconName.compareTo("benzinicon.png") == 0) return R.drawable.icn_yakit;
		if (iconName.compareTo("otomotivicon.png") == 0) return R.drawable.icn_tasit;
		if (iconName.compareTo("elektronik.png") == 0) return R.drawable.icn_elektronik;
		if (iconName.compareTo("eglence.png") == 0) return R.drawable.icn_eglence;
		if (iconName.compareTo("diger.png") == 0) return R.drawable.icn_diger;
		if (iconName.compareTo("oyunicon.png") == 0) return R.drawable.icn_eglence;
		if (iconName.compareTo("filmicon.png") == 0) return R.drawable.icn_oyun;
		if (iconName.compareTo("muzikicon.png") == 0) return R.drawable.icn_oyun;
		if (iconName.compareTo("yiyecekicon.png") == 0) return R.drawable.icn_yemek;
		if (iconName.compareTo("alisveris.png") == 0) return R.drawable.icn_alisveris;
		if (iconName.compareTo("ev.png") == 0) return R.drawable.icn_ev;
		if (iconName.compareTo("bakim.png") == 0) return R.drawable.icn_bakim;
		if (iconName.compareTo("kisisel.png") == 0) return R.drawable.icn_kisisel;
		if (iconName.compareTo("ulasim.png") == 0) return R.drawable.icn_ulasim;
		if (iconName.compareTo("fatura.png") == 0) return R.drawable.icn_fatura;
		if (iconName.compareTo("seyahat.png") == 0) return R.drawable.icn_seyahat;
		if (iconName.compareTo("krediicon.png") == 0) return R.drawable.icn_kredi;
		if (iconName.compareTo("ihtiyac.png") == 0) return R.drawable.icn_yiyecek;		
		if (iconName.compareTo("") == 0) return R.drawable.icn_diger;
		if (iconName.compareTo("kkarti.png") == 0) return R.drawable.icn_kkarti;		
				
		return R.drawable.icn_diger;
	}

	/**
	 * Returns the chart as a Bitmap, or null when the request throws ClientProtocolException or
	 * IOException, or when the reply cannot be decoded as an image. Other runtime exceptions
	 * propagate after the finally block. All 14 GooglePostWrt fields are sent as form parameters,
	 * chxl and chxp included.
	 */
	public static Bitmap PostBarGraph(String sizeKey, List<String> values,List<String> legends,List<String> xlabels,List<String> colors, BigDecimal ymax)
	{
		Bitmap bm = null;
		
		// Create a new HttpClient and Post Header
	    HttpClient httpclient = new DefaultHttpClient();
	    HttpPost httppost = new HttpPost("https://chart.googleapis.com/chart?chid="+rnd.nextInt());
	    
	    // Must run before the fields are read below, because the parameter values are static
	    // fields that CreateUrl overwrites on each call.
	    GooglePostWrt.CreateUrl(sizeKey, values, legends, xlabels, colors, ymax);
	    
	    try {
	        // Add your data
	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	        nameValuePairs.add(new BasicNameValuePair("cht",GooglePostWrt.cht));
	        nameValuePairs.add(new BasicNameValuePair("chs",GooglePostWrt.chs));
	        nameValuePairs.add(new BasicNameValuePair("chxt",GooglePostWrt.chxt));
	        nameValuePairs.add(new BasicNameValuePair("chxr",GooglePostWrt.chxr));
	        nameValuePairs.add(new BasicNameValuePair("chd",GooglePostWrt.chd));
	        nameValuePairs.add(new BasicNameValuePair("chdl",GooglePostWrt.chdl));
	        nameValuePairs.add(new BasicNameValuePair("chds",GooglePostWrt.chds));
	        nameValuePairs.add(new BasicNameValuePair("chbh",GooglePostWrt.chbh));
	        nameValuePairs.add(new BasicNameValuePair("chco",GooglePostWrt.chco));
	        nameValuePairs.add(new BasicNameValuePair("chdlp",GooglePostWrt.chdlp));
	        nameValuePairs.add(new BasicNameValuePair("chm",GooglePostWrt.chm));
	        nameValuePairs.add(new BasicNameValuePair("chdls",GooglePostWrt.chdls));
	        nameValuePairs.add(new BasicNameValuePair("chxl",GooglePostWrt.chxl));
	        nameValuePairs.add(new BasicNameValuePair("chxp",GooglePostWrt.chxp));
	        
	        // The form entity URL-encodes each chart parameter in ISO-8859-1. CreateUrl has already
	        // replaced the Turkish letters of legends and labels (Util.RemoveTrStr), so none is lost.
	        httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	        // Execute HTTP Post Request
	        HttpResponse response = httpclient.execute(httppost);
	        
	        // Reads the response body whatever the HTTP status is; an error body that is not an
	        // image makes decodeStream return null.
	        BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
	        
	        bm = BitmapFactory.decodeStream(bis);
	        	        	        
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    } finally {
	        // Runs on success and on failure, releasing the connections of the client created for
	        // this one request.
	        httpclient.getConnectionManager().shutdown();
	    }
	    
	    return bm;
	}
	
	/**
	 * Does the same work as PostBarGraph but sends the parameters in a GET query string. Only 12
	 * of the fields are sent, because chxl and chxp are not added to the URL. Like PostBarGraph,
	 * it returns null on ClientProtocolException, on IOException or when the reply is not a
	 * decodable image.
	 */
	public static Bitmap GetBarGraph(String sizeKey, List<String> values,List<String> legends,List<String> xlabels,List<String> colors, BigDecimal ymax)
	{
		Bitmap bm = null;
		
		// Create a new HttpClient
	    HttpClient httpclient = new DefaultHttpClient();
	    
	    GooglePostWrt.CreateUrl(sizeKey, values, legends, xlabels, colors, ymax);
	    
	    try {
	    	// The chid parameter opens the query with "?", so every parameter in addurl starts
	    	// with "&". nextInt may be negative, which gives a value such as "-42".
	    	String url = "https://chart.googleapis.com/chart?chid="+rnd.nextInt();
	    	// Legends hold spaces and both legends and colours hold "|", which a URI does not allow,
	    	// so they are URL-encoded; the other values are digits, letters, "," ":" "." and "-".
	    	String addurl = "&cht="+GooglePostWrt.cht+
			"&chs="+GooglePostWrt.chs+
			"&chxt="+GooglePostWrt.chxt+
			"&chxr="+GooglePostWrt.chxr+
			"&chd="+GooglePostWrt.chd+
			"&chdl="+URLEncoder.encode(GooglePostWrt.chdl, "UTF-8")+
			"&chds="+GooglePostWrt.chds+
			"&chbh="+GooglePostWrt.chbh+
			"&chdlp="+GooglePostWrt.chdlp+	
			"&chm="+GooglePostWrt.chm+
			"&chdls="+GooglePostWrt.chdls+
			"&chco="+URLEncoder.encode(GooglePostWrt.chco, "UTF-8");
			 
			// The whole URL is built by concatenation, so its length grows with the number of
			// values, legends and colours passed to CreateUrl.
			HttpGet httpget = new HttpGet(url+addurl);
	        
	        HttpResponse response = httpclient.execute(httpget);
	        
	        BufferedInputStream bis = new BufferedInputStream(response.getEntity().getContent());
	        
	        bm = BitmapFactory.decodeStream(bis);
	        	        	        
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    } finally {
	        httpclient.getConnectionManager().shutdown();
	    }
	    
	    return bm;
	}

	/**
	 * The text ends in a colon and a space, so a link can be appended to it directly.
	 */
	public static String GetOneriMetin()	
	{
		return "Örnekbank Cep Bütçem Android uygulaması ile gelir ve giderlerimi günlük olarak düzenleyebiliyor, ayrıca haftalık/aylık olarak raporlayabiliyorum. Senin de çok işine yarayacağınıdüşündüğüm bu uygulamayı indirmek için şu linki kullanabilirsin: ";		
	}
	
	public static String GetPaylasMetin()
	{
		// Also ends in a colon and a space, so a link can be appended to it directly.
		return "Örnekbank Cep Bütçem Android uygulaması ile yaratıldı.Uygulamayı indirmek için şu linki kullanabilirsin: ";
	}
	
	/**
	 * Options 0 to 6 each have a title; any other value returns the empty string. GetYardimMetin
	 * uses the same option numbers, so a title and its text are fetched with the same value.
	 */
	public static String GetYardimBaslik(int option)
	{
		String msg = "";
		
		switch (option) 
		{
			case 0:
				msg = "Gelirlerini Gir";
				break;
			case 1:
				msg = "Giderlerini Gir";
				break;
			case 2:
				msg = "Birikim Hesabını Kontrol Et";
				break;
			case 3:
				msg = "Rapor Ekranlarını Kullan";
				break;
			case 4:
				msg = "Aylık Gelir ve Giderlerini Takip Et";
				break;
			case 5:
				msg = "Hızlı Menü";
				break;
			case 6:
				msg = "Ana Sayfa Takvim";
				break;			
		}
		
		return msg;
	}
	
	
	/**
	 * Paragraphs are joined with the line.separator system property, so the break characters
	 * follow the platform's setting. Options outside 0 to 6 return the empty string, matching
	 * GetYardimBaslik.
	 */
	public static String GetYardimMetin(int option)
	{
		String msg = "";
		
		switch (option) 
		{
			case 0:
				msg = "Örnekbank Cep Bütçem Uygulaması ile birlikte tüm gelirlerinizi gün gün girerek, tüm gelir kalemlerinizi detaylı olarak takip edebilirsiniz."+
				System.getProperty("line.separator")+" Maaşınızı aldığınızda, bankada bulunan hesabınız üzerinden faiz geliriniz olduğunda, evinizle ilgili kira gelirinizde, iş yerinizden bonus aldığınızda, arkadaşınıza verdiğiniz borcun geri alımı ve benzeri bir çok bilgiyle beraber gelirlerinizi kaydedebilir ve tüm detayını gün gün takip edebilirsiniz."+				
				System.getProperty("line.separator")+" Gelirlerinizi Bireysel ve İş seçeneği üzerinden farklı şekilde kaydedebilirsiniz. "+				
				System.getProperty("line.separator")+" Yapılan bir gelirin ödeme şeklini de kaydedip gelirlerinizin havale, çek, nakit vb hangi şekilde size ulaştırıldığını takip edebilirsiniz."+				
				System.getProperty("line.separator")+" Gelirlerinizle ilgili her kayıt için not ekleyebilir ve o gelirle ilgili unutulmaması gereken noktaları her zaman tutabilir veya daha sonrasında güncelleyebilirsiniz."+				
				System.getProperty("line.separator")+" Tüm gelirlerin hangi kurum üzerinden geldiğini de her kayıt üzerinde ekleyebilir daha sonrasında rapor ekranlarında hangi kurum/kişilerden ne gibi gelirlerin geldiğini günlük, haftalık, aylık olarak takip edebilirsiniz.";					 
								
				break;
			case 1:
				msg = "Örnekbank Cep Bütçem Uygulaması ile ana sayfa üzerinde Yeni/Gider menüsünü kullanıp tüm giderlerinizi gün gün takip edebilecek ve paranızın nereye gittiğini her an her yerde görebileceksiniz."+
				System.getProperty("line.separator")+"Ay başında kiranızı yatırmanız gerektiğinde, arabanızın bakım ve kasko/sigorta gideri olduğunda, haftasonu eğlencelerine çıktığınızda, market alışverişlerinizde, kişisel bakım için yaptığınız harcamalarda vb tüm giderleriniz söz konusu olduğu anda uygulama üzerinde yeni bir gider ekleyip tüm detayları günlük, haftalık ve aylık olarak takip edebilirsiniz."+
				System.getProperty("line.separator")+"Yapılan giderlerinizi kaydederken Bireysel ve İş olarak farklı kaydedebilir ve bu şekilde işle ilgili giderlerinizin, bireysel giderlerinizin ne oranda olduğunu her an takip edebilirsiniz."+				
				System.getProperty("line.separator")+"Günlük hayatımızda yapılan giderlerin hepsi için tanımlanmış olan kategoriler ve daha detaylı takip için alt kategorileri seçip, harcamalarınızın en çok nereye gittiğini, para biriktirmek için hangi harcamalarınızı kısmanız gerektiğini günlük, haftalık ve aylık raporlarla takip edebilirsiniz."+
				System.getProperty("line.separator")+"Sadece genel kategorileri değil, yaptığınız giderlerin hangi kurumlara ödendiğini de ayrıca takip edebileceksiniz. Farklı kurumlara maaşınızın ne kadarının gittiğini, gelirlerinizin ne kadarlık kısmının hangi kurumlarda olduğunu ayrı ayrı detaylı bir şekilde takip edebileceksiniz."+
				System.getProperty("line.separator")+"Giderleriniz için en önemli unsurlardan bir tanesi de tabii ki yapılan harcamaların ne kadarının nakit ne kadarının havale, kredi kartı ve benzeri ödeme şekilleriyle yapıldığı. Cep Bütçem Uygulaması ile tüm harcamalarınızın hangi ödeme şekli ile yapıldığını kayıtları girerken gösterip daha sonrasında rapor ekranlarından her an takip edebileceksiniz."+
				System.getProperty("line.separator")+ "Giderlerinizle ilgili unutmamanız gereken tüm unsurları da ayrıca Gider giriş ekranı üzerinde bulunan not ekranına ekleyebilirsiniz.";				
								
				break;
			case 2:
				msg = "Genel gelir ve gider dengesinde sizler için en önemli noktalardan bir tanesi de; kenara ne kadar para ayırıp ne kadarlık bir bütçeyi aylık olarak biriktirebildiğinizdir. Bu noktada Örnekbank Cep Bütçem uygulaması bir Birikim hesabınıda uygulama içerisinde sizlere sunuyor."+
				System.getProperty("line.separator")+"Uygulama içerisinde ana menü üzerinde bulunan Birikim sekmesini devamlı olarak kontrol ederek gelir ve gider dengesi içerisinde sürekli olarak ne kadarlık bir tutar ayırabildiğinizi ve bütçenizin genel dengesini görebilirsiniz."+
				System.getProperty("line.separator")+"Bu paranın eksiye düşmesi bütçeniz için tehlike arz etmektedir ve giderlerinizin gelirlerinizden daha fazla olduğu gerçeğini gösterir. Bu gibi anlarda Birikim hesabı sizleri bütçenizi dengelemeniz için uyaracaktır.Birikim hesabınızın artı da olması gelir ve gider dengesini başarılı bir şekilde kurduğunuzu gösterir."+
				System.getProperty("line.separator")+"Aynı zamanda toplam Birikim hesabınız gelirlerinizle karşılaştırılır ve buna göre ne kadarlık bir oranla birikim yaptığınız da size ayrıca gösterilir. Bu oranı arttırmanız durumunda daha güvende olabilirsiniz."+
				System.getProperty("line.separator")+"Birikim hesabınızı ayrıca Örnekbank’ın size özel teklifleriyle değerlendirmeniz de mümkün olabilir. Bu tekliflerin tümü arttırabildiğiniz bütçeyi daha güvenli bir şekilde yükseltmeye yönelik teklifler olacaktır.";				
				
				break;
			case 3:
				msg = "Cep Bütçem Uygulaması üzerinde yapılan tüm gelir ve gider girişlerini rapor ekranlarından takip edebilirsiniz."+
				System.getProperty("line.separator")+"Tüm raporları ana menü üzerinde bulunan Rapor butonunu seçerek önünüze gelen filtreleme ekranından tercihlerinizi belirtip alabilirsiniz.Rapor ekranları üzerinden farklı zaman aralıkları arasında, Gelir ve Giderlerinizi, Bireysel veya İş Bütçenizi, Ana ve Alt Kategorileri, Kurum ve Ödeme Şekli bilgilerini ayrı ayrı kullanıp filtreleyerek istediğiniz rapora ulaşabilirsiniz."+
				System.getProperty("line.separator")+"Raporların gösterimi için kırılımları Kategori, Alt Kategori, Hesap Türü, Kurum, Ödeme Şekli, Yıllık, Aylık, Günlük olarak belirleyebilir ve neredeyse bütçenizle ilgili her detayı takip edebilirsiniz.";				
								
				break;
			case 4:
				msg = "Ana Menü üzerinde bulunan Aylık butonu ile beraber gelir ve giderlerinizi aylık olarak özet halinde görebilirsiniz."+
				System.getProperty("line.separator")+"Bu alanda göreceğiniz raporlar sadece tek bir ayı göstermektedir. Ayrıca üst tarafta sağ ve sol navigasyon düğmeleri ile beraber diğer ayları da tek tıkla görüntüleyebilirsiniz."+
				System.getProperty("line.separator")+"Alt kısımda Gelir ve Gider başlığı altında tüm Ana Kategori harcamalarını görebilirsiniz. Buradan herhangi bir kayıt üzerine basmanız durumunda ilgili alan altında yapılmış tüm alt kategori harcamalarına, ayrıca bunlardan birini de seçmeniz durumunda o ilgili kayıt için düzenleme ekranına gelirsiniz. Herhangi bir değişiklik ihtiyacı varsa bu alan üzerinden değişikliği tamamlayabilirsiniz.";				
				
				break;
			
			case 5:
				msg = "Ana sayfa üzerinde hızlı menü ekranı ile beraber takvim üzerinde seçili bulunan aya ilişkin toplam Gelir, Gider ve bunların sonucu oluşan Nakit Durumu bilgisini alabilirsiniz."+
				System.getProperty("line.separator")+"Bu ekran üzerinde yapacağınız sağa ve sola kaydırma işlemi ile beraber o ay içerisinde yaptığınız toplam harcama adedini, bu harcamaların toplam miktarını ve de o ay içerisinde yaptığınız en büyük harcamayı da görebilirsiniz."+
				System.getProperty("line.separator")+"Yeşil ve Kırmızı barlar üzerinden toplam oranların oranlarını da takip etme imkanınız olacak.";				
				
				break;

			case 6:
				msg = "Ana sayfa üzerinde alt kısımda bulunan takvim modülü ile beraber günlük olarak gelir ve gider kayıtlarınızı da takip edebilirsiniz."+
				System.getProperty("line.separator")+"Bu alanda bulunan sağ ve sol navigasyon okları ya da parmağınızla tarih yazısını sağ-sol yönünde kaydırarak günleri gelecek ya da geçmiş tarihler olarak değiştirebilirsiniz. Her değişimle beraber ilgili ilgili günün kayıtları alt kısımda ekrana gelecektir. Gene bu kayıtlar üzerinde herhangi birine basıp o ilgili kaydı düzenleyebilir, silebilir veya değiştirebilirsiniz."+
				System.getProperty("line.separator")+"Bu alan üzerindeki takvim ikonuna bastığınızda bir takvim modülü açılacaktır. Takvim ekranı üzerinden istediğiniz tarihe oldukça hızlı bir şekilde ulaşabilir ve o kısımdaki kayıtlarınızı da görüntüleyebilirsiniz.";				
				
				break;				

		}
		
		return msg;
	}
	
	/**
	 * Unlike the rest of the class, this is an instance method. It copies only when the external
	 * storage state is exactly MEDIA_MOUNTED; otherwise it returns null without trying.
	 */
	public File CopyFileToSdCard(File input)
	{
		String state = Environment.getExternalStorageState();
		File outputTemFile = null;
		
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            try {
                File sdCard = Environment.getExternalStorageDirectory();
                // The target name is fixed, so each call writes over the copy from the previous
                // call.
                outputTemFile = new File(sdCard, "Download/tempsend");
                
                CopyFile(input,outputTemFile);
            }catch (IOException e){
                // A failed copy returns null, the same as when storage is unmounted, so callers
                // cannot tell the two cases apart from the result.
                outputTemFile = null;
            }
        }
        
        return outputTemFile;
	}
	
	/**
	 * Copies src to dst with Util.CopyFile: 1 KB chunks, an existing dst truncated first, both
	 * streams closed even when the copy fails.
	 */
	public void CopyFile(File src, File dst) throws IOException {
	    Util.CopyFile(src, dst);
	}
}
