/*
 * Shared HTTP client for the app: getInstance lazily builds one object, and its constructor
 * configures a static DefaultHttpClient with a thread-safe connection pool, timeouts and a retry
 * rule. httpGet and httpPost prefix their paths with BASEURL, httpTest takes a full URL, and all
 * three return the UTF-8 body on status 200. On any other status the two GET methods return a
 * failure text, while httpPost throws. Cookies set by responses stay in the client's store, which
 * getCookies reads.
 */
package com.solroza.iswinglite;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpClient {

	private static final String LOGNAME = "iSync";
	/**
	 * Built by the first getInstance call and reused by every later call.
	 */
	private static HttpClient instance = null;

	public static String BASEURL = "http://192.168.0.227/";
	private final static int HOST_PORT = 80;

	private static DefaultHttpClient defaultHttpClient;
  
	public static HttpClient getInstance() {
		if (null == instance) {
			instance = new HttpClient();
		}
		return instance;
	}
	
	private HttpClient() {
		// connection and socket timeouts
		HttpParams params = new BasicHttpParams();
		// Connect timeout of 90 s and read timeout of 80 s, both given in milliseconds.
		params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(90000));
		params.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(80000));

		// max connections for whole pool
		ConnManagerParams.setMaxTotalConnections(params, 200);

		// set max connection per host
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
		// The host is read from BASEURL once, when the singleton is built, so later changes to
		// BASEURL do not move this 100-connection limit; other hosts get 20.
		HttpHost host = new HttpHost(Uri.parse(BASEURL).getHost(), HOST_PORT);
		// set the max connection amount for single server
		connPerRoute.setMaxForRoute(new HttpRoute(host), 100);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

		// The thread-safe manager lets several threads share defaultHttpClient, each one borrowing
		// a connection from the pool.
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
		defaultHttpClient = new DefaultHttpClient(connectionManager, params);

		// requests carrying an entity are not retried
		defaultHttpClient.setHttpRequestRetryHandler(myRetryHandler);
	}

	private static HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler() {
		// With executionCount 1 or 2, a NoHttpResponseException is retried and an SSL handshake
		// failure is not; any other IOException is retried only for requests without a body, so a
		// GET is retried and a POST is not. From the third execution on, nothing is retried.
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		    if (executionCount < 3) {
		        if (exception instanceof NoHttpResponseException)
		                return true;
		        if (exception instanceof SSLHandshakeException)
		                return false;
		    } else
		        return false;
		    	HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
		    	boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
		    	if (idempotent)
		        	return true;

		    return false;
		}
	};

	// Get request
	public String httpGet(String url) throws IOException {
		url = BASEURL + url;
		Log.d(LOGNAME, "request=" + url);
			
		HttpGet httpGet = new HttpGet(url);
		// Sends the default locale as language-country in lower case; for example, language en and
		// country US give "en-us".
		httpGet.setHeader("Accept-Language", (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()).toLowerCase());
		HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
		int stateCode = httpResponse.getStatusLine().getStatusCode();
		// A non-200 status is returned as text rather than thrown, so callers must tell it apart
		// from a reply; consuming the entity frees the connection for the pool.
		if (stateCode != 200) {
			Log.w(LOGNAME, "http fail return " + stateCode);
			EntityUtils.consume(httpResponse.getEntity());
			return "http fail return " + stateCode;
		}
		String reply = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		Log.d(LOGNAME, "reply=" + reply);
		return reply;
	}

	// Get request
	public String httpTest(String url) throws IOException {
	    
	    // Same as httpGet, except that url is used as given, without BASEURL.
	    Log.d(LOGNAME, "request=" + url);
			
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Accept-Language", (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()).toLowerCase());
		HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
		int stateCode = httpResponse.getStatusLine().getStatusCode();
		if (stateCode != 200) {
			Log.w(LOGNAME, "http fail return " + stateCode);
			EntityUtils.consume(httpResponse.getEntity());
			return "http fail return " + stateCode;
		}
		String reply = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		Log.d(LOGNAME, "reply=" + reply);
		return reply;
	}
	
	// Post方式表单提交
	public String httpPost(String url, List<NameValuePair> paramPairs) throws Exception {
		url = BASEURL + url;
        Log.d(LOGNAME,  url);
		// Encodes the pairs as an application/x-www-form-urlencoded body in UTF-8.
		UrlEncodedFormEntity entitydata = new UrlEncodedFormEntity(paramPairs, "utf-8");
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entitydata);
		HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
		int stateCode = httpResponse.getStatusLine().getStatusCode();
		// Unlike the GET methods, a non-200 status throws, after the body is consumed to free the
		// connection.
		if (stateCode != 200) {
			EntityUtils.consume(httpResponse.getEntity());
			throw new Exception("failed return code " + stateCode);
		}
		String reply = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		Log.d(LOGNAME, "reply=" + reply);
		return reply;
		
	}

    /**
     * Walks the whole list and returns the last cookie in store order, or null when the store is
     * empty.
     */
    public Cookie getCookies() {
        List<Cookie> cookies = defaultHttpClient.getCookieStore().getCookies();
        if (!cookies.isEmpty()) {
            Cookie cookie = null;
            for (int i = 0; i < cookies.size(); i++) {
                cookie = cookies.get(i);
            }
            return cookie;
        }
        return null;
    }
	    
   
}
