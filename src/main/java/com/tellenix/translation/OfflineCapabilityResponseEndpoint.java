/*
 * Relays an offline capability response from the client to the back end. Init builds the target
 * URL once from the configured domain and domain extension. Each POST passes the raw request body
 * unchanged to the binary sender and writes the back end's bytes back as the response body. A
 * refused connection is reported as 503 and any other failure as 500, both through the shared
 * binary error helper.
 */
package com.tellenix.translation;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Offline Capability Response Endpoint
 */
public class OfflineCapabilityResponseEndpoint extends HttpServlet {

	private static final long serialVersionUID = -2939840794016017561L;
	private URL offlineCapResponseURL;
	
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
			// The URL is built once here and reused by every POST, so a malformed domain fails
			// servlet initialisation instead of failing each request.
			offlineCapResponseURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/capability_response");
		} catch (Exception e) {
			throw new ServletException("Error in offline capability request init. " + e.getMessage());
		}
	}
	
	/**
	 *  (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doPost(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The content type is set before the output stream is obtained and before any bytes are
		// written, while the header can still be changed.
		response.setContentType(MimeConstants.MIME_CAPA_RESPONSE);
		ServletOutputStream out;
		
		// start response:
		out = response.getOutputStream();
		
		try {
			InputStream in = request.getInputStream();
			byte[] data = IOUtils.toByteArray(in);
			in.close();
			// The whole body is buffered in memory and passed to the sender without translation.
			byte[] responseBytes = DataSender.sendToBinaryEndpoint(offlineCapResponseURL, data, "POST");
			
			out.write(responseBytes);
			out.flush();
			out.close();
	
		} catch (ConnectException e) {
			// ConnectException is caught before the general handler because it is a subclass of
			// Exception; in the other order it would be reported as 500.
			Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}
}
