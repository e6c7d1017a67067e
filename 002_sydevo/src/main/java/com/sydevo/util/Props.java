/*
 * Wraps one properties file. The constructor loads it, and getValue returns a trimmed value, or ""
 * when the key is absent. setValue changes the value in memory and then rewrites the whole file.
 */
package com.sydevo.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class Props {

    private Properties p;
    private String propertiesFile;

    public Props(String propertiesFile) throws IOException {
        this.propertiesFile = propertiesFile;
        loadProperties(propertiesFile);
    }

    private void loadProperties(String filename) throws IOException {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filename);
            p = new Properties();
            p.load(fis);
            fis.close();
        } catch (IOException ie) {
            // A load failure is printed to standard output and then rethrown to the caller.
            ie.printStackTrace(System.out);
            throw ie;
        } finally {
            // When the file never opened, fis is null. The exception that raises here is
            // swallowed, so the original IOException still reaches the caller.
            try {
                fis.close();
            } catch (Exception ex) {
            }
        }
    }

    public String getValue(String field) {
        String temp = p.getProperty(field);
        if (temp != null) {
            temp = temp.trim();
        } else {
            temp = "";
        }
        return temp;
    }

    public void setValue(String field, String value) throws IOException {
        p.setProperty(field, value);
        // The in-memory change stays in place even if writing the file fails. Every entry in
        // memory is written, under an empty comment header.
        try (FileOutputStream fos = new FileOutputStream(propertiesFile)) {
            p.store(fos, "");
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace(System.out);
            throw fnfe;
        } catch (IOException ioe) {
            ioe.printStackTrace(System.out);
            throw ioe;
        }
    }
}
