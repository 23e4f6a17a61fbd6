/*
 * Serializable holder kept as a row's tag: the row label, chosen id and chosen text.
 */
package com.fentavik.cepbutcem;

import java.io.Serializable;

public class MenuItem implements Serializable {
	private static final long serialVersionUID = 3L;
	public String valueName;
	public String selectedId;	
	public String selectedText;
	public String[] selectedIds;
}
