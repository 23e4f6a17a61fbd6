/*
 * Provides stateless static helpers for turning a stream into one string, formatting and parsing
 * money amounts, building date labels from DataProvider's month and day names, replacing Turkish
 * letters and copying files. The String and BigDecimal overloads convert to double and pass on to
 * the double versions, so all money formatting shares one pattern.
 */
package com.fentavik.cepbutcem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;

public class Util {
	
	/**
	 * Every line, the first included, gets a "~" prefix and loses its line break, so "a\nb"
	 * becomes "~a~b". On a read error the stack trace is printed and the text read so far is
	 * returned, and the stream is closed in every case.
	 */
	public static String convertStreamToString(java.io.InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        
        String line = null;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sb.append("~"+line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
	public static String GetCurrencyStr(String normal){

		
		double val=Double.parseDouble(normal);
		
		return GetCurrencyStr(val);

	}
	
	public static String GetCurrencyStr(BigDecimal val){

		return GetCurrencyStr(val.doubleValue());

	}
	
	public static String GetCurrencyStr(double val){

		// Always prints two decimals using the default locale's separators. Under a locale with
		// comma decimals, 0.5 formats as ",50", which the check below turns into "0,50".
		DecimalFormat df=new DecimalFormat("#,###,###.00");
		
		String result= df .format(val);
		
		if(result.startsWith(",")){
			result="0"+result;
		}
		
		return result;

	}
	
	
	/**
	 * Parses with the same pattern and locale as GetCurrencyStr. Text that cannot be parsed prints
	 * its stack trace and yields 0.
	 */
	public static double ReadCurrencyStr(String currencyStr){
		double result;
		DecimalFormat df=new DecimalFormat("#,###,###.00");
		try{
			Number num=df.parse(currencyStr);
			result=num.doubleValue();
		} catch (ParseException e) {
			
			e.printStackTrace();
			result=0;
		}
		return result;
	}
	
	public static String GetRecordableNumberStr(BigDecimal val){

		return GetRecordableNumberStr(val.doubleValue());

	}
	/**
	 * Prints at most two decimals with no grouping and turns a locale's decimal comma into a dot:
	 * 3.456 gives "3.46", 12.5 gives "12.5" and 12.0 gives "12".
	 */
	public static String GetRecordableNumberStr(double val){

		DecimalFormat df=new DecimalFormat("#.##");
		
		String result= df .format(val);
		
		return result.replace(",", ".");

	}
	
	/**
	 * Two dash-separated parts are read as month then year, and three as day, month, year with the
	 * day kept in front. The 1-based month picks monthNames[month-1], so month 3 uses
	 * monthNames[2]. Any other shape is returned unchanged.
	 */
	public static String GetDateLabel(String dateStr){
		String newDateStr;
		String[] valArr = dateStr.split("-");
		if(valArr.length==2){
			newDateStr=DataProvider.monthNames[Integer.parseInt(valArr[0])-1];
			newDateStr=newDateStr+" "+ valArr[1];
		}
		else if(valArr.length==3){
			newDateStr=DataProvider.monthNames[Integer.parseInt(valArr[1])-1];
			newDateStr=valArr[0]+ " "+newDateStr+" "+ valArr[2];
		}
		else{
			newDateStr=dateStr;
		}
		return newDateStr;
	}

	/**
	 * Maps the six Turkish-specific letters, in both cases, to plain ASCII, so "Şeker" becomes
	 * "Seker".
	 */
	public static String RemoveTrStr(String value)
	{
		return value.replace("Ç", "C").replace("ç", "c").replace("Ğ", "G").replace("ğ", "g").replace("Ö", "O").replace("ö", "o")
				.replace("Ü", "U").replace("ü", "u")
					.replace("Ş", "S").replace("ş", "s").replace("İ", "I").replace("ı", "i");
	}
	
	/**
	 * Copies in 1024-byte chunks. Both streams are closed even when reading or writing throws, and
	 * the exception still reaches the caller.
	 */
	public static void CopyFile(File src, File dst) throws IOException {
	    InputStream in = new FileInputStream(src);
	    OutputStream out = null;
	    try {
	        out = new FileOutputStream(dst);

	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	    } finally {
	        in.close();
	        if (out != null) out.close();
	    }
	}
	
	/**
	 * Formats a millisecond timestamp as "[day] d month year" in the device time zone. DAY_OF_WEEK
	 * runs from 1 to 7, hence the -1, while MONTH is already 0-based.
	 */
	public static String GetDateStr(String tstamp){
		long lval = Long.parseLong(tstamp);
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(lval);
		
		String text="[" + DataProvider.dayNames[c.get(Calendar.DAY_OF_WEEK)-1] + "] ";
		
		text += String.valueOf(c.get(Calendar.DAY_OF_MONTH))+ " ";
		text += DataProvider.monthNames[c.get(Calendar.MONTH)]+ " ";
		text += String.valueOf(c.get(Calendar.YEAR));
        
        
        return text;

	}

}
