package com.sydevo.util;

import com.sydevo.commons.StringUtils;

public class IO
{
	// Frames a message as ClientSocket's CSFReader reads it:
	// lengthsize characters holding the message length, then the message.
	// Returns null when the length does not fit in lengthsize characters.
	public static String buildOutgoingMessage(String msg, int lengthsize)
	{
		String length = String.valueOf(msg.length());
		
		if (length.length() > lengthsize)
			return null;
		
		return StringUtils.padZeroes(length, lengthsize, StringUtils.PAD_LEFT) + msg;
	}
}
