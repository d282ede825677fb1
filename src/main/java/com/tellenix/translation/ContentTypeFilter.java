/*
 * A servlet filter that sets an XML content type on every response except those for URIs listed in
 * the "ignore" init parameter. At init it looks in Tomcat's catalina.properties for
 * ENFORCE_ENCODING_IN_GET_WRITER set to false, and in that case leaves the charset out of the
 * content type. Both settings live in static fields that init writes and doFilter reads, so they
 * are shared by every instance and init must run before filtering. The content type is set before
 * the chain runs, so a servlet downstream can still replace it.
 */
package com.tellenix.translation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class ContentTypeFilter implements Filter {

    private static boolean NO_CHARSET = false;
    private static Set<String> IGNORED_ENDPOINTS = new HashSet<>();

    // Checks whether Tomcat's catalina.properties disables enforcing the encoding in getWriter
    private boolean isEncodingInContentTypeSuppressed() {
        // Only Tomcat sets catalina.home; anywhere else this returns false and the charset is
        // kept.
        final String catalinaHome = System.getProperty("catalina.home");
        if (catalinaHome != null) {
            final File confDir = new File(catalinaHome, "conf");
            final File catalina = new File(confDir, "catalina.properties");
            if (catalina.isFile()) {
                try (final InputStream input = new FileInputStream(catalina)) {
                    final Properties properties = new Properties();
                    properties.load(input);
                    final String value = properties.getProperty(
                            "org.apache.catalina.connector.Response.ENFORCE_ENCODING_IN_GET_WRITER"
                    );
                    // Only the exact string "false" suppresses the charset; a missing property
                    // or any other value keeps it.
                    return "false".equals(value);
                }
                catch(final IOException e) {
                    // An unreadable properties file is treated as not suppressing the charset.
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void init(final FilterConfig config) throws ServletException {
        NO_CHARSET = isEncodingInContentTypeSuppressed();
        // Comma-separated list of URIs to ignore
        final String value = config.getInitParameter("ignore");
        if (value != null) {
            // Entries are stored exactly as split, without trimming, so "/a, /b" stores " /b",
            // which never matches; duplicates collapse in the set.
            IGNORED_ENDPOINTS.addAll(Arrays.asList(value.split(",")));
        }
    }

    @Override
    public void doFilter(
        final ServletRequest req,
        final ServletResponse resp,
        final FilterChain chain
    ) throws IOException, ServletException {
        final HttpServletRequest request = (HttpServletRequest)req;
        // Stripping the context path makes the URI relative: with context path "/translator",
        // "/translator/activation" becomes "/activation", the form that ignore entries must use.
        final String uri = request.getRequestURI().substring(
            request.getContextPath().length()
        );
        if (!IGNORED_ENDPOINTS.contains(uri)) {
            if (NO_CHARSET) {
                resp.setContentType("application/xml");
            } else {
                resp.setContentType("application/xml;charset=UTF-8");
            }
        }
        // The chain always continues; ignored URIs only skip setting the content type.
        chain.doFilter(req, resp);
    }

    @Override
    public void destroy() {}
}
