/*
 * Sends a form-encoded POST through HttpURLConnection on the calling thread and returns the body,
 * decoded in the same charset that encoded the request. Any IOException, including an unknown
 * charset name, and any status other than 200 all produce an empty string, so callers cannot tell
 * these cases apart.
 */
package com.ixdabex.charity.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步的POST请求（在子线程或低版本系统上用）
 */
public class HttpUtils {

	private static HttpUtils httpUtils;

	private HttpUtils() {
	}

	/**
	 * Creation is lazy and synchronized; the instance keeps no state between requests.
	 */
	public static synchronized HttpUtils get() {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}
		return httpUtils;
	}

	/**
	 * 以表单形式POST参数，返回服务器的应答
	 * 
	 * @param url
	 *            请求地址
	 * @param params
	 *            表单参数
	 * @param encode
	 *            编码
	 * @return 应答内容，请求失败时为""
	 */
	public String submitPostData(URL url, Map<String, String> params,
			String encode) {
		HttpURLConnection conn = null;
		try {
			// The body is built first, so an unsupported charset name throws
			// UnsupportedEncodingException, which is an IOException, before any connection opens.
			byte[] data = getRequestData(params, encode).getBytes(encode);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// The length counts encoded bytes, not characters.
			conn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return dealResponseResult(conn.getInputStream(), encode);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also runs on success, after the response has been read.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}

	/** 参数拼成 k1=v1&k2=v2 */
	private static String getRequestData(Map<String, String> params,
			String encode) throws UnsupportedEncodingException {
		// Example: {name: "a b", id: null} in UTF-8 gives name=a+b&id=, in the map's iteration
		// order; a null map gives an empty body.
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(entry.getKey()).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), encode));
				}
			}
		}
		return sb.toString();
	}

	/** 读出应答内容 */
	private static String dealResponseResult(InputStream in, String encode)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), encode);
	}
}
