/*
 * Tests the home screen: the splash hand-off, the menu list on a phone, the touch wheel on a large
 * screen, the links, the feedback email, and the wheel's hit test called on its own. Each test
 * builds HomeActivity with Robolectric. It reads the intents the activity starts from the shadow's
 * queue, one per call to nextStarted.
 */
package com.zalveren.yourcriticalfriend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zalveren.yourcriticalfriend.AppTesting.addMailApp;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveren.yourcriticalfriend.activity.HomeActivity;
import com.zalveren.yourcriticalfriend.activity.SocialWorkTheoryActivity;
import com.zalveren.yourcriticalfriend.activity.SplashActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryLibraryTheoryOfTheWeekActivity;
import com.zalveren.yourcriticalfriend.activity.TheoryOrModelActivity;
import com.zalveren.yourcriticalfriend.helper.HomeMenuHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Idles the main looper after building, so tasks posted during setup, such as laying out the
     * menu, have run before views are looked up.
     */
    private HomeActivity home() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Removes and returns the oldest intent the activity started, or null when none is queued.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void splashOpensHomeWhichListsTheSections() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent started = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().visible().get();
        RecyclerView menu = home.findViewById(R.id.home_menu);
        // Introduction, nine sections and the footer.
        assertEquals(11, menu.getAdapter().getItemCount());
        // Position 0 is the introduction, so position 3 is the third section.
        RecyclerView.ViewHolder row = menu.findViewHolderForAdapterPosition(3);
        assertEquals("Theory or model?", ((TextView) row.itemView.findViewById(R.id.home_menu_item_title)).getText().toString());
    }

    @Test
    public void menuRowTapOpensItsSection() {
        HomeActivity home = home();
        RecyclerView menu = home.findViewById(R.id.home_menu);
        menu.findViewHolderForAdapterPosition(3).itemView.performClick();

        Intent started = nextStarted(home);
        assertEquals(TheoryOrModelActivity.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail the comparison instead of matching by chance.
        assertEquals(HomeMenuHelper.SECTION_IDENTIFIER_THEORYORMODEL, started.getIntExtra(SocialWorkTheoryActivity.EXTRA_SECTION_IDENTIFIER, -1));
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h900dp")
    public void wheelTapOpensTheSectionUnderTheFinger() {
        HomeActivity home = home();
        ImageView wheel = home.findViewById(R.id.home_wheel_image);
        // This large-screen configuration has the wheel and no menu list, which the null check
        // confirms.
        assertNull(home.findViewById(R.id.home_menu));

        // The drawable is square and drawn fitCenter: find its visible square inside the view.
        int side = Math.min(wheel.getWidth(), wheel.getHeight());
        float left = (wheel.getWidth() - side) / 2f;
        float top = (wheel.getHeight() - side) / 2f;
        // Theory library sits at (0.737, 0.218) of the wheel.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                left + side * 0.7368421f, top + side * 0.21842106f, 0);
        // Only ACTION_DOWN is sent, so the section must open on the press alone.
        wheel.dispatchTouchEvent(down);

        Intent started = nextStarted(home);
        assertEquals(TheoryLibraryTheoryOfTheWeekActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(HomeMenuHelper.SECTION_IDENTIFIER_THEORYLIBRARY, started.getIntExtra(SocialWorkTheoryActivity.EXTRA_SECTION_IDENTIFIER, -1));
    }

    @Test
    public void introductionAndPrivacyOpenTheirLinks() {
        HomeActivity home = home();
        RecyclerView menu = home.findViewById(R.id.home_menu);
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent video = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(home.getString(R.string.home_introduction_video_url), video.getDataString());

        // RecyclerView binds only the rows it lays out, so scrolling to the footer at position 10
        // and idling must come before its holder can be found.
        menu.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.home_menu_footer_privacy).performClick();
        Intent privacy = nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(home.getString(R.string.home_privacy_policy_url), privacy.getDataString());
    }

    @Test
    public void feedbackComposesAnEmailOrSaysThereIsNoMailApp() {
        HomeActivity home = home();
        RecyclerView menu = home.findViewById(R.id.home_menu);
        menu.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();

        // No mail app: the failure message.
        menu.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.home_menu_footer_feedback).performClick();
        // No app can take the email intent yet: nothing may be started, and the toast text is
        // checked against the string resource.
        assertNull(nextStarted(home));
        assertEquals(home.getString(R.string.email_app_feedback_failure), ShadowToast.getTextOfLatestToast());

        // With a mail app: the message, addressed and filled in from the strings.
        addMailApp(home);
        // The same footer button again, now that addMailApp has registered an app for the intent.
        menu.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.home_menu_footer_feedback).performClick();
        Intent email = nextStarted(home);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals(home.getString(R.string.email_app_feedback_to), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(home.getString(R.string.email_app_feedback_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(home.getString(R.string.email_app_feedback_body), email.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Calls the hit test directly with a 760 by 760 wheel. (400, 390) is about 22 px from the
     * introduction's centre, inside 50, and (5, 5) is far from any section. (375, 646) is 95 px
     * from both centres named below, so only 120, not 50, reaches both, and list order then
     * decides.
     */
    @Test
    public void wheelHitTestFindsTheSectionMissesTheGapsAndPrefersTheEarlierItem() {
        // Introduction is centred at (380, 380) on a 760 px wheel.
        assertEquals(HomeMenuHelper.SECTION_IDENTIFIER_INTRODUCTION,
                HomeMenuHelper.getHomeMenuItemOnWheel(400, 390, 760, 760, 50));
        // A corner of the wheel is no section.
        assertEquals(HomeMenuHelper.SECTION_IDENTIFIER_NOT_FOUND,
                HomeMenuHelper.getHomeMenuItemOnWheel(5, 5, 760, 760, 50));
        // Making theory fun (470, 646) and What? Why? How? (280, 646) overlap at (375, 646) when
        // the radius is large: the earlier item in the list wins.
        assertEquals(HomeMenuHelper.SECTION_IDENTIFIER_MAKINGTHEORYFUN,
                HomeMenuHelper.getHomeMenuItemOnWheel(375, 646, 760, 760, 120));
    }
}
