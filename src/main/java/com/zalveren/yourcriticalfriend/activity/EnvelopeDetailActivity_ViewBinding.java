/*
 * Binds the envelope detail activity's pager, tab layout and root CoordinatorLayout once the
 * superclass has bound its own views. Each lookup requires a view with that id and type. unbind
 * nulls the three fields after the superclass unbinds.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeDetailActivity_ViewBinding<T extends EnvelopeDetailActivity> extends SocialWorkTheoryActivity_ViewBinding<T> {
    @UiThread
    public EnvelopeDetailActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.content_tablayout, "field 'tabLayout'", TabLayout.class);
        // The quoted description names the field in the error raised when the view is missing or
        // has another type.
        target.clEnvelopeDetailRoot = Utils.findRequiredViewAsType(source, R.id.cl_envelope_detail_root, "field 'clEnvelopeDetailRoot'", CoordinatorLayout.class);
    }

    @Override
    public void unbind() {
        // Read before super.unbind so the three fields can still be cleared afterwards.
        T target = this.target;

        super.unbind();

        target.viewPager = null;
        target.tabLayout = null;
        target.clEnvelopeDetailRoot = null;
    }
}
