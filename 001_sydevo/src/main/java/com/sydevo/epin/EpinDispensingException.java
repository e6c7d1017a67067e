/*
 * Carries a reason message and a numeric error code for EPIN dispensing failures, with code
 * constants and matching reason prefixes.
 */
package com.sydevo.epin;

///////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////

public class EpinDispensingException extends Exception{
    /*
     * Error codes
     *  0:  No error code (unspecified)
     *  1:  Invalid Epin Type
     *  2:  Invalid Denomination
     *  3:  Invalid Epin ID
     *  4:  Null com.sydevo.epin.Epin object
     *  5:  Null/empty parameter
     *  6:  No database connection
     *  7:  Stored procedure exception
     *  8:  No rows found exception
     *  100:General Exception
     *
     */
    public static final int NO_ERROR_CODE = 0;
    /**
     * Codes 1 to 8 follow the table above; 100 is also the fallback for codes outside the accepted
     * range.
     */
    public static final int INVALID_EPIN_TYPE = 1;
    public static final int INVALID_DENOM = 2;
    public static final int INVALID_EPIN_ID = 3;
    public static final int NULL_EPIN_OBJECT = 4;
    public static final int NULL_EMPTY_PARAMETER = 5;
    public static final int NO_DB_CONNECTION = 6;
    public static final int STORED_PROCEDURE_ERROR = 7;
    public static final int NO_ROWS_FOUND = 8;
    public static final int GENERAL_EXCEPTION = 100;

    /**
     * Prefixes ending in ": " are meant to have the offending value appended to them; the
     * null-object and no-connection reasons are complete on their own.
     */
    public static final String REASON_INVALID_EPIN_TYPE = "Invalid EPIN Type: ";
    public static final String REASON_INVALID_DENOM = "Invalid Denomination: ";
    public static final String REASON_INVALID_EPIN_ID = "Invalid EPIN ID: ";

    public static final String REASON_NULL_EPIN_OBJECT = "Null com.sydevo.epin.Epin object";
    public static final String REASON_NULL_EMPTY_PARAMETER = "Null/empty parameter: ";

    public static final String REASON_NO_DB_CONNECTION = "No database connection";
    public static final String REASON_STORED_PROCEDURE_ERROR = "Stored Procedure exception: ";

    public static final String REASON_NO_ROWS_FOUND = "No rows found: ";

    public static final String REASON_GENERAL_EXCEPTION = "General exception: ";

    /**
     * Always holds a value from 0 to 100, because both constructors set it.
     */
    int errorCode;


    ///////////////////////////////////////////////////////////////////////////////////////////
    public EpinDispensingException(String reason, int error) {
        super(reason);
        // Clamps only out-of-range values, for example -1 or 150 become 100. Codes inside the
        // range are kept even when they have no constant, so 42 stays 42.
        if(error < 0 || error > GENERAL_EXCEPTION) errorCode = GENERAL_EXCEPTION;
        else errorCode = error;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public EpinDispensingException(String reason) {
        super(reason);
        // With no code given, the code is 0, meaning unspecified.
        errorCode = NO_ERROR_CODE;
    }

}
///////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////
