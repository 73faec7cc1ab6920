/*
 * Data-binding adapter that loads the image at the URL bound to the imageUrl layout attribute into
 * an ImageView through Picasso.
 */
package com.jalvenia.transportation.util.bindingadapters;

import android.databinding.BindingAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Represents class for ImageView Binding Adapters.
 */
public class ImageViewBindingAdapters {
    @BindingAdapter("app:imageUrl")
    public static void setImageUrl(ImageView imageView, String url) {
        Picasso.with(imageView.getContext()).load(url).into(imageView);
    }
}
