/*
 * Serves GET /diagnostics by fetching the backend version resource through DataGrabber and
 * returning Translator's rendering of it. The version URL is built once in init, so later changes
 * to the domain or extension are not seen by this servlet; each request only runs the host check
 * and the fetch.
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

public class DiagnosticsEndpoint extends HttpServlet
{
	/**
	 * This is a proxy end-point that handles GET /diagnostics
	 */

	private static final long serialVersionUID = 8095951193642835600L;
	
	protected String baseDomain;
	
	private URL versionURL;
	
	/**
	 * Gets the domain from the DataGrabber and sets up the URL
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
			// A malformed domain makes init throw a ServletException, so the servlet is not put
			// into service.
			versionURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/version");
		}
		catch(Exception e)
		{
			throw new ServletException("Error setting diagnostics URL. " + e.getMessage());
		}
	} /* init() */
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws IOException
	{
		PrintWriter	out = response.getWriter();
		
		try
		{
			if ( !DataGrabber.isHostAllowed(request.getRemoteHost()) )
			{
				Translator.sendAuthorizationResponse(response, out);						
				return;
			}
		}
		catch ( Exception e )
		{
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
										  e );
			return;
		}
		
		
		try
		{
			// Fetch and translation run before anything is printed, so a failure in either leaves
			// the writer unwritten for the error response.
			out.print( Translator.translateDiagnostics(DataGrabber.getEndpoint(versionURL)) );
			out.flush();
			out.close();
		}
		catch ( ConnectException ce )
		{
			// ConnectException maps to 503, anything else to 500.
			Translator.sendErrorResponse( response, out, 
										  HttpServletResponse.SC_SERVICE_UNAVAILABLE, ce );
		}
		catch ( Exception e )
		{
			Translator.sendErrorResponse( response, out, 
					  HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e );		}
	} /* doGet() */
} /* DiagnosticsEndpoint */
