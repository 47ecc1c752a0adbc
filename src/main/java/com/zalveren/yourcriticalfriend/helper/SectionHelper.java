package com.zalveren.yourcriticalfriend.helper;

import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

/**
 * What the avatar's speech bubble shows for each section (HomeMenuHelper.SECTION_IDENTIFIER_*):
 * a short intro, the section's icon and its accent colour. Pages from the server may replace the
 * intro with their own once loaded.
 */
public class SectionHelper {

    public static String introForSection(int sectionIdentifier, Resources resources) {
        switch (sectionIdentifier) {
            case HomeMenuHelper.SECTION_IDENTIFIER_INTRODUCTION:
                return "Welcome. Choose a section to start.";
            case HomeMenuHelper.SECTION_IDENTIFIER_ENVELOPEACTIVITY:
                return "Use the envelope to think through the who, why, what and where of a situation.";
            case HomeMenuHelper.SECTION_IDENTIFIER_THEORYLIBRARY:
                return "Browse the theories in the library, starting with the theory of the week.";
            case HomeMenuHelper.SECTION_IDENTIFIER_THEORYORMODEL:
                return "What is the difference between a theory and a model?";
            case HomeMenuHelper.SECTION_IDENTIFIER_CRITICALREFLECTION:
                return "Ways to reflect critically on your practice.";
            case HomeMenuHelper.SECTION_IDENTIFIER_MAKINGTHEORYFUN:
                return "Ideas for bringing theory to life.";
            case HomeMenuHelper.SECTION_IDENTIFIER_WHATWHYHOW:
                return "What? Why? How? Questions to guide your thinking.";
            case HomeMenuHelper.SECTION_IDENTIFIER_QUESTIONSANSWERS:
                return "Common questions about using theory, with answers.";
            case HomeMenuHelper.SECTION_IDENTIFIER_LIGHTBULBMOMENTS:
                return "Moments when theory and practice came together.";
            case HomeMenuHelper.SECTION_IDENTIFIER_FURTHERREADINGREVIEWS:
                return "Books to read next, with reviews.";
            case HomeMenuHelper.SECTION_IDENTIFIER_FOOTER:
            case HomeMenuHelper.SECTION_IDENTIFIER_HELP:
                return "Help with using the app.";
            default:
                return "";
        }
    }

    public static @DrawableRes int iconResForSection(int sectionIdentifier, Resources resources) {
        return menuItemForSection(sectionIdentifier).drawable;
    }

    public static @ColorRes int backgroundResForSection(int sectionIdentifier, Resources resources) {
        return menuItemForSection(sectionIdentifier).accent;
    }

    /**
     * The home menu item of the section. Sections without one (help, or an unknown identifier)
     * use the introduction's item.
     */
    private static HomeMenuHelper.HomeMenuItem menuItemForSection(int sectionIdentifier) {
        for (HomeMenuHelper.HomeMenuItem item : HomeMenuHelper.getMenuItems()) {
            if (item.identifier == sectionIdentifier) {
                return item;
            }
        }
        return HomeMenuHelper.getMenuItems().get(0);
    }
}
