/*
 * One list choice: display text, type, table id, icon resource and a selected flag set by
 * ComboAdaptor and ComboAct.
 */
package com.fentavik.cepbutcem;

import java.io.Serializable;

public class ComboItem implements Serializable {
	private static final long serialVersionUID = 2L;
	public String desc;
	public String type;
	public String tableid;
	private boolean selected;
	public int iconId;
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
