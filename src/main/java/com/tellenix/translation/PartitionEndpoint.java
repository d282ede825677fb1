package com.tellenix.translation;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tellenix.JSONConversionTypes.Features;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PartitionEndpoint
 */
public class PartitionEndpoint extends HttpServlet {

	private static final long serialVersionUID = 5731621008957241829L;
	private URL partitionURL;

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
	 * (non-Javadoc)
	 * @see javax.servlet.http.HttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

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
		
		final int DEFAULT_PAGE = 0, DEFAULT_SIZE = 100;
		
		final boolean DISPLAY_HOST_ID =true;
		int page = DEFAULT_PAGE;
		int size = DEFAULT_SIZE;
		boolean detailed = false;
		
		 
		if (queryString != null) {
			detailed = queryString.contains("detailed=true");
		}

		try {
			// we will not pass page and size parameters in URL by default
			boolean pagination = false;
			try {
				partitionURL = new URL( baseDomain + DataGrabber.getDomainExtension() + "/instances/~/partitions" );
			} catch (Exception e) {
				throw new ServletException("Error in features init. " + e.getMessage());
			}

			if (queryString != null) {
				String[] args = queryString.split("&");

				for (int i = 0; i < args.length; i++ ) {
					if (args[i].startsWith("rows")) {
						try {
							size = Translator.getInt(args[i].substring(args[i].indexOf("=") + 1));
							if (size > 100) {
								throw new ServletException("Error, query string parameter 'rows' cannot be greater than100");
							}
							pagination = true;
						} catch (NumberFormatException e) {
							// Nothing to do as we will keep size variable with current invalid value
							// And not generate pagination parameter in the URL for FNO
						}
					}
				}
				for (int i = 0; i < args.length; i++ ) {
					if ((args[i].startsWith("first")) && (size > 0)) {
						try {
							int first = Translator.getInt(args[i].substring(args[i].indexOf("=") + 1));
							if (first < 0) {
								throw new ServletException("Error, query string parameter 'first' cannot be less than 0");
							}
							page = first / size;
							pagination = true;
						} catch (NumberFormatException e) {
							// Nothing to do as we will keep page variable with current invalid value
							// And not generate pagination parameter in the URL for FNO
						}
					}
				}

			}

			// sending GET request to FNO endpoint and accept the response
			// creating dynamic URL to be hit based on pagination variables
			// if either 'rows' or 'first' is being provided by user
			// else hit default endpoint to support all features
			List<Features> partitionFeatures = new ArrayList<>();
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			String pathInfo;

			if ((pathInfo = request.getPathInfo()) == null) {

				// requesting default partition data with pagination or no path info.
				if (pagination) {
					handleResponse(Translator.translateFeatureUsingPartition(Translator.getEndpointData(partitionURL.toString() + "?displayHostid=" + DISPLAY_HOST_ID + "&page=" + page + "&size=" + size), detailed),  out, response);
					return;
				}

				HttpResponse resp;
				try {
					resp = AsyncHttp.get(partitionURL.toString() + "?displayHostid=" + DISPLAY_HOST_ID + "&page=" + DEFAULT_PAGE + "&size=" + DEFAULT_SIZE, 0L);
				} catch (Throwable e) {
					response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					out.println(e.getMessage());
					return;
				}

				if (resp != null) {
					String respData = resp.getResponse();
					Features[] tempFeats = mapper.readValue(respData, Features[].class);
					partitionFeatures.addAll(Arrays.asList(tempFeats));

					// the pages after the first, when the ULLS holds more than 100
					List<String> urls = new ArrayList<>();
					for (int ii = 1; ii * DEFAULT_SIZE < resp.getHeaderTotalElements(); ii++) {
						urls.add(partitionURL.toString() + "?displayHostid=" + DISPLAY_HOST_ID + "&page=" + ii + "&size=" + DEFAULT_SIZE);
					}
					List<HttpResponse> resps;
					try {
						resps = AsyncHttp.get(urls, 0L);
					} catch (Throwable e) {
						response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						out.println(e.getMessage());
						return;
					}
					for (HttpResponse data : resps) {
						partitionFeatures.addAll(Arrays.asList(mapper.readValue(data.getResponse(), Features[].class)));
					}
					handleResponse(Translator.translateFeatureUsingPartition(partitionFeatures.toArray(new Features[partitionFeatures.size()]), detailed), out, response);
				}
				return;
			}

			// getting here means path info NOT null
			// Path info holds the feature name
			
			String featureName = pathInfo.substring(1);
			handleResponse(Translator.translateFeatureUsingPartition(Translator.getEndpointData(partitionURL.toString() + "?name=" + URLEncoder.encode(featureName, "UTF-8")), detailed), out, response);
			return;

		} catch (ConnectException e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, e);
		} catch (Exception e) {
			Translator.sendErrorResponse(response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
		}
	}

	private void handleResponse(String data, PrintWriter out, HttpServletResponse response) {

		if (data == null) {
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}

		if (data.length() > 0 ) {
			out.print(data);
			out.flush();
			out.close();
		} else {
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		}
	}

}
