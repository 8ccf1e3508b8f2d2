/*
 * Holds one HTTP call's outcome: status, body, elapsed whole seconds, error text, URL and
 * Set-Cookie value.
 */
package com.galmevik.pbank.http;

public final class HttpResult {

    /**
     * A new result reads as failed (status 500, empty strings), so a request that never ran still
     * looks like an error.
     */
    public HttpResult(){

        statusCode = 500;
        htmlContents = "";
        useTime = 0L;
        errorMessage = "";
        realUrl = "";
        cookie = "";
    }
    public Integer statusCode;
    public String htmlContents;
    public long useTime;
    public String errorMessage;
    public String realUrl;
    public String cookie;

    @Override
    public String toString(){
        return (new StringBuilder("HttpResult [StatusCode=")).append(statusCode).append(", HtmlContents=").append(htmlContents).append(", UseTime=").append(useTime).append(", ErroMsg=").append(errorMessage).append(", RealUrl=").append(realUrl).append(", Cookie=").append(cookie).append("]").toString();
    }

}
