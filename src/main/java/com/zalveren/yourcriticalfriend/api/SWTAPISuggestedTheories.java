/*
 * Holds suggested-theory results: the theories keyed by a string id, and four nested match lists
 * named who, what, why and where. Each match carries an integer theory id and a position string,
 * so lookups into the map need the id turned into a string.
 */
package com.zalveren.yourcriticalfriend.api;

import android.support.v4.util.ArrayMap;

import java.util.ArrayList;

import uk.co.dalmera.common.api.AHAPIResult;

public class SWTAPISuggestedTheories extends AHAPIResult {
    /**
     * Keyed by string, while each match's id is an int.
     */
    public ArrayMap<String, SWTAPISuggestedTheoriesTheory> theories;
    /**
     * Each of these four fields is a list of match lists rather than a flat list of matches.
     */
    public ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> who;
    public ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> what;
    public ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> why;
    public ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> where;

    public SWTAPISuggestedTheories(String status, boolean success, ArrayMap<String, SWTAPISuggestedTheoriesTheory> theories, ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> who, ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> what, ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> why, ArrayList<ArrayList<SWTAPISuggestedTheoriesTheoryMatch>> where) {
        super(status, success);
        this.theories = theories;
        this.who = who;
        this.what = what;
        this.why = why;
        this.where = where;
    }

    @Override
    public String toString() {
        return "SWTAPISuggestedTheories{" +
                "theories=" + theories +
                ", who=" + who +
                ", what=" + what +
                ", why=" + why +
                ", where=" + where +
                '}';
    }
}
