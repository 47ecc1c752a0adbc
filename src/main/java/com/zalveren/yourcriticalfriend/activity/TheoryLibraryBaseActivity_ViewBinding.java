/*
 * Binds the masterDetailConstraintLayout field of a TheoryLibraryBaseActivity to the view with id
 * cl_theory_library_master_detail, after the superclass binding has run. unbind clears that field
 * again after the superclass unbind. findRequiredViewAsType throws if the view is absent or is not
 * a ConstraintLayout.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class TheoryLibraryBaseActivity_ViewBinding<T extends TheoryLibraryBaseActivity> extends SocialWorkTheoryActivity_ViewBinding<T> {
    @UiThread
    public TheoryLibraryBaseActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.masterDetailConstraintLayout = Utils.findRequiredViewAsType(source, R.id.cl_theory_library_master_detail, "field 'masterDetailConstraintLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;

        super.unbind();
        target.masterDetailConstraintLayout = null;
    }
}
