/*
 * Opens a JDBC connection from settings that come either from a classpath properties resource or
 * from a supplied Properties object. One of the loadConfiguration methods must run before connect,
 * which reads the driver, URL, user and password keys. connect returns true on failure, and
 * getConnection returns the opened connection, or null if none was made.
 */
package com.sydevo.epin.dao;

import com.sydevo.util.logging.Logging;

import java.io.InputStream;
import java.sql.DriverManager;

////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////

public class Connection implements Logging{

    protected org.apache.log4j.Logger logger = null;
    /**
     * Stays null until a loadConfiguration call; connect dereferences it without a check.
     */
    protected java.util.Properties conf = null; //configuration properties
    protected String configurationFile = null;
    protected java.sql.Connection connection = null;

    ///////////////////////////////////////////////////////////////////////////////////////////
    public Connection(){

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    /* Implementation of com.sydevo.util.logging.Logging interface */

    public void setLogger(org.apache.log4j.Logger newLogger) {
        logger = newLogger;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void loadConfiguration(String filename){
        // Replaced before the lookup, so a missing resource leaves an empty set and connect
        // reports each required key as missing.
        conf = new java.util.Properties();

        // A name without a leading slash resolves relative to this class's package; a leading
        // slash resolves from the classpath root.
        InputStream is = this.getClass().getResourceAsStream(filename);
        //check file existence
        if(is == null){
            logger.error("this.getClass().getResourceAsStream returned null - filename: " + filename );
            return; //file is not found
        }

        try{
            // Load errors are logged, not thrown, and connect then judges whatever keys are
            // present.
            conf.load(is);
        }catch(java.io.IOException ex){
            logger.error("IOException: " + ex.getMessage());
            ex.printStackTrace();
        }finally{
            // Closes the stream whether or not the load succeeded; a close failure is ignored.
            try{
                is.close();
            }catch(java.io.IOException ex){}
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void loadConfiguration(java.util.Properties properties){
        // Keeps the caller's object itself, so later changes to it are seen by the next connect.
        conf = properties;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public boolean connect(){
        //load Oracle JDBC driver
        boolean error = false;
        String driver = conf.getProperty("epin.db.driver", "oracle.jdbc.driver.OracleDriver"); //default as Oracle JDBC driver
        String url = conf.getProperty("epin.db.url");
        String user = conf.getProperty("epin.db.user");
        String password = conf.getProperty("epin.db.password");

        // All three checks run, so every missing key is logged; a blank value counts as missing,
        // for example a user of "  " trims to length 0 and sets error.
        if(url == null || url.trim().length() == 0){error = true; logger.error("No 'epin.db.url' in Property object");}
        if(user == null || user.trim().length() == 0){error = true; logger.error("No 'epin.db.user' in Property object");}
        if(password == null || password.trim().length() == 0){error = true; logger.error("No 'epin.db.password' in Property object");}

        if(!error){
            try {
                // A missing driver class is only printed and does not set error; DriverManager
                // then finds no suitable driver and throws, which sets it.
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

            try{
                // Assigned only on success; after a failed attempt it keeps its previous value,
                // which is null on a fresh object.
                connection = DriverManager.getConnection(url, user, password);
            }catch(java.sql.SQLException ex){
                error = true;
                logger.error("DriverManager.getConnection() throws an SQLException:" + ex.getMessage());
                ex.printStackTrace();
            }
        }

        // true means failure, which is the reverse of a success flag.
        return error;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public java.sql.Connection getConnection(){
        return connection;
    }

}
////////////////////////////////////////////////////////////////////////
////////////////////////////////////////////////////////////////////////
