package com.tellenix.translation;

/**
 * 
 *	Exception to handle communication issues with endpoints.
 *  Note that it extends RuntimeException which means callers
 *  don't need to catch it.
 */
public class EndpointException extends RuntimeException
{
	/**
	 *  The original exception, if one was given.
	 */
	private Throwable		cause;
	
	
	/**
	 *  HTTP response code from the endpoint, communicated
	 *  to callers; 0 if not set.
	 */
	private int responseCode = 0;
	
	public EndpointException( String message )
	{ 
		super(message); 
	}
	
	public EndpointException( String message, int responseCode )
	{
		super( message );
		this.responseCode = responseCode;
	}
	
	public EndpointException( Throwable t )
	{ 
		super(t.getMessage()); 
		cause = t;
	}
	
	@Override
	public Throwable getCause() 
	{ 
		return cause; 
	}
	
	public int getResponseCode()
	{
		return responseCode;
	}
} /* EndpointException */
