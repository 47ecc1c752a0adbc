/*
 * Binds one home menu item to a card layout made of a background container, an icon image and a
 * title text. Calling setMenuitem, directly or through setVariable, sets a dirty bit and asks for
 * a rebind. executeBindings later takes and clears those bits under a lock and copies the item's
 * accent, drawable and title onto the three views. The dirty bits are the state shared between the
 * setters and the binding pass, so each method that touches them does so inside a synchronized
 * block.
 */
package com.zalveren.yourcriticalfriend.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalveren.yourcriticalfriend.BR;

public class HomeIntroductionItemBindingImpl extends HomeIntroductionItemBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;

    public HomeIntroductionItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 4 views from the root into an array. The private constructor reads
        // index 0 as the root card, 1 as the container, 2 as the title and 3 as the icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HomeIntroductionItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.constraint.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.homeMenuItemBackground.setTag(null);
        this.homeMenuItemImageIcon.setTag(null);
        this.homeMenuItemTitle.setTag(null);
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the initial dirty bit so the views are filled on the first binding pass even before
        // any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any pending bits are replaced by 0x2.
                // executeBindings tests the mask 0x3, so bit 0x2 alone is enough to rebind every
                // view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a binding pass is still owed. This includes the all-ones
            // starting value of the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is refused by returning false.
        if (BR.menuitem == variableId) {
            setMenuitem((com.zalveren.yourcriticalfriend.helper.HomeMenuHelper.HomeMenuItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMenuitem(@Nullable com.zalveren.yourcriticalfriend.helper.HomeMenuHelper.HomeMenuItem Menuitem) {
        this.mMenuitem = Menuitem;
        synchronized(this) {
            // Bit 0x1 marks the item as changed, and the OR keeps a pending 0x2 bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.menuitem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a copy and clearing it under the lock means a setter that runs during the pass
        // sets fresh bits for another pass, and those bits are not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int menuitemAccent = 0;
        android.graphics.drawable.Drawable menuitemDrawable = null;
        com.zalveren.yourcriticalfriend.helper.HomeMenuHelper.HomeMenuItem menuitem = mMenuitem;
        java.lang.String menuitemTitle = null;
        int menuitemDrawableAttrAndroidColor = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves accent 0, color 0 and title null. The views then get
                // background resource 0, a drawable made from color 0, and null text.
                if (menuitem != null) {
                    // read menuitem.accent
                    menuitemAccent = menuitem.accent;
                    // read menuitem.title
                    menuitemTitle = menuitem.title;
                    // read menuitem.drawable
                    menuitemDrawableAttrAndroidColor = menuitem.drawable;
                }


                // read android:color(menuitem.drawable)
                menuitemDrawable = android.databinding.adapters.Converters.convertColorToDrawable(menuitemDrawableAttrAndroidColor);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The accent is used as a background resource id; a value of 0 removes the background.
            this.homeMenuItemBackground.setBackgroundResource(menuitemAccent);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.homeMenuItemImageIcon, menuitemDrawable);
            this.homeMenuItemTitle.setText(menuitemTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): menuitem
        flag 1 (0x2L): null
    flag mapping end*/
}
