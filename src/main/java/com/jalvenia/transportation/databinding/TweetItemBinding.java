/*
 * Binds a TweetAlertViewModel to a RelativeLayout with an ImageView and two TextViews. The flow
 * matches the other item binding. setViewModel or setVariable stores the model, registers it as
 * observed field 0 and sets dirty bit 1, and invalidateAll sets bit 2. executeBindings snapshots
 * and clears the bits under the lock. When either bit is set, it reads profileImageUrl, header and
 * body and pushes them through the text and image binding adapters.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.browse.TweetAlertViewModel;
import com.jalvenia.transportation.util.bindingadapters.ImageViewBindingAdapters;

public class TweetItemBinding extends ViewDataBinding {
	
	
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	public final TextView titleText;
	public final ImageView imageView;
	public final TextView subtitleText;
	private final RelativeLayout rootLayout;
	private TweetAlertViewModel viewModel;
	
	/**
	 * -1 sets every bit so nothing reads as clean before the constructor; invalidateAll then
	 * leaves exactly 2.
	 */
	private long mDirtyFlags = -1L;

	public TweetItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// Four tagged views are mapped: index 0 is the root, 1 the image, 2 the subtitle and 3 the
		// title, and the casts below rely on that order.
		Object tags[] = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
		this.rootLayout = ((RelativeLayout) tags[0]);
		this.rootLayout.setTag(null);
		this.titleText = ((TextView) tags[3]);
		this.titleText.setTag(null);
		this.imageView = ((ImageView) tags[1]);
		this.imageView.setTag(null);
		this.subtitleText = ((TextView) tags[2]);
		this.subtitleText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// Plain assignment rather than OR; bit 2 on its own still satisfies the 0x3 mask, so a
			// full rebind follows.
			this.mDirtyFlags = 2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (this.mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		boolean variableSet = true;
		// Any id other than BR.tweetViewModel returns false and leaves the model unchanged.
		if (BR.tweetViewModel == variableId) {
			setViewModel((TweetAlertViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setViewModel(TweetAlertViewModel viewModel) {
		// Registering before storing ties the model's notifications to localFieldId 0, which
		// onFieldChange expects; passing null detaches the previous model.
		updateRegistration(0, viewModel);
		this.viewModel = viewModel;
		synchronized (this) {
			this.mDirtyFlags |= 1L;
		}
		notifyPropertyChanged(BR.tweetViewModel);
		super.requestRebind();
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
		switch (localFieldId) {
		case 0:
			return onChangeViewModel((TweetAlertViewModel) observable, fieldId);
		}
		return false;
	}

	private boolean onChangeViewModel(TweetAlertViewModel viewModel, int fieldId) {
		// Only BR._all marks the model dirty. Other ids return false and cause no rebind.
		switch (fieldId) {
		case BR._all:
			synchronized (this) {
					this.mDirtyFlags |= 1L;
			}
			return true;
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		java.lang.String viewModelProfileImageUrl = null;
		android.text.Spannable viewModelHeader = null;
		com.jalvenia.transportation.browse.TweetAlertViewModel viewModel = this.viewModel;
		
		synchronized(this) {
			// Reading and clearing in one locked step means a notification during binding sets new
			// bits for a later pass; e.g. flags 3 become 0 here while the locals still see 3.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}
		android.text.Spannable viewModelBody = null;

		if ((dirtyFlags & 0x3L) !=0) {


			// A null model leaves all three locals null, so the texts are cleared and setImageUrl
			// receives a null URL.
			if (viewModel != null) {
				// read viewModel.profileImageUrl
				viewModelProfileImageUrl = viewModel.getProfileImageUrl();
				// read viewModel.header
				viewModelHeader = viewModel.getHeader();
				// read viewModel.body
				viewModelBody = viewModel.getBody();
			}
		}
		// titleText takes the body and subtitleText the header, and the image is set from
		// profileImageUrl.
		if ((dirtyFlags & 0x3L) != 0) {
			TextViewBindingAdapter.setText(this.titleText, viewModelBody);
			ImageViewBindingAdapters.setImageUrl(this.imageView, viewModelProfileImageUrl);
			TextViewBindingAdapter.setText(this.subtitleText, viewModelHeader);
		}
	}
	public static TweetItemBinding bind(View view, DataBindingComponent bindingComponent) {
		// Only a root tagged for this layout is accepted; any other tag, null included, throws.
		if (!"layout/tweet_item_0".equals(view.getTag()))
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		return new TweetItemBinding(bindingComponent, view);
		}


	static {
		sIncludes = null;
		sViewsWithIds = null;
	}
}
