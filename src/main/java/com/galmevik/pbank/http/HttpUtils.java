/*
 * Sends HTTP requests with HttpURLConnection and packs each outcome into an HttpResult, with
 * elapsed time in whole seconds. The two post variants encode a non-empty body with
 * DeviceUtils.encryptBytes, fall back to GET when there is no body, read the reply through
 * DeviceUtils.readXorStream, and turn any exception into status 500. httpGet instead returns null
 * on an exception. A null or empty url makes httpGet and both post variants return the default 500
 * result without connecting.
 */
package com.galmevik.pbank.http;

import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

public final class HttpUtils {
    /**
     * Lines of the body are joined with no separator, so line breaks are lost. A non-200 status
     * leaves the body empty.
     */
    public static HttpResult httpGet(String url) {
        Long startTime=nowMillis();
        HttpResult httpresult = new HttpResult();
        if(url==null || url.length()==0) {
            return httpresult;
        } else {
            try {
                URL theURL = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) theURL.openConnection();
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("GET");
                httpresult.statusCode = conn.getResponseCode();

                if (httpresult.statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader breader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String html = "";
                    do {
                        String tmp = breader.readLine();
                        if (tmp == null) break;
                        html += tmp;
                    } while (true);
                    httpresult.htmlContents = html;
                }
                // Integer division truncates, so 2,999 ms is recorded as 2 seconds.
                httpresult.useTime = (nowMillis() - startTime) / 1000L;

            } catch (Exception e) {
                e.printStackTrace();
                // Unlike the post variants, a failure here gives null instead of a result, so
                // callers must check for null.
                httpresult = null;
            }

        }
        return httpresult;
    }

    /**
     * Only the connect timeout, in milliseconds, comes from the argument; no read timeout is set
     * here.
     */
    public static HttpResult httpPostWithTimeout(String url, String postData, int timeout) {
        DebugLog.print();
        Long startTime = nowMillis();
        HttpResult httpresult = new HttpResult();
        if(url==null || url.length()==0) {
            return httpresult;
        } else {
            try {
                HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(timeout);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("accept", "*/*");
                // setFollowRedirects is static, so it applies to every HttpURLConnection in the
                // process, not just this one.
                HttpURLConnection.setFollowRedirects(true);
                conn.setRequestProperty("Referer", (new StringBuilder("http://")).append(getDomain(url)).toString());
                if (postData != null && postData.length() > 0) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    // Writing to the output stream starts the request, so the method must be
                    // switched to POST before this point.
                    byte data[] = DeviceUtils.encryptBytes(postData);
                    conn.getOutputStream().write(data);

                } else {
                    conn.setRequestMethod("GET");
                }
                httpresult.statusCode = conn.getResponseCode();
                // A non-200 reply returns at once with its status, and without a body or cookie.
                if(httpresult.statusCode!=HttpURLConnection.HTTP_OK) {
                    httpresult.useTime = (nowMillis() - startTime) / 1000L;
                    return httpresult;
                }
                conn.connect();
                httpresult.statusCode = conn.getResponseCode();
                // getHeaderField returns null when the header is absent, which replaces the
                // default empty string.
                httpresult.cookie = conn.getHeaderField("Set-Cookie");
                httpresult.htmlContents = DeviceUtils.readXorStream(conn.getInputStream());

            } catch (Exception e) {
                e.printStackTrace();
                // no whole answer: failed, as when nothing answers, even after a 200
                httpresult.statusCode = 500;
            }
            httpresult.useTime = (nowMillis() - startTime) / 1000L;
            DebugLog.print();
            return httpresult;
        }
    }

    /**
     * Follows the same flow as httpPostWithTimeout, but with fixed 25-second connect and read
     * timeouts. The caller's Cookie header is sent only when it is non-null.
     */
    public static HttpResult httpPostWithDefaultTimeout(String url, String postData, String cookie) {
        long startTime = nowMillis();
        HttpResult httpresult = new HttpResult();
        if(url==null || url.length()==0) {
            return httpresult;
        } else {
            try {
                HttpURLConnection conn= (HttpURLConnection) (new URL(url)).openConnection();
                conn.setDoInput(true);
                conn.setConnectTimeout(25000);
                conn.setReadTimeout(25000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("accept", "*/*");
                HttpURLConnection.setFollowRedirects(true);
                conn.setRequestProperty("Referer", (new StringBuilder("http://")).append(getDomain(url)).toString());
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }
                if (postData != null && postData.length() > 0) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    byte data[]=DeviceUtils.encryptBytes(postData);
                    conn.getOutputStream().write(data);
                } else {
                    conn.setRequestMethod("GET");
                }
                httpresult.statusCode = conn.getResponseCode();
                if(httpresult.statusCode!=HttpURLConnection.HTTP_OK)
                {
                    httpresult.useTime = (nowMillis() - startTime) / 1000L;
                    return httpresult;
                }
                conn.connect();

                httpresult.statusCode = conn.getResponseCode();
                httpresult.cookie = conn.getHeaderField("Set-Cookie");
                httpresult.htmlContents = DeviceUtils.readXorStream(conn.getInputStream());

            } catch (Exception e) {
                e.printStackTrace();
                // no whole answer: failed, as when nothing answers, even after a 200
                httpresult.statusCode = 500;
            }
            httpresult.useTime = (nowMillis() - startTime) / 1000L;
            return httpresult;
        }
    }

    private static Long nowMillis(){
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Posts the stream's bytes unchanged to ApiRequests.uploadHeadIconUrl in 8 KB chunks and
     * returns the reply text. It returns null on any exception or when the reply contains "error"
     * anywhere. The input stream is not closed here, so the caller still owns it.
     */
    public static String uploadStream(InputStream inputStream) {
        String result = null;

        try {
            URL url = new URL(ApiRequests.uploadHeadIconUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setRequestMethod("POST");

            OutputStream ds = urlConnection.getOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1)
                ds.write(buffer, 0, count);

            ds.flush();
            ds.close();

            StringBuffer reply = new StringBuffer();
            InputStream is = urlConnection.getInputStream();
            if (is != null) {
                int ch;
                while ((ch = is.read()) != -1) {
                    // Each byte becomes one char, so multi-byte UTF-8 text in the reply is not
                    // decoded as such.
                    reply.append((char) ch);
                }
            }
            is.close();
            result = reply.toString();
            DebugLog.print();
            if (result.contains("error")) {
                result = null;
            }
        } catch (Exception e) {
            DebugLog.print();
        }

        return result;

    }

    private static String getDomain(String url) {
        String domain = "";
        if(url!=null && !url.equals("")) {
            url = url.toLowerCase();
            if(url.startsWith("http://") || url.startsWith("https://")) {
                domain = url.split("/")[2];
            } else {
                String parts[]=url.split("/");
                domain = parts[0];
            }
        }
        return domain;
    }
}
