/*
 * Binds the store detail layout to a Content item and a StoreDetailFragmentHandler. setContent and
 * setHandler each store their object, set a dirty bit and request a rebind. executeBindings then
 * writes the content's title, publisher and description into three text views, and wires five
 * clickable views to the handler. Bits 0x1 (content), 0x2 (handler) and 0x4 (everything, set by
 * invalidateAll) let each pass touch only the views whose source changed. Four listener classes
 * each hold the current handler and forward one kind of click to it.
 */
package jp.co.meltedor.englishapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.meltedor.englishapp.BR;
import jp.co.meltedor.englishapp.R;

public class FragmentStoreDetailBindingImpl extends FragmentStoreDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views fill slots 9 to 25. Slots 1 to 8 hold the eight views that executeBindings
        // writes to, and slot 0 holds the root.
        sViewsWithIds.put(R.id.thumbnailArea, 9);
        sViewsWithIds.put(R.id.bookImage, 10);
        sViewsWithIds.put(R.id.imgKounyuzumi, 11);
        sViewsWithIds.put(R.id.detailArea, 12);
        sViewsWithIds.put(R.id.line1, 13);
        sViewsWithIds.put(R.id.specialArea, 14);
        sViewsWithIds.put(R.id.btnBuyTxt, 15);
        sViewsWithIds.put(R.id.btnBuyTaxTxt1, 16);
        sViewsWithIds.put(R.id.btnBuyDxTxt, 17);
        sViewsWithIds.put(R.id.btnBuyTaxTxt2, 18);
        sViewsWithIds.put(R.id.line2, 19);
        sViewsWithIds.put(R.id.serialArea, 20);
        sViewsWithIds.put(R.id.serialtext, 21);
        sViewsWithIds.put(R.id.serialLayout, 22);
        sViewsWithIds.put(R.id.searchBox, 23);
        sViewsWithIds.put(R.id.progressBarArea, 24);
        sViewsWithIds.put(R.id.progressBar, 25);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners
    private OnClickListenerImpl mHandlerOnBuyButtonClickAndroidViewViewOnClickListener;
    /**
     * Each listener is created the first time executeBindings needs it and then kept. Later
     * rebinds reuse it and only swap the handler it calls.
     */
    private OnClickListenerImpl1 mHandlerOnBuyDxButtonClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mHandlerOnSampleButtonClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mHandlerOnSerialSearchButtonClickAndroidViewViewOnClickListener;

    public FragmentStoreDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots: the root, eight bound views and seventeen id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentStoreDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its view type and passed in the order of the base constructor's
        // parameters. If either side is reordered, fields get the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[15]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[19]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ProgressBar) bindings[25]
            , (android.widget.FrameLayout) bindings[24]
            , (android.widget.TextView) bindings[2]
            , (android.widget.EditText) bindings[23]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[22]
            , (jp.co.meltedor.englishapp.ui.AutoShrinkTextView) bindings[21]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[9]
            );
        // Tags are cleared only on the views that executeBindings updates; after that, the root is
        // tagged with this binding.
        this.bookDescription.setTag(null);
        this.bookTitle.setTag(null);
        this.bthSearch.setTag(null);
        this.btnBuy.setTag(null);
        this.btnBuyDx.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.playSample.setTag(null);
        this.publisher.setTag(null);
        this.sumpleArea.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 meets both the 0x5 and 0x6 masks in executeBindings, so a full invalidation
                // refreshes the texts and the listeners.
                mDirtyFlags = 0x4L;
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
        // Variable ids come from BR. An id matching neither content nor handler makes the method
        // return false.
        if (BR.content == variableId) {
            setContent((jp.co.meltedor.englishapp.contents.Content) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContent(@Nullable jp.co.meltedor.englishapp.contents.Content Content) {
        this.mContent = Content;
        synchronized(this) {
            // OR keeps any bit already pending, so a handler change waiting for the same pass is
            // not dropped.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.content);
        // Property callbacks are told of the change first, then a rebind is requested.
        super.requestRebind();
    }
    public void setHandler(@Nullable jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and reset under the lock. A setter that runs during the pass sets a
        // fresh bit and causes another rebind instead of being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentTitle = null;
        java.lang.String contentPublish = null;
        java.lang.String contentDescription = null;
        // The fields are read once, so this whole pass uses a single content and a single handler.
        jp.co.meltedor.englishapp.contents.Content content = mContent;
        jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler handler = mHandler;
        android.view.View.OnClickListener handlerOnBuyButtonClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnBuyDxButtonClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnSampleButtonClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener handlerOnSerialSearchButtonClickAndroidViewViewOnClickListener = null;

        // 0x5 means content or everything. After only setContent the flags are 0x1: 0x1 & 0x5 = 1,
        // so the texts are read, while 0x1 & 0x6 = 0 leaves the listeners alone.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null content leaves all three strings null, and the text views are then set to
                // null.
                if (content != null) {
                    // read content.title
                    contentTitle = content.getTitle();
                    // read content.publish
                    contentPublish = content.getPublish();
                    // read content.description
                    contentDescription = content.getDescription();
                }
        }
        // 0x6 means handler or everything. A null handler leaves all four listener locals null.
        if ((dirtyFlags & 0x6L) != 0) {
                if (handler != null) {
                    // read handler::onBuyButtonClick
                    handlerOnBuyButtonClickAndroidViewViewOnClickListener = (((mHandlerOnBuyButtonClickAndroidViewViewOnClickListener == null) ? (mHandlerOnBuyButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnBuyButtonClickAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onBuyDxButtonClick
                    handlerOnBuyDxButtonClickAndroidViewViewOnClickListener = (((mHandlerOnBuyDxButtonClickAndroidViewViewOnClickListener == null) ? (mHandlerOnBuyDxButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mHandlerOnBuyDxButtonClickAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSampleButtonClick
                    handlerOnSampleButtonClickAndroidViewViewOnClickListener = (((mHandlerOnSampleButtonClickAndroidViewViewOnClickListener == null) ? (mHandlerOnSampleButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mHandlerOnSampleButtonClickAndroidViewViewOnClickListener).setValue(handler));
                    // read handler::onSerialSearchButtonClick
                    handlerOnSerialSearchButtonClickAndroidViewViewOnClickListener = (((mHandlerOnSerialSearchButtonClickAndroidViewViewOnClickListener == null) ? (mHandlerOnSerialSearchButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mHandlerOnSerialSearchButtonClickAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bookDescription, contentDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.bookTitle, contentTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.publisher, contentPublish);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            // When the handler is null, null listeners are set here, which removes earlier click
            // handling from these views.
            this.bthSearch.setOnClickListener(handlerOnSerialSearchButtonClickAndroidViewViewOnClickListener);
            this.btnBuy.setOnClickListener(handlerOnBuyButtonClickAndroidViewViewOnClickListener);
            this.btnBuyDx.setOnClickListener(handlerOnBuyDxButtonClickAndroidViewViewOnClickListener);
            this.playSample.setOnClickListener(handlerOnSampleButtonClickAndroidViewViewOnClickListener);
            // The sample area and the play-sample view share one listener, so both call
            // onSampleButtonClick.
            this.sumpleArea.setOnClickListener(handlerOnSampleButtonClickAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value;
        public OnClickListenerImpl setValue(jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value) {
            this.value = value;
            // Returns null for a null handler, so the value set on a view is null rather than a
            // listener with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // This listener is only installed on a view while it holds a non-null handler.
            this.value.onBuyButtonClick(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it forwards to onBuyDxButtonClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value;
        public OnClickListenerImpl1 setValue(jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onBuyDxButtonClick(arg0);
        }
    }
    /**
     * Forwards to onSampleButtonClick; one instance serves both sample views.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value;
        public OnClickListenerImpl2 setValue(jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSampleButtonClick(arg0);
        }
    }
    /**
     * Forwards to onSerialSearchButtonClick for the search button.
     */
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value;
        public OnClickListenerImpl3 setValue(jp.co.meltedor.englishapp.store.StoreDetailFragment.StoreDetailFragmentHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSerialSearchButtonClick(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): content
        flag 1 (0x2L): handler
        flag 2 (0x3L): null
    flag mapping end*/
}
