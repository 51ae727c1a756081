/*
 * Collects six item views by id into a seven-slot array and hands them to RecyclerItemBinding,
 * keeping slot 0 as the FrameLayout root. It also accepts the content variable, either through
 * setVariable with BR.content or through setContent directly. Both paths only store the value in
 * mContent. executeBindings just clears the dirty flags, so no view is changed from the content
 * here.
 */
package jp.co.meltedor.englishapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.BR;
import jp.co.meltedor.englishapp.R;

public class RecyclerItemBindingImpl extends RecyclerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bookImage, 1);
        sViewsWithIds.put(R.id.newIcon, 2);
        sViewsWithIds.put(R.id.dxIcon, 3);
        sViewsWithIds.put(R.id.restoreIcon, 4);
        sViewsWithIds.put(R.id.rightIcon, 5);
        // Slot 6, deleteIcon, is the CheckBox; slots 1 to 5 hold ImageViews.
        sViewsWithIds.put(R.id.deleteIcon, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public RecyclerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RecyclerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order, not slot order. bookImage is slot
        // 1, deleteIcon slot 6, dxIcon slot 3, newIcon slot 2, restoreIcon slot 4 and rightIcon
        // slot 5. If slot 6 held anything but a CheckBox, its cast would throw ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value makes hasPendingBindings true. This binding uses 0x2L for a
                // full invalidation.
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
        // Any other id returns false. For BR.content, an object that is not a Content makes the
        // cast throw ClassCastException.
        if (BR.content == variableId) {
            setContent((jp.co.meltedor.englishapp.contents.Content) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable jp.co.meltedor.englishapp.contents.Content Content) {
        // Only stores the value that getContent returns; it sets no dirty flag and requests no
        // rebind.
        this.mContent = Content;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Zeroing the flags is the entire rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
