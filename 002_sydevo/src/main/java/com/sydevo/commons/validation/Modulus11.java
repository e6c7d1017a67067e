/*
 * Computes and checks a weighted modulus-11 check digit over decimal strings, where isValid treats
 * the last digit as the check for the rest.
 */
package com.sydevo.commons.validation;

public class Modulus11 {

    /**
     * Digits are weighted from the right end of this table, so at most 18 can be scored.
     */
    private static int [] weights = {7, 6, 5, 4, 3, 2, 7, 6, 5, 4, 3, 2, 7, 6, 5, 4, 3, 2};
	
	public static int ComputeCheckDigit(String numSeq) {
		int checkDigit = -1;
		int weightIdx = -1;
		int sum = 0;
		
		if((numSeq == null) || (numSeq.trim().length() == 0))
			return checkDigit;
		if(!numSeq.matches("[0-9]{1," + weights.length + "}"))
			return checkDigit;

		// Align the sequence with the tail of the weight table
		weightIdx = (weights.length - numSeq.length());
		
		// For "123" the weights are 4, 3, 2, giving 4 + 6 + 6 = 16.
		for(int i = 0; i < numSeq.length(); i++) {
			sum += Integer.parseInt(numSeq.substring(i, i + 1)) * weights[weightIdx++];
		}
		
		// 16 % 11 is 5, so the digit is 6; a remainder of 1 gives 10, which no single digit can
		// match.
		checkDigit = sum % 11;
		if(checkDigit != 0)
			checkDigit = 11 - checkDigit;
		
		return checkDigit;
	}
	
	public static boolean isValid(String numSeq) {
		boolean valid = false;
		int checkDigit = 0;
		int seqChk = 0;
		
		if((numSeq == null) || (numSeq.trim().length() == 0))
			return false;
		if(!numSeq.matches("[0-9]+"))
			return false;
		
		seqChk = Integer.parseInt(numSeq.substring(numSeq.length() - 1,numSeq.length()));
		// A body longer than 18 digits makes this return -1, so it never validates.
		checkDigit = Modulus11.ComputeCheckDigit(numSeq.substring(0,numSeq.length() - 1));
		
		if(seqChk == checkDigit) {
			valid = true;
		}
		
		return valid;
	}
	
	public static void main(String[] args) {
		System.out.println(Modulus11.isValid("0728300574"));
		System.out.println(Modulus11.isValid("0272003584"));
		System.out.println(Modulus11.isValid("2605113756"));
		System.out.println(Modulus11.isValid("0728900032"));
		System.out.println(Modulus11.isValid("0728100176"));
		System.out.println(Modulus11.isValid("072890876820"));
		System.out.println(Modulus11.isValid("0727000062"));
	}
}
