/*
 * Carries one payment into TransactionManager.InsertTransaction, which binds every field except id
 * to a bp_transactions column; id is not read, because the insert takes ID from a sequence.
 */
package com.sydevo.commons.billspayment;

import java.util.Date;

public class PaymentTransaction {

	public long 	id;
	public Date 	tran_date;
	public String 	agent_addr;
	public String 	agent_id;
	public String 	username;
	public String 	password;
	public String 	inst_code;
	public String 	prod_code;
	public String 	acct_number;
	public String 	acct_name;
	public String 	payor_info;
	public String 	extra_fld1;
	public String 	extra_fld2;
	public String 	extra_fld3;
	public String 	extra_fld4;
	public String 	extra_fld5;
	public float  	tran_amount;
	public String 	ref_num;
	
}
