/*
 * Stand-in for the app vendor's version server, http://appvendor.example/chandroidapp/?name=<app>
 * (QueryTask "AppVersion" asks it at every start). Not the vendor's server: a small local replacement
 * that answers from stubs/apps.properties, read anew at each request, so a run can change the answer.
 * Answer: {"appname", "appallowed", "version", "data": {"mustupd", "updateurl"}}; an unknown name
 * gets HTTP 404 with {"error": ...}. Listens on 127.0.0.1:80 (stubs/hosts maps the name there).
 * Start: java stubs/VendorServer.java (stubs/run does it).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class VendorServer {
	static final String DATA = "stubs/apps.properties";

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/chandroidapp/", VendorServer::answer);
		server.start();
		System.out.println("VendorServer listening on 127.0.0.1:80");
	}

	static void answer(HttpExchange ex) throws IOException {
		String name = "";
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&"))
			if (pair.startsWith("name="))
				name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
		Properties apps = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
			apps.load(in);
		}
		String body;
		int status = 200;
		if (apps.getProperty(name + ".version") == null) {
			status = 404;
			body = "{\"error\": \"unknown app: " + quote(name) + "\"}";
		} else {
			body = "{\"appname\": \"" + quote(name) + "\", \"appallowed\": " + Boolean.parseBoolean(apps.getProperty(name + ".appallowed"))
					+ ", \"version\": " + Integer.parseInt(apps.getProperty(name + ".version").trim())
					+ ", \"data\": {\"mustupd\": " + Boolean.parseBoolean(apps.getProperty(name + ".mustupd"))
					+ ", \"updateurl\": \"" + quote(apps.getProperty(name + ".updateurl", "")) + "\"}}";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	static String quote(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
