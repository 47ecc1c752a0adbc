/*
 * Wraps a list-page response: the inherited status and success flag, lastmodified, and a list of
 * page entries. The same class serves three response shapes that name the list differently.
 */
package com.zalveren.yourcriticalfriend.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import uk.co.dalmera.common.api.AHAPIResult;

public class SWTAPIListContentPages extends AHAPIResult {
    public int lastmodified;
    /**
     * Gson fills this field from whichever of the three JSON keys is present; if more than one
     * appears, the last one read wins.
     */
    @SerializedName(value = "questionsanswers", alternate = {"lightbulbmoments", "criticalreflections"})
    public ArrayList<SWTAPIListContentPage> listContentPages;

    public SWTAPIListContentPages(String status, boolean success, int lastmodified, ArrayList<SWTAPIListContentPage> listContentPages) {
        super(status, success);
        this.lastmodified = lastmodified;
        this.listContentPages = listContentPages;
    }

    @Override
    public String toString() {
        return "SWTAPIListContentPages{" +
                "lastmodified=" + lastmodified +
                ", listContentPages=" + listContentPages +
                '}';
    }
}
