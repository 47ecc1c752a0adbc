package com.zalveren.yourcriticalfriend.helper;

import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewParent;

public class ViewHelper {
    /**
     * Walks up the parents of start (start itself is not checked) and returns the first one with
     * the given id, or null when no parent view has it.
     */
    public static View findParentWithIdRecursive(View start, @IdRes int id) {
        ViewParent parent = start.getParent();
        if (!(parent instanceof View)) {
            return null;
        }
        View parentView = (View) parent;
        if (parentView.getId() == id) {
            return parentView;
        }
        return findParentWithIdRecursive(parentView, id);
    }
}
