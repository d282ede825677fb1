/*
 * STAND-IN for the ULLS, the licence server that the translator calls; the real server can't be
 * had here. It is one servlet in embedded Jetty that serves, under /api/1.0, the REST calls that
 * the translator makes, from a JSON data file held in memory: paging (page from 0, size) with a
 * Total-Elements header, exact name filters, and changes made by PUT, POST and DELETE kept for
 * later GETs. A bad or unknown request gets 400 or 404 with an ErrorMessageWithArguments body.
 * It grants nothing: every request of the licensing protocol is refused with 403, naming the path
 * (with its query) and the number of bytes received.
 *
 * Start: mvn test-compile exec:java -Dexec.args="7070 stubs/ulls-data.json"
 */
package ulls;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

public class UllsStandIn extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final List<String> LICENSING = Arrays.asList("/api/1.0/activation_request",
			"/api/1.0/activation_request/offline", "/api/1.0/capability_request/offline", "/api/1.0/capability_response",
			"/api/1.0/sync_message", "/api/1.0/sync_message/offline", "/api/1.0/sync_ack/offline", "/fne/bin/capability");

	private final ObjectMapper mapper = new ObjectMapper();
	private final ObjectNode data;
	private int nextId = 1000;

	public UllsStandIn(ObjectNode data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1])).join();
	}

	public static Server start(int port, File dataFile) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder(new UllsStandIn((ObjectNode) new ObjectMapper().readTree(dataFile))), "/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	@Override
	protected synchronized void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String path = request.getPathInfo() == null ? "/" : request.getPathInfo();
		byte[] body = request.getInputStream().readAllBytes();
		if (LICENSING.contains(path)) {
			String query = request.getQueryString() == null ? "" : "?" + request.getQueryString();
			error(response, 403, "licensing.refused", "This ULLS stand-in grants no licences", path + query,
					String.valueOf(body.length));
			return;
		}
		String route = request.getMethod() + " " + path.replaceFirst("^(/api/1\\.0/(features|clients|reservationgroups))/[^/]+", "$1/{id}");
		String[] parts = path.split("/");
		String id = parts.length > 4 ? parts[4] : null;
		JsonNode in = null;
		if (body.length > 0) {
			try {
				in = mapper.readTree(body);
			} catch (IOException e) {
				error(response, 400, "request.invalid", "Request body is not JSON", path);
				return;
			}
		}
		switch (route) {
		case "GET /api/1.0/features":
			page(request, response, named(request, array("features")));
			break;
		case "GET /api/1.0/features/{id}/clients":
			page(request, response, holdings("featureId", id, "clientId", "clients", "client"));
			break;
		case "GET /api/1.0/instances/~/partitions":
			page(request, response, named(request, array("partitions")));
			break;
		case "GET /api/1.0/overages":
			page(request, response, array("overages"));
			break;
		case "GET /api/1.0/version":
			send(response, 200, data.path("version"));
			break;
		case "GET /api/1.0/clients":
			page(request, response, array("clients"));
			break;
		case "GET /api/1.0/clients/{id}/features":
			page(request, response, holdings("clientId", id, "featureId", "features", "feature"));
			break;
		case "DELETE /api/1.0/clients/{id}":
			if (remove(array("clients"), "id", id)) {
				while (remove(array("holdings"), "clientId", id)) {
				}
				response.setStatus(204);
			} else {
				error(response, 404, "client.notFound", "No client with that id", id);
			}
			break;
		case "GET /api/1.0/reservationgroups":
			ArrayNode groups = mapper.createArrayNode();
			for (JsonNode group : array("reservationGroups")) {
				groups.add(((ObjectNode) group.deepCopy()).without("reservations"));
			}
			send(response, 200, groups);
			break;
		case "GET /api/1.0/reservationgroups/{id}/reservations":
			JsonNode group = find(array("reservationGroups"), "id", id);
			if (group == null) {
				error(response, 404, "reservationGroup.notFound", "No reservation group with that id", id);
			} else {
				send(response, 200, group.path("reservations"));
			}
			break;
		case "DELETE /api/1.0/reservationgroups":
			array("reservationGroups").removeAll();
			response.setStatus(204);
			break;
		case "POST /api/1.0/reservationgroups":
			if (in == null || !in.path("reservations").isArray()) {
				error(response, 400, "reservationGroup.invalid", "A reservation group needs a reservations array", path);
				break;
			}
			ObjectNode created = ((ObjectNode) in).put("id", String.valueOf(nextId++));
			for (JsonNode reservation : in.path("reservations")) {
				((ObjectNode) reservation).put("id", String.valueOf(nextId++));
				for (JsonNode entry : reservation.path("reservationEntries")) {
					((ObjectNode) entry).put("id", String.valueOf(nextId++));
				}
			}
			array("reservationGroups").add(created);
			send(response, 201, created.deepCopy().without("reservations"));
			break;
		case "GET /api/1.0/configuration":
			send(response, 200, array("configuration"));
			break;
		case "PUT /api/1.0/configuration":
			putConfiguration(response, in);
			break;
		case "GET /api/1.0/hostids":
			send(response, 200, data.path("hostids"));
			break;
		case "PUT /api/1.0/hostids/selected":
			boolean known = false;
			for (JsonNode hostid : data.path("hostids").path("hostids")) {
				known |= hostid.equals(in);
			}
			if (!known) {
				error(response, 400, "hostid.unknown", "Not one of the server's hostids", String.valueOf(in));
				break;
			}
			((ObjectNode) data.path("hostids")).set("selected", in);
			send(response, 200, data.path("hostids"));
			break;
		default:
			error(response, 404, "request.unknown", "No such resource", request.getMethod(), path);
		}
	}

	// Changes the values of the configuration entries named in the body, all of them or none
	private void putConfiguration(HttpServletResponse response, JsonNode in) throws IOException {
		if (in == null || !in.isArray()) {
			error(response, 400, "configuration.invalid", "Configuration must be an array of values");
			return;
		}
		for (JsonNode value : in) {
			if (find(array("configuration"), "id", value.path("id").asText()) == null) {
				error(response, 400, "configuration.unknown", "No configuration value with that id", value.path("id").asText());
				return;
			}
		}
		for (JsonNode value : in) {
			((ObjectNode) find(array("configuration"), "id", value.path("id").asText())).set("values", value.path("values"));
		}
		send(response, 200, array("configuration"));
	}

	private ArrayNode array(String name) {
		return data.withArray(name);
	}

	private ArrayNode named(HttpServletRequest request, ArrayNode records) {
		String name = request.getParameter("name");
		if (name == null) {
			return records;
		}
		ArrayNode matches = mapper.createArrayNode();
		for (JsonNode record : records) {
			if (name.equals(record.path("featureName").asText())) {
				matches.add(record);
			}
		}
		return matches;
	}

	// The holdings of one client or feature, each joined with the record on its other side
	private ArrayNode holdings(String key, String id, String otherKey, String others, String otherName) {
		ArrayNode result = mapper.createArrayNode();
		for (JsonNode holding : array("holdings")) {
			if (holding.path(key).asText().equals(id)) {
				ObjectNode joined = ((ObjectNode) holding.deepCopy()).without(Arrays.asList(key, otherKey));
				joined.set(otherName, find(array(others), "id", holding.path(otherKey).asText()));
				result.add(joined);
			}
		}
		return result;
	}

	private void page(HttpServletRequest request, HttpServletResponse response, ArrayNode records) throws IOException {
		int total = records.size();
		int size = request.getParameter("size") == null ? Math.max(total, 1) : Integer.parseInt(request.getParameter("size"));
		int page = request.getParameter("page") == null ? 0 : Integer.parseInt(request.getParameter("page"));
		if (size < 1 || page < 0) {
			error(response, 400, "paging.invalid", "page must be 0 or more and size 1 or more", String.valueOf(page),
					String.valueOf(size));
			return;
		}
		ArrayNode result = mapper.createArrayNode();
		for (long ii = (long) page * size; ii < total && ii < (long) (page + 1) * size; ii++) {
			result.add(records.get((int) ii));
		}
		response.setHeader("Total-Elements", String.valueOf(total));
		send(response, 200, result);
	}

	private static JsonNode find(ArrayNode records, String key, String value) {
		for (JsonNode record : records) {
			if (record.path(key).asText().equals(value)) {
				return record;
			}
		}
		return null;
	}

	private static boolean remove(ArrayNode records, String key, String value) {
		for (Iterator<JsonNode> it = records.iterator(); it.hasNext();) {
			if (it.next().path(key).asText().equals(value)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	private void error(HttpServletResponse response, int status, String key, String message, String... arguments)
			throws IOException {
		ObjectNode error = mapper.createObjectNode().put("key", key).put("message", message);
		ArrayNode args = error.putArray("arguments");
		for (String argument : arguments) {
			args.add(argument);
		}
		send(response, status, error);
	}

	private void send(HttpServletResponse response, int status, JsonNode json) throws IOException {
		response.setStatus(status);
		response.setContentType("application/json");
		response.getOutputStream().write(mapper.writeValueAsBytes(json));
	}
}
