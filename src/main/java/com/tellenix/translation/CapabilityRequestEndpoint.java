/*
 * Relays binary capability requests: the POST body is read as raw bytes, sent to the configured
 * server's "/fne/bin/capability" path, and the bytes that come back are written unchanged as the
 * reply. init, like the activation endpoint, stores the servlet context in DataGrabber before
 * reading the domain, because the domain comes from the config file. Errors are written with
 * sendBinaryErrorResponse: 503 with a fixed message when the connection is refused, and 500 for
 * anything else, including a failed host check.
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

public class CapabilityRequestEndpoint extends HttpServlet {
	private static final long serialVersionUID = -9119036458069922833L;
	private URL capabilityURL;
	protected String baseDomain;
    
    /**
     * Method: init
     * Purpose: Initialize base domain and capability URL
     * Return: void
     */
    @Override
    public void init() throws ServletException 
    {     	
    	super.init();
    	DataGrabber.setContext(getServletContext());
    	baseDomain = DataGrabber.getDomain();
    	try {
    		capabilityURL = new URL(baseDomain + "/fne/bin/capability");
    	} catch(Exception e) {
    		throw new ServletException("Error in activation request init. " + e.getMessage());
    	}    	
    }
    
    /**
     * Method: doPost
     * Purpose: Capability request endpoint, forwards binary capability request and sends response
     * Return: void
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	// The content type is set before the stream is taken and anything is written, so it also
    	// applies to the error replies below.
    	response.setContentType(MimeConstants.MIME_CAPA_RESPONSE);
        ServletOutputStream out = response.getOutputStream();
        try {
        	if (!DataGrabber.isHostAllowed(request.getRemoteHost())) {
        		Translator.sendAuthorizationResponse(response, out);
        		return;
        	}
        } catch (Exception e) {
        	Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        	return;
        }
        try {
        	// get incoming binary
        	InputStream in = request.getInputStream();
        	// The whole body is read into memory as bytes, not split into lines, so binary content
        	// reaches the server intact.
        	byte[] data = IOUtils.toByteArray(in);
            in.close();
            // The server's reply bytes are passed through unchanged and untranslated.
            byte[] responseBytes = DataSender.sendToBinaryEndpoint(capabilityURL, data, "POST");
            out.write(responseBytes);
            // clean out and close stream
            out.flush();
            out.close();
        } catch(ConnectException e) {
        	// A refused connection gets a fixed explanatory message instead of the exception text.
        	Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, "Failed to contact ULLS server. Check server availability");
        } catch(Exception e) {
        	Translator.sendBinaryErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        }
    }
}
