/*
 * Integer ids for named binding variables; the mapper's InnerBrLookup turns them back into names.
 */
package com.zalveren.yourcriticalfriend;

public class BR {
    public static final int _all = 0;
    public static final int furtherreadingpurchaselink = 1;
    public static final int furtherreadingreview = 2;
    public static final int menuitem = 3;
}
