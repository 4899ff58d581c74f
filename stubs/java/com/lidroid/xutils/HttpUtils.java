// Stand-in for xUtils 2 (com.lidroid.xutils) HttpUtils: sends a multipart request with
// HttpURLConnection on a background thread and answers on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Until configSoTimeout is called the read timeout stays 0, which HttpURLConnection takes as no
 * limit, and no connect timeout is set at all, unlike xUtils, which has default timeouts.
 */
public class HttpUtils {

	private int soTimeout;

	/** Replies are never cached here, so the expiry has nothing to act on. */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void configSoTimeout(int timeout) {
		soTimeout = timeout;
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method.name(), url, params);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					});
				} catch (final IOException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	private String request(String method, String url, RequestParams params) throws IOException {
		String boundary = "----xutils" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod(method);
			conn.setUseCaches(false);
			conn.setReadTimeout(soTimeout);
			if (params != null) {
				conn.setDoOutput(true);
				// Every field goes out as multipart form data, with no URL-encoded body like the
				// one xUtils sends when no file is attached.
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				OutputStream out = conn.getOutputStream();
				for (Object[] field : params.getBody()) {
					out.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
					if (field[1] instanceof File) {
						File file = (File) field[1];
						out.write(("Content-Disposition: form-data; name=\"" + field[0] + "\"; filename=\""
								+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
								.getBytes("UTF-8"));
						InputStream in = new FileInputStream(file);
						try {
							copy(in, out);
						} finally {
							in.close();
						}
					} else {
						out.write(("Content-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
								+ (field[1] == null ? "" : field[1])).getBytes("UTF-8"));
					}
					out.write("\r\n".getBytes("UTF-8"));
				}
				out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				copy(in, bytes);
			} finally {
				in.close();
			}
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
	}
}
