/*
 * Applies property changes posted by an allowed host and returns the resulting properties. The
 * body is read as text and translated twice, once into a configuration update and once into a
 * selected host id update. Each non-empty update is sent with PUT. The reply is built from the PUT
 * responses, with a fresh GET for any part that was not sent or came back empty. The three
 * back-end URLs are built once at init.
 */
package com.tellenix.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Set Properties Endpoint
 */
public class SetPropertiesEndpoint extends HttpServlet {
	
	private static final long serialVersionUID = 6074465545774293193L;
	private URL configurationURL;
	private URL hostidsURL;
	private URL selectedServerHostIdURL;
	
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
			configurationURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/configuration");
			hostidsURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/hostids");
			// Host id updates go to the selected sub-resource, while the fallback read for the
			// reply uses the full host id list.
			selectedServerHostIdURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/hostids/selected");
		} catch (Exception e) {
			throw new ServletException("Error creating required URL. " + e.getMessage());
		}
	}

	/**
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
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
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			return;
		}
		
		try {
			StringBuilder data = new StringBuilder();
			try {
				// Lines are appended without their line terminators, so the translators receive
				// the body as one concatenated string.
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) { 
					data.append(inputLine); 
				}
				in.close();
			} catch (IOException e) {
				// A failed body read ends the request with 500 and the translator's error message,
				// before any back-end call.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				out.print(Translator.createErrorMessage(e.getMessage()));
				return;
			}
			
			//1. Translate the JSON for /configuration and for /hostids/selected
			//2. Update each endpoint that has translated data, else use its GET response
			
			String translated = "";
			String translatedHostId = "";
			try {
				// Both translations finish before any PUT, so a TranslationException from either
				// one returns 500 and leaves the back end unchanged.
				translated = Translator.translateSetProperties(data.toString());
				translatedHostId = Translator.translateSetServerHostId(data.toString());
			} catch (TranslationException e) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				out.print(e.getMessage());
				return;
			}
			String configResponse = "";
			String hostidResponse = "";
			
			// An empty translation skips the PUT, which leaves configResponse empty so the GET
			// below supplies it.
			if (translated.length() > 0 ) {
				configResponse = DataSender.sendTo(configurationURL, translated, "PUT");
			}

			if (translatedHostId.length() > 0 ) {
				hostidResponse = DataSender.sendTo(selectedServerHostIdURL, translatedHostId, "PUT");
			}
			
			// This covers both a skipped PUT and a PUT whose response body was empty. For example,
			// when only translatedHostId is non-empty, configResponse stays empty and is filled by
			// a GET on the configuration URL.
			if (configResponse.length()== 0) {
				configResponse = DataGrabber.getEndpoint(configurationURL);
			}
			if (hostidResponse.length()== 0) {
				hostidResponse = DataGrabber.getEndpoint(hostidsURL);
			}
			
			// Uses the same translator call and flags as PropertiesEndpoint, so a set returns its
			// result in the same form as a plain properties read.
			out.print(Translator.translateConfiguration(configResponse,
					hostidResponse, DataGrabber.getRestrictToLocal(), false, true));
			out.flush();
			out.close();
			
		} catch (ConnectException e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}
}
