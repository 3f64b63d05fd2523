/*
 * Synchronous HTTP GET and POST built on the Apache DefaultHttpClient, which report integer result
 * codes instead of throwing. The call order is setURL (which clears headers), then
 * setRequestHeader for each header, then syncGetData or syncPostData. After that, getResponseCode
 * and getResponseHeaderValue read the stored response. Each sync call goes through
 * startSyncRequest, which chooses a carrier proxy, applies headers, executes the request, and
 * streams the body through readStreamFactory into the caller's OutputStream in getResponseData.
 * The inprogress flag refuses a second request on the same object while one is running, and cancel
 * sets a flag that the read loop checks between chunks.
 */
package com.evrovan.map.mobile.engine.framework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpClient
{
    static {
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("map");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String tag = "SM.FRAMEWORK.HTTPCLIENT";
    /**
     * Value in seconds. Besides the default read timeout, it fixes the connect timeout at a third
     * of this value, which is 10 seconds.
     */
    private static final int HTTPCLIENTTIMEOUT_DEFAULT = 30;
    private static final int HTTPCLIENTBUFFERSIZE = 32*1024;
//**HttpClient error -- BEGIN
    public static final int HTTPCLIENTERROR_SUCCESS = 0;
    /**
     * Result codes returned by the sync methods. The values 3 and 6 to 9 aren't assigned in this
     * class.
     */
    public static final int HTTPCLIENTERROR_CONNECTIONFAIL = 1;
    public static final int HTTPCLIENTERROR_TIMEOUT = 2;
    public static final int HTTPCLIENTERROR_CANCELED = 4;
    
    public static final int HTTPCLIENTERROR_BADURL = 5;
    public static final int HTTPCLIENTERROR_UNKNOWN = 10;
    public static final int HTTPCLIENTERROR_COMPRESS = 11;
    public static final int HTTPCLIENTERROR_WRONGSTATUS = 12;
    public static final int HTTPCLIENTERROR_RESOUCE = 13;
    public static final int HTTPCLIENTERROR_BADPARAM = 14;
    public static final int HTTPCLIENTERROR_IO = 15;
//**HttpClient error -- END
    
    // Items in the request headers set must be all in the wellKnownHttpRequesterHeaderNameTable
    private DefaultHttpClient aClient;
    private String urlStr;
    private double timeOut = HTTPCLIENTTIMEOUT_DEFAULT;
    /**
     * Holds the code of the last finished request. It is replaced with CANCELED when that request
     * was aborted.
     */
    private int ret = 0;
    private HashMap<String, String> requestHeaderSet;
    private HttpRequestBase currentRequest = null;
    private HttpResponse response = null;
    /**
     * Stays true for the length of a sync call. Another sync call on the same object during that
     * time gets WRONGSTATUS.
     */
    private boolean inprogress = false;
    /**
     * getResponseData checks this flag between buffer reads, so a cancel takes effect only at the
     * next chunk boundary.
     */
    private boolean cancelFlag = false;
    ReentrantLock cancelLock = new ReentrantLock();
    
    /**
     * Whitelist used by setRequestHeader. Names are matched with equals, which is case-sensitive,
     * so content-type is refused while Content-Type is accepted.
     */
    static String[] wellKnownHttpRequesterHeaderNameTable = {
        // 通用头
        "Content-Type", "Content-Length", "Content-MD5",
        "Accept-Datetime", "Connection", "Date", "MIME-Version",
        "Trailer","Transfer-Encoding", "Upgrade", "Via",
        "Cache-Control", "Pragma",
        // 请求头
        "Client-IP", "From", "Host", "Referer",
        "UA-Color", "UA-CPU", "UA-Disp", "UA-OS", "UA-Pixels", "User-Agent",
        "Accept", "Accept-Charset", "Accept-Encoding", "Accept-Language", "TE",
        "Expect", "If-Match", "If-Modified-Since", "If-None-Match", "If-Range",
        "If-Unmodified-Since", "Range",
        "Authorization", "Cookie", "Cookie2", 
        "Max-Forwards",
        "Proxy-Authorization", "Proxy-Connection",
        "Warning", "Origin"};
    
    /**
     * This field is static and shared by every instance. While it is null, no proxy is ever
     * chosen.
     */
    private static Context context=null;
    public static void globalSetContext(Context c){ context = c; }
    /**
     * Chooses a proxy from the active network's extra info. Wi-Fi gets none, the four names ending
     * in wap get a fixed carrier gateway on port 80, and the net names and anything else get null.
     * Any exception is logged and also gives null.
     */
    private static HttpHost globalGetProxy(){
        HttpHost rslt = null;
        if( context == null ){
            return rslt;
        }
        try{
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (ni != null && ni.isConnected()) return rslt; //If wifi connection is on, no proxy needed
            ni = cm.getActiveNetworkInfo();
            if(ni == null) return rslt;
            String extra = ni.getExtraInfo();
            if(extra == null) return rslt;
            if ( extra.equals("cmwap") ||
                 extra.equals("3gwap") ||
                 extra.equals("uniwap")){
                 rslt = new HttpHost("10.0.0.172", 80);
            }
            else if( extra.equals("ctwap") ){
                 rslt = new HttpHost("10.0.0.200", 80);
            }
            else if ( extra.equals("uninet") ||
                      extra.equals("3gnet") ||
                      extra.equals("cmnet") ||
                      extra.equals("ctnet")){
            }
            else{
              return rslt;
            }
        }catch(Throwable t){
            Log.e(tag, "Info: something unexpected occured when getting network stat!");
        }
        return rslt;
    }


    
    private void Init()
    {
        // The client must exist before setTimeOut runs, because setTimeOut writes into the
        // client's params.
        aClient = HttpClientUtils.getHttpClient();
        this.setTimeOut(HTTPCLIENTTIMEOUT_DEFAULT);
        requestHeaderSet = new HashMap<String, String>();
    }
    
    public HttpClient()
    {
        // Default constructor
        Init();
    }
    
    public HttpClient(String proxyHost, String proxyPort)
    {
        Init();
    }
    
    public void destroy()
    {
    }

    public void setURL(String url)
    {
        urlStr = url;
        // Headers belong to one URL: any set before setURL are dropped, so headers must be set
        // after choosing the URL.
        if( requestHeaderSet != null )requestHeaderSet.clear();
    }
    
    private void reset()
    {
        // Clears the previous response, so status and header queries return -1 or an empty string
        // until the new request gets an answer.
        response = null;
        currentRequest = null;    
        setCancelFlag(false);
    }
    
    private InputStream readStreamFactory(InputStream iStream)
    {
        // 判断返回数据类型，作相应处理
        InputStream ris = null;
        // The Content-Encoding value is compared exactly: only gzip and deflate are decoded, and
        // any other value passes the stream through unchanged. The GZIPInputStream constructor
        // reads the gzip header at once, so an IOException there makes this method return null.
        String rs = getResponseHeaderValue("Content-Encoding");
        if( rs.equals("gzip") )
        {
            try{
                ris = new GZIPInputStream(iStream);
            }catch(IOException e){
                Log.d(tag, "error: create GZIP inputstream failed!");
                ris = null;
            }
        }
        else if( rs.equals("deflate") )
        {
            ris = new InflaterInputStream(iStream);
        }else{
            ris = iStream;
        }
        return ris;
    }
    
    /**
     * Copies the response body to oStream in 32 KB chunks, then flushes and closes oStream. A null
     * oStream still drains the body. The result is SUCCESS whenever no exception was caught, which
     * includes the case where the loop stopped because of a cancel.
     */
    private int getResponseData(OutputStream oStream)
    {
        // 将响应数据写入输出流中
        int rslt = HTTPCLIENTERROR_UNKNOWN;
        
        HttpEntity entity = response.getEntity();
        if( entity == null )
        {
            Log.e(tag, currentRequest.getMethod()+": get entity failed!");
            return rslt;
        }
        
        InputStream oriInstream = null;
        try{
            oriInstream = entity.getContent();
        }catch (Exception e ){
            Log.e(tag, currentRequest.getMethod()+": original instream get failed!");
            return rslt;
        }
        
        // 读数据
        InputStream inStream = readStreamFactory(oriInstream);
        // 输出数据
        if( inStream == null )
        {
            Log.e(tag, currentRequest.getMethod()+": create instream failed!");
            return rslt;
        }
        
        byte[] buffer = new byte[HTTPCLIENTBUFFERSIZE];
        int rc = 0;
        boolean error_occured = false;
        try
        {
            if( getResponseHeaderValue("Content-Length").length() > 0 )
            {
            }
            rc = inStream.read(buffer);
            // A read of 0 or -1 ends the loop. After a cancel the request is aborted instead of
            // the body being read to the end.
            while( !cancelFlag && rc > 0 )
            {
                if( oStream != null )
                    oStream.write(buffer, 0, rc);
                rc = inStream.read(buffer);
            }
            if( cancelFlag)currentRequest.abort();
        }
        catch(SocketException e)
        {
        	// Socket errors map to CANCELED, interrupted I/O including timeouts maps to TIMEOUT,
        	// and any other Throwable maps to IO.
        	error_occured = true;
        	rslt = HttpClient.HTTPCLIENTERROR_CANCELED;
        }
        catch(InterruptedIOException e)
        {
        	error_occured = true;
            rslt = HTTPCLIENTERROR_TIMEOUT;
        }
        catch (Throwable e)
        {
        	error_occured = true;
        	rslt = HTTPCLIENTERROR_IO;
        }
        finally
        {
            if( oStream != null )
            {
                try{
                    oStream.flush();
                    oStream.close();
                }catch(IOException e){
                    Log.e(tag, currentRequest.getMethod()+": flush or close outstream failed!");
                }
            }
            
            try{
                // The original stream is closed only when no cancel happened; after an abort it is
                // left alone.
                if( !cancelFlag ){
        	    	oriInstream.close();
        	    }
            }catch(IOException e){
                Log.e(tag, currentRequest.getMethod()+": close oriInstream failed!" + e.toString());
            }
            // The result is set inside finally, so a failure while flushing or closing streams is
            // only logged and doesn't change the result.
            if( !error_occured ) rslt = HTTPCLIENTERROR_SUCCESS;
        }
        return rslt;
    }
    
    private int startSyncRequest(OutputStream oStream)
    {        
        // 执行请求
        int rslt = HTTPCLIENTERROR_TIMEOUT;
        // The proxy is worked out again for every request, so a switch between Wi-Fi and a carrier
        // network is picked up. A null result clears any proxy set earlier.
        aClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, globalGetProxy());
        applyRequestHeaders();
        try{
            response = aClient.execute(currentRequest);
        }catch(InterruptedIOException e){
            // Connect and socket timeouts map to TIMEOUT. Any other interrupted I/O maps to
            // CANCELED.
            if( e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException)
                rslt = HTTPCLIENTERROR_TIMEOUT;
            else
                rslt = HTTPCLIENTERROR_CANCELED;
            return rslt;
        }catch(Throwable t)
        {
            rslt = HTTPCLIENTERROR_UNKNOWN;
            return rslt;
        }
        // Chunked responses are only logged; their body is read the same way as any other.
        if (isResponseTransferEncoding())
            Log.w(tag,"response CHUNK mode!!!! url:"+urlStr);
        rslt = getResponseData( oStream );
        
        return rslt;
    }
    
    public int syncGetData(OutputStream oStream)
    {
        if( inprogress )return HTTPCLIENTERROR_WRONGSTATUS;
        inprogress = true;
        reset();
        
        int rslt = HTTPCLIENTERROR_BADURL;
        HttpGet aHGet = new HttpGet();
        try{
            // A URL that can't be parsed returns BADURL before any network work and frees the
            // object for another call.
            aHGet.setURI(new URI(urlStr));
        }catch(URISyntaxException e){
            // invalid request
            inprogress = false;
            return rslt;
        }
        currentRequest = aHGet;
        ret = startSyncRequest( oStream );
        inprogress = false;
        // Only a cancel leads to abort, so an aborted request replaces whatever code
        // getResponseData returned.
        if( currentRequest.isAborted() )ret = HTTPCLIENTERROR_CANCELED;
        rslt = ret;
        return rslt;
    }
    
    public int syncPostData(InputStream iStream, OutputStream oStream)
    {
        if( iStream == null )
            return HTTPCLIENTERROR_BADPARAM;
        if( inprogress )return HTTPCLIENTERROR_WRONGSTATUS;
        inprogress = true;
        reset();
        
        int rslt = HTTPCLIENTERROR_BADURL;
        HttpPost aHPost = new HttpPost();
        try{
            aHPost.setURI(new URI(urlStr));
        }catch(URISyntaxException e){
            // invalid request
            inprogress = false;
            return rslt;
        }
        //Content-Length
        int presetSize = -1;
        try{
            // available gives the number of bytes readable without blocking. Example: a 2,048-byte
            // ByteArrayInputStream gives a Content-Length of 2048, while a stream that reports 0
            // is sent chunked.
            presetSize = iStream.available();
        }catch(IOException e){
            Log.e(tag, "Posting a InputStream call available got an exception!");
            inprogress = false;
            return HTTPCLIENTERROR_IO;
        }
        if( presetSize <= 0 ){
            Log.w(tag, "Posting a InputStream with CHUNK mode!!!! url:"+urlStr);
        }

        //set Content-Length, 若为<=0则设为自动CHUNK
        InputStreamEntity ise = new InputStreamEntity( iStream, ( presetSize > 0 ? presetSize : -1 )  ); 
        // The entity is chunked exactly when no length is known, so the length and the chunked
        // setting never disagree.
        ise.setChunked( presetSize <= 0 );
        aHPost.setEntity(ise);
        currentRequest = aHPost;
        ret = startSyncRequest( oStream );
        inprogress = false;
        if( currentRequest.isAborted() )ret = HTTPCLIENTERROR_CANCELED;
        rslt = ret;
        return rslt;
    }
    
    public void cancel()
    {
        // Acts only while a request is running and has been built; cancels before or after that
        // are ignored. reset clears the flag at the start of every request.
        if( inprogress && currentRequest != null )
            setCancelFlag(true);
    }
    
    public int getResponseCode()
    {
        // Returns -1 when there is no response yet, for example after a bad URL or a failed
        // execute.
        return (response==null) ? -1 : response.getStatusLine().getStatusCode();
    }
    
    public String getResponseHeaderValue(String headername)
    {
        // 取对应头标签的值
    	if( response==null ) return "";
    	Header h = response.getFirstHeader(headername);
        return h == null? "" : h.getValue();
    }
    
    public void setRequestHeader(String name, String value)
    {
      // Linear scan of the whitelist. Unknown names are logged and dropped, and a repeated name
      // replaces its earlier value.
      int pos = 0;
      while( pos < wellKnownHttpRequesterHeaderNameTable.length &&
             !name.equals(wellKnownHttpRequesterHeaderNameTable[pos]) )
      {
          pos ++;
      }
      if( pos == wellKnownHttpRequesterHeaderNameTable.length ){
          Log.e(tag,"Set UNKNOWN request header: "+name+":"+value);
      }else{
          if(requestHeaderSet == null)requestHeaderSet = new HashMap<String, String>();
          requestHeaderSet.put(name, value);
      }
    }
    
    private void applyRequestHeaders()
    {
        //Default supported Accept-Encoding
        if(currentRequest != null){
            // The defaults are set first, so an Accept-Encoding or Connection value from the
            // caller's header set replaces them.
            currentRequest.setHeader("Accept-Encoding", "gzip, deflate");
            currentRequest.setHeader("Connection", "keep-alive");
            for( Map.Entry<String, String> entry : requestHeaderSet.entrySet() )
            {
                String name = entry.getKey();
                String value = entry.getValue();
                currentRequest.setHeader(name, value);
            }
        }
    }
    
    private double secToMSec(double second)
    {
        return 1000*second;
    }
    
    public void setTimeOut(double second) // 单位：秒
    {
        timeOut = second;
        
        // See org.apache.http.params.HttpConnectionParams for more information
        HttpConnectionParams.setConnectionTimeout(aClient.getParams(), (int)secToMSec(HttpClient.HTTPCLIENTTIMEOUT_DEFAULT/3));
        HttpConnectionParams.setSoTimeout(aClient.getParams(), (int)secToMSec(timeOut));
    }
    
    public double getTimeOut()
    {
        return timeOut;
    }

    private void setCancelFlag(boolean cf)
    {
    	cancelLock.lock();
    	cancelFlag = cf;
    	cancelLock.unlock();
    }
    
    private boolean isResponseTransferEncoding(){ return !getResponseHeaderValue("Transfer-Encoding").equals(""); }
    private boolean isResponseContentEncoding(){ return !getResponseHeaderValue("Content-Encoding").equals(""); }
    /**
     * Returns the declared Content-Length only when the response has neither transfer nor content
     * encoding; otherwise it returns -1, and a length of 0 or less also becomes -1. Example:
     * Content-Length 512 with no encodings gives 512.
     */
    private long responseExpectLength()
    {
    	long rslt = -1;
    	if( !( isResponseTransferEncoding() || isResponseContentEncoding() ) )
    	{
    		rslt = Long.parseLong(getResponseHeaderValue("Content-Length"));
    		if( rslt <= 0 ) rslt = -1;
    	}
    	return rslt;
    }
}
