/*
 * Maps the numeric result codes of top-up calls to fixed message strings: each code constant is
 * paired with a message constant, and getMessage turns a code into its message through a switch.
 * Any code outside 0 to 5 falls through to "UNKNOWN_ERROR", so callers never get null back.
 */
package com.sydevo.amax;

public class AMAXConstants {
	
	//AMAX Return Messages
	public final static int TOPUP_SUCCESSFUL_CODE = 0;
	public final static String TOPUP_SUCCESSFUL_MSG = "AMAX_TOPUP_SUCCESSFUL";
	
	public final static int INSUFFICIENT_BALANCE_CODE = 1;
	public final static String INSUFFICIENT_BALANCE_MSG = "AMAX_INSUFFICIENT_WALLET";
	
	public final static int INVALID_MOBILE_CODE = 2;
	public final static String INVALID_MOBILE_MSG = "AMAX_INVALID_MSISDN";
	
	public final static int INVALID_AMOUNT_CODE = 3;
	public final static String INVALID_AMOUNT_MSG = "AMAX_INVALID_AMOUNT";
	
	public final static int OPERATION_FAILED_CODE = 4;
	public final static String OPERATION_FAILED_MSG = "AMAX_OPERATION_FAILED";
	
	//Extras
	public final static int AMAX_CONN_FAILED_CODE = 5;
	public final static String AMAX_CONN_FAILED_MSG = "AMAX_CONNECTION_FAILED";
	
	public static String getMessage(int errcode) {
		// Default for codes with no case, e.g. getMessage(9) or getMessage(-1) returns
		// "UNKNOWN_ERROR".
		String retval = "UNKNOWN_ERROR";
		switch (errcode) {
		
		case TOPUP_SUCCESSFUL_CODE: retval = TOPUP_SUCCESSFUL_MSG; break;
		case INSUFFICIENT_BALANCE_CODE: retval = INSUFFICIENT_BALANCE_MSG; break;
		case INVALID_MOBILE_CODE: retval = INVALID_MOBILE_MSG; break;
		case INVALID_AMOUNT_CODE: retval = INVALID_AMOUNT_MSG; break;
		case OPERATION_FAILED_CODE: retval = OPERATION_FAILED_MSG; break;
		case AMAX_CONN_FAILED_CODE: retval = AMAX_CONN_FAILED_MSG; break;
		
		}
		
		return retval;
	}
}
