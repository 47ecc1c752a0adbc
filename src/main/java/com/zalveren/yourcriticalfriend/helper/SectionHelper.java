package com.zalveren.yourcriticalfriend.helper;

import android.content.res.Resources;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import com.zalveren.yourcriticalfriend.R;

/**
 * What the avatar's speech bubble shows for each section (HomeMenuHelper.SECTION_IDENTIFIER_*):
 * a short intro, the section's icon and its accent colour. Pages from the server may replace the
 * intro with their own once loaded.
 */
public class SectionHelper {

    /**
     * The section's entry of the section_intros array, indexed by section identifier; an empty
     * string for any other identifier.
     */
    public static String introForSection(int sectionIdentifier, Resources resources) {
        String[] intros = resources.getStringArray(R.array.section_intros);
        return sectionIdentifier >= 0 && sectionIdentifier < intros.length ? intros[sectionIdentifier] : "";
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
