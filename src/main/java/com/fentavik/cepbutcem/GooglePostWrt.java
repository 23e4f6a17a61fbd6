/*
 * Keeps chart settings as shared static strings: fixed defaults such as type and size, and data
 * fields that CreateUrl rebuilds from lists. Because every field is static, each call overwrites
 * the values seen by any later reader until the next call. CreateUrl joins values with commas or
 * pipes, passes labels and legends through Util.RemoveTrStr, and puts MaxVal into both range
 * fields.
 */
package com.fentavik.cepbutcem;

import java.math.BigDecimal;
import java.util.List;

public class GooglePostWrt {

	public static String cht = "bvg";
	public static String chs = "300x225";
	public static String chd = ""; // t:1,2,3,4,5,6
	public static String chco = ""; // 0000FF,FF0000,00FF00,fe8215,FF00FF
	public static String chbh = "a";
	public static String chxt = "y";
	public static String chdl = ""; // Gelir|Gider
	public static String chxl = ""; // 0:|Ocak|Subat|Mart|Nisan|Mayis
	public static String chds = ""; // 0,0
	public static String chxr = ""; // 0,0,10000
	public static String chxp = ""; // 0,10,20,30,40,50

	public static String chdlp = "b";
	public static String chm = "N,000000,-1,,16";
	public static String chdls = "000000,20";

	/**
	 * Example: dataX ["10","20"] with MaxVal 500 gives chd "t:10,20", chxp "0,10,20", chds "0,500"
	 * and chxr "0,0,500". An empty list gives an empty field (chd "t:"), so every field is new.
	 */
	public static void CreateUrl(String dimen, List<String> dataX,
			List<String> dataCaption,List<String> xlabels, List<String> colors, BigDecimal MaxVal) {
		// Any exception, such as a null list or a null MaxVal, is swallowed: fields set before the
		// failure keep their new values and the rest keep the previous call's values.
		try {

			chs = dimen;
			String dsxlabel = "";
			String dsx = "";
			String dslegends = "";
			String dsxlabelpos = "";

			
			for (String px : dataX) {
				dsx += px + ",";
				dsxlabelpos += px + ",";
			}
			// Math.max keeps substring at index 0 for an empty list, where length minus one would
			// be -1 and throw.
			dsx = dsx.substring(0, Math.max(dsx.length() - 1, 0));
			dsxlabelpos = dsxlabelpos.substring(0, Math.max(dsxlabelpos.length() - 1, 0));

			for (String px : xlabels) {
				// Each label gets a leading pipe, so ["Ocak","Subat"] gives chxl "0:|Ocak|Subat".
				dsxlabel += "|" +  Util.RemoveTrStr(px);
			}
			
			for (String px : dataCaption) {
				dslegends += Util.RemoveTrStr(px) + "|";
			}

			chdl =  dslegends.substring(0, Math.max(dslegends.length() - 1, 0));
			chd = "t:" + dsx;
			chxr = "0,0," + MaxVal.toPlainString();
			chds = "0,"+ MaxVal.toPlainString();
			chxl = "0:" + dsxlabel;
			chxp = "0,"+dsxlabelpos;
			
			
			String dscolor = "";
			for (String px : colors) {
				dscolor += px + "|";
			}
			chco = dscolor.substring(0, Math.max(dscolor.length() - 1, 0));
		} catch (Exception e) {

		}

	}
}
