/*
 * Static helper that sends a body to a ULLS endpoint with the given HTTP method and returns the
 * reply, the sending counterpart of DataGrabber. A refused connection reaches the caller as the
 * ConnectException that HttpURLConnection raises; an error status with a body becomes an
 * EndpointException holding that body translated to the XML error.
 */
package com.tellenix.translation;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

public class DataSender {

	/**
  	 * Method: sendTo
  	 * Purpose: Sends a JSON body to the specified endpoint
  	 * Return: response body as string, "" when there is none
  	 */
	public static String sendTo(URL endpointURL, String body, String method) throws Exception {
		return new String(sendToBinaryEndpoint(endpointURL, body, method), StandardCharsets.UTF_8);
	}

	/**
  	 * Method: sendToBinaryEndpoint
  	 * Purpose: Sends bytes to the specified endpoint
  	 * Return: binary response
  	 */
	public static byte[] sendToBinaryEndpoint(URL endpointURL, byte[] body, String method) throws Exception {
		return send(endpointURL, body, method, "application/octet-stream");
	}

	/**
  	 * Method: sendToBinaryEndpoint
  	 * Purpose: Sends a JSON body to the specified endpoint
  	 * Return: binary response
  	 */
	public static byte[] sendToBinaryEndpoint(URL endpointURL, String body, String method) throws Exception {
		return send(endpointURL, body.getBytes(StandardCharsets.UTF_8), method, "application/json");
	}

	private static byte[] send(URL endpointURL, byte[] body, String method, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) endpointURL.openConnection();
		conn.setRequestMethod(method);
		if (body.length > 0) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
		}
		try (InputStream in = conn.getInputStream()) {
			return IOUtils.toByteArray(in);
		} catch (Exception e) {
			InputStream err = conn.getErrorStream();
			if (err != null) {
				String jsonError = IOUtils.toString(err, StandardCharsets.UTF_8);
				err.close();
				throw new EndpointException(Translator.translateErrorMessageWithArguments(jsonError), conn.getResponseCode());
			}
			throw e;
		}
	}
}
