/*
 * Holds result codes with their message texts for top-up results and the BP_ group. Codes are
 * strings, so "00" and "0" differ when compared, and a caller must match the exact digits.
 */
package com.sydevo.commons;

public class Constants {
	
	public static final String INSUFFICIENT_BALANCE_CODE = "50";
	public static final String INSUFFICIENT_BALANCE_MSG = "INSUFFICIENT BALANCE IN WALLET";
	
	public static final String OPERATION_FAILED_CODE = "61";
	public static final String OPERATION_FAILED_MSG = "OPERATION FAILED";
	
	public static final String DUPLICATE_TXID_CODE = "71";
	public static final String DUPLICATE_TXID_MSG = "DUPLICATE TXID";
	
	/**
	 * TOPUP_SUCCESSFUL_CODE and BP_SUCCESSFUL_CODE share "00", so the code alone doesn't tell
	 * which success message applies; only the messages differ.
	 */
	public static final String TOPUP_SUCCESSFUL_CODE = "00";
	public static final String TOPUP_SUCCESSFUL_MSG = "OK-TOPUP SUCCESSFUL";
	
	public static final String TOPUP_FAILED_CODE = "60";
	public static final String TOPUP_FAILED_MSG = "TOPUP FAILED";
		
	public static final String INVALID_MOBILE_CODE = "70";
	public static final String INVALID_MOBILE_MSG = "NOT A VALID NUMBER";
	
	public static final String NOT_A_PREPAID_NUMBER_CODE = "72";
	public static final String NOT_A_PREPAID_NUMBER_MSG = "NOT A PREPAID NUMBER";
	
	public static final String BP_SUCCESSFUL_CODE = "00";
	public static final String BP_SUCCESSFUL_MSG = "PAYMENT PROCESSED";
	
	/**
	 * The BP_ failure codes use three digits, 100 and 101, apart from the two-digit top-up codes
	 * 50 to 72.
	 */
	public static final String BP_INVALID_BILLER_CODE = "100";
	public static final String BP_INVALID_BILLER_MSG = "INVALID BILLER";
	
	public static final String BP_VALIDATION_FAILED_CODE = "101";
	public static final String BP_VALIDATION_FAILED_MSG = "VALIDATION FAILED";
	
}
