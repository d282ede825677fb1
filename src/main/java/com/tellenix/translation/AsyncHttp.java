/*
 * Runs HTTP GETs concurrently, one CompletableFuture per URL on the common pool, waits for all of
 * them and returns the responses in the order the URLs were given. The single-URL overloads wrap
 * the list version, and a timeout of 0 means waiting without limit. Every URL is parsed before any
 * request starts, so a malformed one fails the whole call with nothing sent. If any request fails
 * or the wait times out, the combined future is cancelled and the underlying exception is rethrown
 * to the caller.
 */
package com.tellenix.translation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public class AsyncHttp {

	public static HttpResponse get(final String url) throws Throwable {
		return get(url, 0L);
	}

	public static HttpResponse get(final String url, final long timeout) throws Throwable {
		List<String> urls = new ArrayList<>();
		urls.add(url);
		
		List<HttpResponse> responses = get(urls, timeout);
		
		// On a normal return the list version yields one result per input URL, so this returns
		// that single response.
		if (responses != null && responses.size() == 1) {
			return responses.get(0);
		} else {
			return null;
		}
	}

	public static List<HttpResponse> get(final List<String> urls) throws Throwable {
		return get(urls, 0L);
	}
	
	public static List<HttpResponse> get(final List<String> urls, final long timeout) throws Throwable {
		List<URL> targetURLs = new ArrayList<>();

		// Parsing every URL first means a malformed entry fails the call before any request is
		// started.
		for (String url: urls) {
			targetURLs.add(new URL(url));
		}
		
		List<CompletableFuture<HttpResponse>> futures = new ArrayList<>();
		for (URL targetURL: targetURLs) {
			// supplyAsync without an executor runs each GetURL on ForkJoinPool.commonPool.
			futures.add(CompletableFuture.supplyAsync(new GetURL(targetURL)));
		}
		List<HttpResponse> results = new ArrayList<>();
		// allOf completes once every future is done, and it completes exceptionally if any of them
		// failed.
		CompletableFuture<Void> combined = CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[futures.size()]));
		try {
			if (timeout == 0) {
				combined.get();
			} else {
				// The timeout is in milliseconds: 5000 waits up to five seconds and then throws
				// TimeoutException into the catch below.
				combined.get(timeout, TimeUnit.MILLISECONDS);
			}
			for (CompletableFuture<HttpResponse> future : futures) {
				// All futures are already complete here, so get does not block, and iterating the
				// futures list preserves the input order.
				results.add(future.get());
			}
			return results;
		} catch (Throwable e) {
			combined.cancel(true);
			// get reports a failed supplier as an ExecutionException, so rethrowing its cause
			// gives the caller the underlying exception instead of the wrapper.
			if (e instanceof ExecutionException) {
				Throwable cause = e.getCause();
				if (cause != null) {
					throw cause;
				}
			}
			throw e;
		}
	}

	/**
	 * Performs one blocking GET and returns the status, headers and body, with the body's lines
	 * joined without separators.
	 */
	private static class GetURL implements Supplier<HttpResponse> {
		private URL url;

		public GetURL(URL url) {
	        this.url = url;
		}

	    @Override
		public HttpResponse get()
		{
			HttpURLConnection conn = null;
	        try {
				conn = (HttpURLConnection) url.openConnection();
				StringBuilder data = new StringBuilder();
				try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
					String inputLine;
					while ((inputLine = in.readLine()) != null) {
						data.append(inputLine);
					}
				}
				// The status code is read only after the body was read successfully.
				return new HttpResponse(conn.getResponseCode(), conn.getHeaderFields(), data.toString());
			} 
	        // There is a network issue, should not be a problem with the request
	        catch (IOException e) {
				// Any I/O failure is wrapped with the URL as its message, including the
				// IOException that HttpURLConnection raises from getInputStream for an error
				// status.
				throw new CompletionException(url.toString(), e);
			} 
	        catch (Exception e) {
				// Only non-I/O exceptions reach this branch; if the server sent an error body, it
				// is joined into the message after the URL.
				try {
					if (conn != null && conn.getErrorStream() != null) {
						StringBuilder jsonError = new StringBuilder();
						BufferedReader err_reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
						String line;
						while ((line = err_reader.readLine()) != null) {
							jsonError.append(line);
						}
						err_reader.close();
						throw new RuntimeException(url.toString() + " " + jsonError.toString());
					}
					else {
						throw e;
					}
				} catch (IOException e1) {
					// If the error stream itself cannot be read, the original exception is
					// rethrown instead.
					throw e;
				}
			}
	    }
	}
}
