/*
 * Runs one HTTP POST in the background and hands the reply text to a JsonGetCallback on the main
 * thread, optionally behind the loading dialog. doInBackground looks at the types of the execute
 * arguments to choose a form post or one of two multipart layouts. postForm and postMultipart both
 * get their connection from open and their result from readResponse. onPreExecute shows the dialog
 * and onPostExecute hides it under the same openProgressDialog flag, so the two stay paired. An
 * IOException ends as an empty string rather than an exception.
 */
package com.calrafen.horseinfo.activity.pay;

import android.content.Context;
import android.os.AsyncTask;

import com.calrafen.horseinfo.dialog.LoadingDialogUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends one POST request off the main thread and hands the response body to
 * JsonGetCallback.getNetString on the main thread ("" when nothing could be read).
 * <p>
 * execute arguments, as BaseActivity passes them:
 * <ul>
 * <li>(url, params): form POST (application/x-www-form-urlencoded);</li>
 * <li>(url, File, params, "upload"): multipart POST of params plus the file as field "file";</li>
 * <li>(url, params, List&lt;String&gt; fields, Map&lt;String, List&lt;File&gt;&gt; files[, Boolean single]):
 * multipart POST of params plus, for each field named in the list (every key of the map when the
 * list is null), its files under that field name; with single = true only the first file of
 * each field is sent.</li>
 * </ul>
 */
public class MyAsyncTask extends AsyncTask<Object, Void, String> {

    /**
     * Used as both the connect and the read timeout, in milliseconds (30 s each).
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Multipart bodies need CRLF line breaks, not the platform line separator.
     */
    private static final String LINE_END = "\r\n";

    private Context context;
    private JsonGetCallback callback;
    private boolean openProgressDialog;
    private boolean cancelable;

    /**
     * Shows the loading dialog by default and lets back dismiss it.
     */
    public MyAsyncTask(Context context, JsonGetCallback callback) {
        this(context, callback, true);
    }

    public MyAsyncTask(Context context, JsonGetCallback callback, boolean openProgressDialog) {
        this(context, callback, openProgressDialog, true);
    }

    /**
     * @param openProgressDialog show the loading dialog while the request runs
     * @param cancelable         whether the user may dismiss that dialog with back
     */
    public MyAsyncTask(Context context, JsonGetCallback callback, boolean openProgressDialog,
                       boolean cancelable) {
        this.context = context;
        this.callback = callback;
        this.openProgressDialog = openProgressDialog;
        this.cancelable = cancelable;
    }

    @Override
    protected void onPreExecute() {
        if (openProgressDialog) {
            LoadingDialogUtil.showLoading(context, cancelable);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected String doInBackground(Object... params) {
        String url = (String) params[0];
        try {
            // A File in the second slot selects the single-file upload; the form map then sits in
            // the third slot, and any later argument is not read.
            if (params.length > 1 && params[1] instanceof File) {
                Map<String, ?> form = params.length > 2 ? (Map<String, ?>) params[2] : null;
                Map<String, List<File>> files =
                        Collections.singletonMap("file", Collections.singletonList((File) params[1]));
                return postMultipart(url, form, null, files, false);
            }
            Map<String, ?> form = params.length > 1 ? (Map<String, ?>) params[1] : null;
            // Only a Map in the fourth slot selects the multi-file upload; (url, form) and every
            // other shape fall through to the plain form post. For example, execute(url, form,
            // null, files) has four arguments with a Map last, so every key of files is sent.
            if (params.length > 3 && params[3] instanceof Map) {
                List<String> fields = (List<String>) params[2];
                Map<String, List<File>> files = (Map<String, List<File>>) params[3];
                // Anything other than Boolean.TRUE means all files are sent, including a missing
                // fifth argument or null.
                boolean single = params.length > 4 && Boolean.TRUE.equals(params[4]);
                return postMultipart(url, form, fields, files, single);
            }
            return postForm(url, form);
        } catch (IOException e) {
            LogUtil.d("MyAsyncTask", "request failed: " + url + " " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Dismisses only when this task opened the dialog in onPreExecute.
        if (openProgressDialog) {
            LoadingDialogUtil.dissmissLoading();
        }
        if (callback != null) {
            callback.getNetString(result);
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        return conn;
    }

    private static String postForm(String url, Map<String, ?> form) throws IOException {
        StringBuilder body = new StringBuilder();
        // Joins the entries in map iteration order as key=value pairs separated by &, URL-encoding
        // both sides as UTF-8 and sending a null value as empty. For example, name="a b" followed
        // by id=null becomes name=a+b&id=.
        if (form != null) {
            for (Map.Entry<String, ?> entry : form.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(encode(entry.getKey())).append('=')
                        .append(encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue())));
            }
        }
        HttpURLConnection conn = open(url);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body.toString().getBytes("UTF-8"));
        } finally {
            // Closing the stream completes the request body before readResponse asks for the
            // status.
            out.close();
        }
        return readResponse(conn);
    }

    private static String postMultipart(String url, Map<String, ?> form, List<String> fields,
                                        Map<String, List<File>> files, boolean single) throws IOException {
        // The timestamp makes the boundary text unlikely to appear inside field or file data.
        String boundary = "----MyAsyncTask" + System.currentTimeMillis();
        HttpURLConnection conn = open(url);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            if (form != null) {
                for (Map.Entry<String, ?> entry : form.entrySet()) {
                    out.writeBytes("--" + boundary + LINE_END);
                    // Header lines and values go through writeUtf8 because writeBytes keeps only
                    // the low byte of each char and would garble non-ASCII names and values;
                    // writeBytes is used only for fixed ASCII text.
                    writeUtf8(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                    out.writeBytes("Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
                    writeUtf8(out, entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
                    out.writeBytes(LINE_END);
                }
            }
            if (files != null) {
                // An explicit field list sets which map keys are sent and in what order. Names
                // missing from the map, null entries and paths that are not regular files are
                // skipped.
                List<String> names = fields != null ? fields : new ArrayList<String>(files.keySet());
                for (String name : names) {
                    List<File> list = files.get(name);
                    if (list == null) {
                        continue;
                    }
                    for (File file : list) {
                        if (file == null || !file.isFile()) {
                            continue;
                        }
                        out.writeBytes("--" + boundary + LINE_END);
                        writeUtf8(out, "Content-Disposition: form-data; name=\"" + name
                                + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                        out.writeBytes("Content-Type: application/octet-stream" + LINE_END + LINE_END);
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            int len;
                            while ((len = in.read(buf)) != -1) {
                                out.write(buf, 0, len);
                            }
                        } finally {
                            in.close();
                        }
                        out.writeBytes(LINE_END);
                        // The single-file mode stops after the first file actually written, so a
                        // skipped missing file does not use up the slot. For example,
                        // [missing.jpg, a.jpg] sends only a.jpg.
                        if (single) {
                            break;
                        }
                    }
                }
            }
            // The closing boundary ends with two dashes and is written even when no part was.
            out.writeBytes("--" + boundary + "--" + LINE_END);
            out.flush();
        } finally {
            out.close();
        }
        return readResponse(conn);
    }

    /** Body of the reply; for an HTTP error status, the error body. Never null. */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        try {
            int code = conn.getResponseCode();
            // A status of 400 or more reads the error stream, so the server's error body still
            // reaches the callback.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = IOSimpleUtil.toString(in);
            return body == null ? "" : body;
        } finally {
            // Runs even when reading fails, so the connection is always released.
            conn.disconnect();
        }
    }

    private static void writeUtf8(DataOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    /**
     * Form encoding turns spaces into + and percent-escapes reserved characters such as & and =.
     */
    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
