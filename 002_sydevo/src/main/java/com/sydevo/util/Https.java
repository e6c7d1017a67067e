/*
 * Subclass of HttpsURLConnection whose overrides only print the method name to standard output.
 * connect and disconnect open and close nothing, the certificate and cipher getters return null,
 * and usingProxy returns false.
 */
package com.sydevo.util;

import java.io.IOException;
import java.net.URL;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

public class Https extends HttpsURLConnection
{

	/**
	 * The URL is stored by the superclass; no connection is made.
	 */
	public Https(URL arg0) throws IOException
	{
		super(arg0);
	}

	public String getCipherSuite()
	{
		System.out.println("getCipherSuite");
		return null;
	}

	public Certificate[] getLocalCertificates()
	{
		System.out.println("getLocalCertificates");
		return null;
	}

	public Certificate[] getServerCertificates()
			throws SSLPeerUnverifiedException
	{
		System.out.println("getServerCertificates");
		return null;
	}

	public void disconnect()
	{
		System.out.println("disconnect");
	}

	public boolean usingProxy()
	{
		System.out.println("usingProxy");
		return false;
	}

	public void connect() throws IOException
	{
		System.out.println("connect");
	}

}
