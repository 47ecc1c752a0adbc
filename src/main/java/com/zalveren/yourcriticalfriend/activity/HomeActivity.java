/*
 * Runs the home screen, where the user picks a section either from a list or by tapping a region
 * of a wheel image. Both paths end in menuOrWheelItemClickHandler, which treats the chosen value
 * as a section identifier and either opens the introduction video link or starts the matching
 * activity with that identifier in its launch intent. Footer buttons open a help/feedback popup or
 * the privacy link, and the adapter can reach the same handlers through the
 * HomeMenuAdapterListener callbacks. Each bound view may be missing from the layout, so each setup
 * step in onCreate runs only when its view exists.
 */
package com.zalveren.yourcriticalfriend.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalveren.yourcriticalfriend.R;
import com.zalveren.yourcriticalfriend.adapter.HomeMenuAdapter;
import com.zalveren.yourcriticalfriend.helper.EmailHelper;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;
import com.zalveren.yourcriticalfriend.helper.LinkHelper;

import nl.littlerobots.ItemClickSupport;

public class HomeActivity extends SocialWorkTheoryActivity implements HomeMenuAdapter.HomeMenuAdapterListener {
    /**
     * Multiplied by the visible image width to give the radius argument passed to
     * HomeMenuHelper.getHomeMenuItemOnWheel.
     */
    private final float EXPECTED_WHEEL_CIRCLE_RADIUS_FRACTION = 0.118421055f;

    /**
     * All four views are optional bindings, so a field stays null when the layout lacks that id;
     * onCreate checks each one before use.
     */
    @Nullable
    @BindView(R.id.home_menu) RecyclerView rvMenu;
    @Nullable
    @BindView(R.id.home_wheel_image) ImageView ivWheelImage;
    @Nullable
    @BindView(R.id.home_wheel_footer_help_feedback) Button bWheelFooterHelpFeedback;
    @Nullable
    @BindView(R.id.home_wheel_footer_privacy) Button bWheelFooterPrivacy;

    /**
     * Both fields are assigned only when rvMenu exists; otherwise they stay null.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private HomeMenuAdapter mAdapter;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding has to follow setContentView so that the views it looks up exist.
        ButterKnife.bind(this);
        
        // Set up recycler view
        if (rvMenu != null) {
            mLayoutManager = new LinearLayoutManager(this);
            rvMenu.setLayoutManager(mLayoutManager);
            mAdapter = new HomeMenuAdapter(this);
            rvMenu.setAdapter(mAdapter);
            // Adds a fixed bottom gap under every row.
            rvMenu.addItemDecoration(new HomeMenuItemDecoration());

            // The adapter position is passed on unchanged as a section identifier, so row order
            // must match the SECTION_IDENTIFIER constants; a position that matches none of them is
            // ignored by the switch.
            ItemClickSupport.addTo(rvMenu).setOnItemClickListener(
                    new ItemClickSupport.OnItemClickListener() {
                        @Override
                        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                            menuOrWheelItemClickHandler(position);
                        }
                    }
            );
        }

        // Set up other listeners
        if (bWheelFooterHelpFeedback != null) {
            bWheelFooterHelpFeedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpFeedbackClickHandler();
                }
            });
        }

        if (bWheelFooterPrivacy != null) {
            bWheelFooterPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyPolicyClickHandler();
                }
            });
        }

        // Set up wheel section onClick handling
        if (ivWheelImage != null) {
            // Maps a touch to a section of the wheel by working out where the drawable is drawn
            // inside the view and handing the touch point, relative to that area, to
            // HomeMenuHelper.
            ivWheelImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the initial press is mapped to a section; all other actions fall
                    // straight through to the final return.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int viewWidth = ivWheelImage.getWidth();
                        int viewHeight = ivWheelImage.getHeight();

                        int intrinsicWidth = ivWheelImage.getDrawable().getIntrinsicWidth();
                        int intrinsicHeight = ivWheelImage.getDrawable().getIntrinsicHeight();

                        int visibleWidth;
                        int visibleHeight;
                        // Compares the view and drawable aspect ratios by cross-multiplying
                        // instead of dividing, treating the drawable as scaled uniformly to fit
                        // inside the view; e.g. a 1000x800 view with a 500x500 drawable gives
                        // 400000 <= 500000, so height limits and the visible area is 800x800.
                        if(viewHeight * intrinsicWidth <= viewWidth * intrinsicHeight) {
                            visibleWidth = viewHeight * intrinsicWidth / intrinsicHeight;
                            visibleHeight = viewHeight;
                        } else {
                            visibleWidth = viewWidth;
                            visibleHeight = viewWidth * intrinsicHeight / intrinsicWidth;
                        }

                        // Centres the visible area; for the 1000x800 view and 800x800 area the
                        // margins are 100 and 0, so a touch at (150, 40) becomes (50, 40) on the
                        // image.
                        int xMarginOfSquare = (viewWidth - visibleWidth)/2;
                        int yMarginOfSquare = (viewHeight - visibleHeight)/2;

                        int xRelativeToWheelImage = (int)event.getX() - xMarginOfSquare;
                        int yRelativeToWheelImage = (int)event.getY() - yMarginOfSquare;

                        // A press outside the drawn image, such as x = 50 in the example view
                        // (relative -50), returns false so the event is not consumed; the edges
                        // themselves count as inside.
                        if(xRelativeToWheelImage < 0 || yRelativeToWheelImage < 0
                                || xRelativeToWheelImage > visibleWidth ||
                                yRelativeToWheelImage > visibleHeight) {
                            return false;
                        }

                        // For an 800-pixel-wide visible area the radius argument is 800 *
                        // 0.118421055, about 94.7 pixels.
                        int clickedItemIndex = HomeMenuHelper.getHomeMenuItemOnWheel(
                                xRelativeToWheelImage,
                                yRelativeToWheelImage,
                                visibleWidth,
                                visibleHeight,
                                visibleWidth*EXPECTED_WHEEL_CIRCLE_RADIUS_FRACTION);

                        // Only results above SECTION_IDENTIFIER_NOT_FOUND are dispatched.
                        if (clickedItemIndex > HomeMenuHelper.SECTION_IDENTIFIER_NOT_FOUND) {
                            menuOrWheelItemClickHandler(clickedItemIndex);
                        }
                    }

                    // Every event other than an out-of-bounds press is reported as consumed,
                    // including moves and releases.
                    return true;
                }
            });
        }
    }

    /**
     * Maps a section identifier to its action; most handlers forward the same value so the
     * launched activity receives it as EXTRA_SECTION_IDENTIFIER, and an unknown value does
     * nothing.
     */
    private void menuOrWheelItemClickHandler(int position) {
        switch (position) {
            case HomeMenuHelper.SECTION_IDENTIFIER_INTRODUCTION:
                introductionClickHandler();
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY:
                envelopeActivityClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_THEORYLIBRARY:
                theoryLibraryClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_THEORYORMODEL:
                theoryOrModelClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_CRITICALREFLECTION:
                criticalReflectionClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_MAKINGTHEORYFUN:
                makingTheoryFunClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_WHATWHYHOW:
                whatWhyHowClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS:
                questionsAnswersClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_LIGHTBULBMOMENTS:
                lightbulbMomentsClickHandler(position);
                break;
            case HomeMenuHelper.SECTION_IDENTIFIER_FURTHERREADINGREVIEWS:
                furtherReadingClickHandler(position);
                break;
            default:
                break;
        }
    }

    private void privacyPolicyClickHandler() {
        // The target address comes from a string resource and is opened through LinkHelper.
        LinkHelper.openUriString(this, getString(R.string.home_privacy_policy_url));
    }

    private void sendFeedbackClickHandler() {
        // Passes four string resource ids to EmailHelper: recipient, subject, body and a failure
        // message.
        EmailHelper.composeEmail(this, R.string.email_app_feedback_to, R.string.email_app_feedback_subject, R.string.email_app_feedback_body, R.string.email_app_feedback_failure);
    }

    private void helpClickHandler() {
        // Help uses its own section identifier rather than a list or wheel position.
        Intent intent = getLaunchActivityIntent(this, HelpActivity.class, HomeMenuHelper.SECTION_IDENTIFIER_HELP);
        // SocialWorkTheoryActivity.onCreate reads this flag into hideAvatarSpeech in the started
        // activity.
        intent.putExtra(EXTRA_HIDE_AVATAR_SPEECH , true);
        startActivity(intent);
    }

    private void helpFeedbackClickHandler() {
        // The popup is anchored to the footer button; it is only opened from that button's own
        // listener, so the field is non-null here.
        PopupMenu popup = new PopupMenu(this, bWheelFooterHelpFeedback);
        popup.getMenuInflater().inflate(R.menu.menu_help_and_feedback, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.m_help:
                        helpClickHandler();
                        break;
                    case R.id.m_feedback:
                        sendFeedbackClickHandler();
                        break;
                    default:
                        break;
                }

                // Reports the click as handled even when the id matches neither menu entry.
                return true;
            }
        });

        popup.show();

    }

    private void introductionClickHandler() {
        // Passes the YouTube app package name to LinkHelper along with the video address.
        LinkHelper.openUriString(this, getString(R.string.home_introduction_video_url), "com.google.android.youtube");
    }

    private void envelopeActivityClickHandler(int position) {
        // This handler and the similar ones below each start one fixed activity, carrying the
        // clicked position as its section identifier.
        startActivity(getLaunchActivityIntent(this, EnvelopeActivityIntroductionActivity.class, position));
    }

    private void theoryLibraryClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, TheoryLibraryTheoryOfTheWeekActivity.class, position));
    }

    private void makingTheoryFunClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, MakingTheoryFunActivity.class, position));
    }

    private void theoryOrModelClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, TheoryOrModelActivity.class, position));
    }

    private void whatWhyHowClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, WhatWhyHowActivity.class, position));
    }

    private void criticalReflectionClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, CriticalReflectionActivity.class, position));
    }

    private void lightbulbMomentsClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, LightbulbMomentsActivity.class, position));
    }

    private void questionsAnswersClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, QuestionsAnswersActivity.class, position));
    }

    private void furtherReadingClickHandler(int position) {
        startActivity(getLaunchActivityIntent(this, FurtherReadingReviewsActivity.class, position));
    }

    @Override
    public void privacyPolicyClick() {
        privacyPolicyClickHandler();
    }

    @Override
    public void sendFeedbackClick() {
        sendFeedbackClickHandler();
    }

    @Override
    public void helpClick() {
        helpClickHandler();
    }

    /**
     * Adds a bottom offset of the block_2 dimension to every row, including the last.
     */
    private class HomeMenuItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The dimension is read again on each call instead of being cached.
            outRect.bottom = getResources().getDimensionPixelSize(R.dimen.block_2);
        }
    }
}
