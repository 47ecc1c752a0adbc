/*
 * Wraps a theory-list response, pairing the inherited status and success flag with lastmodified
 * and the theories.
 */
package com.zalveren.yourcriticalfriend.api;

import java.util.ArrayList;

import uk.co.dalmera.common.api.AHAPIResult;

/**
 * No toString is declared here, so logging uses the inherited one.
 */
public class SWTAPITheories extends AHAPIResult {
    public int lastmodified;
    public ArrayList<SWTAPITheory> theories;

    public SWTAPITheories(String status, boolean success, int lastmodified, ArrayList<SWTAPITheory> theories) {
        super(status, success);
        this.lastmodified = lastmodified;
        this.theories = theories;
    }
}
