/*
 * Fetches offline synchronization data from the back end for a GET and returns it as binary.
 * Unlike the POST relays, this class builds the target URL per request, because the caller's query
 * string, when present, is appended verbatim; init only records the base domain. Connection
 * failures become 503 and other failures 500.
 */
package com.tellenix.translation;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Offline Synchronization Endpoint
 */
public class OfflineSyncEndpoint extends HttpServlet {

	private static final long serialVersionUID = -6677635164594102928L;
	
	protected String baseDomain;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		super.init();
		DataGrabber.setContext(getServletContext());
		baseDomain = DataGrabber.getDomain();
	}

	/**
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType(MimeConstants.MIME_SYNC_DATA);
		ServletOutputStream out;
		
		// start response:
		out = response.getOutputStream();

		try {
			String query = request.getQueryString();
			String force = "";
			// With no query string the suffix stays empty and the URL ends at
			// /sync_message/offline; with the query force=true, ?force=true is appended.
			if (query != null) {
				force = "?" + query;
			}
			// A query string that makes the URL malformed throws here and is reported as 500 by
			// the general handler.
			URL offlineSyncURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/sync_message/offline" + force);
			byte[] syncResponse = DataGrabber.getBinaryEndpoint(offlineSyncURL);

			out.write(syncResponse);
			out.flush();
			out.close();
	
		} catch (ConnectException e) {
			Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);

		}
	}
}
