/*
 * Assembles a multipart/form-data body for Volley from two overridable getters and passes the
 * server's reply back unparsed. Subclasses override getParams() for text fields and getByteData()
 * for files. getBody() calls both when the body is requested and writes the text parts first, then
 * the file parts, then the closing delimiter, all framed by this object's boundary. On the reply
 * side, parseNetworkResponse() wraps the raw NetworkResponse with its cache entry, and
 * deliverResponse() passes it to the listener given to the constructor.
 */
package com.nortetix.android.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: the form fields of getParams() and the files
 * of getByteData(). The reply is handed over raw.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Fixed once per request object; getBodyContentType() and every delimiter in getBody() must
     * read this same string, or the server cannot split the parts.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> listener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    /** The files to send, by field name; null sends none. */
    protected Map<String, DataPart> getByteData() {
        // The base class sends no files, so getBody() writes only the fields and the closing
        // delimiter unless a subclass overrides this.
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The boundary has to be in the header as well, because the server reads it from here to
        // find the part delimiters in the body.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Volley's default getParams() returns null, and that case is skipped. Values are
            // written as UTF-8 text with no escaping.
            Map<String, String> params = getParams();
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // For example, the field q=x becomes the delimiter line, then
                    // Content-Disposition: form-data; name="q", then a blank line, then x and a
                    // CRLF.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, DataPart> files = getByteData();
            if (files != null) {
                for (Map.Entry<String, DataPart> e : files.entrySet()) {
                    DataPart part = e.getValue();
                    // The file header also names the file and its MIME type. The raw bytes follow
                    // the blank line unchanged.
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: " + part.type + "\r\n\r\n");
                    out.write(part.content);
                    // The CRLF ends the part's bytes so that the next delimiter starts on its own
                    // line.
                    write(out, "\r\n");
                }
            }
            // The trailing "--" after the boundary marks the end of the whole body.
            write(out, "--" + boundary + "--\r\n");
        } catch (IOException e) {
            // OutputStream.write(byte[]) declares IOException even on an in-memory stream, so it
            // is rethrown unchecked here.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Every reply that gets this far counts as a success. Its headers decide the cache entry.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener gets the whole NetworkResponse, including status, headers and bytes.
        listener.onResponse(response);
    }

    /** A file to send: its name, bytes and MIME type. */
    public static class DataPart {
        /**
         * getBody() reads these private fields directly, which works because DataPart is nested in
         * the outer class.
         */
        private final String fileName;
        private final byte[] content;
        private final String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
