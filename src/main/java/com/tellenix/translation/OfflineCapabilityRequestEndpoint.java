/*
 * Relays GET requests for an offline capability request: the bytes from the backend
 * capability_request/offline URL, built once in init, are returned unchanged with the capability
 * request MIME type.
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

public class OfflineCapabilityRequestEndpoint extends HttpServlet
{
	private static final long serialVersionUID = 1101853242921948881L;
	
	private URL offlineCapRequestURL;
	protected String baseDomain;
	
	/**
	 * Sets the DataGrabber context, gets the base domain from it 
	 * and creates the offlineCapRequestURL
	 * @throws ServletException
	 */
	@Override
	public void init()
			throws ServletException {
		super.init();
		
		DataGrabber.setContext(getServletContext());
		baseDomain = DataGrabber.getDomain();
		
		try
		{
			offlineCapRequestURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/capability_request/offline");
		}
		catch(Exception e)
		{
			throw new ServletException("Error in offline capability request init: " + e.getMessage());
		} 
	} /* init() */
	
	/**
	 * Returns the offline capability request; no host check is done here.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		// Set before the output stream is taken and written, so the relayed bytes carry this type.
		response.setContentType(MimeConstants.MIME_CAPA_REQUEST) ;

		ServletOutputStream out = response.getOutputStream();
		
		try
		{
			// The whole reply is fetched before writing, so a failure leaves the stream unwritten
			// for sendBinaryErrorResponse.
			byte[] capabilityResponse = DataGrabber.getBinaryEndpoint(offlineCapRequestURL);
			
			out.write(capabilityResponse);
			
			out.flush();
			out.close();
		}
		catch ( ConnectException ce )
		{
			// Binary error variants are used because the output is a ServletOutputStream; 503
			// marks an unreachable backend.
			Translator.sendBinaryErrorResponse( response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, ce );
		}
		catch ( Exception e )
		{
			Translator.sendBinaryErrorResponse( response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e );
		}
	} /* doGet() */	
} /* OfflineCapabilityRequestEndpoint */
