package uk.co.dalmera.common.task;

public class AHTaskResult {
	public boolean success;
	// marks a result that is not the final one
	public boolean intermediate = false;

	/**
	 * intermediate stays false, so this constructor makes a final result.
	 */
	public AHTaskResult(boolean success) {
		this.success = success;
	}
	
	public AHTaskResult(boolean success,
			boolean intermediate) {
		this.success = success;
		this.intermediate = intermediate;
	}
}
