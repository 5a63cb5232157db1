/*
 * Caches blurred copies of bitmaps in the image loader's memory cache, and loads images into
 * reused ImageViews. View tags hold the position and selection each view last showed. The URI
 * variant compares those tags with the new values to pick an animated load, a reload without
 * animation, or no load at all. Both variants then write the new tags.
 */
package com.garrorel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.garrorel.animeradio.MyApp;
import com.garrorel.animeradio.base.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewUtils {
    private static final String TAG = "ImageViewUtils";

    public static Bitmap getBlurredImage(Context context, Bitmap bm, String imageURI) {

        String imageKey = imageURI + "_blurred";

        // The key is the URI plus a suffix, so the blurred copy never replaces the original cached
        // under the plain URI.
        Bitmap blurredImage = ImageLoader.getInstance().getMemoryCache().get(imageKey);
        if (blurredImage == null) {
            // A null blur result is not cached, so the next call tries the blur again.
            blurredImage = BlurImageProcessor.fastblur(context, bm, 10);
            if (blurredImage != null) {
                ImageLoader.getInstance().getMemoryCache().put(imageKey, blurredImage);
            }
        }
        return blurredImage;
    }

    public static void updateImageView(ImageView imageView, String imageURI, int position, boolean selected) {

        if (imageView.getTag(R.id.tagID) != null) {
            int prevPosition = (int) imageView.getTag(R.id.tagID);
            // This cast relies on tagSelected being set whenever tagID is, which both methods do
            // by writing the two tags together.
            boolean prevSelected = (boolean) imageView.getTag(R.id.tagSelected);


            // Example: the tags hold position 4 and unselected, and the call brings position 4 and
            // selected, so the image is reloaded without animation. If position and selection both
            // match, nothing is loaded.
            if ((position == prevPosition) && (selected != prevSelected)) {
                // Если изображение находится на том же месте, но выделение отличается от предыдущего
                ImageLoader.getInstance().displayImage(imageURI, imageView,
                        selected ? MyApp.getContext().circleSelectedDisplayOptionsNoAnim :
                                MyApp.getContext().circleDisplayOptionsNoAnim);
            } else if (position != prevPosition) {
                // Если ячейка отображает другое изображение, то нужно анимированно заменить старое на новое
                ImageLoader.getInstance().displayImage(imageURI, imageView,
                        selected ? MyApp.getContext().circleSelectedDisplayOptions :
                                MyApp.getContext().circleDisplayOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(imageURI, imageView,
                    selected ? MyApp.getContext().circleSelectedDisplayOptions :
                            MyApp.getContext().circleDisplayOptions);
        }

        // The tags are written even when no load took place, so the next call compares against
        // this call's values.
        imageView.setTag(R.id.tagID, position);
        imageView.setTag(R.id.tagSelected, selected);
    }

    public static void updateImageView(ImageView imageView, Bitmap imageBitmap, int position, boolean selected) {

        // Unlike the URI variant, this one redraws every time without comparing the stored tags.
        MyApp.getContext().circleImageDisplayer.display(imageBitmap, imageView, selected, false);

        imageView.setTag(R.id.tagID, position);
        imageView.setTag(R.id.tagSelected, selected);
    }
}
