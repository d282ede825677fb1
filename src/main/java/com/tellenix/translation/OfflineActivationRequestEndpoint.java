/*
 * Relays offline activation requests: the POST body is read as text, translated by
 * Translator.translateActivationRequest, posted to the backend activation_request/offline URL, and
 * the binary reply is written back unchanged. The target URL is fixed in init, and the host check
 * runs before the body is read.
 */
package com.tellenix.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.URL;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OfflineActivationRequestEndpoint extends HttpServlet
{
	private static final long serialVersionUID = -6295136904132112498L;
	
	private URL offlineActivationRequestURL;
	protected String baseDomain;

	/**
	 * Sets the DataGrabber context, gets the base domain from it 
	 * and creates the offlineActivationRequestURL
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
			offlineActivationRequestURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/activation_request/offline");
		}
		catch(Exception e)
		{
			throw new ServletException("Error in offline capability request init. " + e.getMessage());
		}
	} /* init() */

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws IOException
	{
		// Set before getOutputStream and any write, so it applies to the reply.
		response.setContentType(MimeConstants.MIME_CAPA_RESPONSE) ;

		ServletOutputStream out = response.getOutputStream();
		
		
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
			StringBuilder data = new StringBuilder();
			try 
			{
				// readLine strips line terminators and the lines are appended without them, so a
				// multi-line body reaches the translator as one line.
				BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
				String inputLine;
				while ((inputLine = in.readLine()) != null) {
					data.append(inputLine);
				}
				in.close();
			} 
			catch (IOException e) 
			{
				// A failure while reading the body is answered here with a 500 and a wrapped
				// message, not through sendErrorResponse.
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
				out.print(Translator.createErrorMessage("Error getting servlet request. " + e.getMessage()));
				return;
			}
			String translated = Translator.translateActivationRequest(data.toString());

			// The backend reply bytes pass through as they are; a ConnectException during the send
			// gives 503, any other exception 500.
			byte[] activationResponse = DataSender.sendToBinaryEndpoint(offlineActivationRequestURL, translated, "POST" );
			out.write(activationResponse) ;
			out.flush();
			out.close();
		}
		catch ( ConnectException ce )
		{
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, 
										  ce );
		}
		catch ( Exception e )
		{
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
										  e );
		}

	} /* doPost() */

} /* OfflineActivationRequestEndpoint */
