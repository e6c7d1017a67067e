/*
 * Base for settings classes whose own declared fields are filled from a properties file.
 * setFilename loads the file and then copies each property whose key equals a field name into that
 * field. The getters return "" for a missing key and 0 for a missing or non-numeric long.
 */
package com.sydevo.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

public abstract class Property {

	protected Properties prop = null;
	protected String filename = "";

	public Property() {
		this.prop = new Properties();
	}

	public Property(String filename) throws Exception {
		setFilename(filename);
	}

	public String getString(String key) {
		String str = "";

		str = this.prop.getProperty(key);

		if (str == null) {
			str = "";
		}

		return str;
	}

	public long getLong(String key) {
		String str = getString(key);
		long val = 0;

		try {
			val = Long.parseLong(str);
		} catch (NumberFormatException e) {
		}

		return val;
	}

	/**
	 * Works on the runtime subclass's declared fields. A field with no matching key is set to
	 * null. Fields that reject a String or cannot be accessed keep their old value.
	 */
	protected void ReadData() throws Exception {
		Field[] fields = this.getClass().getDeclaredFields();
		Field field = null;

		for (int i = 0; i < fields.length; i++) {
			field = this.getClass().getDeclaredField(fields[i].getName());
			try {
				field.set(this, this.prop.getProperty(fields[i].getName()));
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}

	private void LoadFile() throws Exception {
		FileInputStream fis = null;

		this.prop = new Properties();
		try {
			fis = new FileInputStream(this.filename);
			this.prop.load(fis);

			fis.close();
			fis = null;
		} catch (IOException e) {
			throw new Exception(e);
		} finally {
			if (fis != null)
				fis.close();
			fis = null;
		}
	}

	/**
	 * The order matters because ReadData reads this.prop, so the file must be loaded first.
	 */
	public void setFilename(String filename) throws Exception {
		this.filename = filename;
		LoadFile();
		ReadData();
	}
}
