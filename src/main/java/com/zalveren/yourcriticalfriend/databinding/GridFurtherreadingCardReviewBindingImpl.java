/*
 * Binds a SWTAPIBookReview to a review card. The constructor finds the card and its two text
 * views. Every change sets bits in mDirtyFlags and asks for a rebind. executeBindings later takes
 * and clears the flags under the lock and copies the review's title and description into the
 * views. Bit 0x1 means the review changed, and bit 0x2 means everything was invalidated.
 */
package com.zalveren.yourcriticalfriend.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalveren.yourcriticalfriend.BR;

/**
 * Binds one SWTAPIBookReview to the title and text views of a review row.
 */
public class GridFurtherreadingCardReviewBindingImpl extends GridFurtherreadingCardReviewBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout's views carry ids but no binding tags, so they are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        // The numbers are slots in the bindings array; slot 0 is the root card.
        sViewsWithIds.put(com.zalveren.yourcriticalfriend.R.id.furtherreading_detail_review_title, 1);
        sViewsWithIds.put(com.zalveren.yourcriticalfriend.R.id.furtherreading_detail_review_text, 2);
    }
    // views
    @NonNull
    private final android.support.v7.widget.CardView mboundView0;

    public GridFurtherreadingCardReviewBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root plus the two views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private GridFurtherreadingCardReviewBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 (the review text) comes before slot 1 (the title) to match the base constructor's
        // parameter order.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.support.v7.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // Registers this binding on the root view.
        setRootTag(root);
        // Sets the invalidate bit, so the first rebind runs even before any review is set; with no
        // review the views keep their inflated text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing. 0x2 alone already matches the 0x3 mask in
                // executeBindings, so a pending 0x1 bit is not needed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    /**
     * True from a change until the next executeBindings clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        if (BR.furtherreadingreview == variableId) {
            // The cast throws ClassCastException when the object is not a SWTAPIBookReview; null
            // passes through.
            setFurtherreadingreview((com.zalveren.yourcriticalfriend.api.SWTAPIBookReview) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFurtherreadingreview(@Nullable com.zalveren.yourcriticalfriend.api.SWTAPIBookReview Furtherreadingreview) {
        this.mFurtherreadingreview = Furtherreadingreview;
        synchronized(this) {
            // Set under the same lock that executeBindings uses to read and clear the flags, so a
            // change made during a rebind marks the binding dirty for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding's own property, then schedules executeBindings.
        notifyPropertyChanged(BR.furtherreadingreview);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one step means a flag set after this point leads to
            // another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so both views get their text from the same review.
        com.zalveren.yourcriticalfriend.api.SWTAPIBookReview furtherreadingreview = mFurtherreadingreview;
        java.lang.String furtherreadingreviewTitle = null;
        java.lang.String furtherreadingreviewDescription = null;

        // Nothing is bound until a review is set, so text filled in by other code is kept.
        if ((dirtyFlags & 0x3L) != 0 && furtherreadingreview != null) {

                // read furtherreadingreview.title
                furtherreadingreviewTitle = furtherreadingreview.title;
                // read furtherreadingreview.description
                furtherreadingreviewDescription = furtherreadingreview.description;

            android.databinding.adapters.TextViewBindingAdapter.setText(this.furtherreadingDetailReviewText, furtherreadingreviewDescription);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.furtherreadingDetailReviewTitle, furtherreadingreviewTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): furtherreadingreview
        flag 1 (0x2L): null
    flag mapping end*/
}
