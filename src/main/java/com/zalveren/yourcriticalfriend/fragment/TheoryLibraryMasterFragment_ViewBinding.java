/*
 * Binds the list and the two label views of the theory library layout to the fragment's fields
 * after the base binding runs, and sets those fields back to null on unbind.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class TheoryLibraryMasterFragment_ViewBinding<T extends TheoryLibraryMasterFragment>
        extends SWTContentFragment_ViewBinding<T> {

    @UiThread
    public TheoryLibraryMasterFragment_ViewBinding(T target, View source) {
        super(target, source);
        // findRequiredViewAsType throws when the layout lacks one of these ids or the view has
        // another type.
        target.contentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'contentList'", RecyclerView.class);
        target.tvTheoryOfTheWeekTitleLabel = Utils.findRequiredViewAsType(source, R.id.theory_list_theory_of_the_week_label, "field 'tvTheoryOfTheWeekTitleLabel'", TextView.class);
        target.tvSubscribeLabel = Utils.findRequiredViewAsType(source, R.id.theory_list_subscribe_label, "field 'tvSubscribeLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();

        // The fields are set to null so that updateButtonAndListState's null check on
        // tvSubscribeLabel detects an unbound view.
        target.contentList = null;
        target.tvTheoryOfTheWeekTitleLabel = null;
        target.tvSubscribeLabel = null;
    }
}
