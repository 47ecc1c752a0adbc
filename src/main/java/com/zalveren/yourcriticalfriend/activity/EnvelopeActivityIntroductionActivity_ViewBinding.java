/*
 * Binds the introduction activity's pager and tab views. The constructor first lets the superclass
 * bind the shared views, then looks up both views by id and type, failing if either is missing.
 * unbind clears both fields after the superclass has unbound.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import com.zalveren.yourcriticalfriend.R;

public class EnvelopeActivityIntroductionActivity_ViewBinding<T extends EnvelopeActivityIntroductionActivity> extends SocialWorkTheoryActivity_ViewBinding<T> {
    @UiThread
    public EnvelopeActivityIntroductionActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.content_tablayout, "field 'tabLayout'", TabLayout.class);
    }

    @Override
    public void unbind() {
        // Kept in a local before super.unbind so the fields can still be cleared even if the
        // superclass resets this.target.
        T target = this.target;

        super.unbind();

        target.viewPager = null;
        target.tabLayout = null;
    }
}
