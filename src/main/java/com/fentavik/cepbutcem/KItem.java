/*
 * Plain serializable holder of one row's category, payment and budget data, read by KAdaptor to
 * fill a krow view; the fixed serialVersionUID keeps serialized forms compatible while it stays
 * unchanged.
 */
package com.fentavik.cepbutcem;

import java.io.Serializable;

public class KItem implements Serializable {
	private static final long serialVersionUID = 4L;
	public String categoryid;
	public String category;
	
	public String subCategoryid;
	public String subCategory;
	
	public int ResourceId;
	public String paymentType;
	public String payment;
	public String paymentPercent;
	
	public String budgetid;
	public String budget;
	public double amount;
	
}
