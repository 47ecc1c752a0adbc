/*
 * Holds no data and serves as AHAPITask's progress type.
 */
package uk.co.dalmera.common.api;

public class AHAPIProgress {
}
