/*
 * Replaces the back end's reservation groups with the set posted by an allowed host. The posted
 * text is translated first. Only when translation succeeds are the existing groups deleted and, if
 * the translation is non-empty, the new groups posted. Success is answered with 204 and no body,
 * so a post whose translation is an empty string leaves no reservation groups.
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
 * Set Reservations Endpoint
 */
public class SetReservationsEndpoint extends HttpServlet {

	private static final long serialVersionUID = -9196260003792022147L;
	private URL reservationURL;
	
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
			reservationURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/reservationgroups");
		} catch (Exception e) {
			throw new ServletException("Error creating required URL : " + e.getMessage());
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
				// The body lines are concatenated without terminators before translation.
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) { 
					data.append(inputLine); 
				}
				in.close();
			} catch (IOException e) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				out.print(Translator.createErrorMessage(e.getMessage()));
				return;
			}
			
			String translated = "";
			try {
				// Translation runs before the DELETE, so a body the translator rejects gets 500
				// and leaves existing reservations in place.
				translated = Translator.translateSetReservations(data.toString());
			} catch (TranslationException e) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				out.print(e.getMessage());
				return;
			}
			
			// The DELETE runs whenever translation succeeds, making the POST a full replacement
			// rather than a merge. If the DELETE throws, the POST is not attempted; if the POST
			// throws, the error is reported but the deletion stands.
			DataSender.sendTo(reservationURL, "", "DELETE");
			if (translated.length() > 0 ) {
				DataSender.sendTo(reservationURL, translated, "POST");
			}
			
			// The responses of both back-end calls are discarded, and the status is set before
			// flushing so that 204 is what the client receives.
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			out.flush();
			out.close();
		} catch (ConnectException e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}
}
