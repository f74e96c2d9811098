/*
 * Holds the views of the gallery photo card layout. bind looks up the PhotoView by its id under
 * the given root and wraps both views, and getRoot hands that root back to whoever inflated the
 * layout.
 */
package com.evtetec.gallery.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evtetec.velmedex.R;
import com.github.chrisbanes.photoview.PhotoView;

/** The binding of layout gallery_photo_card, as the view-binding generator writes it. */
public final class GalleryPhotoCardBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final PhotoView photoView;

    private GalleryPhotoCardBinding(FrameLayout rootView, PhotoView photoView) {
        this.rootView = rootView;
        this.photoView = photoView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root passed in must be the layout's FrameLayout, or the cast throws ClassCastException.
     */
    public static GalleryPhotoCardBinding bind(View rootView) {
        return new GalleryPhotoCardBinding((FrameLayout) rootView, ViewBindings.findChildViewById(rootView, R.id.photoView));
    }
}
