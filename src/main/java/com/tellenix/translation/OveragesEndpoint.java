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
 * Overages Endpoint
 */
public class OveragesEndpoint extends HttpServlet {
	
	private static final long serialVersionUID = -9159044252146991784L;
	
	protected String baseDomain;

	/*
	 * (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		super.init();
		DataGrabber.setContext(getServletContext());
		baseDomain = DataGrabber.getDomain();
	}

	/**
	 *  (non-Javadoc)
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
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
			return;
		}
		
		String queryString = request.getQueryString();
		// get the size and page parameters from the request and generate the URL accordingly
		final int DEFAULT_PAGE = -1, DEFAULT_SIZE = -1;
		int page = DEFAULT_PAGE;
		int size = DEFAULT_SIZE;
		URL overagesURL;

		try {
			try {
				overagesURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/overages");
			} catch (Exception e) {
				throw new ServletException("Error in overages init. " + e.getMessage());
			}
			
			if (queryString != null) {
				String[] args = queryString.split("&");
				
				for (int i = 0; i < args.length; i++ ) {
					if (args[i].startsWith("rows")) {
						try {
							size = Translator.getInt(args[i].substring(args[i].indexOf("=") + 1));
						} catch (NumberFormatException e) {
							//nothing to do as we will keep size variable with current invalid value
							//and not generate pagination parameter in the URL for FNO
						}
					}
				}
				for (int i = 0; i < args.length; i++ ) {
					if ((args[i].startsWith("first")) && (size > 0)) {
						try {
							page = Translator.getInt(args[i].substring(args[i].indexOf("=") + 1)) / size;
						} catch (NumberFormatException e) {
							//nothing to do as we will keep page variable with current invalid value
							//and not generate pagination parameter in the URL for FNO
						}
					}
				}
				
				if (page < 0) {
					page = 0;  // Even if invalid value, generate pagination URL with page 0
				}
			}
			
			//If 'rows' is a valid value then pass page and size value else do not pass in URL
			if (size > 0) {
				overagesURL = new URL(overagesURL.toString() + "?page=" + page + "&size=" + size);	
			} else {
				//If FNO default pagination is applied then pass default size as 100 = <max records] to get all overages
				if (overagesURL.toString().indexOf("size=") == -1) {
					overagesURL = new URL(overagesURL.toString() + "?size=" + 100);
				}
			}     
			
			out.print(Translator.translateOverages(DataGrabber.getEndpoint(overagesURL)));
			out.flush();
			out.close();

			
		} catch (ConnectException e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}
}
