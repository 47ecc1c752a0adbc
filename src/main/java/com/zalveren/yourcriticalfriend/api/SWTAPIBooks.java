/*
 * Wraps a book-list response, pairing the inherited status and success flag with a lastmodified
 * integer and the books.
 */
package com.zalveren.yourcriticalfriend.api;

import java.util.ArrayList;

import uk.co.dalmera.common.api.AHAPIResult;

public class SWTAPIBooks extends AHAPIResult {
    public int lastmodified;
    public ArrayList<SWTAPIBook> books;

    public SWTAPIBooks(String status, boolean success, int lastmodified, ArrayList<SWTAPIBook> books) {
        super(status, success);
        this.lastmodified = lastmodified;
        this.books = books;
    }

    /**
     * Prints only lastmodified and the books, not the inherited status or success flag.
     */
    @Override
    public String toString() {
        return "SWTAPIBooks{" +
                "lastmodified=" + lastmodified +
                ", books=" + books +
                '}';
    }
}
