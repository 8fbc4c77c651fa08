/*
 * Describes a failed request: errorCode gives the category (network, server or unknown), and the
 * other fields give optional HTTP and server codes and messages. The factory methods set only the
 * category and leave the codes at UNKNOWN_ERROR and the messages null. The Builder assembles any
 * combination field by field.
 */
package com.lanvitor.android.sdk.network.retrofit;

public class ResponseError {

    /**
     * Category values for errorCode. UNKNOWN_ERROR also marks an HTTP or server code as not set.
     */
    public static final int UNKNOWN_ERROR = -1;
    public static final int NETWORK_ERROR = 1;
    public static final int SERVE_ERROR = 2;

    /**
     * These initial values are always overwritten by the one constructor.
     */
    public int errorCode = UNKNOWN_ERROR;
    public int httpErrorCode = UNKNOWN_ERROR;
    public String httpErrorMsg;
    public int serveErrorCode;
    public String serveErrorMsg;

    public ResponseError(int errorCode, int httpErrorCode, String httpErrorMsg, int serveErrorCode, String serveErrorMsg) {
        this.errorCode = errorCode;
        this.httpErrorCode = httpErrorCode;
        this.httpErrorMsg = httpErrorMsg;
        this.serveErrorCode = serveErrorCode;
        this.serveErrorMsg = serveErrorMsg;
    }

    public static ResponseError networkError() {
        return new ResponseError(NETWORK_ERROR, UNKNOWN_ERROR, null, UNKNOWN_ERROR, null);
    }

    public static ResponseError serverError() {
        return new ResponseError(SERVE_ERROR, UNKNOWN_ERROR, null, UNKNOWN_ERROR, null);
    }

    public static ResponseError unknownError() {
        return new ResponseError(UNKNOWN_ERROR, UNKNOWN_ERROR, null, UNKNOWN_ERROR, null);
    }

    /**
     * Builder codes start at 0, not UNKNOWN_ERROR, so a code that is never set comes out of
     * build() as 0 and a message that is never set comes out as null.
     */
    public static class Builder {
        public int errorCode;
        public int httpErrorCode;
        public String httpErrorMsg;
        public int serveErrorCode;
        public String serveErrorMsg;

        public Builder() {
        }

        public ResponseError build() {
            return new ResponseError(errorCode, httpErrorCode, httpErrorMsg, serveErrorCode, serveErrorMsg);
        }

        public Builder setErrorCode(int errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder setHttpErrorCode(int httpErrorCode) {
            this.httpErrorCode = httpErrorCode;
            return this;
        }

        public Builder setHttpErrorMsg(String httpErrorMsg) {
            this.httpErrorMsg = httpErrorMsg;
            return this;
        }

        public Builder setServeErrorCode(int serveErrorCode) {
            this.serveErrorCode = serveErrorCode;
            return this;
        }

        public Builder setServeErrorMsg(String serveErrorMsg) {
            this.serveErrorMsg = serveErrorMsg;
            return this;
        }
    }
}
