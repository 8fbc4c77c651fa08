/*
 * Throwable that describes a failed request: a kind (network, server or unknown), the HTTP code
 * and message, the server's own code and message, and a trace id. It is made through the full
 * constructor, through three shortcuts that fill only the kind, or through Builder.
 * makeRouterParam packs an instance into a key/value array for passing it along with the
 * error-handler constants.
 */
package com.lanvitor.fengche.fcnetwork.res;

/**
 * The implicit super() leaves Throwable's message null, so getMessage() returns null; details live
 * only in the public fields.
 */
public class ResponseError extends Throwable {
    public static final int UNKNOWN_ERROR = -1;
    public static final int NETWORK_ERROR = 1;
    public static final int SERVE_ERROR = 2;

    public static final String ERROR_HANDLER_ACTION = "errorHandler";
    public static final String ERROR_INFO_PARAM = "errorInfo";
    public static final String ERROR_OPEN = "open";

    /**
     * These initial values are always replaced, because the only constructor assigns every field.
     */
    public int errorCodeStatus = UNKNOWN_ERROR;
    public int httpErrorCode = -1;
    public String httpErrorMsg;
    public int serveErrorCode;
    public String serveErrorMsg;
    public String traceId;

    public ResponseError(int errorCodeStatus, int httpErrorCode, String httpErrorMsg, int serveErrorCode, String serveErrorMsg, String traceId) {
        this.errorCodeStatus = errorCodeStatus;
        this.httpErrorCode = httpErrorCode;
        this.httpErrorMsg = httpErrorMsg;
        this.serveErrorCode = serveErrorCode;
        this.serveErrorMsg = serveErrorMsg;
        this.traceId = traceId;
    }

    /**
     * Each shortcut sets only the kind and puts UNKNOWN_ERROR (-1) in both code fields, leaving
     * messages and traceId null; networkError() gives status 1, http -1, serve -1.
     */
    public static ResponseError networkError() {
        return new ResponseError(NETWORK_ERROR, UNKNOWN_ERROR, null, UNKNOWN_ERROR, null, null);
    }

    public static ResponseError serverError() {
        return new ResponseError(SERVE_ERROR, UNKNOWN_ERROR, null, UNKNOWN_ERROR, null, null);
    }

    public static ResponseError unknownError() {
        return new ResponseError(UNKNOWN_ERROR, UNKNOWN_ERROR, null, UNKNOWN_ERROR, null, null);
    }

    /**
     * Builder fields start at Java defaults (0 and null), not -1, so build() without setErrorCode
     * yields errorCodeStatus 0, which matches none of the three kind constants.
     */
    public static class Builder {
        public int errorCodeStatus;
        public int httpErrorCode;
        public String httpErrorMsg;
        public int serveErrorCode;
        public String serveErrorMsg;
        public String traceId;

        public Builder setErrorCode(int errorCodeStatus) {
            this.errorCodeStatus = errorCodeStatus;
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

        public String getTraceId(){
            return traceId;
        }

        public Builder setTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public ResponseError build() {
            return new ResponseError(errorCodeStatus, httpErrorCode, httpErrorMsg, serveErrorCode, serveErrorMsg, traceId);
        }
    }

    public static Object[] makeRouterParam(ResponseError errorInfo) {
        // The first element is the key and the second the value; the literal equals
        // ERROR_INFO_PARAM.
        return new Object[]{"errorInfo", errorInfo};
    }
}
