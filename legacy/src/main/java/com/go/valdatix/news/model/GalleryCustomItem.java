/*
 * A gallery tile that inflates its layout in the constructor but only attaches it and finds its
 * child views when populateView runs. populateView fills in the headline and caption. It loads the
 * image at a fixed size only when the link has an accepted image extension, and keeps the returned
 * loader so clearCache can empty it later. The text block starts hidden.
 */
package com.go.valdatix.news.model;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fedorvlasov.lazylist.ImageLoader;
import com.go.valdatix.model.GalleryMetaData;
import com.go.valdatix.news.R;
import com.go.valdatix.util.AppUtility;

public class GalleryCustomItem extends RelativeLayout
{
   private static final String TAG = "GalleryCustomItem";
   private ImageLoader mImageLoader;
   private Context mContext;
   private LayoutInflater mInflater;
   private RelativeLayout mRoot;
   private LinearLayout mTextLayout;
   private ImageView mImage;
   private TextView mHeadline, mCaption;

   public GalleryCustomItem(Context context)
   {
      super(context);
      mContext = context;
      // The context must be an Activity, or this cast throws ClassCastException.
      Activity activity = (Activity) mContext;
      mInflater = LayoutInflater.from(mContext);
      // Inflated without a parent, so the root's layout params from the XML are not applied; init
      // adds it as a child later.
      mRoot = (RelativeLayout) mInflater.inflate(R.layout.gallery_custom_item, null);
   }

   /**
    * Each call adds mRoot as a child again. Adding a view that already has a parent throws
    * IllegalStateException, so populateView must run only once per item.
    */
   private void init()
   {
      mTextLayout = (LinearLayout) mRoot.findViewById(R.id.text_layout);
      mImage = (ImageView) mRoot.findViewById(R.id.gallery_image);
      mCaption = (TextView) mRoot.findViewById(R.id.gallery_caption);
      mHeadline = (TextView) mRoot.findViewById(R.id.gallery_headline);
      mTextLayout.setVisibility(View.GONE);
      addView(mRoot);
   }

   public void populateView(GalleryMetaData gallery)
   {
      init();
      // If the extension is not accepted, the loader stays unset, which makes clearCache do
      // nothing, and the image view keeps its layout's visibility.
      if (AppUtility.isValidImageExt(gallery.getLink()))
      {
         // Fixed request size of 223 by 126; the empty suffix leaves the link unchanged.
         int width = 223;
         int height = 126;
         String append = "";
         mImageLoader = AppUtility.downloadImage(mContext, gallery.getLink() + append, mImage, width, height, R.drawable.stud);
         mImage.setVisibility(View.VISIBLE);
      }
      mHeadline.setText(gallery.getHeadline());
      mCaption.setText(gallery.getCaption());
   }
   
   public void setTextViewsVisibility(boolean visible) {
      
   }

   public void clearCache()
   {
      if (mImageLoader != null)
         mImageLoader.clearCache(false);
   }

   public RelativeLayout getLayout()
   {
      return mRoot;
   }
   
   /**
    * Returns null until populateView has run init, as do the other child-view getters.
    */
   public LinearLayout getTextLayout() {
      return mTextLayout;

   }

   public ImageView getImageView()
   {
      return mImage;
   }
   
   public TextView getCaptionView() {
      return mCaption;
   }
   
   public TextView getHeadlineView() {
      return mHeadline;
   }
}
