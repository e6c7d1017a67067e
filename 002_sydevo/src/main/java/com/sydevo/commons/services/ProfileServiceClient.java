package com.sydevo.commons.services;

public class ProfileServiceClient {

	public ProfileServiceClient() {
	}

	public static void main(String[] args) {
	}

}
