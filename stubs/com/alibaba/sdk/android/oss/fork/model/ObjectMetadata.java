// Stand-in for the forked Aliyun OSS client (com.alibaba.sdk.android.oss.fork, not served): the object's HTTP headers.
package com.alibaba.sdk.android.oss.fork.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ObjectMetadata {
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void setContentDisposition(String contentDisposition) {
        headers.put("Content-Disposition", contentDisposition);
    }

    public void setLastModified(Date lastModified) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        headers.put("Last-Modified", format.format(lastModified));
    }
}
