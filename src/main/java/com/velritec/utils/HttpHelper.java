/*
 * Runs HTTP requests on background threads and reports each outcome through an
 * onHttpResultListener. The form-based path needs SetHttpParams or SetHttpPostFileParams to store
 * the URL, parameters and encodings in instance fields before StartConnect is called. StartConnect
 * then starts a thread that picks Get, Post or PostFileUploader by mode string. Each request
 * method sets the shared HttpStatusCode and returns the body or "err", and the thread calls
 * onFinishListenr only for status 200, otherwise onFailListenr. The JSON methods skip the stored
 * fields, post obj.toString() over HttpURLConnection, read the reply with readInStream and report
 * through the same listener and status field.
 */
package com.velritec.utils;

import android.os.Build;
import android.util.Log;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 网络请求 辅助类HttpHelper
 **/
public class HttpHelper {

    /**
     * 传输数据的方法类型
     */

    public static final String GETMODE="GET";

    public static final String POSTMODE="POST";

    public static final String POSTFILEMODE="POSTFILE";

    /**
     * When null, every request still runs but its outcome is dropped without a callback.
     */
    private onHttpResultListener httpResultListener; //HTTP请求结果的监听

    /**
     * Connection and socket-read timeouts in milliseconds (30 s), applied only to the
     * DefaultHttpClient paths.
     */
    private static final int REQUEST_TIMEOUT = 30 * 1000;

    private static final int SO_TIMEOUT = 30 * 1000;

    /**
     * Holds the URL from the last setter call, shared by every later StartConnect on this
     * instance.
     */
    private String mUrl="";

    private Map<String,String> mMapParams=null;

    /**
     * File part map used only by PostFileUploader; SetHttpParams does not clear it.
     */
    private Map<String,String> mFileParams=null;

    /**
     * Per-key strings handed to the multipart bodies; PostFileUploader reads it for every real
     * file key and for every ordinary parameter.
     */
    private Map<String,String> mEncodes=null;

    /**
     * Used both to encode the Post form and to decode the body of any 200 response on the Apache
     * paths, including file uploads.
     */
    private String mEncode="UTF-8";

    /**
     * Assigned only by PostFileUploader; Post creates its own local HttpPost of the same name and
     * leaves this field untouched.
     */
    public HttpPost hPost = null;

    /**
     * Reset to 0 at the start of each request, so 0 after a request means no HTTP response was
     * obtained, for example an exception or a missing upload file. All threads started by this
     * instance write to it.
     */
    public int HttpStatusCode=0;

    /**
     * Both callbacks run on the worker thread started by the request, not on the thread that
     * started it.
     */
    public interface onHttpResultListener{

        public void onFinishListenr(int HttpCode,String strResult);

        public void onFailListenr(int HttpCode);

    }


    public void setOnHttpResultListener(onHttpResultListener listener){

         this.httpResultListener=listener;

    }


    /**
     * 设置POST或者GET参数 不用于文件上传
     * @param url 提交的URL
     * @param mapParams MAP类型的参数
     * @param encode  提交的参数的字符编码
     */
    public void SetHttpParams(String url,Map<String,String> mapParams,String encode){

        // Replaces only the URL, form map and response encoding; file and encoding maps from an
        // earlier SetHttpPostFileParams call remain.
        this.mUrl=url;

        this.mMapParams=mapParams;

        this.mEncode=encode;

    }

    /**
     * 设置POST或者GET参数 主要用于文件上传,并支持普通参数
     * @param url 提交的URL
     * @param mapfiles   文件列表  <key value>  key:参数名称 value:文件的路径;
     * @param mapParams  普通参数列表  <key value>  key:参数名称 value:参数的值;
     * @param encodes    提交的参数字符编码列表  <key value>  key:参数名称 value:参数的字符编码;
     */
    public void SetHttpPostFileParams(String url, Map<String, String> mapfiles, Map<String,String> mapParams,Map<String,String> encodes){

        // Leaves mEncode unchanged, so upload responses are still decoded with the value from the
        // last SetHttpParams call or UTF-8.
        this.mUrl=url;

        this.mFileParams=mapfiles;

        this.mMapParams=mapParams;

        this.mEncodes=encodes;
    }





    /**
     * 开始连接请求  支持GET,POST,POSTFILE 网络请求
     * @param Mode
     */
    public void StartConnect(String Mode){

        // A new thread is started for every call and nothing waits for it, so two calls on one
        // instance run concurrently over the same fields.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                String result="";

                // A mode matching none of the three constants runs no request; the listener then
                // sees whatever HttpStatusCode already holds (0 on a new instance) with an empty
                // result.
                if (Mode.equals(HttpHelper.GETMODE)){

                    result=Get(); //执行GET请求

                }else if (Mode.equals(HttpHelper.POSTMODE)){

                    result=Post(); //执行POST请求

                 }else if (Mode.equals(HttpHelper.POSTFILEMODE)) {

                    result = PostFileUploader (); //执行POSTFILE请求

                }

                if (httpResultListener!=null){

                    // Example: a 404 reply yields onFailListenr(404); a network exception leaves
                    // the reset value and yields onFailListenr(0).
                    if (HttpStatusCode==200)
                        httpResultListener.onFinishListenr(HttpStatusCode,result);
                    else
                        httpResultListener.onFailListenr(HttpStatusCode);

                }
            }
        });

        thread.start();
    }

    /**
     * 提交GET请求
     * @return  返回字符串的类型的结果
     */
    private String Get() {

        String strResult = "err";
        // A fresh client with its own timeout parameters is built per call, so no connection state
        // is kept between requests.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        HttpClient httpClnt = new DefaultHttpClient(httpParameters);
        HttpGet httpGetReq = new HttpGet(mUrl);
        HttpResponse res = null;
        // Reset before execute so that a thrown exception is reported as status 0 rather than a
        // stale code.
        HttpStatusCode=0;
        try {
            res = httpClnt.execute(httpGetReq);
            if (res.getStatusLine().getStatusCode() == 200) {
                // Only a 200 body is read; other statuses keep the "err" result and just record
                // the code.
                strResult= EntityUtils.toString(res.getEntity(),mEncode);
                HttpStatusCode=200;
            }else{
                HttpStatusCode=res.getStatusLine().getStatusCode();
            }

        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

            return strResult;
    }

    /**
     * 提交POST请求
     * @return  返回字符串的类型的结果
     */
        private String Post()
    {
         // Builds the form body from mMapParams; a null map produces an empty form body.
         List<NameValuePair> params = new ArrayList<NameValuePair>();
        String strResult="err";
        HttpResponse res=null;

        if(mMapParams!=null){

            // Pair order follows the map's iteration order, so a HashMap gives no fixed field
            // order.
            Iterator iter = mMapParams.keySet().iterator();

                while (iter.hasNext()) {

                    String key = iter.next().toString();

                    params.add(new BasicNameValuePair(key,mMapParams.get(key)));

                 }

        }

        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        HttpClient httpClnt = new DefaultHttpClient(httpParameters);
        HttpPost hPost=new HttpPost(mUrl);
        HttpStatusCode=0;
        try
            {
                // The pairs are form-encoded in mEncode and joined with ampersands, e.g. {a:"1",
                // b:"x y"} becomes a=1&b=x+y in some order.
                hPost.setEntity(new UrlEncodedFormEntity(params,mEncode));
                res=httpClnt.execute(hPost);
                if (res.getStatusLine().getStatusCode()==200) {
                    strResult= EntityUtils.toString(res.getEntity(),mEncode);
                    HttpStatusCode=200;
                 }else{
                    strResult="err";
                    HttpStatusCode=res.getStatusLine().getStatusCode();
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        return strResult;
}


    /**
     * 文件上传方法
     * @return  返回字符串的类型的结果
     */
    private String PostFileUploader() {

        // Builds a multipart body from files and plain values and posts it; mFileParams must be
        // non-null and so must each of its values, since both are dereferenced before any request.
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParameters, SO_TIMEOUT);
        HttpClient client = new DefaultHttpClient(httpParameters);

        // Stored in the public hPost field rather than a local, and aborted below once the
        // response body has been read.
        hPost = new HttpPost(mUrl);
        HttpStatusCode=0;

        MultipartEntity mentity = new MultipartEntity();
        Iterator iter = mFileParams.keySet().iterator();

        while (iter.hasNext()) {

            String key = iter.next().toString();

            // A file value of "none" sends a text part containing "null" under that key instead of
            // a file.
            if (mFileParams.get(key).equals("none"))
            {
                Log.e("none","none");
                try {

                    mentity.addPart(key, new StringBody("null"));

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            else {
                Log.e("not none",key);
                File file = new File (mFileParams.get(key));
                // A missing file stops the upload before anything is sent; HttpStatusCode stays 0,
                // so StartConnect reports onFailListenr(0).
                if (file.exists()==false)
                    return "err";

                // The mEncodes entry for the same key is passed as the second FileBody argument,
                // so mEncodes must be non-null whenever a real file is listed.
                mentity.addPart(key, new FileBody(file, mEncodes.get(key)));
               }
        }

        try {

            if(mMapParams!=null) {

                iter = mMapParams.keySet ().iterator ( );

                while (iter.hasNext ()) {
                    String key = iter.next ( ).toString ( );
                    // The mEncodes entry for the key is the second StringBody argument, and the
                    // text charset is the platform default, not mEncode.
                    mentity.addPart (key, new StringBody (mMapParams.get (key), mEncodes.get (key), Charset.defaultCharset ( )));
                }
            }

        hPost.setEntity(mentity);
        HttpResponse httpResp = client.execute(hPost);
        // The entity is consumed before abort is called, so aborting afterwards does not lose the
        // body.
        String strResult = httpResp .getStatusLine().getStatusCode()==200 ? EntityUtils.toString(httpResp .getEntity(),mEncode) : "err";

        if (hPost != null)
            hPost.abort();

        if (httpResp .getStatusLine().getStatusCode()==200) {
            HttpStatusCode=200;
            return strResult;
        }else{
            HttpStatusCode=httpResp .getStatusLine().getStatusCode();
        }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    // Reached for non-200 statuses and after any caught exception.
    return "err";
}




    //执行JSONOBJ 对象提交,并支持JSON类型HTTP请求结果的返回
    public void StartConnectWithJSONObject(final String url, final JSONObject obj){

        // Sends obj.toString() as a POST body declared as form-urlencoded, then reads the whole
        // reply as UTF-8.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

              String result=null;
              try {

                  HttpStatusCode=0;

                  URL targetUrl = new URL(url);
                  HttpURLConnection conn = (HttpURLConnection)targetUrl.openConnection();
                  // Only the connect timeout is set; reads wait for the HttpURLConnection default.
                  conn.setConnectTimeout(30*1000);  //超时时间
                  conn.setRequestMethod("POST");
                  conn.setDoInput(true);
                  conn.setDoOutput(true);
                  conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                  conn.connect();

                  DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                  // getBytes() uses the platform default charset, while the reply is decoded as
                  // UTF-8.
                  out.write(obj.toString().getBytes());
                  out.flush();
                  out.close();

                  // The code is stored before reading, because for status 400 or above
                  // getInputStream throws; result then stays null but the real code reaches
                  // onFailListenr.
                  HttpStatusCode=conn.getResponseCode();
                  result = new String(readInStream(conn.getInputStream()), "utf-8");

                  Log.e("conn.getResponseCode()","conn.getResponseCode()=="+HttpStatusCode);
                  Log.e("result","result=="+result);

                  } catch (Exception e) {
                  e.printStackTrace();
                   }


                    if (httpResultListener!=null){

                        if (HttpStatusCode==200)
                            httpResultListener.onFinishListenr(HttpStatusCode,result);
                        else
                            httpResultListener.onFailListenr(HttpStatusCode);

                    }
            }
        });

      thread.start();

    }





    //执行JSONOBJ对象 分段提交,并支持JSON类型 HTTP请求结果的返回
    public void StartChunkedStreamingModeConnectWithJSONObject(final String url, final JSONObject obj){

        // Same request as StartConnectWithJSONObject, but with chunked streaming, a Range header
        // and an explicitly UTF-8 encoded body.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                String result=null;
                try {

                    HttpStatusCode=0;

                    URL targetUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)targetUrl.openConnection();

                    // Adds Connection: close only when SDK_INT is above 13, that is API 14 or
                    // later.
                    if(Build.VERSION.SDK!=null&&Build.VERSION.SDK_INT>13){

                        conn.setRequestProperty("Connection", "close");

                    }
                    // 128<<10 is 131072, the chunk length handed to HttpURLConnection; this must
                    // precede connect.
                    conn.setChunkedStreamingMode (128<<10);

                    conn.setConnectTimeout (30*1000);  //超时时间

                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    // Counts characters of the JSON text, not encoded bytes; for {"a":1} it is 7,
                    // giving the header bytes=7-, and non-ASCII text gives a smaller number than
                    // the bytes sent.
                    long startpos=obj.toString().length();

                    conn.setRequestProperty("RANGE", "bytes=" + startpos + "-");

                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    conn.connect();

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());

                    int count = 0;

                    InputStream is = new ByteArrayInputStream(obj.toString().getBytes("utf-8"));

                    byte[] buffer=new byte[2048];

                    // Copies the UTF-8 bytes to the connection in pieces of at most 2048 bytes.
                    while ((count = is.read(buffer)) != -1) {

                        out.write(buffer, 0, count);

                    }

                    is.close();
                    out.flush();
                    out.close();

                    HttpStatusCode=conn.getResponseCode();

                    result = new String(readInStream(conn.getInputStream()),"utf-8");

                    // Only reached when no exception occurred; on failure the connection is left
                    // without a disconnect call.
                    conn.disconnect();

                    Log.e("conn.getResponseCode()","conn.getResponseCode()=="+HttpStatusCode);
                    Log.e("result","result=="+result);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (httpResultListener!=null){

                    if (HttpStatusCode==200)
                        httpResultListener.onFinishListenr(HttpStatusCode,result);
                    else
                        httpResultListener.onFailListenr(HttpStatusCode);

                }
            }
        });

        thread.start();

    }





    //执行JSONOBJ 对象提交 的另一种实现,并支持JSON类型 HTTP请求结果的返回
    public void CopyStartConnectWithJSONObject(final String url, final JSONObject obj){

        // Sends exactly the same request and reports the same way as StartConnectWithJSONObject.
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {

                String result=null;
                try {

                     HttpStatusCode=0;

                    URL targetUrl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection)targetUrl.openConnection();
                    conn.setConnectTimeout(30*1000);
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    conn.connect();

                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(obj.toString().getBytes());
                    out.flush();
                    out.close();

                    HttpStatusCode=conn.getResponseCode();
                    result = new String(readInStream(conn.getInputStream()), "utf-8");

                    Log.e("conn.getResponseCode()","conn.getResponseCode()=="+HttpStatusCode);
                    Log.e("result","result=="+result);

                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (httpResultListener!=null){

                    if (HttpStatusCode==200)
                        httpResultListener.onFinishListenr(HttpStatusCode,result);
                    else
                        httpResultListener.onFailListenr(HttpStatusCode);

                }
            }
        });

        thread.start();
    }

    /**
     * Reads the stream to end of data in 1024-byte steps and returns every byte, closing the input
     * stream; a read error propagates to the caller's catch block.
     */
    public static byte[] readInStream(InputStream inStream) throws Exception{

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while( (len=inStream.read(buffer)) != -1 ){
            outStream.write(buffer, 0, len);
    }

      byte[] data = outStream.toByteArray();
      outStream.close();
      inStream.close();
      return data;

  }







}
