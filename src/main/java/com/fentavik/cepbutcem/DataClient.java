/*
 * Fetches the body of an HTTP or HTTPS URL as a single string. Each GetContent overload takes a
 * string address or a URL, and withNewLine defaults to false; all of them call GetContentBase.
 * GetContentBase opens the connection type that matches the scheme and reads the stream through
 * convertStreamToString. Any IOException gives "" instead of partial content.
 */
package com.fentavik.cepbutcem;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class DataClient {
	
	private static Random rnd = new Random();
	
	private static String convertStreamToString(InputStream is, boolean withNewLine) {
        /*
         * To convert the InputStream to String we use the BufferedReader.readLine()
         * method. We iterate until the BufferedReader return null which means
         * there's no more data to read. Each line will appended to a StringBuilder
         * and returned as String.
         */
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // readLine strips line endings, so without withNewLine the lines run together; with
            // it, "a\nb" becomes "~a~b".
            while ((line = reader.readLine()) != null) {
            	if(withNewLine)
            		sb.append("~" + line);
            	else
            		sb.append(line);
            }
        } catch (IOException e) {
            // A read error gives "", as any other failure does, never the text gathered so far.
            sb.setLength(0);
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
	
	/**
	 * MalformedURLException is an IOException, so a malformed address also returns "".
	 */
	public static String GetContent(String address)
	{
		try {
			return GetContentBase(new URL(address), false);
		} 
		catch (IOException e) 
		{
			Log.e("CepButcem", e.getStackTrace().toString());
			return "";
		}
	}
	
	public static String GetContent(URL url)
	{
		return GetContentBase(url, false);
	}
	
	public static String GetContent(String address, boolean withNewLine)
	{
		try {
			return GetContentBase(new URL(address), withNewLine);
		} 
		catch (IOException e) 
		{
			Log.e("CepButcem", e.getStackTrace().toString());
			return "";
		}
	}
	
	public static String GetContent(URL url, boolean withNewLine)
	{
		return GetContentBase(url, withNewLine);
	}
	
	public static String GetContentBase(URL url, boolean withNewLine)
	{
		String sonuc = "";
		try {
			Log.i("CepButcem", "Content Url: " + url.toString());
			InputStream instream;
			// The scheme is compared in lower case, so "HTTPS" also takes the HttpsURLConnection
			// branch.
			if(url.getProtocol().toLowerCase().equals("https"))
			{
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				instream = https.getInputStream();
			}
			else
			{
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				instream = urlConnection.getInputStream();
			}
			sonuc =  convertStreamToString(instream, withNewLine);
			instream.close();
			return sonuc;
		} 
		catch (IOException e) 
		{
			Log.e("CepButcem", e.getStackTrace().toString());
			return "";
		}
	}
	
	final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
}
