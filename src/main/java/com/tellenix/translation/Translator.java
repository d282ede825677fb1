/*
 * Static translation between the ULLS's JSON and the XML that the translator's clients read and
 * write, plus the error replies that every servlet sends. The ULLS's replies are read into the
 * types of com.tellenix.JSONConversionTypes, with unknown fields ignored, and written out as XML
 * trees whose null fields are left out; a list becomes one repeated element per entry. Client XML
 * sent to change something is read back into the JSON that the ULLS takes. Translator's own
 * TranslationExceptions carry a createErrorMessage body, so a servlet may print their message as
 * it is.
 */
package com.tellenix.translation;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.tellenix.JSONConversionTypes.Client;
import com.tellenix.JSONConversionTypes.ClientFeature;
import com.tellenix.JSONConversionTypes.ConfigValue;
import com.tellenix.JSONConversionTypes.ErrorMessage;
import com.tellenix.JSONConversionTypes.ErrorMessageWithArguments;
import com.tellenix.JSONConversionTypes.Feature;
import com.tellenix.JSONConversionTypes.FeatureClient;
import com.tellenix.JSONConversionTypes.Features;
import com.tellenix.JSONConversionTypes.HostidSet;
import com.tellenix.JSONConversionTypes.Overages;
import com.tellenix.JSONConversionTypes.ReservationEntry;
import com.tellenix.JSONConversionTypes.ReservationList;
import com.tellenix.JSONConversionTypes.Reservations;
import com.tellenix.JSONConversionTypes.VersionSet;

public class Translator {

	private static final ObjectMapper jsonMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.setSerializationInclusion(JsonInclude.Include.NON_NULL);

	private static final XmlMapper xmlMapper = new XmlMapper();

	private static final String UNAUTHORIZED = "Unauthorized Access: RESTRICT_TO_LOCALHOST is set to allow access "
			+ "to localhost only. Check translator-config.properties.";

	private static final String NO_ULLS = "Failed to contact ULLS server. Check server availability";

	/**
	 * Method: getInt
	 * Purpose: Parses a query string value
	 * Return: the value; NumberFormatException when it is not a number
	 */
	public static int getInt(String theString) throws NumberFormatException {
		return Integer.parseInt(theString);
	}

	/**
	 * Method: getEndpointData
	 * Purpose: Fetches a ULLS endpoint
	 * Return: response body as string
	 */
	public static String getEndpointData(String url) throws Exception {
		return DataGrabber.getEndpoint(new URL(url));
	}

	/*
	 * Features
	 */

	public static String translateFeatures(String json, boolean detailed) throws IOException {
		return translateFeatures(jsonMapper.readValue(json, Feature[].class), detailed);
	}

	/**
	 * Method: translateFeatures
	 * Purpose: One feature element per feature; detailed adds the clients holding it
	 * Return: features XML, "" when there are none
	 */
	public static String translateFeatures(Feature[] features, boolean detailed) throws IOException {
		if (features.length == 0) {
			return "";
		}
		ArrayNode list = jsonMapper.createArrayNode();
		for (Feature feature : features) {
			ObjectNode node = jsonMapper.valueToTree(feature);
			if (detailed) {
				node.set("clients", getFeatureClients(feature.id));
			}
			list.add(node);
		}
		return toXml(wrap("feature", list), "features");
	}

	public static String translateFeatureUsingPartition(String json, boolean detailed) throws IOException {
		return translateFeatureUsingPartition(jsonMapper.readValue(json, Features[].class), detailed);
	}

	/**
	 * Method: translateFeatureUsingPartition
	 * Purpose: One feature element per partition record, each with its slices; detailed adds the
	 *          clients holding it
	 * Return: partitions XML, "" when there are none
	 */
	public static String translateFeatureUsingPartition(Features[] features, boolean detailed) throws IOException {
		if (features.length == 0) {
			return "";
		}
		ArrayNode list = jsonMapper.createArrayNode();
		for (Features feature : features) {
			ObjectNode node = jsonMapper.valueToTree(feature);
			ArrayNode slices = jsonMapper.createArrayNode();
			for (JsonNode slice : node.path("slices")) {
				slices.add(((ObjectNode) slice).retain("slice", "used", "computedCount", "status", "partition"));
			}
			node.set("slices", wrap("slice", slices));
			if (detailed) {
				node.set("clients", getFeatureClients(feature.getId().intValue()));
			}
			list.add(node);
		}
		return toXml(wrap("feature", list), "partitions");
	}

	// The clients holding a feature, in update-time order
	private static ObjectNode getFeatureClients(int featureId) throws IOException {
		FeatureClient[] clients = jsonMapper.readValue(DataGrabber.getFeatureClients(featureId), FeatureClient[].class);
		Arrays.sort(clients);
		return wrap("client", jsonMapper.valueToTree(clients));
	}

	public static String translateOverages(String json) throws IOException {
		return toXml(wrap("overage", jsonMapper.valueToTree(jsonMapper.readValue(json, Overages[].class))), "overages");
	}

	public static String translateDiagnostics(String json) throws IOException {
		return toXml(jsonMapper.readValue(json, VersionSet.class), "diagnostics");
	}

	/*
	 * Devices
	 */

	public static Client[] getClients(String url) throws Exception {
		return jsonMapper.readValue(getEndpointData(url), Client[].class);
	}

	/**
	 * Method: getClientID
	 * Purpose: Looks through every page of the ULLS's clients for the one with that hostid value
	 * Return: the client, null when there is none
	 */
	public static Client getClientID(String name, String clientsUrl) throws Exception {
		for (int page = 0; ; page++) {
			Client[] clients = getClients(clientsUrl + "?page=" + page + "&size=100");
			for (Client client : clients) {
				if (client.hostid != null && (name.equals(client.hostid.value) || name.equals(client.hostid.hostidValue))) {
					return client;
				}
			}
			if (clients.length < 100) {
				return null;
			}
		}
	}

	/**
	 * Method: translateClients
	 * Purpose: One device element per client in update-time order, each with its features
	 * Return: devices XML of at most max clients, "" when there are none
	 */
	public static String translateClients(Client[] clients, int max) throws IOException {
		if (clients.length == 0) {
			return "";
		}
		Client[] sorted = clients.clone();
		Arrays.sort(sorted);
		ArrayNode list = jsonMapper.createArrayNode();
		for (int ii = 0; ii < sorted.length && ii < max; ii++) {
			ObjectNode node = jsonMapper.valueToTree(sorted[ii]);
			ClientFeature[] features = jsonMapper.readValue(DataGrabber.getClientFeatures(sorted[ii].id), ClientFeature[].class);
			node.set("features", wrap("feature", jsonMapper.valueToTree(features)));
			list.add(node);
		}
		return toXml(wrap("device", list), "devices");
	}

	/**
	 * Method: translateClientReservations
	 * Purpose: The devices that hold reservations, each with its reserved features; a null hostid
	 *          means every such device
	 * Return: devices XML, "" when there are none
	 */
	public static String translateClientReservations(String hostid) {
		List<ReservationDetails> list = new ArrayList<ReservationDetails>();
		try {
			String url = DataGrabber.getDomain() + DataGrabber.getDomainExtension() + "/reservationgroups";
			getReservations(url, getReservationGroups(url), list);
		} catch (TranslationException | EndpointException e) {
			throw e;
		} catch (Exception e) {
			throw new TranslationException(createErrorMessage("Unknown error: " + e.getMessage()));
		}
		Map<String, ObjectNode> devices = new LinkedHashMap<String, ObjectNode>();
		for (ReservationDetails details : list) {
			if (hostid != null && !hostid.equals(details.deviceId)) {
				continue;
			}
			ObjectNode device = devices.get(details.deviceId);
			if (device == null) {
				device = jsonMapper.createObjectNode();
				device.putObject("hostid").put("value", details.deviceId).put("type", details.deviceIdType);
				device.putObject("features").putArray("feature");
				devices.put(details.deviceId, device);
			}
			((ArrayNode) device.get("features").get("feature")).addObject().put("featureName", details.featureName)
					.put("featureVersion", details.featureVersion).put("count", details.count);
		}
		if (devices.isEmpty()) {
			return "";
		}
		return toXml(wrap("device", jsonMapper.createArrayNode().addAll(devices.values())), "devices");
	}

	/*
	 * Reservations
	 */

	public static String[] getReservationGroups(String url) throws Exception {
		ReservationList[] groups = jsonMapper.readValue(getEndpointData(url), ReservationList[].class);
		String[] ids = new String[groups.length];
		for (int ii = 0; ii < groups.length; ii++) {
			ids[ii] = groups[ii].id;
		}
		return ids;
	}

	/**
	 * Method: getReservations
	 * Purpose: Adds one ReservationDetails per reservation entry of each group to list
	 * Return: void
	 */
	public static void getReservations(String url, String[] groupIds, List<ReservationDetails> list) throws Exception {
		for (String groupId : groupIds) {
			Reservations[] reservations = jsonMapper.readValue(getEndpointData(url + "/" + groupId + "/reservations"),
					Reservations[].class);
			for (Reservations reservation : reservations) {
				Hostid hostId = reservation.hostId;
				String deviceId = hostId.getValue() != null ? hostId.getValue() : hostId.getHostidValue();
				String deviceIdType = hostId.getType() != null ? hostId.getType() : hostId.getHostidType();
				for (ReservationEntry entry : reservation.reservationEntries) {
					list.add(new ReservationDetails(entry.featureName, entry.featureVersion, deviceId, deviceIdType,
							entry.featureCount, entry.state));
				}
			}
		}
	}

	public static String translateReservation(List<ReservationDetails> list) {
		return toXml(wrap("reservation", jsonMapper.valueToTree(list)), "reservations");
	}

	/**
	 * Method: translateSetReservations
	 * Purpose: Turns the reservations XML into one new reservation group, grouped by device
	 * Return: the group's JSON, "" when the XML holds no reservations
	 */
	public static String translateSetReservations(String xml) {
		Map<String, Reservations> byDevice = new LinkedHashMap<String, Reservations>();
		Map<String, List<ReservationEntry>> entries = new LinkedHashMap<String, List<ReservationEntry>>();
		for (JsonNode node : elements(readXml(xml), "reservation")) {
			String deviceId = node.path("deviceId").textValue();
			if (!byDevice.containsKey(deviceId)) {
				Reservations reservation = new Reservations();
				reservation.hostId = new Hostid();
				reservation.hostId.setValue(deviceId);
				reservation.hostId.setType(node.path("deviceIdType").textValue());
				byDevice.put(deviceId, reservation);
				entries.put(deviceId, new ArrayList<ReservationEntry>());
			}
			ReservationEntry entry = new ReservationEntry();
			entry.featureName = node.path("featureName").textValue();
			entry.featureVersion = node.path("featureVersion").textValue();
			entry.featureCount = node.path("count").textValue();
			entry.state = node.path("state").textValue();
			entries.get(deviceId).add(entry);
		}
		if (byDevice.isEmpty()) {
			return "";
		}
		for (String deviceId : byDevice.keySet()) {
			byDevice.get(deviceId).reservationEntries = entries.get(deviceId).toArray(new ReservationEntry[0]);
		}
		ObjectNode group = jsonMapper.createObjectNode();
		group.set("reservations", jsonMapper.valueToTree(byDevice.values()));
		return group.toString();
	}

	/*
	 * Properties and activation
	 */

	/**
	 * Method: translateConfiguration
	 * Purpose: The configuration values, with their parent values when includeParentValues, the
	 *          server hostids when includeServerHostids, and RESTRICT_TO_LOCALHOST
	 * Return: properties XML
	 */
	public static String translateConfiguration(String configJson, String hostidsJson, boolean restrictToLocal,
			boolean includeParentValues, boolean includeServerHostids) throws IOException {
		ObjectNode root = jsonMapper.createObjectNode();
		ArrayNode properties = root.putArray("property");
		for (ConfigValue value : jsonMapper.readValue(configJson, ConfigValue[].class)) {
			ObjectNode property = properties.addObject().put("id", value.id);
			property.set("values", wrap("value", jsonMapper.valueToTree(value.values)));
			if (includeParentValues) {
				property.set("parentValues", wrap("value", jsonMapper.valueToTree(value.parentValues)));
			}
		}
		if (includeServerHostids) {
			HostidSet hostids = jsonMapper.readValue(hostidsJson, HostidSet.class);
			ObjectNode serverHostids = root.putObject("serverHostids");
			serverHostids.set("selected", jsonMapper.valueToTree(hostids.selected));
			serverHostids.set("hostid", jsonMapper.valueToTree(hostids.hostids));
		}
		root.put("RESTRICT_TO_LOCALHOST", restrictToLocal);
		return toXml(root, "properties");
	}

	/**
	 * Method: translateSetProperties
	 * Purpose: The configuration values that the properties XML gives
	 * Return: JSON for PUT /configuration, "" when it gives none
	 */
	public static String translateSetProperties(String xml) {
		ArrayNode values = jsonMapper.createArrayNode();
		for (JsonNode property : elements(readXml(xml), "property")) {
			ConfigValue value = new ConfigValue();
			value.id = property.path("id").textValue();
			List<String> list = new ArrayList<String>();
			for (JsonNode entry : elements(property.path("values"), "value")) {
				list.add(entry.asText());
			}
			value.values = list.toArray(new String[0]);
			values.add(jsonMapper.valueToTree(value));
		}
		return values.size() == 0 ? "" : values.toString();
	}

	/**
	 * Method: translateSetServerHostId
	 * Purpose: The selected server hostid that the properties XML names
	 * Return: JSON Hostid for PUT /hostids/selected, "" when it names none
	 */
	public static String translateSetServerHostId(String xml) {
		JsonNode selected = readXml(xml).path("serverHostids").path("selected");
		if (!selected.isObject()) {
			return "";
		}
		try {
			return jsonMapper.writeValueAsString(jsonMapper.treeToValue(selected, Hostid.class));
		} catch (JsonProcessingException e) {
			throw new TranslationException(createErrorMessage("Invalid selected hostid: " + e.getOriginalMessage()));
		}
	}

	/**
	 * Method: translateActivationRequest
	 * Purpose: The activation request XML as the ULLS's JSON, field for field
	 * Return: JSON activation request
	 */
	public static String translateActivationRequest(String xml) {
		return readXml(xml).toString();
	}

	/*
	 * Errors
	 */

	public static String createErrorMessage(String message) {
		ErrorMessage error = new ErrorMessage();
		error.message = message;
		return toXml(error, "error");
	}

	/**
	 * Method: translateErrorMessageWithArguments
	 * Purpose: The ULLS's JSON error as the XML error, key as code and arguments as detail; a body
	 *          that is not such JSON becomes the message
	 * Return: error XML
	 */
	public static String translateErrorMessageWithArguments(String json) {
		ErrorMessageWithArguments ulls;
		try {
			ulls = jsonMapper.readValue(json, ErrorMessageWithArguments.class);
		} catch (JsonProcessingException e) {
			return createErrorMessage(json);
		}
		ErrorMessage error = new ErrorMessage();
		error.code = ulls.key;
		error.message = ulls.message;
		error.detail = String.join(", ", ulls.arguments);
		return toXml(error, "error");
	}

	public static void sendErrorResponse(HttpServletResponse response, PrintWriter out, int status, Exception e) {
		response.setStatus(status);
		out.print(errorText(e));
		out.flush();
	}

	public static void sendErrorResponse(HttpServletResponse response, ServletOutputStream out, int status, Exception e)
			throws IOException {
		response.setStatus(status);
		out.write(errorText(e).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	public static void sendAuthorizationResponse(HttpServletResponse response, PrintWriter out) {
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		out.print(createErrorMessage(UNAUTHORIZED));
		out.flush();
	}

	public static void sendAuthorizationResponse(HttpServletResponse response, ServletOutputStream out) throws IOException {
		response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
		out.write(createErrorMessage(UNAUTHORIZED).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	public static void sendBinaryErrorResponse(HttpServletResponse response, ServletOutputStream out, int status, Exception e)
			throws IOException {
		sendBinaryErrorResponse(response, out, status, String.valueOf(e.getMessage()));
	}

	public static void sendBinaryErrorResponse(HttpServletResponse response, ServletOutputStream out, int status, String message)
			throws IOException {
		response.setStatus(status);
		response.setContentType(MimeConstants.MIME_CAPA_ERROR);
		out.write(message.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	// The XML error for an exception; EndpointException and TranslationException already hold one
	private static String errorText(Exception e) {
		if (e instanceof EndpointException || e instanceof TranslationException) {
			return e.getMessage();
		}
		if (e instanceof ConnectException) {
			return createErrorMessage(NO_ULLS);
		}
		return createErrorMessage("Unknown error: " + e.getMessage());
	}

	/*
	 * XML
	 */

	private static String toXml(Object value, String rootName) {
		try {
			return xmlMapper.writer().withRootName(rootName).writeValueAsString(
					value instanceof JsonNode ? value : jsonMapper.valueToTree(value));
		} catch (JsonProcessingException e) {
			throw new TranslationException(e);
		}
	}

	// An object holding list as repeated elements of that name
	private static ObjectNode wrap(String name, JsonNode list) {
		ObjectNode node = jsonMapper.createObjectNode();
		if (list.isArray()) {
			node.set(name, list);
		}
		return node;
	}

	private static JsonNode readXml(String xml) {
		try {
			JsonNode root = xmlMapper.readTree(xml);
			if (root == null || !root.isObject()) {
				throw new TranslationException(createErrorMessage("Request body is not XML."));
			}
			return root;
		} catch (JsonProcessingException e) {
			throw new TranslationException(createErrorMessage("Request body is not XML. " + e.getOriginalMessage()));
		}
	}

	// The child elements of that name: XML gives one as an object and several as an array
	private static List<JsonNode> elements(JsonNode parent, String name) {
		JsonNode node = parent.path(name);
		if (node.isArray()) {
			List<JsonNode> list = new ArrayList<JsonNode>();
			node.forEach(list::add);
			return list;
		}
		return node.isMissingNode() ? Collections.<JsonNode>emptyList() : Collections.singletonList(node);
	}
}
