/*
 * Holds the status code, header map and body text of one HTTP reply, as returned by AsyncHttp.get.
 */
package com.tellenix.translation;

import java.util.List;
import java.util.Map;

public class HttpResponse
{
	public HttpResponse(int statusCode, Map<String, List<String>> headers, String response)
{
	this.statusCode = statusCode;
	this.headers = headers;
	this.response = response;
}

public int getStatusCode()
{
	return statusCode;
}

public Map<String, List<String>> getHeaders()
{
	return headers;
}

public String getResponse()
{
	return response;
}

/**
 * Returns 0 when headers are absent, the Total-Elements entry is missing or empty, or its first
 * value isn't an integer.
 */
public int getHeaderTotalElements()
{
	if(headers == null)
		return 0;

	List<String> data = headers.get("Total-Elements");
	if(data == null || data.size() <= 0)
		return 0;
	try
	{
		return Integer.parseInt(data.get(0));
	}
	catch(NumberFormatException nfe)
	{
		return 0;
	}
}

private int statusCode = 0;
private Map<String, List<String>> headers = null;
private String response = null;
}
