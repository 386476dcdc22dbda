/*
 * Sends one HTTP request with HttpURLConnection and wraps the status, headers and body stream in
 * an XHttpResponse. Callers set the url, method, headers, params, files or a JSON body, then call
 * execute. GET appends the params to the url, while POST, PUT and PATCH write a body through
 * addBodyIfExists. That body is JSON after setJsonParams, multipart after addFile, and
 * form-urlencoded otherwise, and getContentType picks the matching header and keeps it in
 * contentType. All multipart parts share the boundary that addFile generates.
 */
package com.ralvoro.net;

import android.text.TextUtils;

import com.ralvoro.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class XHttpConnect {
    public interface HttpMethod {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }
    /**
     * The connect timeout is 20 s, and the read timeout below is 15 * 60000 = 900000 ms, or 15
     * minutes.
     */
    private int connectTimeoutMs = 20000;
    private String mBoundary = null;
    private static final String NEW_LINE_STR = "\r\n";
    private static final String CONTENT_TYPE = "Content-Type: ";
    private static final String CONTENT_DISPOSITION = "Content-Disposition: ";
    private static final String TYPE_TEXT_CHARSET = "text/plain; charset=UTF-8";
    private static final String TYPE_OCTET_STREAM = "application/octet-stream";
    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Written after a part's headers; the trailing CRLF CRLF is the blank line that separates
     * those headers from the part data. Files use binary and text params use 8bit.
     */
    private static final byte[] BINARY_ENCODING = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();
    private static final byte[] BIT_ENCODING = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    private String url;
    /**
     * 1 is HttpMethod.POST, so requests are POST unless setMethod says otherwise.
     */
    private int method = 1;
    private HashMap<String, String> headers;
    private HashMap<String, String> urlParams;
    private HashMap<String, File> fileParams;
    private String contentType;
    private String jsonParams;
    /**
     * HTTP read timeout.
     */
    private int readTimeoutMs = 15 * 60000;
    private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private boolean hasFile;
    /**
     * Holds the first IOException raised while writing a part, so the remaining parts are still
     * attempted before the upload fails.
     */
    private IOException partError;

    /**
     * Draws 30 random characters from the 64 in MULTIPART_CHARS.
     */
    private String generateBoundary() {
        final StringBuffer buf = new StringBuffer();
        final Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buf.toString();
    }

    /**
     * A JSON body takes precedence over everything else. Multipart is written only after addFile.
     * With neither, urlParams are written to the body form-urlencoded; GET sends them in the query
     * string instead.
     */
    private void addBodyIfExists(HttpURLConnection connection) throws IOException {
        // Always close the output stream.
        connection.setDoOutput(true);
        // The header has to be added before getOutputStream, because that call connects and
        // request properties can no longer be set afterwards.
        connection.addRequestProperty(HEADER_CONTENT_TYPE, getContentType());

        OutputStream out = connection.getOutputStream();
        try {
            // A JSON body wins even when files or params were also added.
            if (!TextUtils.isEmpty(jsonParams)) {
                IOUtils.copyNoClose(new ByteArrayInputStream(jsonParams.getBytes("utf-8")), out);
            } else {
                if (hasFile) {
                    // Reset so that an error left over from an earlier call does not fail this
                    // upload.
                    partError = null;
                    // Text params are written as parts before any file parts.
                    if (urlParams != null) {
                        for (Map.Entry<String, String> param : urlParams.entrySet()) {
                            writeToOutputStream(out, param.getKey(),
                                    new ByteArrayInputStream(param.getValue().getBytes()),
                                    TYPE_TEXT_CHARSET, BIT_ENCODING, "");
                        }
                    }
                    // writing files
                    if (fileParams != null) {
                        for (Map.Entry<String, File> param : fileParams.entrySet()) {
                            File file = param.getValue();
                            writeToOutputStream(out, param.getKey(),
                                    new FileInputStream(file),
                                    TYPE_OCTET_STREAM, BINARY_ENCODING,
                                    file.getName());
                        }
                        // The first part error is thrown only after every file was attempted and
                        // before the closing delimiter. The finally block still closes out.
                        if (partError != null) {
                            throw partError;
                        }
                        // The closing delimiter "--boundary--\r\n" ends the multipart body.
                        // addFile always fills fileParams, so this branch runs whenever hasFile is
                        // set.
                        out.write(("--" + mBoundary + "--" + NEW_LINE_STR)
                                .getBytes());
                    }
                } else if (urlParams != null) {
                    // getUrlParams starts with "?", so substring(1) drops it: {a=1,b=2} gives
                    // "?a=1&b=2" and then "a=1&b=2". Keys and values are written as given.
                    String encodedParams = getUrlParams().toString();
                    if (encodedParams.length() > 0) {
                        out.write(encodedParams.substring(1).getBytes("utf-8"));
                    }
                }
            }
        } finally {
            out.close();
        }
    }


    /**
     * Precedence is an explicit type such as the JSON one from setJsonParams, then multipart with
     * the current boundary when a file was added, then form-urlencoded. The result is cached in
     * contentType, so later addFile calls do not change it.
     */
    public String getContentType() {
        if (hasFile && contentType == null) {
            contentType = "multipart/form-data; boundary=" + mBoundary;
        }
        if (contentType == null) {
            contentType = "application/x-www-form-urlencoded; charset=utf-8";
        }
        return contentType;
    }

    public XHttpResponse execute() throws IOException, MalformedURLException {
        // url is changed in place, so running execute again with GET appends the query a second
        // time. An empty param map appends nothing.
        if (method == HttpMethod.GET) url += getUrlParams();

        HttpURLConnection request = (HttpURLConnection) new URL(url).openConnection();

        request.setConnectTimeout(connectTimeoutMs);
        request.setReadTimeout(readTimeoutMs);
        // disable cache
        request.setUseCaches(false);
        request.setDoInput(true);
        if (headers != null) {
            for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
                request.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
            }
        }
        // Only POST, PUT and PATCH write a body. DELETE, HEAD, OPTIONS and TRACE send neither body
        // nor urlParams.
        switch (method) {
            case HttpMethod.GET:
                // Not necessary to add headers for GET.
                request.setRequestMethod("GET");
                break;
            case HttpMethod.POST:
                request.setRequestMethod("POST");
                addBodyIfExists(request);
                break;
            case HttpMethod.PUT:
                request.setRequestMethod("PUT");
                addBodyIfExists(request);
                break;
            case HttpMethod.DELETE:
                request.setRequestMethod("DELETE");
                break;
            case HttpMethod.HEAD:
                request.setRequestMethod("HEAD");
                break;
            case HttpMethod.OPTIONS:
                request.setRequestMethod("OPTIONS");
                break;
            case HttpMethod.TRACE:
                request.setRequestMethod("TRACE");
                break;
            case HttpMethod.PATCH:
                request.setRequestMethod("PATCH");
                addBodyIfExists(request);
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }

        XHttpResponse response = new XHttpResponse();
        int responseCode = request.getResponseCode();  //可能抛出IOException
        if (responseCode == -1) {
            // -1 is returned by getResponseCode() if the response code could not be retrieved.
            // Signal to the caller that something was wrong with the connection.
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        response.setResponseCode(responseCode);
        String responseMessage = request.getResponseMessage();
        response.setResponseMessage(responseMessage);

        InputStream inputStream;
        try {
            // HttpURLConnection throws here for error statuses such as 404, so the error stream is
            // used instead, and that stream may be null when there is no body.
            inputStream = request.getInputStream();
        } catch (IOException ioe) {
            inputStream = request.getErrorStream();
        }
        // The stream is left open, so whoever holds the response must read and close it.
        response.setContentStream(inputStream);
        response.setContentLength(request.getContentLength());
        response.setContentEncoding(request.getContentEncoding());
        response.setContentType(request.getContentType());
        Map<String, String> responseHeaders = new HashMap<String, String>();
        Map<String, List<String>> httpHeaders = request.getHeaderFields();
        // The entry with a null key holds the status line and is skipped. Multiple values are
        // joined with a trailing "; " each, so ["a","b"] becomes "a; b; ".
        for (Iterator<Map.Entry<String, List<String>>> it = httpHeaders.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<String>> entry = it.next();
            if (entry.getKey() != null) {
                String value = "";
                for (String v : entry.getValue()) {
                    value += v + "; ";
                }
                responseHeaders.put(entry.getKey(), value);
            }
        }
        response.setHeaders(responseHeaders);

        return response;
    }

    /**
     * Builds "?k1=v1&k2=v2" in HashMap iteration order, and returns an empty builder when there
     * are no params.
     */
    public StringBuilder getUrlParams() {
        StringBuilder encodedParams = new StringBuilder();
        boolean first = true;
        if (urlParams != null) {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (!first) {
                    encodedParams.append("&");
                } else {
                    encodedParams.append("?");
                    first = false;
                }
                encodedParams.append(entry.getKey());
                encodedParams.append("=");
                encodedParams.append(entry.getValue());
            }
        }
        return encodedParams;
    }

    /**
     * Every part begins with "--" + boundary + CRLF.
     */
    private void writeFirstBoundary(OutputStream out) throws IOException {
        out.write(("--" + mBoundary + NEW_LINE_STR).getBytes());
    }

    /**
     * Writes one multipart part ending in CRLF. An IOException is printed and kept in partError, so
     * later parts are still attempted before the upload fails, and rawData is closed either way.
     */
    private void writeToOutputStream(OutputStream out, String name, InputStream rawData, String contentType, byte[] encodingBytes, String fileName) {
        try {
            writeFirstBoundary(out);
            out.write((CONTENT_TYPE + contentType + NEW_LINE_STR).getBytes());
            out.write(getContentDispositionBytes(name, fileName));
            out.write(encodingBytes);
            IOUtils.copyNoClose(rawData, out);
            // writing \r\n
            out.write(NEW_LINE_STR.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            if (partError == null) {
                partError = e;
            }
        } finally {
            IOUtils.close(rawData);
        }
    }

    /**
     * Example: name "avatar" with file "a.jpg" gives Content-Disposition: form-data;
     * name="avatar"; filename="a.jpg" followed by CRLF. Text params pass "", which leaves out the
     * filename attribute.
     */
    private byte[] getContentDispositionBytes(String parameterName, String fileName) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(CONTENT_DISPOSITION);
        buffer.append("form-data; name=\"");
        buffer.append(parameterName);
        buffer.append("\"");
        if (!TextUtils.isEmpty(fileName)) {
            buffer.append("; filename=\"");
            buffer.append(fileName);
            buffer.append("\"");
        }
        buffer.append(NEW_LINE_STR);
        return buffer.toString().getBytes();
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
    }

    /**
     * A repeated key replaces the earlier value. These params go to the query for GET or to the
     * body for methods that write one.
     */
    public void addParams(String key, String value) {
        if (urlParams == null) {
            urlParams = new HashMap<String, String>();
        }
        urlParams.put(key, value);
    }

    /**
     * Each call generates a new boundary, and every part uses the last one. The content type built
     * by getContentType keeps whichever boundary was current on its first call.
     */
    public void addFile(String key, File file) {
        mBoundary = generateBoundary();
        hasFile = true;
        if (fileParams == null) {
            fileParams = new HashMap<String, File>();
        }
        fileParams.put(key, file);
    }

    public void setConnectTimeoutMs(int connectTimeoutMs) {
        this.connectTimeoutMs = connectTimeoutMs;
    }

    /**
     * Also fixes the content type to JSON, so any form or multipart choice is overridden.
     */
    public void setJsonParams(String jsonParams) {
        this.jsonParams = jsonParams;
        this.contentType = "application/json; charset=utf-8";
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setReadTimeoutMs(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
