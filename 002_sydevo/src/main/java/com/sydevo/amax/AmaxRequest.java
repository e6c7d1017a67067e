/*
 * Holds the mobile number and denomination for one top-up request; each setter checks its value
 * and throws instead of storing a bad one, so a field keeps its previous value when a set fails.
 */
package com.sydevo.amax;

import com.sydevo.exceptions.InvalidDenominationException;
import com.sydevo.exceptions.InvalidMobileNumberException;

public class AmaxRequest {
	private String mobileNo;
	private int denom;
	
	public void setMobileNo(String mobileNumber) throws InvalidMobileNumberException {
		if (mobileNumber == null)
			throw new InvalidMobileNumberException("Cannot assign null value to mobile number");
		
		// Only length is tested, on the trimmed text, while the untrimmed value is stored:
		// "12345678" (8 characters) is rejected, "123456789" is accepted.
		if (mobileNumber.trim().length() < 9)
			throw new InvalidMobileNumberException("Invalid mobile number length");
		
		mobileNo = mobileNumber;
	}
	
	public String getMobileNo() {
		return mobileNo;
	}
	
	public void setDenom(int amt) throws InvalidDenominationException {
		// Zero and negatives are rejected; denom stays 0 until a positive amount is set.
		if (amt <= 0)
			throw new InvalidDenominationException();
		
		denom = amt;
	}
	
	public int getDenom() {
		return denom;
	}

}
