package com.asprise.imaging.scan.ui.web;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Posts files to a server as one multipart/form-data request.
 */
public class UploadClient {

	/**
	 * Uploads the files, each as a part named fileFieldName, after the form fields, and returns the server's answer.
	 *
	 * @param headers extra request headers, or null
	 * @param formFields fields sent with the files, or null
	 * @param cookie value of the Cookie header (the session of the page that uploads), or null
	 * @param timeoutMinutes time-out of connecting and of waiting for the answer
	 * @throws IOException also when the server answers with an error status
	 */
	public static String upload(String url, List<File> files, String fileFieldName, Map<String, String> headers,
			Properties formFields, String cookie, int timeoutMinutes) throws IOException {
		String boundary = "----upload" + System.nanoTime();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(timeoutMinutes * 60000);
		conn.setReadTimeout(timeoutMinutes * 60000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (cookie != null && cookie.length() > 0) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		try (OutputStream out = conn.getOutputStream()) {
			if (formFields != null) {
				for (String name : formFields.stringPropertyNames()) {
					write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
							+ formFields.getProperty(name) + "\r\n");
				}
			}
			for (File file : files) {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileFieldName
						+ "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				Files.copy(file.toPath(), out);
				write(out, "\r\n");
			}
			write(out, "--" + boundary + "--\r\n");
		}
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
	}

}
