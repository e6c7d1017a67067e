/*
 * Base class for DAOs that holds a JDBC connection and logger and wraps preparing and running
 * stored-procedure calls. A subclass prepares a call with spQuery or spUpdate, runs it with
 * executeQuery, and releases it with closeStatement. Each step first checks connected and returns
 * null instead of throwing when there is no open connection. SQL errors are logged through log4j,
 * or noted on stdout when no logger is set, and rethrown from prepare and execute.
 */
package com.sydevo.epin.dao;

import com.sydevo.util.logging.Logging;

///////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////

public class Base implements Logging{

    final int SQL_ERROR = -1;
    final int SQL_SUCCESS = 0;

    protected org.apache.log4j.Logger logger = null;
    protected java.sql.Connection connection = null;


    public Base() {
    }

    public Base(java.sql.Connection newConnection) throws java.sql.SQLException{
        setConnection(newConnection);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public boolean connected(){
        // A connection that was never set counts as not connected.
        if(connection == null) return false;
        // Holds isClosed, so the result is negated; if isClosed throws, status stays false and the
        // connection is reported as connected.
        boolean status = false;
        try{
            status = connection.isClosed();
        }catch(java.sql.SQLException ex){
            if(logger == null) System.out.println("Class Base Logger object is not set.");
            else{
                logger.error("SQL Exception");
                logger.error("Error message: " + ex.getMessage());
                logger.error(String.format("SQL State: %1$s - %2$s", ex.getSQLState(), ex.getErrorCode()));
            }
            ex.printStackTrace();
        }

        //return connected status
        return !status;

    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    protected java.sql.CallableStatement spQuery(String sql) throws java.sql.SQLException{
        //check connection
        if(!connected()) return null;

        //prepare the callable statment
        java.sql.CallableStatement statement = null;
        // A prepare failure is logged and then rethrown to the caller.
        try{
            statement = connection.prepareCall(sql);
        }catch (java.sql.SQLException ex) {
            if(logger == null) System.out.println("Class Base Logger object is not set.");
            else{
                logger.error("SQL Exception");
                logger.error("Error message: " + ex.getMessage());
                logger.error(String.format("SQL State: %1$s - %2$s", ex.getSQLState(), ex.getErrorCode()));
            }
            ex.printStackTrace();
            throw ex;
        }

        return statement;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    protected java.sql.CallableStatement spUpdate(String sql) throws java.sql.SQLException{
        //check connection
        if(!connected()) return null;

        //prepare the callable statment
        java.sql.CallableStatement statement = null;
        try{
            // Same steps as spQuery; only the name differs.
            statement = connection.prepareCall(sql);
        }catch (java.sql.SQLException ex) {
            if(logger == null) System.out.println("Class Base Logger object is not set.");
            else{
                logger.error("SQL Exception");
                logger.error("Error message: " + ex.getMessage());
                logger.error(String.format("SQL State: %1$s - %2$s", ex.getSQLState(), ex.getErrorCode()));
            }
            ex.printStackTrace();
            throw ex;
        }

        return statement;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    protected void closeStatement(java.sql.Statement statement){
        // Accepts null so that callers can always call it, even when a prepare step returned null.
        // Close failures are logged and not thrown.
        if(statement == null) return;
        try{
            statement.close();
        }catch(java.sql.SQLException ex){
            if(logger == null) System.out.println("Class Base Logger object is not set.");
            else logger.error("Error message: " + ex.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public java.sql.ResultSet executeQuery(java.sql.CallableStatement statement) throws java.sql.SQLException{
        //check connection
        if(!connected()) return null;

        java.sql.ResultSet result = null;
        try{
            result = statement.executeQuery();
        }catch(java.sql.SQLException ex){
            if(logger == null) System.out.println("Class Base Logger object is not set.");
            else{
                logger.error("SQL Exception");
                logger.error("Error message: " + ex.getMessage());
                logger.error(String.format("SQL State: %1$s - %2$s", ex.getSQLState(), ex.getErrorCode()));
            }
            ex.printStackTrace();
            throw ex;
        }

        //check result set
        if(result == null) return null;

        //the ResultSet object is not null...
        //check if with row(s)
        try{
            // first() needs a scrollable result set; when it succeeds, the set is returned already
            // on its first row, and an empty set falls through to null.
            if(result.first()) return result;
        }catch(java.sql.SQLException ex){
            if(logger == null) System.out.println("Class Base Logger object is not set.");
            else{
                logger.error("SQL Exception");
                logger.error("Error message: " + ex.getMessage());
                logger.error(String.format("SQL State: %1$s - %2$s", ex.getSQLState(), ex.getErrorCode()));
            }
            ex.printStackTrace();
            //a forward-only result set cannot go to first(), but its next row is the first one
            if(result.next()) return result;
        }
        // null covers no connection, no result and no rows alike, so callers cannot tell these
        // cases apart.
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public void setConnection(java.sql.Connection newConnection){
        // The connection is owned by the caller, which also closes it; in this program, Dispensing
        // closes it.
        connection = newConnection;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    public java.sql.Connection getConnection(){
        return connection;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    /* Implementation of com.sydevo.util.logging.Logging interface */

    public void setLogger(org.apache.log4j.Logger newLogger) {
        logger = newLogger;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////

}
///////////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////////
