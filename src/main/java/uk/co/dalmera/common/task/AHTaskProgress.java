/*
 * Holds one task progress value as a public integer percentage.
 */
package uk.co.dalmera.common.task;

public class AHTaskProgress {
	public int progressPercentage;

	public AHTaskProgress(int progressPercentage) {
		this.progressPercentage  = progressPercentage;
	}
}
