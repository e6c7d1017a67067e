/*
 * Reads and adjusts partner or branch wallet balances in a database over JDBC. An instance either
 * opens its own connection from a properties file or works on one the caller hands in, and
 * prepares two update statements up front. AddWallet looks up the profile through ProfileManager
 * on that same connection, then picks the partner or branch table by payment type and runs a
 * guarded update. The SQL text and database settings are static, so every instance shares them.
 * Close releases the statements.
 */
package com.sydevo.commons.pctomobile;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Properties;

public class WalletManager {

	// Static params
	private static String SQL_UPDATE_PARTNER_WALLET = null; // partner wallet, update wallet amount statement
	private static String SQL_UPDATE_BRANCH_WALLET = null; // branch wallet, update wallet amount statement
	/**
	 * Filled only by ReadConfigFile; an instance built on a passed-in connection never reads them.
	 */
	private static String DB_DRIVER = null;
	private static String DB_URL = null;
	private static String DB_USER = null;
	private static String DB_PW = null;

	// Instance variables
	private Connection conn = null;
	/**
	 * True when the caller supplied the connection, so Close leaves it open for its owner.
	 */
	private boolean inheritedConnection = false;

	/**
	 * Every AddWallet call reuses these, so their bound parameters are shared state guarded by the
	 * lock there.
	 */
	private PreparedStatement psUpdatePartnerWallet = null;
	private PreparedStatement psUpdateBranchWallet = null;

	// Constructors
	public WalletManager(String fileSpec) throws Exception {
		try {
			this.ReadConfigFile(fileSpec);

			Class.forName(DB_DRIVER);
			conn = DriverManager.getConnection(DB_URL,DB_USER,DB_PW);
			inheritedConnection = false;
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}

		this.Initialize();
	}
	
	public WalletManager(Connection c) throws Exception {
		this.conn = c;
		this.inheritedConnection = true;
		
		this.Initialize();
	}

	private void Initialize() throws Exception {
		InitializeQueries();

		try {
			InitializeStatements();
		} catch(Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	private void InitializeQueries() {
		if(SQL_UPDATE_PARTNER_WALLET == null) {
			// The guard lets a row match only if the new balance stays at zero or above; wallet
			// 100 with amount -160 gives -60, so no row updates.
			SQL_UPDATE_PARTNER_WALLET = "update partners set wallet = wallet + ? where partnerid = ? and wallet + ? >= 0";
		}

		if(SQL_UPDATE_BRANCH_WALLET == null) {
			SQL_UPDATE_BRANCH_WALLET = "update branches set wallet = wallet + ? where partnerid = ? and branchid = ? and wallet + ? >= 0";
		}
	}
	
	private void InitializeStatements() throws Exception {
		try {
			this.psUpdatePartnerWallet = conn.prepareStatement(SQL_UPDATE_PARTNER_WALLET);
			this.psUpdateBranchWallet = conn.prepareStatement(SQL_UPDATE_BRANCH_WALLET);
		} catch(Exception e) {
            e.printStackTrace();
            throw e;
		}
	}

	/**
	 * Returns 0 when no profile is found or the lookup throws, so a zero alone does not tell an
	 * empty wallet from a failure.
	 */
	public float GetWallet(String pid, String bid) {
		ProfileManager pm = null;
		PartnerProfile profile = null;
		float balance = 0;
		
		try {
			pm = new ProfileManager(this.conn);
			profile = pm.GetProfile(pid, bid);

			if(profile != null) {
                balance = profile.wallet;
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if(pm != null) pm.Close();
			} catch(Exception e) {
			}
            pm = null;
			profile = null;
		}
		
		return balance;
	}
	
	// amount is positive (e.g. when loading) or negative (e.g. when conversion to cash)
	public int AddWallet(String partnerid, String branchid, float amount) {
		// The result is the row count of the chosen update, 0 when the guard refuses it, or -1
		// when no profile is found, the payment type is neither TRANSIENT nor PREPAID, or any step
		// throws.
		ProfileManager profileManager = null;
		PartnerProfile profile = null;
		int status = -1;
		BigDecimal value = new BigDecimal(Float.toString(amount)); // the amount as written, not its binary float

		// Binding and executing the shared statements must not interleave between threads.
		synchronized(this) {
			try {
				profileManager = new ProfileManager(this.conn);

				profile = profileManager.GetProfile(partnerid,branchid);
				if (profile != null) {
					if (profile.paymenttype.equalsIgnoreCase("TRANSIENT")) {
						// Update partner wallet
						this.psUpdatePartnerWallet.setBigDecimal(1,value);
						this.psUpdatePartnerWallet.setString(2,profile.partnerid);
						// The same amount is bound again for the non-negative guard in the where
						// clause.
						this.psUpdatePartnerWallet.setBigDecimal(3,value);

						status = this.psUpdatePartnerWallet.executeUpdate();
					} else if (profile.paymenttype.equalsIgnoreCase("PREPAID")) {
						// Update branch wallet
						this.psUpdateBranchWallet.setBigDecimal(1,value);
						this.psUpdateBranchWallet.setString(2,profile.partnerid);
						this.psUpdateBranchWallet.setString(3,profile.branchid);
						this.psUpdateBranchWallet.setBigDecimal(4,value);

						status = this.psUpdateBranchWallet.executeUpdate();
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					// Clearing both statements keeps this call's values from carrying into the
					// next one.
					this.psUpdatePartnerWallet.clearParameters();
					this.psUpdateBranchWallet.clearParameters();
					if(profileManager != null) profileManager.Close();
				} catch(Exception e) {
				}
			}
		}

		return status;
	}

	public void Close() throws Exception {
		this.psUpdatePartnerWallet.close();
		this.psUpdateBranchWallet.close();
		if(!inheritedConnection) {
			conn.close();
		}
	}

	/**
	 * A read failure becomes an IOException with a fixed message, and any other failure becomes a
	 * plain Exception carrying only the original message.
	 */
	private void ReadConfigFile(String pathToConfig) throws IOException, Exception {
		FileInputStream inputStream = null;
		Properties propertyFile = new Properties();

		try {
			inputStream = new FileInputStream(pathToConfig);
			propertyFile.load(inputStream);
		
			DB_DRIVER = propertyFile.getProperty("DB_DRIVER");
			DB_URL = propertyFile.getProperty("DB_URL");
			DB_USER = propertyFile.getProperty("DB_USER");
			DB_PW = propertyFile.getProperty("DB_PW");
		} catch(IOException ex) {
			System.out.println("FileProcessor: IO Exception encountered in reading settings");
			throw new IOException("Cannot read Mercury.properties");
		} catch(Exception ex) {
			System.out.println("FileProcessor: Exception encountered in reading settings");
			throw new Exception(ex.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch(IOException ex) {
				}
			}
		}
	}
	
	/**
	 * Applies a debit of 160 on one connection shared by both managers, then prints the profile
	 * before and after.
	 */
	public static void main(String[] args) {
		ProfileManager profileManager = null;
		WalletManager walletManager = null;
		PartnerProfile profile = null;
		Connection c = null;
		
		try {
			Class.forName("oracle.jdbc.driver.OracleDriver");
			c = DriverManager.getConnection("jdbc:oracle:thin:@127.0.0.1:1521:DNDORCL","<db-user>","<db-password>");

			profileManager = new ProfileManager(c);
			walletManager = new WalletManager(c);
			
			profile = profileManager.GetProfile("O22RDJW7J804","ST27UJL4SK37");
			
			System.out.println("----- Before -----");
			System.out.println(profile.partnerid);
			System.out.println(profile.branchid);
			System.out.println(profile.partnername);
			System.out.println(profile.username);
			System.out.println(profile.paymenttype);
			System.out.println(profile.wallet);
			
			System.out.println(walletManager.AddWallet("O22RDJW7J804","ST27UJL4SK37",-160));
			
			profile = profileManager.GetProfile("O22RDJW7J804","ST27UJL4SK37");
			System.out.println("----- After -----");
			System.out.println(profile.partnerid);
			System.out.println(profile.branchid);
			System.out.println(profile.partnername);
			System.out.println(profile.username);
			System.out.println(profile.paymenttype);
			System.out.println(profile.wallet);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
