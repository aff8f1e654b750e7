/*
 * Builds the parameters into a URL-encoded query and sends it as a GET query string or a POST form
 * body, then reads the whole reply as UTF-8 text. The work runs on a new daemon thread: the JSON
 * is parsed to a tree, then into the requested model class, and the reply's Status decides
 * success. Each failure is mapped to a TXBaseException subclass, and the model and error are
 * posted to the main looper for delivery. The worker reads parameters and headers, so they belong
 * before execute.
 */
package com.drabera.taurusxicommon.task;

import android.os.Handler;
import android.os.Looper;

import com.drabera.taurusxicommon.exception.TXBaseException;
import com.drabera.taurusxicommon.exception.TXBusiFailureException;
import com.drabera.taurusxicommon.exception.TXModelEmptyException;
import com.drabera.taurusxicommon.exception.TXNetworkException;
import com.drabera.taurusxicommon.exception.TXNetworkParseException;
import com.drabera.taurusxicommon.exception.TXNoConnectionException;
import com.drabera.taurusxicommon.exception.TXServerException;
import com.drabera.taurusxicommon.exception.TXTimeoutException;
import com.drabera.taurusxicommon.network.listener.NetworkResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request whose JSON reply is read into a model with Gson. The reply is handed to the
 * NetworkResponse on the main thread: networkFinish first, then success or error unless
 * networkFinish returned false.
 */
public class NetworkTask implements TXTask<NetworkTask> {

    /**
     * Any method value other than GET is sent as POST.
     */
    public static final int GET = 0, POST = 1;

    /**
     * The one value of a reply's "Status" that means success.
     */
    public static final String STATUS_SUCCESS = "1";

    /**
     * Applied to connecting and to each read separately, so a slow reply can take longer than 15 s
     * in total.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String url;
    private final int method;
    /**
     * LinkedHashMap keeps insertion order, so parameters go out in the order added; adding a key
     * again replaces its value but keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private NetworkResponse response;

    /**
     * The one-argument form sends a POST.
     */
    public NetworkTask(String url) {
        this(url, POST);
    }

    public NetworkTask(String url, int method) {
        this.url = url;
        this.method = method;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    /**
     * Returns the live map, so changes made through it go into the request.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public void setNetworkNewResponce(NetworkResponse response) {
        this.response = response;
    }

    @Override
    public int getIdentify() {
        return TaskIdentify.NETWORK_TASK_ID;
    }

    /**
     * Returns at once; the result arrives on the main thread through the NetworkResponse set
     * beforehand.
     */
    public <M> void execute(final Class<M> modelClass) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            M model = null;
            TXBaseException error = null;
            try {
                // Parsing to a tree first lets isSuccess read Status whether or not the model
                // class has that field; a JSON null reply gives no model and so
                // TXModelEmptyException.
                JsonElement json = new Gson().fromJson(request(), JsonElement.class);
                model = json == null || json.isJsonNull() ? null : new Gson().fromJson(json, modelClass);
                if (model == null) {
                    error = new TXModelEmptyException();
                } else if (!isSuccess(json)) {
                    error = new TXBusiFailureException();
                }
            } catch (JsonParseException e) {
                error = new TXNetworkParseException(e);
            } catch (ConnectException | UnknownHostException e) {
                error = new TXNoConnectionException(e);
            } catch (SocketTimeoutException e) {
                error = new TXTimeoutException(e);
            } catch (IOException e) {
                error = new TXNetworkException(e);
            } catch (TXBaseException e) {
                // A TXBaseException raised earlier in the try passes through unchanged.
                error = e;
            }
            // Copied to finals because a Java lambda captures only effectively final locals, and
            // model and error are reassigned above.
            final M result = model;
            final TXBaseException failure = error;
            // Posting moves delivery to the main thread, so callbacks may touch views.
            handler.post(() -> deliver(result, failure));
        }, "NetworkTask");
        thread.setDaemon(true);
        thread.start();
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object model, TXBaseException error) {
        // With no response set, the result is dropped.
        if (response == null || !response.networkFinish(this)) {
            return;
        }
        if (error == null) {
            response.onSuccessResponse(this, model);
        } else {
            response.onError(this, error, model);
        }
    }

    /**
     * Only a JSON object whose Status is a primitive reading "1" passes; {"Status":1} passes too,
     * as the number reads as "1", while "01", an array or a missing Status fails.
     */
    private static boolean isSuccess(JsonElement json) {
        if (!json.isJsonObject()) {
            return false;
        }
        JsonElement status = json.getAsJsonObject().get("Status");
        return status != null && status.isJsonPrimitive() && STATUS_SUCCESS.equals(status.getAsString());
    }

    private String request() throws IOException, TXServerException {
        // Joins key=value pairs with &, each side URL-encoded as UTF-8; a null value is sent
        // empty, so a="x y" and b=null give a=x+y&b=.
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        String target = url;
        // For GET the query goes on the URL, after & when the URL already holds a ?; for POST it
        // becomes the body below.
        if (method == GET && query.length() > 0) {
            target += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(method == GET ? "GET" : "POST");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            if (method != GET) {
                conn.setDoOutput(true);
                // The form content type matches the URL-encoded body written next.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request if it has not gone yet and reads the status line.
            int code = conn.getResponseCode();
            // Every status from 400 up becomes TXServerException before any body is read.
            if (code >= 400) {
                throw new TXServerException(new IOException("HTTP " + code + " from " + url));
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                // The whole body is gathered before decoding, so multi-byte UTF-8 characters split
                // across buffer edges come out intact.
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the HTTP status throw.
            conn.disconnect();
        }
    }
}
