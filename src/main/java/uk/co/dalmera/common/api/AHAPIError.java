package uk.co.dalmera.common.api;

/**
 * An error reported by the API, identified by its (HTTP style) code.
 */
public class AHAPIError {

    public int code;

    @Override
    public String toString() {
        return "AHAPIError{" +
                "code=" + code +
                '}';
    }
}
