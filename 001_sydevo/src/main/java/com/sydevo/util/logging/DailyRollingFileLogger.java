/*
 * Builds a log4j Logger that writes to a file rolled over according to the given date pattern.
 * Each line shows the level, a timestamp, the message padded to 70 characters, and the class,
 * method and line.
 */
package com.sydevo.util.logging;

import java.io.IOException;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class DailyRollingFileLogger {
	
	public static Logger create(String loggerName, String logOutputFilename, String datePattern) {
		
		Logger logger = Logger.getLogger(loggerName);
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern("%-5p %d{yyyyMMdd HH:mm:ss, SSS}  %-70m - (%C:%M:%L)%n");
		DailyRollingFileAppender appender = null;
		try {
			// If the file cannot be opened, the logger is returned without this appender.
			appender = new DailyRollingFileAppender(layout, logOutputFilename, datePattern);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(appender != null) {
			// log4j returns the same Logger for the same name, so calling this twice with one name
			// adds a second appender.
			logger.addAppender(appender);
		}
		
		return logger;		
		
	}

}
