/*
 * Defines the home menu's sections and finds which one a touch on the circular menu wheel hits.
 * getMenuItems builds one shared list on first use. getHomeMenuItemOnWheel walks that list, turns
 * each item's percentage position into pixels for the given wheel size, and tests the touch point
 * against a circle around it. Items without a wheel position, such as the footer, are in the list
 * but are never hit.
 */
package com.zalveren.yourcriticalfriend.helper;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.zalveren.yourcriticalfriend.R;

import java.util.ArrayList;

public class HomeMenuHelper {
    /**
     * Returned by the wheel hit test when no circle contains the touch; the other identifiers are
     * the values that test returns on a hit.
     */
    public static final int SECTION_IDENTIFIER_NOT_FOUND = -1;
    public static final int SECTION_IDENTIFIER_INTRODUCTION = 0;
    public static final int SECTION_IDENTIFIER_ENVELOPEACTIVITY = 1;
    public static final int SECTION_IDENTIFIER_THEORYLIBRARY = 2;
    public static final int SECTION_IDENTIFIER_THEORYORMODEL = 3;
    public static final int SECTION_IDENTIFIER_CRITICALREFLECTION = 4;
    public static final int SECTION_IDENTIFIER_MAKINGTHEORYFUN = 5;
    public static final int SECTION_IDENTIFIER_WHATWHYHOW = 6;
    public static final int SECTION_IDENTIFIER_QUESTIONSANSWERS = 7;
    public static final int SECTION_IDENTIFIER_LIGHTBULBMOMENTS = 8;
    public static final int SECTION_IDENTIFIER_FURTHERREADINGREVIEWS = 9;
    public static final int SECTION_IDENTIFIER_FOOTER = 10;
    /**
     * HELP has no item in getMenuItems, so the wheel never returns it.
     */
    public static final int SECTION_IDENTIFIER_HELP = 11;

    /**
     * One entry of the home menu; the constructor used decides whether it has a place on the
     * wheel.
     */
    public static class HomeMenuItem{
        public int identifier;
        public String title;
        public @ColorRes int accent;
        public @DrawableRes int drawable;
        public boolean showAvatar;

        // only present for wheel
        public boolean hasPositionOnWheel;
        /**
         * Fractions of the wheel's width and height, from 0 to 1, giving the centre of the item's
         * touch circle.
         */
        public float positionOnWheelXPercentage;
        public float positionOnWheelYPercentage;

        /**
         * Items built this way stay off the wheel, with position 0,0 and hasPositionOnWheel false.
         */
        public HomeMenuItem(int identifier, String title, @ColorRes int accentColor, @DrawableRes int drawable, boolean showAvatar){
            this.identifier = identifier;
            this.title = title;
            this.accent = accentColor;
            this.drawable = drawable;
            this.showAvatar = showAvatar;

            this.hasPositionOnWheel = false;
            this.positionOnWheelXPercentage = 0;
            this.positionOnWheelYPercentage = 0;
        }

        /**
         * Sets hasPositionOnWheel, so the hit test considers this item.
         */
        public HomeMenuItem(int identifier, String title, @ColorRes int accentColor, @DrawableRes int drawable, boolean showAvatar, float xPosition, float yPosition) {
            this.identifier = identifier;
            this.title = title;
            this.accent = accentColor;
            this.drawable = drawable;
            this.showAvatar = showAvatar;

            this.hasPositionOnWheel = true;
            this.positionOnWheelXPercentage = xPosition;
            this.positionOnWheelYPercentage = yPosition;
        }
    }

    /**
     * Built lazily and kept for the life of the process; callers receive the same list object, so
     * changes to it affect every later caller.
     */
    private static ArrayList<HomeMenuItem> menuItems;
    public static ArrayList<HomeMenuItem> getMenuItems(){
        if (menuItems == null){
            menuItems = new ArrayList<>();
            // Introduction sits at the centre, and the list then goes clockwise from the top of
            // the wheel; that order also decides which item wins where touch circles overlap.
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_INTRODUCTION, "Introduction", R.color.colorAccentIntroduction, R.drawable.ic_light_intro, false, 0.5F, 0.5F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_ENVELOPEACTIVITY, "Envelope activity", R.color.colorAccentEnvelopeActivity, R.drawable.ic_light_envelope, true, 0.5F, 0.14078948F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_THEORYLIBRARY, "Theory library", R.color.colorAccentTheoryLibrary, R.drawable.ic_light_theorylibrary, true, 0.7368421F, 0.21842106F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_THEORYORMODEL, "Theory or model?", R.color.colorAccentTheoryOrModel, R.drawable.ic_light_theorymodel, true, 0.8605263F, 0.4394737F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_CRITICALREFLECTION, "Critical reflection", R.color.colorAccentCriticalReflection, R.drawable.ic_light_criticalreflection, true, 0.8210526F, 0.68421054F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_MAKINGTHEORYFUN, "Making theory fun", R.color.colorAccentMakingTheoryFun, R.drawable.ic_light_makingtheoryfun, true, 0.6184211F, 0.85F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_WHATWHYHOW, "What? Why? How?", R.color.colorAccentWhatWhyHow, R.drawable.ic_light_whatwhyhow, true, 0.36842105F, 0.85F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_QUESTIONSANSWERS, "Questions & answers", R.color.colorAccentQuestionsAnswers, R.drawable.ic_light_questionsanswers, true, 0.17105263F, 0.68421054F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_LIGHTBULBMOMENTS, "Lightbulb moments", R.color.colorAccentLightbulbMoments, R.drawable.ic_light_lightbulbmoments, true, 0.13157895F, 0.4394737F));
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_FURTHERREADINGREVIEWS, "Further reading and reviews", R.color.colorAccentFurtherReadingReviews, R.drawable.ic_light_furtherreading, true, 0.26052633F, 0.21842106F));
            // The footer uses the short constructor, so it has no wheel position.
            menuItems.add(new HomeMenuItem(SECTION_IDENTIFIER_FOOTER, "Footer", R.color.white, R.drawable.ic_light_intro, false));
        }
        return menuItems;
    }

    /**
     * Returns the identifier of the first item in list order whose circle, of radius
     * wheelTouchRadius around its scaled centre, contains (x, y). For example, on a 760 by 760
     * wheel the introduction circle is centred at (380, 380).
     */
    public static int getHomeMenuItemOnWheel(int x, int y, int wheelSizeX, int wheelSizeY, float wheelTouchRadius){
        // The path, bounds and region objects are reset for each item, so one set serves the whole
        // loop.
        Path path = new Path();
        RectF pathBounds = new RectF();
        Region pathRegion = new Region();

        for (HomeMenuItem item : getMenuItems()){
            if (!item.hasPositionOnWheel) continue;

                path.reset();
                pathBounds.setEmpty();
                pathRegion.setEmpty();

                path.addCircle(wheelSizeX * item.positionOnWheelXPercentage, wheelSizeY * item.positionOnWheelYPercentage, wheelTouchRadius, Path.Direction.CW);
                path.computeBounds(pathBounds, true);

                // Turning the circle path into a region clipped to its own bounding box gives an
                // area that Region.contains can test; the float bounds are truncated to ints for
                // the clip.
                pathRegion.setPath(path, new Region((int)pathBounds.left, (int)pathBounds.top, (int)pathBounds.right, (int)pathBounds.bottom));

                if (pathRegion.contains(x, y)){
                    return item.identifier;
                }
        }

        return SECTION_IDENTIFIER_NOT_FOUND;
    }
}
