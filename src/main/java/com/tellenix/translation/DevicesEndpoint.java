/*
 * Serves GET and DELETE for devices by relaying them to the backend clients resource, whose URL is
 * built from DataGrabber's domain and extension. Each request first passes
 * DataGrabber.isHostAllowed. A GET with no path lists clients: one backend page when rows or first
 * is given, otherwise every page gathered through AsyncHttp and decoded with Jackson. A path
 * segment instead selects one client by name, and Translator renders the output. When a list is
 * empty or a client is missing or dropped, the reply comes from
 * handleClientsNotUsingFeaturesWithReservations, while DELETE resolves the name to an id and
 * deletes that client's URL.
 */
package com.tellenix.translation;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tellenix.JSONConversionTypes.Client;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DevicesEndpoint extends HttpServlet
{
	/**
	 * This is a proxy end-point that handles both GET /devices and GET /devices/device_name
	 */

	private static final long serialVersionUID = -868898886504839157L;
	
	/**
	 * Rebuilt from baseDomain and the current domain extension at the start of each doGet and
	 * doDelete, then used for the rest of that call.
	 */
	private URL clientsURL;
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
			// Runs before any backend call; if the check itself throws, the request ends with a
			// 500 instead of going on.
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

		// The defaults mean page 0 of 100 rows; they are only sent to the backend once a rows or
		// first argument has parsed and set pagination.
		int page = 0;
		int pagesize = 100;
		try
		{
			try
			{
				clientsURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/clients");
			}
			catch(Exception e)
			{
				throw new ServletException("Error in device request init. " + e.getMessage());
			}

			boolean pagination = false;
			if(queryString != null)
			{
				// Any argument whose name starts with rows or first is read from the text after
				// its first '='; a NumberFormatException from Translator.getInt leaves the default
				// in place.
				String[] args = queryString.split("&");
				for(String arg : args)
				{
					if(arg.startsWith("rows"))
					{
						try{ pagesize = Translator.getInt(arg.substring(arg.indexOf("=")+1));
						// This ServletException is not caught by the NumberFormatException
						// handler, so it reaches the outer catch and becomes a 500 error response.
						if(pagesize > 100)
							throw new ServletException("Error, query string parameter 'rows' cannot be greater than 100");
						pagination = true;
						}catch (NumberFormatException nfe)
						{
						}
					}
				}
				// A second pass, so the page is computed from the final rows value whatever order
				// the arguments come in; the pagesize > 0 guard keeps the division below from
				// dividing by zero.
				for(String arg : args)
				{
					if(arg.startsWith("first") && pagesize > 0)
					{
						try{
							int first = Translator.getInt(arg.substring(arg.indexOf("=")+1));
							if(first < 0)
								throw new ServletException("Error, query string parameter 'first' cannot be less than 0");
							// Turns a row offset into a page index by integer division, e.g.
							// rows=25&first=60 gives page 60 / 25 = 2, which starts at row 50, not
							// 60.
							page = (first / pagesize);
							pagination = true;
							}
							catch (NumberFormatException nfe)
							{
							}
					}
				}
			}

			String pathInfo = null;
			// No path after the servlet mapping means the whole list was asked for; otherwise the
			// path names one device.
			if( (pathInfo = request.getPathInfo()) == null )
			{
				if(pagination)
				{
					Client[] clients = Translator.getClients(clientsURL.toString() + "?page=" + page + "&size=" + pagesize);
					if(clients.length > 0)
					{
						String clientData = Translator.translateClients(clients, pagesize);
						if ( clientData.length() > 0 )
						{
							out.print(clientData);
							out.flush();
							out.close();
						}
						return;
					}
					else
					{
						// null, rather than a device name, is passed when the requested page holds
						// no clients.
						handleClientsNotUsingFeaturesWithReservations(response, out, null);
						return;
					}
				}
				else
				{
					HttpResponse resp;
					try
					{
						// Page 0 is fetched first because its Total-Elements header tells how many
						// more pages exist; a Throwable here gives a 500 with the raw message as
						// body.
						resp = AsyncHttp.get(clientsURL.toString() + "?page=0&size=" + 100, 0L);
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
						// Only spaces and tabs are stripped before comparing, so an empty array
						// split over several lines does not match here.
						if(respData.replaceAll(" ", "").replaceAll("\t", "").equals("[]"))
						{
							handleClientsNotUsingFeaturesWithReservations(response, out, null);
							return;
						}

						ObjectMapper mapper = new ObjectMapper();
						// Fields the backend sends that Client does not declare are skipped
						// instead of failing the parse.
						mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

						List<Client> clients = new ArrayList<Client>();
						clients.addAll(Arrays.asList(mapper.readValue(respData,  Client[].class)));
						int totalNumClients = resp.getHeaderTotalElements();
						if (totalNumClients > 100)
						{
							// One page more than total/100, and pages 1 to numOfPages-1 are
							// fetched: 250 clients give 3 pages, so pages 1 and 2; exactly 200
							// also gives 3, and its empty page 2 is skipped below.
							int numOfPages = (totalNumClients / 100) + 1;

							List<String> urls = new ArrayList<String>();
							for(int ii = 1; ii < numOfPages; ii++)
								urls.add(clientsURL.toString() + "?page=" + ii + "&size=" + 100);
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
								clients.addAll(Arrays.asList(mapper.readValue(respData,  Client[].class)));
							}
						}

						// Integer.MAX_VALUE stands where the paginated branch passes pagesize,
						// since all gathered clients go into one rendering.
						String clientData = Translator.translateClients(clients.toArray(new Client[clients.size()]), Integer.MAX_VALUE);
						if ( clientData.length() <= 0 )
						{
							response.setStatus(HttpServletResponse.SC_NO_CONTENT);
							return;
						}

						out.print(clientData);
						out.flush();
						out.close();
					}
					response.setStatus(HttpServletResponse.SC_NO_CONTENT);
					return;
				}
			}
				
			// Drops the leading '/' of the path, so a path of /abc looks up abc.
			String clientName = pathInfo.substring(1);

			// A null result sends the request to the reservation fallback at the end of this
			// block.
			Client client = Translator.getClientID(clientName, clientsURL.toString());
			if(client != null)
			{
				// handle the special case where client is appearing as servedStatus=dropped on the 
				// ULLS server -- we need to check to see if this client has reservations associated
				// with it for FNE behavior relative to gets.
				if (client.servedStatus.compareToIgnoreCase("DROPPED") == 0)
				{
					handleClientsNotUsingFeaturesWithReservations(response, out, clientName);
					return;
				}
						
				Client[] clients = new Client[1];
				clients[0] = client;

				// A one-element array with 1 as the size reuses the list rendering for a single
				// client.
				String clientData = Translator.translateClients(clients, 1);
				if ( clientData.length() > 0 )
				{
					out.print(clientData);
					out.flush();
					out.close();
				}
				
				return;
			}
			handleClientsNotUsingFeaturesWithReservations(response, out, clientName);
			return;
		}
		catch ( ConnectException ce )
		{
			// An unreachable backend is reported as 503, any other failure as 500.
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_SERVICE_UNAVAILABLE, 
					  ce );
		}
		catch ( Exception e )
		{
			Translator.sendErrorResponse( response, out, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
										  e );
		}
	}
	
	@Override
	public void doDelete(HttpServletRequest request, HttpServletResponse response) 
		throws IOException
	{
		PrintWriter out = response.getWriter();
		
		try
		{
			if ( !DataGrabber.isHostAllowed(request.getRemoteHost()) )
			{
				// Unlike doGet, this method writes the 401 status and message itself rather than
				// calling sendAuthorizationResponse.
				response.setStatus(HttpServletResponse.SC_UNAUTHORIZED);
				out.print( Translator.createErrorMessage("Unauthorized Access: RESTRICT_TO_LOCALHOST is set to allow access to localhost only. Check translator-config.properties.") );
				return;
			}
		}
		catch ( Exception e )
		{
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			out.print( Translator.createErrorMessage("Unknown error: " + e.getMessage()) );
			return;
		}
		
		try
		{
			try
			{
				clientsURL = new URL(baseDomain + DataGrabber.getDomainExtension() + "/clients");
			}
			catch(Exception e)
			{
				throw new ServletException("Error in device request init. " + e.getMessage());
			}
			
			// DELETE needs a device name in the path; without one the request is refused with 400.
			String pathInfo = request.getPathInfo();
			if(pathInfo == null)
			{
				response.setStatus(HttpServletResponse.SC_BAD_REQUEST);
				out.print( Translator.createErrorMessage("No device name specified.") );
				return;
			}
			
			String clientName = pathInfo.substring(1);
			Client aClient = Translator.getClientID(clientName, clientsURL.toString());
			if(aClient == null)
			{
				response.setStatus(HttpServletResponse.SC_NOT_FOUND);
				out.print( Translator.createErrorMessage("Could not find client " + clientName + ".") );
				return;
			}
			
			// The backend addresses clients by id, not by name, so the id found by the lookup
			// forms the URL.
			URL clientURL = new URL(clientsURL.toString() + "/" + aClient.id);
			// Sends an empty body with DELETE; the 204 below is only set if this returns without
			// throwing.
			DataSender.sendTo(clientURL, "", "DELETE");
			
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		}
		catch ( ConnectException ce )
		{
			response.setStatus(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			out.print( Translator.createErrorMessage("Failed to contact ULLS server. Check server availability") );
		}
		catch ( TranslationException te )
		{
			// Translation and endpoint exception messages are written as they are, while other
			// exceptions are wrapped by createErrorMessage.
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			out.print(te.getMessage());
		}
		catch ( EndpointException e )
		{
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			out.print(e.getMessage());
		}
		catch ( Exception e )
		{
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			out.print( Translator.createErrorMessage(e.getMessage()) );
		}
	}
	
	/**
	 * Hides complexity of getting DROPPED clients with reservations.
	 * @param response The servlet response which we set statuses in
	 * @param out The writer we send responses to
	 * @param hostid The hostid we are checking for
	 */
	private void handleClientsNotUsingFeaturesWithReservations(HttpServletResponse response, 
			PrintWriter out, String hostid)
	{
		// get client reservations
		String clientData = Translator.translateClientReservations(hostid);
		
		// No reservation data is answered as 204 No Content; a body is only written when there is
		// something to send.
		if ( clientData == null || clientData.length() == 0 )
		{
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
		} else
		{
			out.println(clientData);
			out.flush();
			out.close();
		}
	}

} /* DevicesEndpoint */
