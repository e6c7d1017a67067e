/*
 * Maps the numeric result codes of stock-transfer operations to message strings, sharing codes 1
 * to 4 and their texts with the top-up codes but using code 5 for a missing permission instead of
 * a connection failure. getMessage picks the message through a switch and returns "UNKNOWN_ERROR"
 * for any other code.
 */
package com.sydevo.amax;

public class TransferStocksConstant {
	
	//AMAX Return Messages
	public final static int TRANSFER_STOCK_APPROVE_CODE = 0;
	/**
	 * This constant carries trailing spaces, while getMessage(0) returns "TRANSFER_STOCK_APPROVE"
	 * without them, so the two strings are not equal.
	 */
	public final static String TRANSFER_STOCK_APPROVE_MSG = "TRANSFER_STOCK_APPROVE   ";
	
	public final static int INSUFFICIENT_BALANCE_CODE = 1;
	public final static String INSUFFICIENT_BALANCE_MSG = "AMAX_INSUFFICIENT_WALLET";
	
	public final static int INVALID_MOBILE_CODE = 2;
	public final static String INVALID_MOBILE_MSG = "AMAX_INVALID_MSISDN";
	
	public final static int INVALID_AMOUNT_CODE = 3;
	public final static String INVALID_AMOUNT_MSG = "AMAX_INVALID_AMOUNT";
	
	public final static int OPERATION_FAILED_CODE = 4;
	public final static String OPERATION_FAILED_MSG = "AMAX_OPERATION_FAILED";
	
	public final static int NO_PERMISSION_CODE = 5;
	public final static String NO_PERMISSION_MSG = "NO_PERMISSION_FOR_THIS_OPERATION";
	
	public static String getMessage(int errcode) {
		// Fallback for codes outside 0 to 5, e.g. getMessage(6) or getMessage(-1).
		String retval = "UNKNOWN_ERROR";
		switch (errcode) {
		
		case TRANSFER_STOCK_APPROVE_CODE: retval = "TRANSFER_STOCK_APPROVE"; break;
		case INSUFFICIENT_BALANCE_CODE: retval = INSUFFICIENT_BALANCE_MSG; break;
		case INVALID_MOBILE_CODE: retval = INVALID_MOBILE_MSG; break;
		case INVALID_AMOUNT_CODE: retval = INVALID_AMOUNT_MSG; break;
		case OPERATION_FAILED_CODE: retval = OPERATION_FAILED_MSG; break;
		case NO_PERMISSION_CODE: retval = NO_PERMISSION_MSG; break;
		
		}
		
		return retval;
	}

}
