/*
 * Serializable holder for a monthly row's payment value, percent, icon id and type.
 */
package com.fentavik.cepbutcem;

import java.io.Serializable;

public class AylikItem implements Serializable {
	
		private static final long serialVersionUID = 6L;
		
		public String paymentValue;
		public String percent;
		public int IconId;
		public String paymentType;
	}
