/*
 * Holds the database creation script text; WebMainAct fills it at startup.
 */
package com.fentavik.cepbutcem;

public class StaticQueries {

	
	public static String createDbQuery="";
	
}
