/*
 * Outcome of an API call, either built directly or parsed by Gson from JSON.
 */
package uk.co.dalmera.common.api;

public class AHAPIResult {

    public String status;
    public boolean success;

    public AHAPIResult(String status, boolean success) {
        this.status = status;
        this.success = success;
    }

    @Override
    public String toString() {
        return "AHAPIResult{" +
                "status='" + status + '\'' +
                ", success='" + success + '\'' +
                '}';
    }


    public boolean successful() {
        // The status check is case-sensitive: status "OK" with success false gives false, while
        // success true gives true whatever the status.
        if ((status != null && status.equals("ok")) || success) {
            return true;
        }

        return false;
    }
}
