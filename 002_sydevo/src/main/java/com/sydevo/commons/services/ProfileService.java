package com.sydevo.commons.services;

import com.sydevo.commons.pctomobile.PartnerProfile;
import com.sydevo.commons.pctomobile.ProfileManager;

/**
 * Looks up a profile by username. Returns null when none is found or when any error occurs.
 */
public class ProfileService {
	// Default settings file of the service; the system property profileservice.config sets another
	private static final String CONFIG_FILE = "c:/program files/apache software foundation/tomcat 5.5/webapps/p2m/conf/serviceConfig.properties";

	public PartnerProfile getProfile(String username) {
		PartnerProfile profile = null;
		ProfileManager profileManager = null;
		
		try {
			// A ProfileManager made from the file holds its own connection until Close
			profileManager = new ProfileManager(System.getProperty("profileservice.config", CONFIG_FILE));
			profile = profileManager.GetProfile(username);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// A failure on close is ignored so that the profile already read is still
				// returned.
				if(profileManager != null) profileManager.Close();
			} catch (Exception e) {
			}
		}
		
		return profile;
	}
}
