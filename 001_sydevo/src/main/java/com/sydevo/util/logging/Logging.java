/*
 * Contract for classes that accept a log4j Logger from outside.
 */
package com.sydevo.util.logging;

import org.apache.log4j.Logger;

public interface Logging {
	
	public void setLogger(Logger logger);

}
