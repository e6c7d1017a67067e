/*
 * Looks up the profile for the username given as the first argument through ProfileService and
 * prints its fields.
 */
package com.sydevo.commons.services;

import com.sydevo.commons.pctomobile.PartnerProfile;

public class ProfileServiceClient {

	public ProfileServiceClient() {
	}

	public static void main(String[] args) {
		if(args.length < 1) {
			System.out.println("Usage: ProfileServiceClient <username>");
			return;
		}
		
		// Null covers both an unknown user and any error, because getProfile catches its own
		// exceptions.
		PartnerProfile profile = new ProfileService().getProfile(args[0]);
		if(profile != null) {
			System.out.println(profile.partnerid);
			System.out.println(profile.branchid);
			System.out.println(profile.partnername);
			System.out.println(profile.username);
			System.out.println(profile.paymenttype);
			System.out.println(profile.wallet);
			System.out.println(profile.applications);
			System.out.println(profile.topupvalues);
			System.out.println(profile.agentid);
		} else {
			System.out.println("Profile not found");
		}
	}

}
