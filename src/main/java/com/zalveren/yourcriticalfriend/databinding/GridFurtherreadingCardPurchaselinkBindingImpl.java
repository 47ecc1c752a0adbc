package com.zalveren.yourcriticalfriend.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zalveren.yourcriticalfriend.BR;

/**
 * Binds one SWTAPIBookLink to the buy button of a purchase link row.
 */
public class GridFurtherreadingCardPurchaselinkBindingImpl extends GridFurtherreadingCardPurchaselinkBinding {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    // The button is the layout's root, found by its layout tag as index 0.

    public GridFurtherreadingCardPurchaselinkBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private GridFurtherreadingCardPurchaselinkBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[0]
            );
        this.furtherreadingDetailBuyButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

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
        if (BR.furtherreadingpurchaselink == variableId) {
            setFurtherreadingpurchaselink((com.zalveren.yourcriticalfriend.api.SWTAPIBookLink) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFurtherreadingpurchaselink(@Nullable com.zalveren.yourcriticalfriend.api.SWTAPIBookLink Furtherreadingpurchaselink) {
        this.mFurtherreadingpurchaselink = Furtherreadingpurchaselink;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.furtherreadingpurchaselink);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalveren.yourcriticalfriend.api.SWTAPIBookLink furtherreadingpurchaselink = mFurtherreadingpurchaselink;
        java.lang.String furtherreadingpurchaselinkTitle = null;

        // Nothing is bound until a link is set, so a button labelled by other code keeps its text.
        if ((dirtyFlags & 0x3L) != 0 && furtherreadingpurchaselink != null) {

                // read furtherreadingpurchaselink.title
                furtherreadingpurchaselinkTitle = furtherreadingpurchaselink.title;

            android.databinding.adapters.TextViewBindingAdapter.setText(this.furtherreadingDetailBuyButton, furtherreadingpurchaselinkTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): furtherreadingpurchaselink
        flag 1 (0x2L): null
    flag mapping end*/
}
