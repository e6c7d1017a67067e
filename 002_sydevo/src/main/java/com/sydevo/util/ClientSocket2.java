/*
 * Keeps one plain TCP client connection and exchanges text through two threads: a writer that
 * drains a queue filled by send and the heartbeat timer, and a reader that passes each message to
 * onReceive. The writer sends text as given even when setPacketLengthSize is above 0, while the
 * reader then expects length-prefixed input. connect sets connected before starting the threads,
 * because their loops run only while it is true. disconnect clears it, closes the socket and stops
 * them, and a reader that sees the stream end calls disconnect and, with auto reconnect on, the
 * retry loop.
 */
package com.sydevo.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public abstract class ClientSocket2
{
	protected Socket socket;
	protected String host;
	protected int port;
	protected String clientName;
	protected boolean connected;
	/**
	 * Milliseconds before each reconnect attempt; 0 leaves auto reconnect off.
	 */
	protected long reconnecttime;
	/**
	 * Length header width, used only by the reader; 0 or below, as by default, means unframed
	 * input.
	 */
	protected int lengthsize;
	/**
	 * Heartbeat period in milliseconds; 0 schedules none.
	 */
	protected int heartbeattime;
	protected String heartbeatmsg;
	protected Timer timer;
	protected HeartBeat heartbeat;
	protected SocketWriter writer;
	protected SocketReader reader;
	protected boolean readerStatus;
	protected boolean writerStatus;
	protected boolean reconnecting;
	
	
	
	public ClientSocket2(String clientName)
	{
		this.clientName = clientName;
		connected = false;
		reconnecttime = 0;
		lengthsize = -1;
		heartbeattime = 0;
		socket = null;
		timer = new Timer(clientName+"Timer");
		heartbeat = new HeartBeat();
	}
	
	
	public ClientSocket2(String clientName, String host, int port)
	{
		this(clientName);
		this.host = host;
		this.port = port;
	}
	

	/**
	 * Returns true at once if already connected, and false without calling onConnect when host is
	 * null or port is below 1; otherwise onConnect follows every attempt, failed ones too. With
	 * auto reconnect on, it returns only after an attempt succeeds.
	 */
	public boolean connect()
	{
		Log("connect(): "+clientName);
		
		if (connected)
		{
			Log(clientName+" is already connected.");
			return connected;
		}
		
		if (host==null || port<1) 
		{
			connected = false;
		}
		else 
		{
			try
			{
				// No connect timeout is set, so this blocks until the connection succeeds or
				// fails.
				socket = new Socket(host, port);
				
				connected = true;
				
				writer = new SocketWriter(this);
				writer.start(); //thread starts sending messages through socket
				
				Log("after Writer.Start()");
				
				reader = new SocketReader(this);
				reader.start(); //thread starts receiving messages through socket
				
				Log("after Reader.Start()");
				
				if (heartbeattime > 0)
				{
					Log("start heartbeat: "+this.clientName);
					// A cancelled Timer can't schedule again and a TimerTask runs under one
					// schedule only, so both are made anew.
					timer.cancel();
					timer = new Timer(clientName+"Timer");
					heartbeat = new HeartBeat();
					timer.scheduleAtFixedRate(heartbeat,heartbeattime,heartbeattime);
				}
			}
			catch(Exception ex)
			{
				connected = false;
				LogException("Socket creation failed for "+clientName,ex);
			}
			callOnConnect();
		}
		
		if (reconnecttime > 0)
		{
			callReconnect();
		}
		
		return connected;
	}
	

	public void disconnect()
	{
		// Runs while connected is still set, so for a connected client the retry loop does
		// nothing; after a dropped stream the reader thread retries.
		if (reconnecttime > 0)
		{
			callReconnect();
		}

		connected = false;
		
		timer.cancel();				

		shutdown();	
		
		callOnDisconnect();
		
		if (reader != null)
			reader.destroy();
		if (writer != null)
			writer.destroy();
	}
	

	/**
	 * Queues msg without waiting; with no writer yet, or with a null or empty msg, nothing is
	 * sent.
	 */
	public void send(String msg)
	{
		if (writer!=null)
		{
			writer.sendMessage(msg);
		}		
	}
	

	private void shutdown()
	{
		Log("Shutting down "+this.clientName);

		if (socket!=null) 
		{
			try
			{
			    socket.close();
			}
			catch(Exception ex)
			{
				LogException("Socket closing failed",ex);
			}
		}
		
		socket = null;
	}

	
	private void callOnReceive(String msg)
	{
		onReceive(msg);
		msg = null;
	}

	
	private void callOnMessageSent(String msg)
	{
		onMessageSent(msg);
		msg = null;
	}
	
	
	private void callOnConnect()
	{
		onConnect();
	}
	
	
	private void callOnDisconnect()
	{
		onDisconnect();
	}	

		
	private void callReconnect()
	{
		// connect() calls back here after each attempt: the first call retries in its own loop
		if (reconnecting)
			return;
		reconnecting = true;
		while (!connected)
		{
			try
			{				
				// Waits a full reconnecttime before every attempt, the first included; an
				// interrupted sleep is logged and the attempt goes ahead.
				Thread.sleep(reconnecttime);
			}
			catch(Exception ex)
			{
				LogException("Failed to set a sleep interval to connect",ex);
			}
			
			connect();
		}
		reconnecting = false;
	}

	
	public abstract void onReceive(String msg);
	public abstract void onMessageSent(String msg);
	public abstract void onConnect();
	public abstract void onDisconnect();
	public abstract void Log(String message);
	public abstract void LogException(String message, Exception ex);

	
	public String getHost(){
		return this.host;
	}
	
	
	public Socket getSocket()
	{
		return this.socket;
	}	

	
	public boolean isConnected()
	{
		return this.connected;
	}	
	
	
	/**
	 * Seconds become milliseconds with a 5 second floor: 10 gives 10000, while 3 or 0 give 5000.
	 */
	public void setAutoReconnect(long seconds)
	{
		if (seconds >= 5)
			this.reconnecttime = seconds * 1000;
		else
			this.reconnecttime = 5 * 1000;
	}
	

	public void setPacketLengthSize(int size)
	{
		lengthsize = size;
	}
	
	
	public void setHeartBeat(String msg, int ms)
	{
		heartbeatmsg = msg;
		heartbeattime = ms;
	}
	
	
	private class HeartBeat extends TimerTask
	{
		public void run()
		{
			if (heartbeatmsg != null && heartbeatmsg.length() > 0)
			{
				send(heartbeatmsg);
			}
		}
	}
	
	
	private class SocketWriter extends Thread
	{
		protected ClientSocket2 cSock;
		protected PrintWriter print;
		protected Vector messageQueue;
		
		public SocketWriter(ClientSocket2 cSock) throws Exception
		{
			this.cSock = cSock;
			this.print = new PrintWriter(cSock.getSocket().getOutputStream());
			messageQueue = new Vector(1, 1);
			
			writerStatus = true;
		}
		
	
		public void run()
		{
			Log("Starting Writer for "+cSock.clientName);
			String msg;
			
			while(cSock.isConnected())
			{
				try
				{
					// Idle sleep of up to 160 seconds; sendMessage interrupts to wake it, and a
					// pending interrupt makes sleep throw at once.
					if (messageQueue.size() == 0)
						this.sleep(160000);
				}
				catch (InterruptedException ex)
				{
					// woken up by sendMessage or wakeme
				}
				catch (Exception ex)
				{
					this.stop();
				}
				
				if (messageQueue.size() > 0)
				{
					// Read but not removed, so a write that throws leaves the message queued.
					msg = (String) messageQueue.elementAt(0);
					if (msg!=null && msg.length()>0 && cSock.isConnected())
					{
						try
						{
							if (msg!=null && msg.length()>0)
							{
								print.write(msg);
								print.flush();
								Log(clientName+" successfully sent a message:\r\n"+msg);
								cSock.callOnMessageSent(msg);
							}
							
							messageQueue.remove(0);
						} 
						catch (Exception ex)
						{
							// Write failures are not logged; they disconnect the client.
							cSock.disconnect();
							this.destroy();							
						}
					}
				}				
			}
			
			messageQueue.clear();
			messageQueue = null;
		}
		
		
		public void destroy()
		{
			try
			{
				Log("Socket Writer Stop");
				this.stop();
				print = null;
				
				writerStatus = false;
			}
			catch(Exception ex)
			{
				LogException("Socket Writer destroy failed",ex);
			}
		}
		
		
		public void sendMessage(String msg)
		{
			if (msg!=null && msg.length()>0 && messageQueue!=null)
			{
				messageQueue.addElement(msg);
				this.interrupt();
			}
		}
		
		
		public void wakeme()
		{
			this.interrupt();
		}
		
	}
	
	
	private class SocketReader extends Thread
	{
		protected ClientSocket2 cSock;
		protected InputStreamReader isr;
		protected BufferedReader br;
		
		public SocketReader(ClientSocket2 cSock) throws Exception
		{
			this.cSock = cSock;
			this.isr = new InputStreamReader(cSock.getSocket().getInputStream());
			this.br = new BufferedReader(isr);
			
			readerStatus = true;
		}
		

		public void run()
		{
			Log("Starting Reader for "+cSock.clientName);
			
			if(lengthsize > 0)
			{
				CSFReader();
			}
			else
			{
				String buffer = "";
				int i = -1;
				char ch = '\0';
								
				while(cSock.isConnected())
				{
					try
					{
						// Blocks for one character, then reads on while br.ready reports buffered
						// input, so messages arriving together come out as one string. Characters
						// outside 1 to 255 are dropped.
						while(true)
						{
							i = br.read();
							if (i == -1)
								throw new java.io.EOFException("end of stream");
							ch = (char)i;
							
							if (ch>0 && ch<256)
							{
								buffer += ch;
							}
							
							if (!br.ready())
								break;
						}
					}
					catch(Exception ex)
					{
						LogException("Socket Reader failed",ex);
						break;
					}

					buffer = buffer.trim();
					
					if (buffer!=null && buffer.length()>0)
					{
						cSock.callOnReceive(buffer);
					}
					
					buffer = "";
				}
			}																
			
			// Still true only if the stream ended or failed on its own; after a local disconnect
			// it is already false.
			if (cSock.isConnected())
			{
				disconnect();
				
				if (reconnecttime > 0)
					callReconnect();
			}
		}
		

		public void destroy()
		{
			try
			{
				Log("Socket Reader Stop");
				// destroy runs on this thread when the reader's own run calls disconnect; the
				// check keeps it from stopping itself.
				if (this != Thread.currentThread())
					this.stop();
				br = null;
				isr = null;
				readerStatus = false;
			}
			catch(Exception ex)
			{
				LogException("Socket Reader destroy failed",ex);
			}
		}
		
		
		// Reads messages prefixed by a length field of lengthsize characters
		private void CSFReader()
		{
			int ch;
			String reply = "";
			int length;
			
			while (cSock.isConnected())
			{
				try
				{
					reply = "";
					
					for(int i = 0; i < lengthsize; i++)
					{
						ch = br.read();
						reply = reply + (char)ch;
					}
					
					reply = reply.trim();				
					// With lengthsize 4, a header "0012" gives 12 body characters. A non-numeric
					// header, or -1 at end of stream read as U+FFFF, throws and ends the loop
					// without logging.
					length = Integer.valueOf(reply).intValue();
					reply = "";
					
					for(int i = 0; i < length; i++)
					{
						ch =br.read();
						if (ch == -1)
							throw new java.io.EOFException("end of stream");
						reply = reply + (char)ch;
					}
						
					// A zero or negative length, or an all-whitespace body, delivers nothing.
					reply = reply.trim();
					
					if (reply!=null && reply.length()>0)
					{
						cSock.callOnReceive(reply);
						reply = "";
					}
				}
				catch (Exception ex)
				{	
					break;
				}
			}
		}
	}
	
	
	private class Destroyer extends Thread
	{
		public void run()
		{
			shutdown();
		}
		
		synchronized private void shutdown()
		{
		}
	}
	
}
