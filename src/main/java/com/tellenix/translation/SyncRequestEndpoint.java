/*
 * Triggers a synchronization on the back end for an allowed host. Each GET fetches the sync
 * message URL built at init, ignores the returned bytes, and answers 204 with no body on success.
 * Unlike the other endpoints, an exception during the host check is answered inline with 500 and
 * the translator's error message, not through the shared error helper.
 */
package com.tellenix.translation;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Sync Request Endpoint
 */
public class SyncRequestEndpoint extends HttpServlet {

	private static final long serialVersionUID = -8999859265470432806L;
	private URL syncURL;

	protected String baseDomain;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		super.init();
		DataGrabber.setContext(getServletContext());
		baseDomain = DataGrabber.getDomain();
		try {
			syncURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/sync_message");
		} catch (Exception e) {
			throw new ServletException("Error in sync request init. " + e.getMessage());
		}
	}

	/**
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		PrintWriter out;
		
		// start response:
		out = response.getWriter();
		
		// check access:
		try {
			if(!DataGrabber.isHostAllowed(request.getRemoteHost())) {
				Translator.sendAuthorizationResponse(response, out);
				return;
			}
		} catch (Exception e) {
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			out.print(Translator.createErrorMessage(e.getMessage()));
			return;
		}

		try {
			// The fetched bytes are not used; returning without an exception is the only success
			// signal, and it leads to the 204 below.
			DataGrabber.getBinaryEndpoint(syncURL);
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		} catch (ConnectException e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}
}
