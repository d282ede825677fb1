/*
 * Static helper that holds configuration and HTTP fetch routines shared by the servlets.
 * Configuration comes from translator-config.properties, read through the ServletContext stored by
 * setContext, so setContext must run before getDomain, getRestrictToLocal or anything that calls
 * them. The domain is cached after its first successful read in a static field shared across the
 * web application, while the localhost restriction is reread from the file on every call. The
 * fetch methods build URLs from the domain plus "/api/1.0", read text bodies with line breaks
 * dropped, and turn a server error body into an EndpointException through Translator.
 */
package com.tellenix.translation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.commons.io.IOUtils;

public class DataGrabber {
	
	// URL of the ULLS server being talked to
	private static String baseDomain;
	/**
	 * Holds whichever value getRestrictToLocal read most recently; it is overwritten on every
	 * call.
	 */
	private static boolean onlyLocal;
	/**
	 * Each servlet's init replaces this, so the last context stored is the one used.
	 */
	private static ServletContext context;
	
	/**
  	 * Method: getClientFeatures
  	 * Purpose: Fetches updated client data
  	 * Return: response body as string
  	 */
	public static String getClientFeatures(int id) throws TranslationException, IOException {
		StringBuilder data = new StringBuilder();
		try {
			String domain = getDomain();
	        URL clientData = new URL(domain + getDomainExtension() + "/clients/" + id + "/features?size=100");
	        // An IOException from openStream, such as a refused connection, is not caught here and
	        // reaches the caller unchanged.
	        try (BufferedReader in = new BufferedReader(new InputStreamReader(clientData.openStream()))) {
		        String inputLine;
		        while((inputLine = in.readLine()) != null) {
		        	data.append(inputLine);
		        }
	        }
		} catch(ServletException e) {
			// A config failure from getDomain is passed on as a TranslationException that carries
			// only its message.
			throw new TranslationException(e.getMessage());
		} catch(MalformedURLException e) {
			throw new TranslationException("Incorrect client features URL. " + e.getMessage());
		}
		return data.toString();
	}
	
	/**
  	 * Method: getFeatureClients
  	 * Purpose: Fetches updated feature assignments data
  	 * Return: response body as string
  	 */
	public static String getFeatureClients(int id) throws TranslationException, IOException {
		StringBuilder data = new StringBuilder();
		
		try {
			String domain = getDomain();
	        URL clientData = new URL(domain + getDomainExtension() + "/features/" + id + "/clients?size=100");
	        try (BufferedReader in = new BufferedReader(new InputStreamReader(clientData.openStream()))) {
		        String inputLine;
		        while((inputLine = in.readLine()) != null) {
		        	data.append(inputLine);
		        }
	        }
		} catch(ServletException e) {
			throw new TranslationException(e.getMessage());
		} catch(MalformedURLException e) {
			throw new TranslationException("Incorrect feature clients URL. " + e.getMessage());
		}
		return data.toString();
	}
	
    /**
     * Method: setContext
     * Purpose: Store servlet context used to read the config file
     * Return: void
     */
	 
	public static void setContext(ServletContext servletContext) {
		context = servletContext;
	}
	 
	// Reads the ULLS base domain from the config file once and caches it
	public static String getDomain() throws ServletException 
    {     	
    		// The domain is cached only after a successful read, so a failure is retried on the
    		// next call, but a later edit to the file is never picked up.
    		if (baseDomain == null) {
			InputStream in = context.getResourceAsStream("/WEB-INF/classes/translator-config.properties");
			
			if(in == null) {
				throw new ServletException("Error: no config file.\r\nShould be in: WEB-INF\\classes\\translator-config.properties");
			}
	    		try (in) {
	    			Properties props = new Properties();
	    			props.load(in);
	    			// The ServletException thrown here is caught by the general handler below and
	    			// rethrown with the "Error in getting domain init: " prefix.
	    			if (props.getProperty("ULLS") == null) {
	    				throw new ServletException("Error: no ULLS URL provided in config file.");
	    			} else {
		    			baseDomain = props.getProperty("ULLS");
	    			}
	    		} catch(FileNotFoundException e) {
	    			throw new ServletException("Error: no config file.");
	    		} catch(Exception e) {
	    			throw new ServletException("Error in getting domain init: " + e.getMessage());
	    		}
		}
	
    		return baseDomain;
    }
	
	public static boolean getRestrictToLocal() throws ServletException 
    {   
			// Unlike the domain, this setting is not cached: each call opens and parses the file
			// again.
			InputStream in = context.getResourceAsStream("/WEB-INF/classes/translator-config.properties");
			
			if(in == null) {
				throw new ServletException("Error: no config file.\r\nShould be in: WEB-INF\\classes\\translator-config.properties");
			}
	    		try (in) {
	    			Properties props = new Properties();
	    			props.load(in);
	    			if (props.getProperty("RESTRICT_TO_LOCALHOST") == null) {
	    				onlyLocal = false;
	    			} else {
		    			// The comparison is exact and case-sensitive, so "TRUE" or " true" leave
		    			// the restriction off.
		    			onlyLocal = props.getProperty("RESTRICT_TO_LOCALHOST").equals("true");
	    			}
	    		} catch(Exception e) {
	    			throw new ServletException("Error in getting RESTRICT_TO_LOCALHOST: " + e.getMessage());
	    		}
		
	
    		return onlyLocal;
    }
	
	public static String getDomainExtension() {
		return "/api/1.0";
	}

	/**
  	 * Method: getEndpoint
  	 * Purpose: Fetches the specified endpoint, returns response as JSON string
  	 * Return: JSON format of response
  	 */
	public static String getEndpoint(URL endpointURL) throws Exception {
		// The connection is opened before the try, so a failure here reaches the caller directly,
		// without the error-body handling.
		HttpURLConnection conn = (HttpURLConnection) endpointURL.openConnection();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
			StringBuilder data = new StringBuilder();
	            String inputLine;
	            while((inputLine = in.readLine()) != null) {
	            	data.append(inputLine);
	            }
	            return data.toString();
		}  catch (Exception e) { 
			// A non-null error stream means the server sent an error body; its text is translated
			// and thrown as an EndpointException, otherwise the original exception is rethrown.
			if(conn.getErrorStream() != null) {
				StringBuilder jsonError = new StringBuilder();
				BufferedReader err_reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
				String line;
				while((line = err_reader.readLine()) != null) {
					jsonError.append(line);
				}
				err_reader.close();
				throw new EndpointException(Translator.translateErrorMessageWithArguments(jsonError.toString()));
			} else {
				throw e;
			}
		}
	}

	/**
  	 * Method: getBinaryEndpoint
  	 * Purpose: Fetches the specified endpoint, returns response as bytes
  	 * Return: binary response
  	 */
	public static byte[] getBinaryEndpoint(URL endpointURL) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) endpointURL.openConnection();
		try (InputStream in = conn.getInputStream()) {
	          // The success body is kept as raw bytes, while an error body is still read as text
	          // for translation.
	          return IOUtils.toByteArray(in);
		}  catch (Exception e) { 
			if(conn.getErrorStream() != null) {
				StringBuilder jsonError = new StringBuilder();
				BufferedReader err_reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
				String line;
				while((line = err_reader.readLine()) != null) {
					jsonError.append(line);
				}
				err_reader.close();
				throw new EndpointException(Translator.translateErrorMessageWithArguments(jsonError.toString()));
			} else {
				throw e;
			}
		}
	}
	
	public static boolean isHostAllowed(String host) throws ServletException {
		// When the restriction is off, every host is allowed.
		boolean allowed = true;	
		
		if (getRestrictToLocal()) {
			// The host must match one of three exact strings, so another spelling of loopback
			// such as "::1" is refused.
			allowed = host.equals("127.0.0.1") || host.equals("localhost") || host.equals("0:0:0:0:0:0:0:1");
		}
		
		return allowed;
	}
}
