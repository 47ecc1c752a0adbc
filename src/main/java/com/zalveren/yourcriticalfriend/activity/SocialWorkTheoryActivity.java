/*
 * Base activity that reads the section identifier and hide-avatar flag from its launch intent in
 * onCreate and binds optional shared views whenever a layout is set. getLaunchActivityIntent
 * builds the intents that carry those extras, and the setTitle overrides copy each title into the
 * collapsing toolbar title when that view exists. The syncing and swipe-refresh methods are empty
 * defaults that subclasses may override.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;

import uk.co.dalmera.common.activity.AHActivity;

/**
 * A base activity containing common shared data, logic and other functionality.
 */
public class SocialWorkTheoryActivity extends AHActivity {

    /**
     * All shared views are optional bindings, so any of them is null when a layout omits its id.
     */
    @Nullable @BindView(R.id.collapsing_toolbar_title) TextView collapsingToolbarTitle;
    @Nullable @BindView(R.id.appbar) AppBarLayout appBarLayout;
    @Nullable @BindView(R.id.toolbar) Toolbar toolbar;
    @Nullable @BindView(R.id.toolbar_multiline) Toolbar toolbarMultiline;
    @Nullable @BindView(R.id.toolbar_multiline_title) TextView toolbarMultilineTitleTextView;
    @Nullable @BindView(R.id.avatar_speech_bubble_text) TextView avatarSpeechText;
    @Nullable @BindView(R.id.avatar_speech_icon) ImageView avatarSpeechIcon;
    @Nullable @BindView(R.id.avatar_speech_container) LinearLayout avatarSpeechContainer;

    // Intent keys
    public static final String EXTRA_SECTION_IDENTIFIER = "EXTRA_SECTION_IDENTIFIER";
    public static final String EXTRA_HIDE_AVATAR_SPEECH = "EXTRA_HIDE_AVATAR_SPEECH";

    /**
     * Stays -1 when the launch intent has no section identifier, matching the default read in
     * onCreate.
     */
    protected int sectionIdentifier = -1;
    protected boolean hideAvatarSpeech = false;

    /**
     * Pairs with onCreate: the identifier stored here under EXTRA_SECTION_IDENTIFIER is read back
     * into sectionIdentifier by the started activity.
     */
    public static Intent getLaunchActivityIntent(Context context, Class activityClass, int sectionIdentifier) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(EXTRA_SECTION_IDENTIFIER, sectionIdentifier);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sectionIdentifier = getIntent().getIntExtra(EXTRA_SECTION_IDENTIFIER, -1);
        hideAvatarSpeech = getIntent().getBooleanExtra(EXTRA_HIDE_AVATAR_SPEECH, false);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after inflation means subclasses can use their bound fields as soon as
        // setContentView returns.
        ButterKnife.bind(this);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        // Without a collapsing title view only the normal activity title changes.
        if(collapsingToolbarTitle != null)
            collapsingToolbarTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if(collapsingToolbarTitle != null)
            collapsingToolbarTitle.setText(title);
    }

    public void setSyncing(boolean enabled) {
        // Do nothing here
    }

    protected void swipeRefreshTriggered() {
        // Do nothing here
    }

    @Override
    public AssetManager getAssets() {
        // Returns the asset manager held by the current Resources object.
        return getResources().getAssets();
    }
}
