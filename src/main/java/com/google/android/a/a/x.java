/*
 * Keeps one HTTP connection to a fixed host, opened on demand through the socket factory when a
 * request header is sent. a() then flushes and reads a response for each request sent so far,
 * reporting each to the callback set with a(y). It stops and closes on a non-200 status, or after
 * a response that ends keep-alive. a(y) must run before a(), which dereferences the callback.
 */
package com.google.android.a.a;

import android.util.Log;

import java.io.IOException;
import java.net.Socket;

import org.apache.http.Header;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.DefaultHttpClientConnection;
import org.apache.http.params.BasicHttpParams;

class x {
	
	/**
	 * Created once and reused; c() binds it to a fresh socket whenever it is not open.
	 */
	DefaultHttpClientConnection a = new DefaultHttpClientConnection();
  /**
   * Cleared when a response is older than HTTP/1.1 or carries "Connection: close"; a() then closes
   * after that response.
   */
  boolean d = true;
  HttpHost e;
  SocketFactory f;
  /**
   * Status code of the last response read by a().
   */
  int c;
  y b;
  
  public x( final HttpHost host )
  {
    this( host, new PlainSocketFactory() );
  }
  
  public x( final HttpHost host, final SocketFactory socketFactory )
  {
    this.e = host;
    this.f = socketFactory;
  }
  
  /**
   * Connects with no local address and local port 0, so the system picks the local port.
   */
  private void c() throws IOException
  {
    if (this.a == null || !this.a.isOpen())
    {
      final BasicHttpParams params = new BasicHttpParams();
      final Socket socket = this.f.createSocket();
      final Socket connectedSocket = this.f.connectSocket(socket, e.getHostName(), e.getPort(), null, 0, params);
      this.a.bind(connectedSocket, params);
    }
  }
  
  /**
   * Errors on close are swallowed so that a() and b() can call this without failing.
   */
  private void d()
  {
    if (this.a != null && this.a.isOpen())
    {
      try
      {
        this.a.close();
      }
      catch (final IOException ioe)
      {
      }
    }
  }
	
	public void a() throws IOException, HttpException {
		this.a.flush();
    final HttpConnectionMetrics metrics = this.a.getMetrics();
    // Pipelined reading: after three a(request) calls the request count is 3, so up to three
    // responses are read.
    while(metrics.getResponseCount() < metrics.getRequestCount())
    {
      final HttpResponse response = this.a.receiveResponseHeader();
     
      if(!response.getStatusLine().getProtocolVersion().greaterEquals(HttpVersion.HTTP_1_1))
      {
        b.a(false);
        this.d = false;
      }
      
      Header[] headers = response.getHeaders("Connection");
      if(headers != null) {
        for(Header header : headers){
          if("close".equalsIgnoreCase(header.getValue())){
        	  b.a(false);
        		this.d = false;
          }
        }      
      }
      
      c = response.getStatusLine().getStatusCode();

      // On a non-200 status, any responses still pending on the connection are not read, because
      // it is closed here.
      if(c != 200){ 
      	b.a(c);
        d();
        break;
      }
      
      // The body must be consumed before the next response header can be parsed from the same
      // stream.
      this.a.receiveResponseEntity(response);
      response.getEntity().consumeContent();
  		b.a();
      if(g.a().d()) { Log.v("GoogleAnalyticsTracker", "HTTP Response Code: "+ response.getStatusLine().getStatusCode()); }
      
      if(!this.d)
      {
        d();
        break;
      }
    }		
	}

	public void a(y callback) {
		this.b = callback;
	}

	public void a(HttpRequest request) throws IOException, HttpException {
		
		c();
		
		// Only buffered here; nothing is flushed until a().
		this.a.sendRequestHeader(request);
		
	}
	
	public void b(){
		d();
	}
	
	
}
