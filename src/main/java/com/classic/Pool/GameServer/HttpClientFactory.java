/*
 * Lazily builds one shared Apache DefaultHttpClient whose connection manager is meant for use from
 * several threads, and returns that same instance on every later call.
 */
package com.classic.Pool.GameServer;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

class HttpClientFactory
{
    private static DefaultHttpClient client;
 
    public synchronized static DefaultHttpClient getThreadSafeClient()
    {
    	if( client != null )
    		return client;
	
    	// This first client only supplies default params and a scheme registry, and it is replaced
    	// below.
    	client = new DefaultHttpClient( new BasicHttpParams() );
	
    	ClientConnectionManager mgr = client.getConnectionManager();
	
    	HttpParams params = client.getParams();
    	client = new DefaultHttpClient( new ThreadSafeClientConnManager( params, 
    			                                                         mgr.getSchemeRegistry() 
    			                                                       ), params 
    			                      );
	
    	return client;
    }    
}
