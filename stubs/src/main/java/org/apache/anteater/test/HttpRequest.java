package org.apache.anteater.test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Stand-in for Anteater's (the Ant-based functional HTTP test tool, not on Maven Central)
 * org.apache.anteater.test.HttpRequest: an Ant task that sends one HTTP request to href (a POST
 * of content when content is set, else a GET) and makes the response its match object. Holds the
 * members the project's subclass calls (setTimeout, createMatchObject) and the attributes a
 * build file needs to name the request.
 */
public class HttpRequest extends Task {

	private String href;
	private String method;
	private String content;
	private String contentType = "text/xml; charset=UTF-8";
	private int timeoutMillis = 0;

	public void setHref(String href) {
		this.href = href;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * A time with unit, as Anteater takes it: "300s", "500ms", "2m"; a bare number is seconds.
	 */
	public void setTimeout(String s) {
		String t = s.trim();
		long factor = 1000;
		if (t.endsWith("ms")) {
			factor = 1;
			t = t.substring(0, t.length() - 2);
		} else if (t.endsWith("s")) {
			t = t.substring(0, t.length() - 1);
		} else if (t.endsWith("m")) {
			factor = 60000;
			t = t.substring(0, t.length() - 1);
		}
		timeoutMillis = (int) (Long.parseLong(t.trim()) * factor);
	}

	public void execute() throws BuildException {
		if (href == null) {
			throw new BuildException("href is required", getLocation());
		}
		try {
			createMatchObject();
		} catch (BuildException e) {
			throw e;
		} catch (Exception e) {
			throw new BuildException(e, getLocation());
		}
	}

	/**
	 * Sends the request and returns the response as an HttpMessage.
	 */
	protected Object createMatchObject() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(href).openConnection();
		conn.setConnectTimeout(timeoutMillis);
		conn.setReadTimeout(timeoutMillis);
		conn.setRequestMethod(method != null ? method : (content != null ? "POST" : "GET"));
		if (content != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream out = conn.getOutputStream();
			out.write(content.getBytes(StandardCharsets.UTF_8));
			out.close();
		}
		int status = conn.getResponseCode();
		log("HTTP " + status + " from " + href, Project.MSG_VERBOSE);
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			in.transferTo(body);
			in.close();
		}
		return new HttpMessage(status, conn.getHeaderFields(), body.toString(StandardCharsets.UTF_8));
	}
}
