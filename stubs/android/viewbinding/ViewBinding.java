/*
 * Stand-in for android.viewbinding.ViewBinding from com.android.databinding:viewbinding (not served
 * by any registry); data binding's ViewDataBinding implements it. A small working replacement
 * written from this project's callers: the one interface method.
 */
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
