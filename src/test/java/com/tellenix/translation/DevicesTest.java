/*
 * Exercises the device and reservation endpoints end to end and checks the XML that Translator
 * builds: devices and holders in update-time order, paging with rows and first, lookup of one
 * device, devices known only from reservations, deletion, and a reservation round trip. Each test
 * begins from the sample data. Tests that need other data call Servers.start again with a changed
 * copy before their requests.
 */
package com.tellenix.translation;

import static com.tellenix.translation.Servers.call;
import static com.tellenix.translation.Servers.count;
import static com.tellenix.translation.Servers.get;
import static com.tellenix.translation.Servers.post;
import static com.tellenix.translation.Servers.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * GET and DELETE /devices, GET /reservations and POST /set_reservations through the webapp and the
 * ULLS stand-in.
 */
class DevicesTest {

	/**
	 * Starting from the sample before each test gives every test the same data to begin with.
	 */
	@BeforeEach
	void start() throws Exception {
		Servers.start(Servers.sample());
	}

	@Test
	void devicesInUpdateTimeOrderWithTheirFeatures() throws Exception {
		String xml = text(get("/devices"));
		assertEquals(3, count(xml, "<device>"));
		// indexOf gives -1 for a missing hostName, so the chained comparisons also prove that all
		// three are present. Ascending positions mean old-01, render-01, design-01, the order of
		// the sorted clone in translateClients.
		int old = xml.indexOf("<hostName>old-01</hostName>");
		int render = xml.indexOf("<hostName>render-01</hostName>");
		int design = xml.indexOf("<hostName>design-01</hostName>");
		assertTrue(old > 0 && render > old && design > render, xml);
		// Three matches, one per device, show that each device element carries its own features.
		assertEquals(3, count(xml, "<useCount>1</useCount>"));
	}

	@Test
	void clientsUpdatedAtTheSameTimeSortInUpdateTimeOrder() throws Exception {
		ObjectNode data = Servers.sample();
		ArrayNode clients = data.putArray("clients");
		ArrayNode holdings = data.putArray("holdings");
		for (int ii = 0; ii < 100; ii++) {
			// ii % 3 cycles 0, 1, 2, so the day runs 03, 02, 01, 03 and so on: host-0 is updated
			// on the 3rd and host-2 on the 1st, and each time repeats across a third of the
			// hundred clients.
			clients.addObject().put("id", ii).put("hostName", "host-" + ii).put("updateTime", "2026-12-0" + (3 - ii % 3) + "T09:30:00.000Z");
			holdings.addObject().put("clientId", ii).put("featureId", 1).put("useCount", "1");
		}
		Servers.start(data);
		String devices = text(get("/devices"));
		assertEquals(100, count(devices, "<device>"));
		// This holds only if every 01 date comes before every 03 date, that is, ascending update
		// time despite the ties.
		assertTrue(devices.indexOf("2026-12-03") > devices.lastIndexOf("2026-12-01"), devices);
		String feature = text(get("/features/cad_design?detailed=true"));
		assertEquals(100, count(feature, "<hostName>"));
		// Feature holders go through the sort in getFeatureClients, so host-2 (the 1st) must come
		// before host-0 (the 3rd).
		assertTrue(feature.indexOf("<hostName>host-0</hostName>") > feature.indexOf("<hostName>host-2</hostName>"), feature);
	}

	@Test
	void rowsAndFirstAskForOnePage() throws Exception {
		// first is zero-based: with the order from the first test, first=1 skips old-01 and rows=1
		// keeps only render-01.
		String xml = text(get("/devices?rows=1&first=1"));
		assertEquals(1, count(xml, "<device>"));
		assertTrue(xml.contains("<hostName>render-01</hostName>"), xml);
	}

	@Test
	void oneDeviceByItsHostid() throws Exception {
		String xml = text(get("/devices/render-01"));
		assertEquals(1, count(xml, "<device>"));
		assertTrue(xml.contains("<featureName>cad_render</featureName>"), xml);
	}

	@Test
	void droppedOrUnknownDeviceIsShownFromItsReservations() throws Exception {
		// 112233445566 appears only in the reservation data, so this device comes from
		// translateClientReservations, whose feature entry puts featureName, featureVersion and
		// count in that order.
		String dropped = text(get("/devices/112233445566"));
		assertTrue(dropped.contains("<featureName>cad_render</featureName><featureVersion>2.0</featureVersion><count>2</count>"),
				dropped);
		// The hostid filter in translateClientReservations drops every other device's
		// reservations.
		assertTrue(!dropped.contains("old-01"), dropped);
		// No matching reservation leaves the devices map empty, and the translation then returns
		// "", which the test expects as 204.
		assertEquals(204, get("/devices/no-such-device").statusCode());
	}

	@Test
	void withNoClientsTheDevicesHoldingReservationsAreShown() throws Exception {
		ObjectNode data = Servers.sample();
		// putArray replaces the sample's clients with an empty array. The same data object is
		// reused below, so clients stay empty when the reservation groups are emptied as well.
		data.putArray("clients");
		Servers.start(data);
		String xml = text(get("/devices"));
		assertEquals(2, count(xml, "<device>"));
		data.putArray("reservationGroups");
		Servers.start(data);
		assertEquals(204, get("/devices").statusCode());
	}

	@Test
	void deletedDeviceIsGone() throws Exception {
		assertEquals(204, call("DELETE", "/devices/render-01", null).statusCode());
		assertEquals(204, get("/devices/render-01").statusCode());
		assertEquals(2, count(text(get("/devices")), "<device>"));
		// A second delete of the same hostid expects 404, and a delete with no hostid expects 400.
		assertEquals(404, call("DELETE", "/devices/render-01", null).statusCode());
		assertEquals(400, call("DELETE", "/devices", null).statusCode());
	}

	@Test
	void reservations() throws Exception {
		String xml = text(get("/reservations"));
		// The contiguous match pins the field order of a serialized ReservationDetails and the
		// ETHERNET type taken from the reservation's hostid.
		assertEquals(3, count(xml, "<reservation>"));
		assertTrue(xml.contains("<featureName>cad_render</featureName><featureVersion>2.0</featureVersion>"
				+ "<deviceId>112233445566</deviceId><deviceIdType>ETHERNET</deviceIdType><count>2</count><state>ACTIVE</state>"), xml);
	}

	@Test
	void setReservationsRoundTrip() throws Exception {
		// replace changes every count of 2, so every such reservation becomes 5 in the posted XML.
		String changed = text(get("/reservations")).replace("<count>2</count>", "<count>5</count>");
		assertEquals(204, post("/set_reservations", changed).statusCode());
		// Exact equality requires each entry and its order to survive translateSetReservations,
		// the ULLS and the read back.
		assertEquals(changed, text(get("/reservations")));
		// readXml rejects this body with a TranslationException, and the next check shows the
		// failed post leaves the stored reservations as they were.
		assertEquals(500, post("/set_reservations", "not xml").statusCode());
		assertEquals(changed, text(get("/reservations")));
	}
}
