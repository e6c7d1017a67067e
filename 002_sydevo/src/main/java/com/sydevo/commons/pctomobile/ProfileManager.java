package com.sydevo.commons.pctomobile;

import com.sydevo.exceptions.ClosedConnectionException;

import java.io.FileInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * <p>Title: ProfileManager</p>
 * <p>Description: An instance of ProfileManager which retrieves profile data from the database given parameters such as Partner/Branch IDs or (Agent) username.</p>
 *
 */
public class ProfileManager {

    /**
    * The static String containing the query for retrieving Profile values given partnerid and branchid parameters.
    */
    private static String SQL_GET_PROFILE=null;
    /**
    * The static String containing the query for retrieving Profile values given agent username parameter.
    */
    private static String SQL_GET_PROFILE_BY_USERNAME=null;
    /**
     * The static String containing the classname of the database driver
     */
    private static String DB_DRIVER=null;
    /**
     * The static String containing the database URL
     */
    private static String DB_URL=null;
    /**
     * The static String containing the database user
     */
    private static String DB_USER=null;
    /**
     * The static String containing the database password
     */
    private static String DB_PW=null;
    /**
    * The prepared statement of the query for retrieving Profile values given partnerid and branchid parameters.
    */
    private PreparedStatement psGetProfile=null;
    /**
    * The prepared statement of the query for retrieving Profile values given agent username parameter.
    */
    private PreparedStatement psGetProfileByUsername=null;
    /**
     * Reference to a database connection object
     */
    private Connection conn=null;
    /**
     * Flag to indicate if a connection was passed as a constructor parameter
     */
    private boolean inheritedConnection=false;

    /**
     * Creates an instance of ProfileManager using the setting from the configuration file.
     * @param fileSpec The configuration file containing database settings
     * @throws Exception If the configuration file cannot be read or the database cannot be reached
     */
    public ProfileManager(String fileSpec) throws Exception {
        // The settings are read into static fields. Building another ProfileManager from a
        // different file replaces the driver, URL, user and password for the whole class.
        try {
          ReadConfigFile(fileSpec);
          // getProperty gives null for a missing source.db.driver, and Class.forName then throws.
          // The exception is printed and rethrown.
          Class.forName(DB_DRIVER);
          conn = DriverManager.getConnection(DB_URL, DB_USER, DB_PW);
          inheritedConnection=false;
        }catch (Exception e) {
          e.printStackTrace();
          throw e;
        }
        inheritedConnection=false;
        Initialize();
    }
    /**
     * Creates an instance of ProfileManager using a valid database connection object
     * @param c The database connection object
     * @throws ClosedConnectionException If the database connection object is closed
     * @throws Exception For all other exceptions
     */
    public ProfileManager(Connection c) throws ClosedConnectionException, Exception {
        // A null connection and a closed one are rejected with the same exception. An accepted
        // connection is marked inherited, so Close leaves it open.
        if(c!=null&&!c.isClosed()){
            conn=c;
            inheritedConnection=true;
            Initialize();
        }else{
            throw new ClosedConnectionException("Closed connection passed to ProfileManager");
        }
    }

    /**
     * Initializes queries and prepares statements for retrieving Profile values
     */
    private void Initialize() throws Exception {
        // The queries must exist before InitializeStatements runs, because it prepares the static
        // SQL strings.
        InitializeQueries();
        try {
            InitializeStatements();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Returns a PartnerProfile instance for the Partner and Branch IDs provided.
     * @param partnerid The Partner ID
     * @param branchid The Branch ID
     * @return A PartnerProfile instance or null if Profile with partnerid and branchid not found
     * @throws SQLException
     * @throws java.lang.Exception
     */
    public PartnerProfile GetProfile(String partnerid, String branchid)throws SQLException, Exception {
        ResultSet rs=null;
        PartnerProfile profile=null;
        try {
            // Both lookups reuse one prepared statement per instance, along with its parameters.
            // Calls on the same instance must therefore not overlap.
            psGetProfile.setString(1,partnerid);
            psGetProfile.setString(2,branchid);
            rs=psGetProfile.executeQuery();
            // Only the first row is used. A branch with several agents yields several rows, and
            // the query has no ORDER BY, so which agent comes first is not fixed. A branch with no
            // agents yields no row and null.
            if(rs.next()){
                profile=GetValues(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally{
            try{
                // The ResultSet is not closed here; it is closed when the statement is executed
                // again or closed.
                rs=null;
                // Clearing the parameters leaves the statement ready for the next call.
                psGetProfile.clearParameters();
            }catch(Exception ex){}
        }
        return profile;
    }

    /**
     * Returns a PartnerProfile instance for the username of an Agent
     * @param username The Agent username
     * @return A PartnerProfile instance or null if Profile with username not found
     * @throws SQLException
     * @throws java.lang.Exception
     */
    public PartnerProfile GetProfile(String username)throws SQLException, Exception {
        ResultSet rs=null;
        PartnerProfile profile=null;
        try {
            psGetProfileByUsername.setString(1,username);
            rs=psGetProfileByUsername.executeQuery();
            // If several agents share a username, only the first matching row is used.
            if(rs.next()){
                profile=GetValues(rs);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally{
            try{
                rs=null;
                psGetProfileByUsername.clearParameters();
            }catch(Exception ex){}
        }
        return profile;
    }

    /**
     * Closes the prepared statements, and the database connection if it was not passed as a constructor parameter
     * @throws SQLException
     */
    public void Close() throws SQLException {
        // The statements stay non-null after closing, so InitializeStatements would not prepare
        // them again. The instance is not reusable after Close.
        psGetProfile.close();
        psGetProfileByUsername.close();
        // An inherited connection belongs to the caller and is left open.
        if(!inheritedConnection){
            conn.close();
        }
    }

    /**
     * Returns a PartnerProfile instance given a ResultSet containing profile values. An agent must belong to a Branch, and a Branch must belong to a Partner.
     * For the ResultSet to contain all the necessary fields, the Partner, Branch and Agent tables must be joined.
     * @param r A ResultSet of a query containing all the necessary fields for creating the PartnerProfile instance
     * @return A PartnerProfile instance populated with values from the ResultSet
     */
    private PartnerProfile GetValues(ResultSet r){
       // Returns null only for a null ResultSet. If a column read fails, the error is printed and
       // the partly filled profile is still returned, with the unread fields at their defaults.
       PartnerProfile profile=null;
       if(r!=null){
            profile=new PartnerProfile();
            try{
                // Columns are read by label, so both queries alias their columns to the same
                // names, for example BPAYMENTTYPE and PWALLET. If two columns share a label, the
                // first one in the select list is returned.
                profile.partnerid=r.getString("PARTNERID");
                profile.branchid=r.getString("BRANCHID");
                profile.partnername=r.getString("PARTNERNAME");
                // getInt and getFloat return 0 for SQL NULL, so a missing value cannot be told
                // apart from a stored 0.
                profile.agentid=r.getInt("AGENTID");

                profile.paymenttype=r.getString("BPAYMENTTYPE");
                profile.antonpaymenttype=r.getString("BANTONPAYMENTTYPE");

                // TRANSIENT in any letter case takes the partner wallet, so "transient" reads
                // PWALLET. Any other value, null included, reads BWALLET.
                if(profile.paymenttype!=null&&profile.paymenttype.equalsIgnoreCase("TRANSIENT")){
                    profile.wallet=r.getFloat("PWALLET");
                }else{
                    profile.wallet=r.getFloat("BWALLET");
                }

                // This choice is made separately from the one above. A branch can draw one balance
                // from the partner and the other from itself.
                if(profile.antonpaymenttype!=null&&profile.antonpaymenttype.equalsIgnoreCase("TRANSIENT")){
                    profile.antonwallet=r.getFloat("PANTONWALLET");
                }else{
                    profile.antonwallet=r.getFloat("BANTONWALLET");
                }

                profile.username=r.getString("USERNAME");
                profile.password=r.getString("PASSWORD");
                profile.active=r.getInt("ACTIVE");
                profile.locked=r.getInt("LOCKED");
                profile.gceta=r.getInt("GCETA");
                profile.applications=r.getString("APPLICATIONS");
                // mode and mapvalues are selected by neither query and stay null.
                profile.topupvalues=r.getString("TOPUPVALUES");

            }catch(Exception e){
                e.printStackTrace();
            }
       }
       return profile;
    }

    /**
     * Initialize the object containing the queries to be executed when retrieving PartnerProfile fields
     */
    private void InitializeQueries() {
        // The SQL strings are static and built once. Later instances reuse them and only prepare
        // their own statements.
        StringBuffer sb = new StringBuffer();
        if (SQL_GET_PROFILE == null) {
            /*
            * The query to be used to retrieve Profile given Partner and Branch ID parameters
            */
            sb.append("select a.partnerid partnerid, a.partnername partnername, a.paymenttype ppaymenttype, a.wallet pwallet, a.antonwallet pantonwallet,");
            sb.append("b.branchid branchid, b.paymenttype bpaymenttype, b.antonpaymenttype bantonpaymenttype, b.wallet bwallet,  b.antonwallet bantonwallet,");
            sb.append("c.username username, c.password password, c.agentid agentid, c.active active, c.locked locked, c.applications applications, c.gceta gceta, c.topupvalues topupvalues ");
            sb.append("from partners a, branches b, agents c ");
            // No filter is applied to agents here, so each agent of the branch adds one row.
            sb.append("where (a.partnerid = b.partnerid) and (a.partnerid=?) and ( b.branchid = ? ) and ( b.branchid = c.branchid )");

             SQL_GET_PROFILE=sb.toString();
             sb=null;
         }
        if(SQL_GET_PROFILE_BY_USERNAME==null){
            /*
            * The query to be used to retrieve Profile given Agent username
            */
            if(sb==null){
                // sb was set to null only if the first block ran. Otherwise it is still the empty
                // buffer created above and is reused.
                sb=new StringBuffer();
            }
            sb.append("select a.username, a.branchid abid, a.password, a.agentid, a.active, a.locked, a.applications, a.gceta, a.topupvalues, ");
            sb.append("b.partnerid, b.branchid branchid, b.paymenttype bpaymenttype, b.antonpaymenttype bantonpaymenttype, b.wallet bwallet, b.antonwallet bantonwallet, ");
            sb.append("c.partnerid partnerid, c.partnername partnername, c.paymenttype ppaymenttype, c.wallet pwallet, c.antonwallet pantonwallet ");
            sb.append("from agents a, branches b, partners c ");
            // One username gives one row per matching agent, joined up to its branch and partner.
            sb.append("where a.username=? and a.branchid = b.branchid and b.partnerid = c.partnerid");
            SQL_GET_PROFILE_BY_USERNAME=sb.toString();
            sb=null;
        }
    }

    /**
     * Initializes statements for the queries to be executed when retrieving PartnerProfile fields
     * @throws java.lang.Exception If an unknown condition arises
     */
    private void InitializeStatements() throws Exception {
     try {
        // The null checks mean each instance prepares each statement once, on its own connection.
        if (psGetProfile == null) {
              psGetProfile = conn.prepareStatement(SQL_GET_PROFILE);
        }
        if(psGetProfileByUsername==null){
            psGetProfileByUsername=conn.prepareStatement(SQL_GET_PROFILE_BY_USERNAME);
        }
     } catch (Exception e) {
       e.printStackTrace();
       throw e;
     }
    }

    /**
     * Reads settings from the configuration file and sets class attributes
     * @param pathToConfig The name of the configuration file
     * @throws IOException, Exception
     */
    private void ReadConfigFile(String pathToConfig)throws IOException, Exception{
        FileInputStream inputStream = null;
        Properties propertyFile = new Properties();

        try{
            inputStream = new FileInputStream(pathToConfig);
            propertyFile.load(inputStream);

            // Read Source database values
            DB_DRIVER = propertyFile.getProperty("source.db.driver");
            // getProperty returns null for a missing key. Nothing is checked here, so the failure
            // surfaces when the driver is loaded or the connection is opened.
            DB_URL = propertyFile.getProperty("source.db.url");
            DB_USER = propertyFile.getProperty("source.db.user");
            DB_PW = propertyFile.getProperty("source.db.password");

        }catch (IOException ex){
            System.out.println("FileProcessor: IO Exception encountered in reading settings");
            // The caller receives only this fixed text; the original IOException and its message
            // are dropped.
            throw new IOException("Cannot read configuration file");
        }catch (Exception ex){
            System.out.println("FileProcessor: Exception encountered in reading settings");
            // Only the message survives; the original exception type and cause are not kept.
            throw new Exception(ex.getMessage());
        }finally{
            if(inputStream!=null){
                try{
                    inputStream.close();
                }catch(IOException ex){}
            }
        }
    }

    /**
     * Main subroutine for testing purposes
     * @param args String[]
     */
    public static void main(String[] args) {

      // Exercises both constructors and both lookups. The first manager uses a connection the
      // caller owns, and the second opens its own connection from the configuration file.
      ProfileManager profileManager=null;
      PartnerProfile profile=null;
      Connection c=null;
      try {
        Class.forName("oracle.jdbc.driver.OracleDriver");
        c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:DNDORCL",
                                           "pctomobile_anton",
                                           "DB_PASSWORD_PLACEHOLDER");
        profileManager = new ProfileManager(c);
        profile = profileManager.GetProfile("66F5Q88BZQ61", "5J08J3711N63");
        if(profile!=null){
            System.out.println(profile.partnerid);
            System.out.println(profile.branchid);
            System.out.println(profile.partnername);
            System.out.println(profile.username);
            System.out.println(profile.password);
            System.out.println(profile.paymenttype);
            System.out.println(profile.wallet);
            System.out.println(profile.applications);
            System.out.println(profile.topupvalues);
        }else{
            System.out.println("Profile not found");
        }

        profileManager = new ProfileManager("d:/dnd_projects/commons/conf/appconfig.properties");
        profile=profileManager.GetProfile("sampleagent001");
        if(profile!=null){
            System.out.println(profile.partnerid);
            System.out.println(profile.branchid);
            System.out.println(profile.partnername);
            System.out.println(profile.username);
            System.out.println(profile.password);
            System.out.println(profile.paymenttype);
            System.out.println(profile.wallet);
            System.out.println(profile.applications);
            System.out.println(profile.topupvalues);
            System.out.println(profile.agentid);
        }else{
            System.out.println("Profile not found");
        }
      }catch (Exception e) {
        e.printStackTrace();
      }
    }
}
