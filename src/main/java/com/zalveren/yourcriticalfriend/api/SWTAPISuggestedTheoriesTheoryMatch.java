/*
 * One suggested-theory match: an integer theory id and a position within that theory, kept as a
 * string.
 */
package com.zalveren.yourcriticalfriend.api;

public class SWTAPISuggestedTheoriesTheoryMatch {
    public String positionInTheory;
    public int id;


    /**
     * The constructor takes id first, the reverse of the order in which the fields are declared.
     */
    public SWTAPISuggestedTheoriesTheoryMatch(int id, String positionInTheory) {
        this.id = id;
        this.positionInTheory = positionInTheory;
    }

    @Override
    public String toString() {
        return "SWTAPISuggestedTheoriesTheoryMatch{" +
                "positionInTheory='" + positionInTheory + '\'' +
                ", id=" + id +
                '}';
    }
}
