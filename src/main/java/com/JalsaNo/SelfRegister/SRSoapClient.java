/*
 * HTTP client for GET and POST calls. Callers add query or form parameters, headers, or a raw SOAP
 * body, then call Execute, which builds the request and runs it on an AsyncTask. executeRequest
 * waits for that task, so Execute returns only after the response body, status code and reason
 * phrase are stored in fields that the getters read. One DefaultHttpClient, with a 10 s connect
 * timeout, a 45 s read timeout and the system proxy if one is set, is reused for every call.
 * Parameters and headers stay in place until Cleanup.
 */
package com.JalsaNo.SelfRegister;

import android.net.Proxy;
import android.os.AsyncTask;

import com.JalsaNo.Util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SRSoapClient {
    private ArrayList<NameValuePair> params;
    private ArrayList<NameValuePair> headers;
    private HttpClient m_client;
    private String url; 
    private int responseCode;
    private String message; 
    /**
     * Raw request body, which POST sends only when no form parameters are set.
     */
    private String strParam; 
    private String response; 
    
    public String getResponse() {
        return response;
    }

    public String getErrorMessage() {
        return message;
    } 

    public int getResponseCode() {
        return responseCode;
    } 
    
    public enum RequestMethod
    {
        GET,
        POST
    }  
    public SRSoapClient(){
    	HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,  DEFAULT_CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams,  DEFAULT_SO_TIMEOUT);
		
    	m_client = new DefaultHttpClient(httpParams);
    	
    	// The system default proxy is applied only when both a host and a positive port are known.
    	String proxyHost = Proxy.getDefaultHost();
    	int proxyPort = Proxy.getDefaultPort();
    	if ((proxyHost != null)&&(proxyPort>0)){
    		HttpHost proxy = new HttpHost(proxyHost, proxyPort);
    		ConnRouteParams.setDefaultProxy(m_client.getParams(), proxy);
    	}
    	
        params = new ArrayList<NameValuePair>();
        headers = new ArrayList<NameValuePair>();
    } 
    public void AddParam(String name, String value)
    {
        params.add(new BasicNameValuePair(name, value));
    }
    public void AddStringParam(String value)
    {
        strParam = value;
    }
    /**
     * prio is the position in the list, from 0 up to the current header count, and headers are
     * sent in list order.
     */
    public void AddHeaderIndex(String name, String value, int prio)
    {
    	headers.add(prio,new BasicNameValuePair(name, value));
    }
    public void AddHeader(String name, String value)
    {
        headers.add(new BasicNameValuePair(name, value));
    } 
    /**
     * Clears only the request inputs; the last response, code and message stay until the next
     * request replaces them.
     */
    public void Cleanup(){
    	headers.clear();
    	params.clear();
    	strParam = null;
    }
    public void Execute(String url, RequestMethod method){
      try {
        this.url = url;
        Log.v("PTT",getClass().getSimpleName()+"URL :"+url);
        
        switch(method) {
            case GET: {
                  String combinedParams = "";
                  if(!params.isEmpty()){
                      combinedParams += "?";
               		for(NameValuePair p : params)
               		{
                           String paramString =
                           p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
                           // With params a=1 and b="x y" this builds ?a=1&b=x+y. A length above 1
                           // means a pair already follows the question mark, so an ampersand is
                           // needed.
                           if(combinedParams.length() > 1)
                          	 combinedParams = combinedParams +   "&" + paramString;
                           else
                          	 combinedParams += paramString;
               		}
                  }
                  HttpGet request = new HttpGet(url + combinedParams); 
                  for(NameValuePair h : headers)
                  {
                      request.addHeader(h.getName(), h.getValue());
                  }
                  executeRequest(request, url);
                  break;
            }
            case POST: {
          	  HttpPost request = new HttpPost(url);
   
               //add headers
               for(NameValuePair h : headers)
               {
                    request.addHeader(h.getName(), h.getValue());
               }
       
               // This is set on the shared client's params, so it stays in force for every later
               // request made through this instance.
               m_client.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, true); 
               // Form parameters take precedence over strParam. If neither is set, the POST has no
               // body.
               if(!params.isEmpty()){
                    // add parameters
               	 UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,"UTF-8");
                    request.setEntity(entity);
               }else if(strParam != null){
               	StringEntity entity = new StringEntity(strParam,"UTF-8");
                entity.setContentType("application/soap+xml");
            	request.setEntity(entity);
               }
               executeRequest(request, url);
               break;
            }            
      }
      } catch (UnsupportedEncodingException e) {
          // sneakyThrow rethrows the checked exception unchanged, so Execute declares none. UTF-8
          // is a charset every Java platform must support, so this path is not expected to run.
          throw sneakyThrow(e);
      }
    }
    /**
     * Builds a GET without sending it. With no params, the headers serve both as the query string
     * and as request headers; with neither, the result is null.
     */
    public HttpGet getRequest(String url){
     try {

    	  if(!params.isEmpty()){

    		  String combinedParams = "?";

    		  for(NameValuePair p : params)
        		{
                    String paramString =
                    		p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
                    if(combinedParams.length() > 1)
                   	 combinedParams = combinedParams +   "&" + paramString;
                    else
                   	 combinedParams += paramString;
        		}
    		  HttpGet request = new HttpGet(url + combinedParams);
    		  for(NameValuePair h : headers)
    		  {
    			  request.addHeader(h.getName(), h.getValue());
    		  }
    		  return request;
    	  }else{
    		  if(!headers.isEmpty()){
        		  String combinedParams = "?";
        		  
        		  for(NameValuePair p : headers)
            		{
                        String paramString =
                        		p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
                        if(combinedParams.length() > 1)
                       	 combinedParams = combinedParams +   "&" + paramString;
                        else
                       	 combinedParams += paramString;
            		}
        		  HttpGet request = new HttpGet(url + combinedParams);
        		  for(NameValuePair h : headers)
        		  {
        			  request.addHeader(h.getName(), h.getValue());
        		  }
        		  return request;
    		  }
    	  }
    	  return null;
     } catch (UnsupportedEncodingException e) {
         throw sneakyThrow(e);
     }
    } 
    /**
     * Reading stops early once the summed line lengths, which exclude line breaks, equal the
     * Content-Length. A body "<a/>" of length 4 stops after its only line, while an unknown length
     * of -1 never matches, so reading runs to the end of the stream. Each line gets a "\n"
     * appended, and the stream is closed here.
     */
    private String convertStreamToString(InputStream is){
        BufferedReader reader = new BufferedReader(new 
InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        long contSize = 0; 
        boolean endXML = false; 
        try {
            while (!endXML && (line = reader.readLine()) != null) {
                 sb.append(line + "\n"); 
                 if (line!=null){ 
                	 contSize += line.length();
                 } 
                 if (contSize == response_lenght) 
                	 endXML = true; 
            }
        } catch (IOException e) {
                    e.printStackTrace();
        } finally {
             try {
                    is.close();
             } catch (IOException e) {
                    e.printStackTrace();
             }
        }
        return sb.toString();
    }
    /**
     * Content length of the current response, which executeRequest writes before
     * convertStreamToString reads it.
     */
    private long response_lenght = 0L;
    private void executeRequest(HttpUriRequest request, String url){   

    	// The request runs off the calling thread, but task.get below blocks the caller until it
    	// ends, so callers see the result synchronously.
    	AsyncTask<HttpUriRequest, Void, String> task = new AsyncTask<HttpUriRequest, Void, String>(){

			@Override
            protected String doInBackground(HttpUriRequest... arg0) {
				String result = null;
				InputStream instream = null; 
				
				try {
					Log.v("PTT",getClass().getSimpleName()+"executeRequest initiated");
					HttpResponse httpResponse = null;
					
					httpResponse = m_client.execute(request);
					Log.v("PTT",getClass().getSimpleName()+"executeRequest httpResponse:"+httpResponse);
					// The status code and reason are stored even for error statuses. Only an
					// exception leaves the values from the previous request in place.
					responseCode =  httpResponse.getStatusLine().getStatusCode();
		            message = httpResponse.getStatusLine().getReasonPhrase();
		            HttpEntity entity = httpResponse.getEntity();

		            if (entity != null) {
		            	Log.v("PTT",getClass().getSimpleName()+"executeRequest entity != null");
		            	instream = entity.getContent();
		            	// Must be set before convertStreamToString runs, because that method
		            	// compares against it.
		            	response_lenght = entity.getContentLength();
		                result= convertStreamToString(instream);
		                instream.close();
		            }
				}catch (ClientProtocolException e)
		        {
		        	Log.v("PTT",getClass().getSimpleName()+"executeRequest ClientProtocolException:"+e.toString());
		        	// Every kind of failure aborts the request, which releases the connection, and
		        	// produces a null response.
		        	request.abort();
		            result=null;
		        }
		        catch (IOException e)
		        {
		        	Log.v("PTT",getClass().getSimpleName()+"executeRequest IOException:"+e.toString());
		        	request.abort();
		            result=null;
		        }
				catch (Exception e)
		        {
		        	Log.v("PTT",getClass().getSimpleName()+"executeRequest Exception:"+e.toString());
		        	request.abort();
		        	result=null;
		        }
		        return result;
			}
    	};
    	task.execute(request);
    	try {
			// If waiting on the task fails, the error is printed and response keeps its earlier
			// value.
			response = task.get();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original checked exception is thrown as it is.
        // The RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Timeouts are in milliseconds and are applied in the constructor: 45 s for socket reads, 10 s
     * for connecting.
     */
    private static final int DEFAULT_SO_TIMEOUT = 45 * 1000;
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
}
