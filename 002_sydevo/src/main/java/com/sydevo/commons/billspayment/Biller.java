/*
 * Holds one BILLERS row, copied column by column by BillerManager.GetValues.
 */
package com.sydevo.commons.billspayment;

public class Biller {
	
	public int 		biller_id;
	public String 	biller_code;
	public String 	biller_name;
	public String 	inst_code;
	public String 	prod_code;

}
