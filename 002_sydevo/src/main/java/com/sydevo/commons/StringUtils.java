/*
 * Pads a string to a target length with zeroes or a chosen pad string, placing the padding before
 * the text for PAD_LEFT and after it for PAD_RIGHT. padZeroes and padString use the same loop.
 */
package com.sydevo.commons;

public class StringUtils {
	
	public final static int PAD_LEFT = 0;
	public final static int PAD_RIGHT = 1;
	
	public static String padZeroes(String s, int len, int whichSide) {
		StringBuffer sreturn = new StringBuffer();
		
		// With PAD_RIGHT the text goes in first; a whichSide other than the two constants appends
		// no text at all, returning only zeroes.
		if (whichSide == StringUtils.PAD_RIGHT) {
			sreturn.append(s);
		}
		
		// Zero padding
		for (int pad = len - s.length(); pad > 0; pad--)
            sreturn.append("0");

		if (whichSide == StringUtils.PAD_LEFT) {
			sreturn.append(s);
		}
		
		return sreturn.toString();
	}
	
	public static String padString(String text, String padChar, int whichSide, int length) {
		StringBuffer sb = new StringBuffer();
		
		if (whichSide == PAD_RIGHT) {
			sb.append(text);
		}

		// Pad count is length minus text length: padString("XXX", "-", PAD_LEFT, 16) gives 13
		// dashes then XXX; text at or over length comes back unchanged, never cut, and a
		// multi-character padChar is appended whole, overshooting length.
		for (int pad = length - text.length(); pad > 0; pad--)
			sb.append(padChar);
		
		if (whichSide == PAD_LEFT) {
			sb.append(text);
		}

		return sb.toString();
	}
	
	public static void main(String[] s) {
		System.out.println(padZeroes("123", 8, PAD_LEFT));
		System.out.println(padZeroes("123", 8, PAD_RIGHT));
		
		System.out.println(padString("XXX", "-", PAD_LEFT, 16));
		System.out.println(padString("XXX", "-", PAD_RIGHT, 16));
	}
}
