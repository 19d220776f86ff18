/*
 * Sends form-encoded POST requests to one fixed web-service URL and hands back the raw response
 * body as an InputStream for the caller to parse. The constructor builds a single HttpPost from
 * SERVER, FOLDER and the given path suffix, and every request method reuses that post, replacing
 * its body before executing it, so each instance reaches only one endpoint. Results are also left
 * in public stream fields: responses, lastTrackingResponse or polylineResponse, depending on the
 * method.
 */
package com.torranor.serverInteraction;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;

/**
 * ServerInteraction class performs interaction between user and server.
 * 	- Check Post Request 
 * 	- Send parameters to server
 *
 */
public class ServerInteraction {
	
	
	/**
	 * One client per instance, carrying the connection timeout set in the constructor; every
	 * request method executes through it.
	 */
	private HttpClient httpclient;
	/**
	 * The target URL is fixed at construction. Each method swaps this post's entity before
	 * executing it, so calls on one instance must not overlap.
	 */
	private HttpPost httppost;
	/**
	 * Shared by Connect, checkSession, saveEmail and getAlerts. Each call empties it first, so a
	 * failed request returns null, never an earlier call's stream.
	 */
	public InputStream responses;
	/**
	 * Milliseconds, so 20 seconds. Only the connection timeout is taken from it, so a slow reply
	 * after the connection is made is not limited by this value.
	 */
	public static final int TIME_OUT_CONNECTION = 20000;
	/**
	 * Taken from the system property dakitrack.server when it is set, otherwise from the built-in
	 * default host.
	 */
	public static final String SERVER =System.getProperty("dakitrack.server", "https://mobile.server.example");

	/**
	 * Sits between SERVER and a path constant, e.g. SERVER + FOLDER + C_ALERT ends in
	 * /webservice/service/alert.
	 */
	public static final String FOLDER = "/webservice/service";

	/**
	 * Path suffixes for the constructor; the one chosen decides which endpoint every call on that
	 * instance reaches.
	 */
	public static final String C_CHECK_SESSION ="/checkSession";
	public static final String C_EMAIL ="/email";
	public static final String C_ALERT ="/alert";
	public static final String C_LAST_TRACKING ="/lastTracking";
	public static final String C_LAST_TRACKING_SINGLE_VEHICLE ="/lastTrackingSingleVehicle";
	public static final String C_POLYLINE ="/polyline";

	/**
	 * Empty suffix, so an instance built with it posts to SERVER + FOLDER itself.
	 */
	public static final String C_LOGIN ="";

	/**
	 * Shared by both last-tracking methods; emptied before each request, as responses is.
	 */
	public InputStream lastTrackingResponse;
	/**
	 * Set only by getPolylineTracking, which resets it to null before each of its requests.
	 */
	public InputStream polylineResponse;
	/**
	 * Constructor :
	 * 			* Change http address to Server adress
	 * 			* Identify both httpclient and httppost
	 * 		
	 */
	
	public ServerInteraction(String ctr)
	{		
		// The URL is plain concatenation, so ctr must begin with a slash, as the path constants
		// do; C_EMAIL, for instance, gives SERVER followed by /webservice/service/email.
		final HttpParams httpParameters = new BasicHttpParams();
		// time out connection 
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIME_OUT_CONNECTION);
		//Set http client 
		httpclient = new DefaultHttpClient(httpParameters);
		//Set http post request
		httppost = new HttpPost(SERVER+FOLDER+ctr);		
		
	}
	
	/**
	 * Connect
	 * 			* Connection parameters : login and password
	 * 			* Post request : we post login and password to server
	 * 
	 * @param p_login  : login that user has entered
	 * @param p_pass   : password that user has entered
	 * 
	 * @return responses : server response
	 */
	
	public InputStream Connect(String p_login, String p_pass)
	{
		// Protocol and I/O failures are logged, not thrown. Callers then get null.
		responses = null;
		try 
		{		
			// Capacity 2 matches the two fields sent. UrlEncodedFormEntity turns them into a body
			// such as login=ann&password=a+b, with spaces as plus signs and other reserved
			// characters percent-encoded.
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("login", p_login));
            nameValuePairs.add(new BasicNameValuePair("password", p_pass));	            
            // The entity constructor can throw UnsupportedEncodingException, which is an
            // IOException, so it lands in the IOException branch below.
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            // Blocks until the server answers or the connection timeout fires, so this must not
            // run on Android's main thread.
            final HttpResponse response = httpclient.execute(httppost);
            HttpEntity  resEntityGet = response.getEntity();            
            // The status code is not checked, so an error reply's body comes back just like a
            // normal one. The stream is the live response body, read from the connection as the
            // caller consumes it.
            responses = resEntityGet.getContent();
            
		}catch(final ClientProtocolException e)
				{Log.e("Client Prorocol",""+e.getMessage());}
		catch(final IOException e)
				{Log.e("Client Prorocol",""+e.getMessage());}
		
		// Reached after success or a logged failure; the log text is built by concatenation, so a
		// null exception message prints as the word null.
		return responses;
	}

	//Get last tracking of the given trackers
	public InputStream getLastTracking(JSONArray listId)
	{
		lastTrackingResponse = null;
		try
		{
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The whole array travels as one field holding its JSON text, e.g. a list of ids 12
			// and 15 is sent as id_trackers=[12,15] before URL encoding.
			nameValuePairs.add(new BasicNameValuePair("id_trackers",listId.toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final HttpResponse response = httpclient.execute(httppost);
			final HttpEntity  resEntityGet = response.getEntity();
			lastTrackingResponse = resEntityGet.getContent();

		}catch(final ClientProtocolException e)
		{Log.e("Client Prorocol",""+e.getMessage());}
		catch(final IOException e)
		{Log.e("Client Prorocol",""+e.getMessage());}

		return lastTrackingResponse;
	}

	//Get last tracking from server according to selected vehicle
	public InputStream getLastTrackingSingleVehicle(String idTracker, String idVehicle)
	{
		lastTrackingResponse = null;
		try
		{
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// A null idTracker or idVehicle throws NullPointerException here. Neither catch clause
			// handles it, so it reaches the caller instead of a null return.
			nameValuePairs.add(new BasicNameValuePair("id_tracker",idTracker.toString()));
			nameValuePairs.add(new BasicNameValuePair("id_vehicle",idVehicle.toString()));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final HttpResponse response = httpclient.execute(httppost);
			final HttpEntity  resEntityGet = response.getEntity();
			lastTrackingResponse = resEntityGet.getContent();

		}catch(final ClientProtocolException e)
		{Log.e("Client Prorocol",""+e.getMessage());}
		catch(final IOException e)
		{Log.e("Client Prorocol",""+e.getMessage());}

		return lastTrackingResponse;
	}


	public InputStream getPolylineTracking(String idTracker,String idVehicle,Long startDate, Long finishDate)
	{
		polylineResponse = null;
		try
		{
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("id_tracker",idTracker.toString()));
			nameValuePairs.add(new BasicNameValuePair("id_vehicle",idVehicle.toString()));
			// The Long values go out as decimal text, e.g. 1500L becomes start_date=1500. A null
			// date throws NullPointerException past the catch clauses.
			nameValuePairs.add(new BasicNameValuePair("start_date",startDate.toString()));
			nameValuePairs.add(new BasicNameValuePair("finish_date",finishDate.toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final HttpResponse response = httpclient.execute(httppost);
			final HttpEntity resEntityGet = response.getEntity();
			polylineResponse = resEntityGet.getContent();

		}catch(final ClientProtocolException e)
				{Log.e("Client Prorocol",""+e.getMessage());}
		catch(final IOException e)
		{Log.e("Client Prorocol",""+e.getMessage());}

		return polylineResponse;
	}
	
	/**
	 * Sends the token together with login and password in one form, unlike getAlerts, which sends
	 * the token alone.
	 */
	public InputStream checkSession(String p_token, String p_login, String p_pass)
	{
		responses = null;
		try
		{
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", p_token));
			nameValuePairs.add(new BasicNameValuePair("login", p_login));
			nameValuePairs.add(new BasicNameValuePair("password", p_pass));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final HttpResponse response = httpclient.execute(httppost);
			final HttpEntity  resEntityGet = response.getEntity();
			responses = resEntityGet.getContent();

		}catch(final ClientProtocolException e)
		{Log.e("Client Prorocol",""+e.getMessage());}
		catch(final IOException e)
		{Log.e("Client Prorocol",""+e.getMessage());}

		return responses;
	}

	/**
	 * Only the form fields differ from the other methods; the endpoint is whichever path this
	 * instance was built with.
	 */
	public InputStream saveEmail(String email, String country, String language){
		responses = null;
		try {
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("country", country));
			nameValuePairs.add(new BasicNameValuePair("language", language));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final HttpResponse response = httpclient.execute(httppost);
			final HttpEntity  resEntityGet = response.getEntity();
			responses = resEntityGet.getContent();

		}catch(final ClientProtocolException e)
				{ Log.e("Client Prorocol",""+e.getMessage());}
		catch(final IOException e)
				{ Log.e("Client Prorocol",""+e.getMessage());}

		return responses;
	}
		/**
		 * Reuses the shared responses field, so a stream returned by an earlier Connect,
		 * checkSession or saveEmail is no longer held there after this call.
		 */
		public InputStream getAlerts(String token)
		{
			responses = null;
			try
			{
				final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();	        
				nameValuePairs.add(new BasicNameValuePair("token",token));	            
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				final HttpResponse response = httpclient.execute(httppost);   		        
				final HttpEntity  resEntityGet = response.getEntity();    		          
				responses = resEntityGet.getContent();
			}catch(final ClientProtocolException e)
			{ Log.e("Client Prorocol",""+e.getMessage());}
			catch(final IOException e)
			{ Log.e("Client Prorocol",""+e.getMessage());}

			return responses;
		}

}
