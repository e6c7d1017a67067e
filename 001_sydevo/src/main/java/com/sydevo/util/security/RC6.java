package com.sydevo.util.security;

import java.io.File;

public class RC6 {
	
	// All native methods must be declared with the keyword "native".
	// They are implemented in the dynamically linked library "rc6",
	// which is loaded in the constructor.
	
	public // You need to let that library know about each of the methods you are implementing.
		native String encrypthex(String input, int in_size, String key, int key_or_plaintext_size);
	
	public // You need to let that library know about each of the methods you are implementing.
		native String decrypthex(String input, int in_size, String key, int key_or_plaintext_size);
	
	/**
	 * Each instance prints the working directory and library path to stdout. If loading fails,
	 * construction still succeeds, and the native methods throw UnsatisfiedLinkError when called.
	 */
	public RC6() {
		try {
			// JVM must be able to find the rc6 library, wherever it is located: default or non-default location.
			// By default: in PATH environment variable.
			// Non-default: Add to java.library.path system property.
			
			String p = new File(".").getAbsolutePath();
			String s = System.getProperty("java.library.path");
			System.out.println("Path: " + p);
			System.out.println("java.library.path: " + s);
			
			System.loadLibrary("rc6");
		} catch(UnsatisfiedLinkError ex) { 
			// Library not found: only the stack trace is printed.
			ex.printStackTrace();
		}
	}
	
}
