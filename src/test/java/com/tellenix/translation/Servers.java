package com.tellenix.translation;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import ulls.UllsStandIn;

/**
 * Runs the translator webapp from its web.xml once, and the ULLS stand-in afresh for each test.
 */
class Servers {

	static final ObjectMapper MAPPER = new ObjectMapper();
	private static final HttpClient CLIENT = HttpClient.newHttpClient();
	private static int ullsPort;
	private static Server ulls;
	private static Server web;

	/** The stand-in's sample data */
	static ObjectNode sample() throws Exception {
		return (ObjectNode) MAPPER.readTree(new File("stubs/ulls-data.json"));
	}

	/** Starts the stand-in with that data, and the translator if it isn't running */
	static synchronized void start(ObjectNode data) throws Exception {
		if (ulls != null) {
			ulls.stop();
		} else {
			try (ServerSocket socket = new ServerSocket(0)) {
				ullsPort = socket.getLocalPort();
			}
		}
		// UllsStandIn.start reads its data from a file, so the given JSON is written to a
		// temporary one first.
		File file = File.createTempFile("ulls", ".json");
		file.deleteOnExit();
		MAPPER.writeValue(file, data);
		ulls = UllsStandIn.start(ullsPort, file);
		if (web == null) {
			Path webapp = Files.createTempDirectory("translator");
			Files.createDirectories(webapp.resolve("WEB-INF/classes"));
			Files.copy(Paths.get("src/main/webapp/WEB-INF/web.xml"), webapp.resolve("WEB-INF/web.xml"));
			String config = new String(Files.readAllBytes(Paths.get("src/main/resources/translator-config.properties")),
					StandardCharsets.UTF_8).replace("7070", String.valueOf(ullsPort));
			Files.write(webapp.resolve("WEB-INF/classes/translator-config.properties"), config.getBytes(StandardCharsets.UTF_8));
			WebAppContext context = new WebAppContext(webapp.toString(), "/translator");
			// With parent-first loading the webapp takes its classes from the test classpath,
			// since WEB-INF/classes holds only the configuration.
			context.setParentLoaderPriority(true);
			// Port 0 lets the system pick a free port; call reads it back from the first
			// connector.
			web = new Server(0);
			web.setHandler(context);
			web.start();
		}
	}

	static synchronized void stopUlls() throws Exception {
		ulls.stop();
	}

	static HttpResponse<byte[]> call(String method, String path, byte[] body) throws Exception {
		int port = ((ServerConnector) web.getConnectors()[0]).getLocalPort();
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/translator" + path))
				.method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofByteArray(body))
				.build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofByteArray());
	}

	static HttpResponse<byte[]> get(String path) throws Exception {
		return call("GET", path, null);
	}

	static HttpResponse<byte[]> post(String path, String body) throws Exception {
		return call("POST", path, body.getBytes(StandardCharsets.UTF_8));
	}

	static String text(HttpResponse<byte[]> response) {
		return new String(response.body(), StandardCharsets.UTF_8);
	}

	/** How often the pattern stands in the text */
	static int count(String text, String pattern) {
		// The pattern is a regular expression, and matches are counted without overlap: "aa" in
		// "aaaa" gives 2.
		Matcher matcher = Pattern.compile(pattern).matcher(text);
		int count = 0;
		while (matcher.find()) {
			count++;
		}
		return count;
	}
}
