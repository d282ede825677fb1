/*
 * Serves the translated server properties to allowed hosts. For each GET it reads both the
 * configuration and the host id list from the back end and merges them through the translator into
 * one response body. Both URLs are fixed at init. A rejected host gets the authorization response,
 * an error during the check gets 500, a refused back-end connection gets 503, and any other
 * failure 500.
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
 * Properties Endpoint
 */
public class PropertiesEndpoint extends HttpServlet {
	
	private static final long serialVersionUID = 6688092829537137442L;
	private URL configurationURL;
	private URL hostidsURL;
	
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
			configurationURL = new URL( baseDomain + DataGrabber.getDomainExtension() + "/configuration" );
			hostidsURL = new URL( baseDomain + DataGrabber.getDomainExtension() + "/hostids" );
		} catch (Exception e) {
			throw new ServletException("Error in properties init. " + e.getMessage());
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
			// The remote host check runs before any back-end call, so a rejected caller causes no
			// back-end traffic.
			if(!DataGrabber.isHostAllowed(request.getRemoteHost())) {
				Translator.sendAuthorizationResponse(response, out);
				return;
			}
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			return;
		}
		
		try {	
			// Both GETs run in argument order, configuration first, before translation. If either
			// one throws, nothing is printed and the catch below sends the error instead.
			out.print(Translator.translateConfiguration(DataGrabber.getEndpoint(configurationURL),
					DataGrabber.getEndpoint(hostidsURL), DataGrabber.getRestrictToLocal(), false, true));
			out.flush();
			out.close();
		} catch (ConnectException e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}
}
