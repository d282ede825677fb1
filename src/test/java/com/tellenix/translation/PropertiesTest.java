/*
 * Exercises reading and changing the translator's properties and relaying licensing requests end
 * to end. Property tests compare whole XML texts, so they also pin the element order that
 * translateConfiguration writes. Licensing tests read back the detail of the ULLS error, which
 * names the path reached and the size of the body that arrived there.
 */
package com.tellenix.translation;

import static com.tellenix.translation.Servers.call;
import static com.tellenix.translation.Servers.get;
import static com.tellenix.translation.Servers.post;
import static com.tellenix.translation.Servers.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * GET /properties, POST /set_properties and the licensing endpoints through the webapp and the ULLS
 * stand-in, which refuses every licensing request.
 */
class PropertiesTest {

	/**
	 * This is the server hostid selected in the sample data, in the XML form of a hostid with type
	 * before value.
	 */
	private static final String SELECTED = "<selected><type>ETHERNET</type><value>AABBCCDDEEFF</value></selected>";

	@BeforeEach
	void start() throws Exception {
		Servers.start(Servers.sample());
	}

	@Test
	void properties() throws Exception {
		String xml = text(get("/properties"));
		assertTrue(xml.contains("<property><id>licensing.borrowInterval</id><values><value>7</value></values></property>"), xml);
		assertTrue(xml.contains("<serverHostids>" + SELECTED + "<hostid>"), xml);
		assertTrue(xml.contains("<hostid><type>STRING</type><value>ulls-demo</value></hostid>"), xml);
		// translateConfiguration puts RESTRICT_TO_LOCALHOST after the properties and the server
		// hostids, so it closes the document.
		assertTrue(xml.endsWith("<RESTRICT_TO_LOCALHOST>true</RESTRICT_TO_LOCALHOST></properties>"), xml);
	}

	@Test
	void setPropertiesRoundTrip() throws Exception {
		// One post changes both a value and the selected hostid, so both translateSetProperties
		// and translateSetServerHostId are exercised.
		String changed = text(get("/properties")).replace("<value>7</value>", "<value>9</value>")
				.replace(SELECTED, "<selected><type>STRING</type><value>ulls-demo</value></selected>");
		HttpResponse<byte[]> response = post("/set_properties", changed);
		assertEquals(200, response.statusCode());
		// After a successful set, the reply is the full properties XML, equal to what was posted.
		assertEquals(changed, text(response));
		assertEquals(changed, text(get("/properties")));
	}

	@Test
	void unknownHostidOrPropertyChangesNothing() throws Exception {
		String before = text(get("/properties"));
		HttpResponse<byte[]> hostid = post("/set_properties",
				before.replace(SELECTED, "<selected><type>ETHERNET</type><value>FFFFFFFFFFFF</value></selected>"));
		assertEquals(500, hostid.statusCode());
		assertTrue(text(hostid).contains("<code>hostid.unknown</code>"), text(hostid));
		// The renamed id makes the ULLS refuse the whole configuration, so the 7 to 9 change
		// posted with it must not stick either, as the comparison with before shows.
		HttpResponse<byte[]> property = post("/set_properties", before.replace("<value>7</value>", "<value>9</value>")
				.replace("server.siteName", "no.such.property"));
		assertEquals(500, property.statusCode());
		assertEquals(before, text(get("/properties")));
		// JSON is not XML, so readXml throws a TranslationException.
		assertEquals(500, post("/set_properties", "{\"not\": \"xml\"}").statusCode());
	}

	@Test
	void activationIsSentAndRefused() throws Exception {
		String request = "<activationRequest><count>2</count></activationRequest>";
		HttpResponse<byte[]> response = post("/activation", request);
		assertEquals(500, response.statusCode());
		assertTrue(text(response).contains("<code>licensing.refused</code>"), text(response));
		// translateActivationRequest turns the XML into JSON field for field, and element text
		// becomes a JSON string, so the body is {"count":"2"}, 13 characters. The ULLS arguments,
		// path and length, are joined by ", " into detail.
		assertTrue(text(response).contains("<detail>/api/1.0/activation_request, " + "{\"count\":\"2\"}".length() + "</detail>"),
				text(response));
		// A body that is not XML is expected to give 400 here, not the 500 of a refused request.
		assertEquals(400, post("/activation", "count=2").statusCode());
	}

	@Test
	void offlineActivationIsSentAndRefused() throws Exception {
		HttpResponse<byte[]> response = post("/offline_activation_request", "<request><count>2</count></request>");
		assertEquals(500, response.statusCode());
		// <request> has the same single count child, so it becomes the same 13-byte JSON.
		assertTrue(text(response).contains("<detail>/api/1.0/activation_request/offline, 13</detail>"), text(response));
	}

	@Test
	void syncIsRefused() throws Exception {
		HttpResponse<byte[]> response = get("/sync");
		assertEquals(500, response.statusCode());
		// A GET sends no body, so the reported length is 0.
		assertTrue(text(response).contains("<detail>/api/1.0/sync_message, 0</detail>"), text(response));
	}

	@ParameterizedTest
	@CsvSource({ "POST, /capability, /fne/bin/capability", "POST, /offline_capability_response, /api/1.0/capability_response",
			"POST, /offline_sync_acknowledgement, /api/1.0/sync_ack/offline",
			"GET, /offline_capability_request, /api/1.0/capability_request/offline",
			"GET, /offline_sync?force=true, /api/1.0/sync_message/offline?force=true" })
	void binaryRelaysReachTheUllsUnchanged(String method, String path, String ullsPath) throws Exception {
		// 0xff is not valid UTF-8, so a count of 7 at the ULLS shows the bytes were relayed as
		// bytes and not as text. GET relays send nothing.
		byte[] bytes = method.equals("POST") ? new byte[] { 0, 1, 2, (byte) 0xff, '\n', 10, '\r' } : null;
		HttpResponse<byte[]> response = call(method, path, bytes);
		assertEquals(500, response.statusCode());
		// For binary relays, sendBinaryErrorResponse sets the MIME_CAPA_ERROR content type instead
		// of XML.
		assertEquals(MimeConstants.MIME_CAPA_ERROR, response.headers().firstValue("Content-Type").get());
		assertTrue(text(response).contains("<detail>" + ullsPath + ", " + (bytes == null ? 0 : bytes.length) + "</detail>"),
				text(response));
	}
}
