/*
 * Sends one score to a submission URL as an HTTP GET query. The constructor builds the query once
 * from name, location, a numeric code and two CaveMidlet values. startSubmit runs submitScore on a
 * new thread, which calls fetchResponse up to five times until the trimmed reply is "OK", then
 * sets done and clears the thread field. Every request reuses the same query string.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class ScoreSubmitter  implements Runnable
{
	private volatile Thread submitThread = null;
	private boolean done = false;
	private String submitUrl = CaveMidlet.SUBMIT_URL;
	private String query = "";
	
	public ScoreSubmitter(String name, String location, int level, int mode, int score)
	{
		// Example: mode 1, level 2, score 345 gives "12345". Its digits sum to 15, so the code
		// sent is "123455".
		String code = mode+""+level+""+score;
		// A negative score puts '-' into code, and parseInt on that substring throws
		// NumberFormatException out of the constructor.
		int digitSum = 0;
		for(int i=0; i<code.length(); ++i)
			digitSum += Integer.parseInt(code.substring(i,i+1));
		digitSum %= 10;
		// append a check digit (digit sum modulo 10)
		code = code+""+digitSum;
		// Every value passes through urlEncode, so spaces and separators such as '&' and '='
		// cannot break up the a to e parameters.
		query = "a="+urlEncode(name)+"&b="+urlEncode(location)+"&c="+urlEncode(code)
			 +"&d="+urlEncode(CaveMidlet.licensee)+"&e="+urlEncode(CaveMidlet.version);
	}

	public static String fetchResponse(String url)
	{
		HttpConnection connection = null;
		InputStream iStream = null;
		OutputStream oStream = null;
		StringBuffer strBuffer = new StringBuffer();
		String response = null;
		try 
		{
			connection = (HttpConnection)Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);			
			String usrAgent=System.getProperty("microedition.platform");
			if (usrAgent==null) usrAgent="Not_available";
			connection.setRequestProperty("User-Agent", usrAgent);
			oStream = connection.openOutputStream();
			iStream = connection.openDataInputStream();
			// Reads one byte at a time and appends each as one char, with no character-set
			// decoding.
			while (true)
			{
				int nextChar;
				if ((nextChar = iStream.read()) == -1)
				{ 
					// The response is set only at end of stream, so any exception returns null and
					// partial data is discarded.
					response = strBuffer.toString();
					break;
				}
				strBuffer.append((char)nextChar);
			}
		} 
		catch (Exception ex) {}
		finally
		{
			try
			{
				if (iStream != null) iStream.close(); 
				if (oStream != null) oStream.close();
				if (connection != null) connection.close();
			}
			catch (Exception ex) {} 
		}
		return response;
	}
	
	public void startSubmit()
	{
		done = false;
		submitThread = new Thread(this);
		submitThread.start();
	}
	
	public void stopSubmit()
	{submitThread = null;}
	
	public void submitScore()
	{
		String response = fetchResponse(submitUrl+"?"+query);
		int retries = 0;
		// A failed request (null) or a reply other than "OK" is retried up to four more times,
		// five requests at most.
		while ( (response == null || !response.trim().equals("OK")) && (retries <= 3) )
		{
			response = fetchResponse(submitUrl+"?"+query);
			++retries;
		}
		// done is set whether or not any attempt returned "OK", so callers get no success flag.
		done = true;
	}
	
	public void run()
	{
        int pollDelay = 500;
        try
		{
			submitScore();
            while (!done) 
			{
                synchronized (this) { wait(pollDelay); }
            }
            stopSubmit();
		}
		catch(InterruptedException ie){}
	}

	/**
	 * Keeps ASCII letters, digits and - _ . ! ~ * ' ( ), turns a space into '+', and writes every
	 * other char as '%' plus its lowercase hex code.
	 */
	public static String urlEncode(String text)
	{
		StringBuffer result = new StringBuffer();
		int len = text.length();
		for(int i=0; i<len; ++i)
		{
			char ch = text.charAt(i);
			if ( (ch>='A') && (ch<='Z') )
				result.append(ch);
			else if ( (ch>='a') && (ch<='z') )
				result.append(ch);
			else if ( (ch>='0') && (ch<='9') )
				result.append(ch);
			else if (ch == ' ')
				result.append('+');
			else if ( (ch=='-') || (ch=='_') || (ch=='.') || (ch=='!')
					|| (ch=='~') || (ch=='*') || (ch=='\'') || (ch=='(')
					|| (ch==')') )
				result.append(ch);
			else
			{
				String hex = Integer.toHexString(ch);
				// Example: newline (code 10) gives "a", padded to "%0a", while '&' (code 38) gives
				// "%26".
				if (hex.length() == 1) 
					hex = "0"+hex;
				result.append("%"+hex);
			}
		}
		return result.toString();
	}
}
