/*
 * Sends form fields and files to a URL in one multipart/form-data POST and returns the response
 * body as text. post writes each field part, then each file part with its bytes streamed from
 * disk, then the closing boundary, and only then reads the status. A status other than 200 yields
 * null, while I/O failures propagate as IOException. The connection is disconnected in the finally
 * block on every path.
 */
package com.ixdabex.charity.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data上传文件和表单参数
 */
public class HttpFileUpTool {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * @param actionUrl
	 *            上传地址
	 * @param params
	 *            表单参数
	 * @param files
	 *            文件，key为表单里的名字
	 * @return 服务器的应答，失败时为null
	 */
	public static String post(String actionUrl, Map<String, String> params,
			Map<String, File> files) throws IOException {
		// A random UUID serves as the boundary, which makes it unlikely to appear inside any field
		// value or file content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl)
				.openConnection();
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(10 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Charset", "UTF-8");
		// This same boundary must open every part and the closing line, or the body cannot be
		// split into its parts.
		conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="
				+ boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"")
							.append(entry.getKey()).append("\"").append(LINE_END);
					sb.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					// A null value is sent as an empty field rather than as the text null.
					sb.append(entry.getValue() == null ? "" : entry.getValue());
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> file : files.entrySet()) {
					StringBuilder sb = new StringBuilder();
					sb.append(PREFIX).append(boundary).append(LINE_END);
					// The map key becomes the form field name and the file's own name becomes the
					// filename.
					sb.append("Content-Disposition: form-data; name=\"")
							.append(file.getKey()).append("\"; filename=\"")
							.append(file.getValue().getName()).append("\"")
							.append(LINE_END);
					sb.append("Content-Type: application/octet-stream").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					// The file is closed in finally, so a read error still releases it. A missing
					// file throws FileNotFoundException out of post.
					InputStream in = new FileInputStream(file.getValue());
					try {
						byte[] buffer = new byte[1024];
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
						}
					} finally {
						in.close();
					}
					// Each file part ends with CRLF before the next boundary line.
					out.write(LINE_END.getBytes());
				}
			}
			// The closing delimiter has -- on both sides of the boundary. With boundary abc, for
			// example, the body ends in --abc-- followed by CRLF.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
			out.flush();
			out.close();
			// Only 200 counts as success; any other code, 201 included, returns null without
			// reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				result.write(buffer, 0, len);
			}
			in.close();
			// The reply is decoded as UTF-8, whatever charset the response itself declares.
			return new String(result.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
