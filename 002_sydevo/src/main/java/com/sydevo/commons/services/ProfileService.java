package com.sydevo.commons.services;

import com.sydevo.commons.pctomobile.PartnerProfile;
import com.sydevo.commons.pctomobile.ProfileManager;

public class ProfileService {
	// Shared profile manager, created on first use
	private static ProfileManager profileManager = null;

	public PartnerProfile getProfile(String username) {
		PartnerProfile profile = null;
		
		if(profileManager == null)
			profileManager = new ProfileManager("c:/program files/apache software foundation/tomcat 5.5/webapps/p2m/conf/serviceConfig.properties");
		
		try {
			profile = profileManager.GetProfile(username);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return profile;
	}
}
