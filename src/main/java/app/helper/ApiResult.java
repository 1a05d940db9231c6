/*
 * Carries one API call's outcome; ApiClient puts the response string in data.
 */
package app.helper;

public class ApiResult {

    public boolean failed = false;

    public Object data;
}
