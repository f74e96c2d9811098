/*
 * Binds the weather alerts card layout to its views and applies no data variables. While it is
 * built, view ids are mapped to slots in a six-element array, and those slots are cast to the
 * typed fields handed to the generated base class. The dirty flag only drives a rebind that clears
 * it again.
 */
package com.soldedor.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soldedor.android.R;

public class ItemCardWeatherAlertsBindingImpl extends ItemCardWeatherAlertsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each layout id maps to a slot in the bindings array. Slot 0 is left for the root, which
        // is why mapBindings is given six slots and the root FrameLayout is cast from bindings[0].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.post_card, 1);
        sViewsWithIds.put(R.id.weatherAlertLabel, 2);
        sViewsWithIds.put(com.valdatix.wpvi.news.R.id.weatherAlertRv, 3);
        sViewsWithIds.put(R.id.weatherAlertSeeAll, 4);
        sViewsWithIds.put(com.valdatix.wpvi.news.R.id.clickableView, 5);
    }

    public ItemCardWeatherAlertsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemCardWeatherAlertsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[5]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.postWrapper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Reports every variable id as set, and nothing is stored, since this class has no
        // variable fields.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flag is the whole rebind because there are no expressions to evaluate. This
        // ends the pending state that invalidateAll started in the constructor.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
