/*
 * Serializable holder for a template's id, header, date text and type.
 */
package com.fentavik.cepbutcem;

import java.io.Serializable;

public class SablonItem implements Serializable{
	private static final long serialVersionUID = 8;	
	public String id;
	public String header;
	public String dateStr; 
	public String type;
}
