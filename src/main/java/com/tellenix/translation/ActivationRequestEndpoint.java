/*
 * Accepts activation requests as POST bodies, translates them with Translator and forwards the
 * result to the configured server's activation_request path, replying 204 when forwarding
 * succeeds. init must run first: it gives DataGrabber the servlet context so the config file can
 * be read, then builds the fixed target URL from the configured domain plus "/api/1.0". doPost
 * checks the host restriction, reads the body, translates it and sends it on. Failures map to
 * status codes: 400 for a translation error, 503 when the connection is refused, and 500
 * otherwise.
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

public class ActivationRequestEndpoint extends HttpServlet {
	private static final long serialVersionUID = 675521946014043461L;
	private URL activationURL;
	protected String baseDomain;
    
    /**
     * Method: init
     * Purpose: Initialize base domain
     * Return: void
     */
    @Override
    public void init() throws ServletException 
    {     	
    	super.init();
    	// The context must be stored before getDomain, because getDomain reads the config file
    	// through it.
    	DataGrabber.setContext(getServletContext());
    	baseDomain = DataGrabber.getDomain();
    	try {
    		activationURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/activation_request");
    	} catch(Exception e) {
    		throw new ServletException("Error in activation request init." + e.getMessage());
    	}    	
    }    
    
    /**
     * Method: doPost
     * Purpose: Activation endpoint, translates the activation request and forwards it
     * Return: void
     */
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	String translated;
        // The stream is obtained before any check so that every error path below can write to it.
        ServletOutputStream out = response.getOutputStream();
		try {
	   		// The restriction is reread from the config on every request; a failure to read it
	   		// ends in a 500 rather than letting the request through.
	   		if (!DataGrabber.isHostAllowed(request.getRemoteHost())) {
	    		Translator.sendAuthorizationResponse(response, out);
	    		return;
	    	}	
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			return;
		}
        try {
        	// get incoming data from POST
        	StringBuilder data = new StringBuilder();
        	try {
	        	BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
	            String inputLine;
	            // readLine drops line terminators, so a body sent as "{", "\"a\":1", "}" on three
	            // lines reaches the translator as "{\"a\":1}".
	            while ((inputLine = in.readLine()) != null) {
	                data.append(inputLine);
	            }
	            in.close();
        	} catch(IOException e) {
        		Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        		return;
        	}        	
            
        	// translate as activation request
            try {
            	// A TranslationException is reported as 400 because the incoming body could not be
            	// translated.
            	translated = Translator.translateActivationRequest(data.toString());
            } catch(TranslationException e) {
            	Translator.sendErrorResponse(response, out, HttpServletResponse.SC_BAD_REQUEST, e);
            	return;
            }
            
            // send the translated data on to the ULLS
            DataSender.sendTo(activationURL, translated, "POST");
            
            // just send response code 204 to indicate nothing was generated
            response.setStatus(HttpServletResponse.SC_NO_CONTENT); 
            
            // clean out and close stream
            out.flush();
            out.close();
        } catch(ConnectException e) {
			// ConnectException is caught before the general handler so a refused connection is
			// reported as 503, not 500.
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
        } catch(Exception e) {
        	Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
        }
    }
}
