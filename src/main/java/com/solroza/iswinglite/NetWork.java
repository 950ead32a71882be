/*
 * Sends HTTP GET and POST requests through one shared, lazily built Apache HttpClient and returns
 * the reply as text or as raw bytes. getNetwork has to be called before any request method: it
 * stores the context, creates the single NetWork instance and, on first use, runs httpInit to
 * build the pooled client with timeouts, connection limits, http and https schemes and the retry
 * handler. httpGet and httpPost append a path to baseUrl and return the body on status 200, or a
 * status message otherwise. httpGetUrlAsByte takes a full URL, inflates gzip replies and returns
 * null on any failure. All state is static, so every caller shares the one client.
 */
package com.solroza.iswinglite;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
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
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * ISwing客户端网络连接模块
 * 
 */
public class NetWork 
{
    /**
     * Single instance handed out by getNetwork; created on the first call and then reused.
     */
    private static NetWork network = null;
    /**
     * Null until httpInit runs from getNetwork; every request method uses this client directly.
     */
    private static DefaultHttpClient defaultHttpClient;
    /**
     * Used only to build the host for the raised per-route limit in httpInit; requests take their
     * port from their own URL.
     */
    private static int HOST_PORT = 80;
    /**
     * Replaced with the latest context on each getNetwork call.
     */
    private static Context context = null;
    
	private static String TAG = "http";
	/**
	 * Prefix for the httpGet and httpPost paths; its host also selects the route that gets the
	 * higher connection limit in httpInit.
	 */
	public static String baseUrl = "http://api.service.example/weibo_1_3/";

    
    /**
     * GET方式联接网络取得数据
     * 
     * @param url
     * @return
     * @throws IOException 
     */
    public String httpGet(String url) throws IOException 
    {
		String request = baseUrl + url;
        Log.w(TAG, "request=" + request);
        HttpGet httpGet = new HttpGet(request);
        // Built from the default locale, e.g. language "zh" and country "CN" give "zh-cn"; an
        // empty country gives "zh-".
        httpGet.setHeader("Accept-Language", (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()).toLowerCase()); 
        
        // Transport errors propagate as IOException once the retry handler declines to retry.
        HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
        
        String resultString;
        int stateCode = httpResponse.getStatusLine().getStatusCode();
        if (stateCode != HttpStatus.SC_OK)
        {
            Log.w(TAG, "http fail return " + stateCode);
            // Consuming the body releases the pooled connection back to the manager.
            EntityUtils.consume(httpResponse.getEntity());
            // Callers get this text in place of a body, e.g. status 404 gives "http fail return
            // 404".
            resultString = "http fail return " + stateCode;
        }
        else
        {
            // UTF-8 is used only when the response declares no charset of its own.
            resultString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            Log.d(TAG, "reply=" + resultString);
        }
        
        return resultString;
    }

    /**
     * POST方式联接网络取得数据
     * 
     * @param url
     * @return
     * @throws IOException 
     */
    public String httpPost(String url) throws IOException
    {
    	
    	String request = baseUrl + url;
        Log.w(TAG, "request=" + request);
        // No entity is attached, so any parameters must be in the url; being an entity-enclosing
        // request, a POST is not retried for general IOExceptions.
        HttpPost httpPost = new HttpPost(request);
        httpPost.setHeader("Accept-Language", (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()).toLowerCase()); 
        
        HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
        
        String resultString;
        int stateCode = httpResponse.getStatusLine().getStatusCode();
        if (stateCode != HttpStatus.SC_OK)
        {
            Log.w(TAG, "http fail return " + stateCode);
            EntityUtils.consume(httpResponse.getEntity());
            resultString = "http fail return " + stateCode;
        }
        else
        {
            resultString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
            Log.d(TAG, "reply=" + resultString);
        }
        
        return resultString;
    }


	/**
	 * Takes a complete URL rather than a path under baseUrl; returns null on any exception, a
	 * non-200 status or a missing entity.
	 */
	public byte[] httpGetUrlAsByte(String url) 
	{
		byte[] bResult = null;
		
		Log.d(TAG,url);
		try
		{
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Accept-Language", (Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()).toLowerCase()); 
			//通过DefaultHttpClient对象的execute方法发送GET请求，并返回HttpResponse对象
			HttpResponse httpResponse = defaultHttpClient.execute(httpGet);
			//从代表相应对象的HttpResponse实例中得到StatusLine对象，
			//再调用getStatusCode()方法获取返回的状态信息。
			int stateCode = httpResponse.getStatusLine().getStatusCode();
			
			HttpEntity entity = httpResponse.getEntity();

			//请求和响应都成功了
			if(entity != null && stateCode == HttpStatus.SC_OK)
			{
				if(httpResponse.getEntity().getContentEncoding() != null)
				{
					// Matches any Content-Encoding value that contains gzip in any case, e.g.
					// "GZIP" or "x-gzip".
					if(httpResponse.getEntity().getContentEncoding().getValue().toLowerCase().indexOf("gzip") >= 0)
					{
						// The compressed body is buffered into memory first, then inflated while
						// readInStream copies it.
						InputStream is = new GZIPInputStream(new ByteArrayInputStream(EntityUtils.toByteArray(entity))); 					    
						bResult = readInStream(is);	
					}
					else
					{
					    InputStream is = entity.getContent();  
					    bResult = readInStream(is);
					}
				}
				else
				{
				    InputStream is = entity.getContent();  
				    bResult = readInStream(is);					
				}
			}
			else
			{
				// Consumes the body so the connection is returned to the pool even on failure.
				EntityUtils.consume(entity);
			}

		}
		catch(Exception e)
		{
		    Log.w(TAG, e.getMessage()+"(httpGetUrlAsByte)",e);
		}

	    
		
		return bResult;
	}


	/**
	 * 读入数据流
	 * 
	 * @param inStream
	 * @return 字节数组,出错时为null
	 */
	private byte[] readInStream(InputStream inStream)
	{
		// Copies the stream in 1024-byte chunks until read returns -1, then closes both streams;
		// an IOException yields null.
		try
		{
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024]; // 网页的二进制数据
			int len = -1;
			while ((len = inStream.read(buffer)) != -1)
			{
				outStream.write(buffer, 0, len);
			}

			outStream.close();
			inStream.close();

			return outStream.toByteArray();
		}
		catch (IOException e)
		{
			Log.w(TAG, e.getMessage()+"(readInStream)",e);
		}

		return null;
	}

    /**
     * executionCount counts attempts made so far, so retries happen only after attempts 1 and 2,
     * giving at most three attempts in total.
     */
    private static HttpRequestRetryHandler myRetryHandler = new HttpRequestRetryHandler()
    {
        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context)
        {
            boolean retry = false;

            if (executionCount >= 3)
            {
                retry = false;
            }
            else if (exception instanceof NoHttpResponseException)
            {
                // The server closed the connection without a reply, so the request is retried
                // whatever its method.
                retry = true;
            }
            else if (exception instanceof SSLHandshakeException)
            {
                // A failed TLS handshake is not retried.
                retry = false;
            }
            else
            {
                // Any other IOException is retried only for requests that cannot carry a body: a
                // GET is retried, a POST is not.
                HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                retry = idempotent;
            }

            return retry;
        }
    };

    private static void httpInit()
    {
        HttpParams parameters = new BasicHttpParams();
        // Connect timeout 90 seconds and read timeout 80 seconds, both in milliseconds.
        parameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(90 * 1000));
        parameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(80 * 1000));

        // 总连接数
        ConnManagerParams.setMaxTotalConnections(parameters, 200);
        // 每路由的最大连接数
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);

        //baseUrl如果有path,对不同的path能否有不同 path:host
        HttpHost host = new HttpHost(Uri.parse(baseUrl).getHost(), HOST_PORT);

        // The baseUrl host on HOST_PORT may use up to 100 connections instead of the default 20.
        connPerRoute.setMaxForRoute(new HttpRoute(host), 100);

        ConnManagerParams.setMaxConnectionsPerRoute(parameters, connPerRoute);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Maps the URL schemes to their default ports 80 and 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        ClientConnectionManager cm = new ThreadSafeClientConnManager(parameters, schemeRegistry);

        defaultHttpClient = new DefaultHttpClient(cm, parameters);

        defaultHttpClient.setHttpRequestRetryHandler(myRetryHandler);
    }

    /**
     * 取得网络连接实例
     * 
     * @return NetWork
     */
    public static NetWork getNetwork(Context _context)
    {
    	// The stored context is overwritten on every call, even after the instance exists.
    	context = _context;
        if (network == null)
        {
            network = new NetWork();
        }

        // The client is built once; later calls reuse it and its pool.
        if (defaultHttpClient == null)
        {
            httpInit();
            
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return network;
    }
}
