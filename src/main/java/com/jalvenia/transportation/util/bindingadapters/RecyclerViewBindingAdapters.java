/*
 * Data-binding adapter that gives a RecyclerView its layout manager and adapter when a layout
 * binds both attributes.
 */
package com.jalvenia.transportation.util.bindingadapters;

import android.databinding.BindingAdapter;
import android.support.v7.widget.RecyclerView;

/**
 * Represents RecyclerView binding adapters.
 */
public class RecyclerViewBindingAdapters {

    @BindingAdapter({"app:dataBindingAdapter", "app:layoutManager"})
    public static void setAdapterAndLayout(RecyclerView view,
                                           RecyclerView.Adapter adapter,
                                           RecyclerView.LayoutManager manager) {
        view.setLayoutManager(manager);
        // With nested scrolling off, the list sends no nested scroll events to its parents.
        view.setNestedScrollingEnabled(false);
        view.setAdapter(adapter);
    }
}
