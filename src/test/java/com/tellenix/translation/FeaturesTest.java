/*
 * Exercises the feature, partition, overage and diagnostics endpoints end to end against the XML
 * that Translator writes. The tests cover full lists past one hundred entries, paging with rows
 * and first and their limits, lookup by name, detailed holder lists, partition slices, the content
 * type, and the 503 reply when the ULLS cannot be reached.
 */
package com.tellenix.translation;

import static com.tellenix.translation.Servers.count;
import static com.tellenix.translation.Servers.get;
import static com.tellenix.translation.Servers.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * GET /features, /partitions, /overages and /diagnostics through the webapp and the ULLS stand-in.
 */
class FeaturesTest {

	@BeforeEach
	void start() throws Exception {
		Servers.start(Servers.sample());
	}

	@Test
	void featuresAndPartitionsOverOneHundredComeBackWhole() throws Exception {
		ObjectNode data = Servers.sample();
		ArrayNode features = data.putArray("features");
		ArrayNode partitions = data.putArray("partitions");
		// Ids run from 1 to 150, so the checks for f150 and p150 fail if a list stops at one
		// hundred.
		for (int ii = 1; ii <= 150; ii++) {
			features.addObject().put("id", ii).put("featureName", "f" + ii).put("featureVersion", "1.0");
			partitions.addObject().put("id", ii).put("featureName", "p" + ii).put("featureVersion", "1.0");
		}
		Servers.start(data);
		String xml = text(get("/features"));
		assertEquals(150, count(xml, "<feature>"));
		assertTrue(xml.contains("<featureName>f150</featureName>"));
		String partitioned = text(get("/partitions"));
		assertEquals(150, count(partitioned, "<feature>"));
		assertTrue(partitioned.contains("<featureName>p150</featureName>"));
	}

	@Test
	void rowsAndFirstAskForOnePage() throws Exception {
		// first=2 skips two features and rows=2 takes the next two, which the test expects to be
		// ids 3 and 4.
		String xml = text(get("/features?rows=2&first=2"));
		assertEquals(2, count(xml, "<feature>"));
		assertTrue(xml.contains("<id>3</id>") && xml.contains("<id>4</id>"), xml);
	}

	@Test
	void rowsOverOneHundredOrFirstBelowZeroIsAnError() throws Exception {
		// 101 is one above the largest rows allowed, and the error body carries the limit's
		// message.
		HttpResponse<byte[]> rows = get("/features?rows=101");
		assertEquals(500, rows.statusCode());
		assertTrue(text(rows).contains("'rows' cannot be greater than"));
		// A negative first is refused on partitions too, even with a valid rows value.
		assertEquals(500, get("/partitions?rows=10&first=-1").statusCode());
	}

	@Test
	void featuresOfOneName() throws Exception {
		String xml = text(get("/features/cad_render"));
		assertEquals(2, count(xml, "<feature>"));
		assertEquals(2, count(xml, "<featureName>cad_render</featureName>"));
		// No match gives an empty Feature array, for which translateFeatures returns "", and the
		// test expects that as 204.
		assertEquals(204, get("/features/no_such_feature").statusCode());
	}

	@Test
	void detailedListsClientsInUpdateTimeOrder() throws Exception {
		String xml = text(get("/features/cad_render?detailed=true"));
		int render = xml.indexOf("<hostName>render-01</hostName>");
		int design = xml.indexOf("<hostName>design-01</hostName>");
		// Detailed clients come from getFeatureClients after its sort, so render-01 is expected
		// before design-01.
		assertTrue(render > 0 && design > render, xml);
	}

	@Test
	void partitionsWithTheirSlices() throws Exception {
		String xml = text(get("/partitions"));
		assertEquals(2, count(xml, "<feature>"));
		// wrap names each slice element, and retain keeps only five fields, so here computedCount
		// is the first field left in the slice.
		assertTrue(xml.contains("<slice><computedCount>6</computedCount><partition>"), xml);
		assertTrue(xml.contains("<featureName>design-team</featureName>"), xml);
		String one = text(get("/partitions/cad_design?detailed=true"));
		// A single partition still gets exactly one slices wrapper.
		assertEquals(1, count(one, "<slices>"));
		assertTrue(one.contains("<hostName>design-01</hostName>"), one);
	}

	@Test
	void overages() throws Exception {
		HttpResponse<byte[]> response = get("/overages");
		assertEquals(200, response.statusCode());
		assertTrue(text(response).contains("<overageCount>2</overageCount>"));
		// startsWith allows a charset parameter after the media type.
		assertTrue(response.headers().firstValue("Content-Type").get().startsWith("application/xml"));
	}

	@Test
	void diagnostics() throws Exception {
		// VersionSet is written under the diagnostics root, with its LLS part as a nested element.
		assertTrue(text(get("/diagnostics")).contains("<LLS><version>1.0.0</version><buildVersion>100</buildVersion>"));
	}

	@Test
	void unreachableUllsGives503() throws Exception {
		// With the ULLS down the connection is refused, and errorText turns the ConnectException
		// into the NO_ULLS error. The test expects status 503.
		Servers.stopUlls();
		HttpResponse<byte[]> response = get("/diagnostics");
		assertEquals(503, response.statusCode());
		assertTrue(text(response).contains("<message>Failed to contact ULLS server. Check server availability</message>"));
	}
}
