/*
 * Serves GET for features by relaying the backend features resource and rendering it with
 * Translator.translateFeatures, in detailed form when the query string contains detailed=true.
 * After the host check, a rows or first argument selects one backend page, a bare request gathers
 * every page in 100-row chunks through AsyncHttp and Jackson, and a path segment looks up one
 * feature by name. Rendered text goes to handleResponse, which writes it or answers 204; an empty
 * first page in the bare case answers 204 directly.
 */
package com.tellenix.translation;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tellenix.JSONConversionTypes.Feature;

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

public class FeaturesEndpoint extends HttpServlet
{
	/**
	 * This is a proxy end-point that handles both GET /features and GET /features/feature_name
	 */

	private static final long serialVersionUID = 5731621008957241829L;
	
	/**
	 * Rebuilt from baseDomain and the domain extension at the start of each doGet.
	 */
	private URL featuresURL;
	
	protected String baseDomain;

	/**
	 * Sets the DataGrabber context and gets the base domain from it.
	 * @throws ServletException
	 */
	@Override
	public void init()
			throws ServletException {
		super.init();
		
		DataGrabber.setContext(getServletContext());
		baseDomain = DataGrabber.getDomain();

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

		String queryString = request.getQueryString();

		int page = 0;
		int size = 100;
		boolean detailed = false;
		if(queryString != null)
			detailed = queryString.contains("detailed=true");
		try
		{
			try
			{
				featuresURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/features");
			}
			catch(Exception e)
			{
				throw new ServletException("Error in features init. " + e.getMessage());
			}

			boolean pagination = false;
			if(queryString != null)
			{
				// rows is read in a first pass so that first, read in the second, is divided by
				// the final size whatever their order; a NumberFormatException keeps the default.
				String[] args = queryString.split("&");
				for(String arg : args)
				{
					if(arg.startsWith("rows"))
					{
						try{
							size = Translator.getInt(arg.substring(arg.indexOf("=")+1));
							// This ServletException escapes the NumberFormatException handler and
							// ends as a 500 response.
							if(size > 100)
								throw new ServletException("Error, query string parameter 'rows' cannot be greater than" +
										"100");
							pagination = true;
						}catch (NumberFormatException nfe){}
					}
				}
				for(String arg : args)
				{
					if(arg.startsWith("first") && size > 0)
					{
						try{
							int first = Translator.getInt(arg.substring(arg.indexOf("=")+1));
							if(first < 0)
								throw new ServletException("Error, query string parameter 'first' cannot be less than 0");
							// Row offset becomes a page index, e.g. rows=10&first=35 gives page 3,
							// which starts at row 30.
							page = (first / size);
							pagination = true;
							}
							catch (NumberFormatException nfe){}
					}
				}
			}
			

			List<Feature> features = new ArrayList<Feature>();
			// Only the unpaginated branch uses the mapper; JSON fields Feature does not declare
			// are skipped.
			ObjectMapper mapper = new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			
			String pathInfo = null;
			if( (pathInfo = request.getPathInfo()) == null )
			{
				if(pagination)
				{
					// The paginated branch fetches exactly one backend page through
					// getEndpointData rather than AsyncHttp.
					String featureData = Translator.translateFeatures(Translator.getEndpointData(featuresURL.toString()
					 + "?page=" + page + "&size=" + size), detailed);
					handleResponse(featureData, out, response);
					return;
				}
				else
				{
					
					HttpResponse resp;
					try
					{
						// Page 0 comes first because its Total-Elements header decides how many
						// more pages to fetch.
						resp = AsyncHttp.get(featuresURL.toString() + "?page=0&size=" + 100, 0L);
					}
					catch (Throwable t)
					{
						response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
						out.println(t.getMessage());
						return;
					}
					
					if(resp != null)
					{
						String respData = resp.getResponse();
						// An empty first page answers 204 directly; only spaces and tabs are
						// ignored in the comparison.
						if(respData.replaceAll(" ", "").replaceAll("\t", "").equals("[]"))
						{
							response.setStatus(HttpServletResponse.SC_NO_CONTENT);
							return;
						}

						Feature[] tempFeats = mapper.readValue(respData, Feature[].class);
						features.addAll(Arrays.asList(tempFeats));
						int totalNumFeatures = resp.getHeaderTotalElements();
						if (totalNumFeatures > 100)
						{
							// One page past total/100: 350 features give 4 pages, so pages 1 to 3
							// are fetched; an exact multiple such as 300 also requests a trailing
							// empty page that the check below skips.
							int numOfPages = (totalNumFeatures / 100) + 1;

							List<String> urls = new ArrayList<String>();
							for(int ii = 1; ii < numOfPages; ii++)
								urls.add(featuresURL.toString() + "?page=" + ii + "&size=" + 100);
							List<HttpResponse> resps;
							try
							{
								resps = AsyncHttp.get(urls, 0L);
							}
							catch (Throwable t)
							{
								response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
								out.println(t.getMessage());
								return;
							}
							for(HttpResponse data : resps)
							{
								respData = data.getResponse();
								if(respData.replaceAll(" ", "").replaceAll("\t", "").equals("[]"))
									continue;
								tempFeats = mapper.readValue(respData, Feature[].class);
								features.addAll(Arrays.asList(tempFeats));
							}
						}

						String featureData = Translator.translateFeatures(features.toArray(
								 new Feature[features.size()]), detailed);
						handleResponse(featureData, out, response);
						return;
					}
					response.setStatus(HttpServletResponse.SC_NO_CONTENT);
					return;
				}
			}
				
			String featureName = pathInfo.substring(1);

			// The name is URL-encoded as UTF-8 and sent as a name filter, and the result goes
			// through the same translation as the list.
			String featureData = Translator.translateFeatures(Translator.getEndpointData(featuresURL.toString() + "?name=" + URLEncoder.encode(featureName, "UTF-8")), detailed);
			handleResponse(featureData, out, response);
			return;
			
		}
		catch ( ConnectException ce )
		{
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, ce );
		}
		catch ( Exception e )
		{
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e );
		}
	} /* doGet() */
	
	/**
	 * Handles sending response that has already been gotten through the doGet method.
	 * @param featureData We'll send out this data if it's valid, otherwise we send out
	 * a "no data" http code response (204)
	 * @param out The PrintWriter object we'll be outputting to
	 * @param response The servlet response which we update the status of
	 */
	private void handleResponse(String featureData, PrintWriter out, HttpServletResponse response)
	{
		// null and empty renderings both end as 204 No Content with no body.
		if(featureData == null)
		{
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}
		if ( featureData.length() > 0 )
		{
			out.print(featureData);
			out.flush();
			out.close();
		}
		else
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
	}

} /* FeaturesEndpoint */
