/*
 * Mutable holder for an error code, an error string and an extra string. describe() joins them
 * into three labelled lines for logging.
 */
package com.AlriNia;

public final class ErrorDetails
{
    /**
     * Defaults are zero and empty strings, so describe() works on a fresh instance.
     */
    private int mErrorCode = 0;
    private String mErrorString = "";
    private String mExtraString = "";
    public int getErrorCode() {
        return mErrorCode;
    }
    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
    public String getErrorString() {
        return mErrorString;
    }
    public void setErrorString(String errorString) {
        mErrorString = errorString;
    }
    public String getExtraString() {
        return mExtraString;
    }
    public void setExtraString(String extraString) {
        mExtraString = extraString;
    }

    /**
     * The last line has no trailing newline; for example, code 5 gives a first line of "mErrorCode
     * : 5".
     */
    public String describe() {
        StringBuilder s = new StringBuilder();
        s.append("mErrorCode    : " + mErrorCode + "\n");
        s.append("mErrorString  : " + mErrorString + "\n");
        s.append("mExtraString  : " + mExtraString);
        return s.toString();
    }
}
