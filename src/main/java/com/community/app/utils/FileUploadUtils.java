/*
 * Sends form fields and files as one multipart/form-data POST. upload starts a new thread per
 * call, which runs post to write every field and file to an HttpURLConnection and read the reply
 * as a UTF-8 string. It then posts the outcome through a main-looper Handler, so the caller's
 * onResponse methods always run on the UI thread. Any exception, including a status other than
 * 200, reaches onFailure as a new NetWorkException.
 */
package com.community.app.utils;

import android.os.Handler;
import android.os.Looper;

import com.community.app.http.NetWorkException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 带文件的表单上传（multipart/form-data），在子线程请求，结果回调到主线程
 */
public class FileUploadUtils {

    /**
     * This string separates the parts, so it must not appear inside any field value or file
     * content, or the server will split the body there.
     */
    private static final String BOUNDARY = "----CommunityFormBoundary7MA4YWxkTrZu0gW";
    private static final String LINE_END = "\r\n";
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void upload(final String url, final Map<String, String> params, final List<EntityFile> files, final onResponse callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = post(url, params, files);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The original exception is only printed; the callback always receives
                            // a fresh NetWorkException with no cause.
                            callback.onFailure(new NetWorkException());
                        }
                    });
                }
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params, List<EntityFile> files) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(60000);
        // Streams the body in chunks of the default size instead of buffering it to learn its
        // length, so large files need not fit in memory.
        conn.setChunkedStreamingMode(0);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        // params and files are iterated directly, so both have to be non-null; empty ones add no
        // parts.
        OutputStream out = conn.getOutputStream();
        // 普通字段
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each field becomes one part: for key "a" and value "b" the output is --BOUNDARY,
            // CRLF, the two header lines, a blank line, then b and CRLF.
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                    + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
            out.write(entry.getValue().getBytes("UTF-8"));
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // 文件
        byte[] buffer = new byte[8192];
        for (EntityFile file : files) {
            // A file part adds a filename attribute and a Content-Type of image/jpeg for
            // FileType.IMAGE, otherwise application/octet-stream; the file content is copied 8192
            // bytes at a time.
            out.write(("--" + BOUNDARY + LINE_END
                    + "Content-Disposition: form-data; name=\"" + file.name + "\"; filename=\"" + file.file.getName() + "\"" + LINE_END
                    + "Content-Type: " + (file.type == FileType.IMAGE ? "image/jpeg" : "application/octet-stream") + LINE_END + LINE_END).getBytes("UTF-8"));
            InputStream in = new FileInputStream(file.file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.write(LINE_END.getBytes("UTF-8"));
        }
        // The closing delimiter ends with two extra dashes, which is how the server knows the body
        // has ended.
        out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        out.flush();
        out.close();
        try {
            // Reading the status sends the request and waits for the reply; any status other than
            // 200 becomes a NetWorkException.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new NetWorkException();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString("UTF-8");
        } finally {
            // disconnect runs whether the reply was read or a status error was thrown.
            conn.disconnect();
        }
    }

    /**
     * Describes one file part: the form field name, the file on disk and its type.
     */
    public static class EntityFile {
        private String name;
        private File file;
        private FileType type;

        public EntityFile(String name, File file, FileType type) {
            this.name = name;
            this.file = file;
            this.type = type;
        }
    }

    public interface onResponse {
        void onSuccess(String response);

        void onFailure(Throwable t);
    }
}
