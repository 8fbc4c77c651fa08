package com.lanvitor.android.router.core;

import java.io.Serializable;
import java.net.MalformedURLException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is for parse Uri String to {@link Uri}
 * A little different with java.net.URI.
 */
public final class Uri implements Serializable {
    public static final Pattern URI_PATTERN = Pattern.compile(
            "^(([^:/?#]+):)?" +    //1,2
                    "(//([^/?#]*))?" + // 3,4
                    "([^?#]*)" +   //5
                    "(\\?([^#]*))?" + // 6,7 QueryString
                    "(#(.*))?");  // 8,9 Anchor


    public final String mScheme;
    public final String mAuthority;
    public final String mHost;
    public final int mPort;
    public final String mPath;
    public final String mQuery;
    public final String mFragment;

    /**
     * @param scheme    The scheme  string
     * @param authority The authority <host>:<port>
     * @param path      The uri path
     * @param query     The queryString
     * @param anchor    The anchor string
     */
    public Uri(String scheme, String authority, String path, String query, String anchor) {
        // Locale.US keeps lowercasing independent of the device language. Only the scheme is
        // lowercased, not the host.
        mScheme = scheme == null ? "" : scheme.toLowerCase(Locale.US);

        authority = authority == null ? "" : authority;
        mAuthority = authority;
        // Only the first colon splits host from port.
        int colon = authority.indexOf(':');
        String host = colon >= 0 ? authority.substring(0, colon) : authority;
        String port = colon < 0 ? "" : authority.substring(colon + 1);

        int p;
        // An empty port, as in "open:", falls back to the scheme default with host "open". A
        // non-numeric port, as in "open:abc", keeps "open:abc" as the host.
        try {
            p = port.length() > 0 ? Integer.parseInt(port) : getDefaultPort(mScheme);
        } catch (NumberFormatException e) {
            // not a numeric port: keep the whole authority as host
            host = authority;
            p = getDefaultPort(mScheme);
        }
        mHost = host;
        mPort = p;

        // The path always starts with '/', and an empty path becomes "/". The default protocol
        // parser depends on that leading '/' when it splits the path.
        path = (path == null) ? "" : path;
        if (path.length() == 0) {
            mPath = "/";
        } else {
            if (path.charAt(0) != '/') {
                mPath = '/' + path;
            } else {
                mPath = path;
            }
        }

        // Query and fragment are never null, so equals, hashCode and the string builders use them
        // without null checks.
        mQuery = query == null ? "" : query;
        mFragment = anchor == null ? "" : anchor;
    }

    /**
     * The default port for the Uri
     *
     * @param scheme scheme
     * @return <code>-1</code> if the port can not handle
     */
    public static int getDefaultPort(String scheme) {
        // -1 means no known default, for a missing scheme or any scheme not listed.
        if (scheme == null || scheme.length() == 0) {
            return -1;
        }
        scheme = scheme.toLowerCase(Locale.US);
        if (scheme.equals("http")) {
            return 80;
        } else if (scheme.equals("https")) {
            return 443;
        } else if (scheme.equals("ftp")) {
            return 21;
        } else if (scheme.equals("smtp")) {
            return 25;
        } else if (scheme.equals("pop3")) {
            return 110;
        } else if (scheme.equals("imap")) {
            return 143;
        } else if (scheme.equals("telnet")) {
            return 23;
        } else if (scheme.equals("dns")) {
            return 53;
        } else if (scheme.equals("dhcp")) {
            return 67;
        }
        return -1;
    }

    /**
     * Parse the uri from string of UriText.
     * <p>
     * For example:
     * value        : <pre>http://host.example/index.html</pre>
     * This method will return {@link Uri} that the parsed result.
     * <p>
     * The parse uses java {@link Pattern} and {@link Matcher}.
     *
     * @param uriText the value for Uri
     * @return the uri that parsed
     * @throws MalformedURLException if this <code>uriText</code> does not match {@link #URI_PATTERN}
     */
    public static Uri parse(String uriText) throws MalformedURLException {
        Matcher matcher = URI_PATTERN.matcher(uriText);
        if (matcher.find()) {
            String scheme = matcher.group(2);
            String authority = matcher.group(4);
            String path = matcher.group(5);
            String queryString = matcher.group(7);
            String anchor = matcher.group(9);
            return new Uri(scheme, authority, path, queryString, anchor);
        }
        throw new MalformedURLException(uriText);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Uri uri = (Uri) o;

        // All fields take part, including both authority and host. hashCode mixes the same fields,
        // so equal Uris hash alike.
        if (mPort != uri.mPort) {
            return false;
        }
        if (!mScheme.equals(uri.mScheme)) {
            return false;
        }
        if (!mAuthority.equals(uri.mAuthority)) {
            return false;
        }
        if (!mHost.equals(uri.mHost)) {
            return false;
        }
        if (!mPath.equals(uri.mPath)) {
            return false;
        }
        if (!mQuery.equals(uri.mQuery)) {
            return false;
        }
        return mFragment.equals(uri.mFragment);
    }

    /**
     * Return authority
     *
     * @return return {@link #mAuthority}
     */
    public String getAuthority() {
        return mAuthority;
    }

    /**
     * Return fragment
     *
     * @return return {@link #mFragment}
     */
    public String getFragment() {
        return mFragment;
    }

    /**
     * Return host
     *
     * @return return {@link #mHost}
     */
    public String getHost() {
        return mHost;
    }

    /**
     * Return path
     *
     * @return return {@link #mPath}
     */
    public String getPath() {
        return mPath;
    }

    /**
     * Return port
     *
     * @return return {@link #mPort}
     */
    public int getPort() {
        return mPort;
    }

    /**
     * Return query
     *
     * @return return {@link #mQuery}
     */
    public String getQuery() {
        return mQuery;
    }

    /**
     * Return schema
     *
     * @return return {@link #mScheme}
     */
    public String getScheme() {
        return mScheme;
    }

    @Override
    public int hashCode() {
        int result = mScheme.hashCode();
        result = 31 * result + mAuthority.hashCode();
        result = 31 * result + mHost.hashCode();
        result = 31 * result + mPort;
        result = 31 * result + mPath.hashCode();
        result = 31 * result + mQuery.hashCode();
        result = 31 * result + mFragment.hashCode();
        return result;
    }

    public String toFieldString() {
        return "Uri{" +
                "scheme='" + mScheme + '\'' +
                ", authority='" + mAuthority + '\'' +
                ", host='" + mHost + '\'' +
                ", port='" + mPort + '\'' +
                ", path='" + mPath + '\'' +
                ", query='" + mQuery + '\'' +
                ", fragment='" + mFragment + '\'' +
                '}';
    }

    /**
     * Builds a string like 'scheme://host:port/path?querystring#fragment'.
     * <p>
     * The port is left out when it is the scheme's default port.
     *
     * @return the normalized uri string
     */
    public String toNormalizedUriString() {
        // The extra 5 covers "://", '?' and '#'. The port is not counted, since the capacity is
        // only a starting size.
        StringBuilder sb = new StringBuilder(mScheme.length() + mHost.length() + mPath.length() + mQuery.length() + mFragment.length() + 5);
        if (mScheme.length() > 0) {
            sb.append(mScheme).append("://");
        }
        sb.append(mHost);

        if (mPort >= 0 && mPort != getDefaultPort(mScheme)) {
            sb.append(":").append(mPort);
        }

        if (mPath.length() > 1) {
            sb.append(mPath);
        }

        if (mQuery.length() > 0) {
            sb.append('?');
            sb.append(mQuery);
        }

        if (mFragment.length() > 0) {
            sb.append('#');
            sb.append(mFragment);
        }
        return sb.toString();
    }


    /**
     * For more information , see {@link #toNormalizedUriString()}
     *
     * @return the uri string for this uri.
     */
    @Override
    public String toString() {
        return toNormalizedUriString();
    }

}
