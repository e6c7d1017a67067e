package com.sydevo.commons.pctomobile;

/**
 * <p>Title: P2MConstants</p>
 * <p>Description: Collection of constants to be used by the AMAX Top-up Module in the request/response exchanges</p>

 */
public class P2MConstants {

    /**
    * The error response code returned by the AMAX Top-up Module when a Partner Profile is not found
    */
    public static final int PROFILE_NOT_FOUND_CODE=11;
    /**
    * The error response message returned by the AMAX Top-up Module when a Partner Profile is not found
    */
    public static final String PROFILE_NOT_FOUND_MSG="PROFILE_NOT_FOUND";
    /**
    * The error response code returned by the AMAX Top-up Module when the Mobile Number is not in range
    */
    public static final int NUMBER_NOT_IN_RANGE_CODE=12;
    /**
    * The error response message returned by the AMAX Top-up Module when the Mobile Number is not in range
    */
    public static final String NUMBER_NOT_IN_RANGE_MSG="NUMBER_NOT_IN_RANGE";

    /**
     * The error response code returned by the system when a wallet debit fails due to insufficient balance
     */
    public static final int INSUFFICIENT_BALANCE_CODE=13;
    /**
     * The error response message returned by the system when a wallet debit fails due to insufficient balance
     */
    public static final String INSUFFICIENT_BALANCE_MSG="INSUFFICIENT_WALLET_BALANCE";

    /**
     * The error response code returned by the system when a wallet debit fails for other reasons besides insufficient balance
     */
    public static final int DEBIT_FAILED_CODE=14;
    /**
     * The error response message returned by the system when a wallet debit fails for other reasons besides insufficient balance
     */
    public static final String DEBIT_FAILED_MSG="WALLET_DEBIT_FAILED";

    /**
     * The error response code returned by the system when AMAX returns no response for the request
     */
    public static final int NO_RESPONSE_CODE=15;
    /**
     * The error response message returned by the system when AMAX returns no response for the request
     */
    public static final String NO_RESPONSE_MSG="NO_RESPONSE_FROM_AMAX";

    /**
     * The error response code returned by the system when an unknown error occurs
     */
    public static final int GENERAL_ERROR_CODE=16;
    /**
     * The error response message returned by the system when an unknown error occurs
     */
    public static final String GENERAL_ERROR_MSG="GENERAL_ERROR";

    /**
     * The error response code returned by the AMAX Top-up Module when the AMAX session is not yet open
     */
    public static final int NETWORK_ERROR_SESSION_CODE=17;
    /**
     * The error response message returned by the AMAX Top-up Module when the AMAX session is not yet open
     */
    public static final String NETWORK_ERROR_SESSION_MSG="AMAX_SESSION_NOT_ESTABLISHED";

    /**
    * The error response code returned by the AMAX Top-up Module when an error occurs during a Top-up request
    */
    public static final int AMAX_REQUEST_TOPUP_ERROR_CODE=62;
    /**
    * The error response message returned by the AMAX Top-up Module when an error occurs during a Top-up request
    */
    public static final String AMAX_REQUEST_TOPUP_ERROR_CODE_MSG="AMAX_REQUEST_TOPUP_ERROR";
    /**
    * The error response code returned by the AMAX Top-up Module when an error occurs during a Login request
    */
    public static final int AMAX_LOGIN_ERROR_CODE=63;
    /**
    * The error response message returned by the AMAX Top-up Module when an error occurs during a Login request
    */
    public static final String AMAX_LOGIN_ERROR_CODE_MSG="AMAX_LOGIN_ERROR";
    /**
     * The error response code returned by the AMAX Top-up Module when an agent who does not have Real-time Top-up rights sends a Real-time Top-up request
     */
    public static final int AGENT_PERMISSION_ERROR_CODE=90;
    /**
     * The error response message returned by the AMAX Top-up Module when an agent who does not have Real-time Top-up rights sends a Real-time Top-up request
     */
    public static final String AGENT_PERMISSION_ERROR_CODE_MSG_="AGENT_PERMISSION_ERROR";
    /**
     * Returns the response message for a given error response code
     * @param errcode The response code of an error encountered
     * @return A string containing the response message for an error
     */
    public static String getMessage(int errcode)
    {
        // All codes here are above 10. The three-argument updateTransaction sends only codes above
        // 10 to this method, so any new code added here must also stay above 10 to be reached from
        // there.
        String retval;
        // The returned text is written to the status column of Transactions. Changing a message
        // therefore changes the value stored for future rows, while existing rows keep the old
        // text.
        switch(errcode)
        {
            // Each case returns the message constant declared beside its code. A new code needs
            // both constants and a case here, or it falls through to the default.
            case P2MConstants.PROFILE_NOT_FOUND_CODE:
                retval = P2MConstants.PROFILE_NOT_FOUND_MSG;
                break;
            case P2MConstants.NUMBER_NOT_IN_RANGE_CODE:
                retval = P2MConstants.NUMBER_NOT_IN_RANGE_MSG;
                break;
            case P2MConstants.INSUFFICIENT_BALANCE_CODE:
                retval = P2MConstants.INSUFFICIENT_BALANCE_MSG;
                break;
            // The order of the cases has no effect on the result; 15 is simply listed before 14.
            case P2MConstants.NO_RESPONSE_CODE:
                retval = P2MConstants.NO_RESPONSE_MSG;
                break;
            case P2MConstants.DEBIT_FAILED_CODE:
                retval = P2MConstants.DEBIT_FAILED_MSG;
                break;
            case P2MConstants.GENERAL_ERROR_CODE:
                retval = P2MConstants.GENERAL_ERROR_MSG;
                break;
            case P2MConstants.NETWORK_ERROR_SESSION_CODE:
                retval = P2MConstants.NETWORK_ERROR_SESSION_MSG;
                break;
            // 62 and 63 lie outside the 11 to 17 block but are still above 10. The three-argument
            // updateTransaction therefore also routes them here.
            case P2MConstants.AMAX_REQUEST_TOPUP_ERROR_CODE:
                retval = P2MConstants.AMAX_REQUEST_TOPUP_ERROR_CODE_MSG;
                break;
            case P2MConstants.AMAX_LOGIN_ERROR_CODE:
                retval = P2MConstants.AMAX_LOGIN_ERROR_CODE_MSG;
                break;
            case P2MConstants.AGENT_PERMISSION_ERROR_CODE:
                retval = P2MConstants.AGENT_PERMISSION_ERROR_CODE_MSG_;
                break;
            // Every code without a case gets this text, including 0, negative values and all of 1
            // to 10. The method never returns null.
            default:
                retval = "UNKNOWN_ERROR";
        }
        return retval;
    }

}
