/*
 * Binds a SimpleTweetAlertViewModel to a RelativeLayout holding two TextViews. setViewModel, or
 * setVariable with BR.tweetViewModel, stores the model, observes it as field 0 and sets dirty bit
 * 1. invalidateAll sets bit 2, and a BR._all notification from the model sets bit 1 again.
 * executeBindings takes and clears the bits, then writes the body spannable to contentText and the
 * relative time to titleText.
 */
package com.jalvenia.transportation.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvenia.databinding.BR;
import com.jalvenia.transportation.browse.SimpleTweetAlertViewModel;

public class SimpleTweetAlertItemBinding extends ViewDataBinding {
	
	
	private static final ViewDataBinding.IncludedLayouts sIncludes;
	private static final SparseIntArray sViewsWithIds;
	public final TextView contentText;
	public final TextView titleText;
	private final RelativeLayout rootLayout;
	private SimpleTweetAlertViewModel viewModel;
	
	/**
	 * Bit 1 marks a model change and bit 2 a full invalidation; -1 starts with every bit set until
	 * the constructor's invalidateAll replaces it with 2.
	 */
	private long mDirtyFlags = -1L;

	public SimpleTweetAlertItemBinding(DataBindingComponent bindingComponent, View root) {
		super(bindingComponent, root, 1);
		// mapBindings finds three tagged views, indexed 0 root, 1 title and 2 content; clearing
		// their tags leaves only the root tag, which setRootTag uses.
		Object tags[] = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
		this.rootLayout = ((RelativeLayout) tags[0]);
		this.rootLayout.setTag(null);
		this.contentText = ((TextView) tags[2]);
		this.contentText.setTag(null);
		this.titleText = ((TextView) tags[1]);
		this.titleText.setTag(null);
		setRootTag(root);
		invalidateAll();
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			// This assignment drops any pending bit 1, but bit 2 alone still passes the 0x3 test
			// in executeBindings.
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
		// BR.tweetViewModel is the id that setViewModel announces. Any other id is rejected with false.
		if (BR.tweetViewModel == variableId) {
			setViewModel((SimpleTweetAlertViewModel) variable);
		}
		else {
			variableSet = false;
		}
		return variableSet;
	}

	public void setViewModel(SimpleTweetAlertViewModel viewModel) {
		// Slot 0 matches the localFieldId that onFieldChange routes to onChangeViewModel.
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
			return onChangeViewModel((SimpleTweetAlertViewModel) observable, fieldId);
		}
		return false;
	}

	private boolean onChangeViewModel(SimpleTweetAlertViewModel viewModel, int fieldId) {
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
		android.text.Spannable viewModelBodySpannable = null;
		CharSequence viewModelRelativeTime = null;
		com.jalvenia.transportation.browse.SimpleTweetAlertViewModel viewModel = this.viewModel;
		
		synchronized(this) {
			// Copying and then zeroing under the lock lets a change that arrives while the views
			// are set raise bits for the next pass; for example, construction then setViewModel
			// leaves 2|1 = 3, so both texts are read.
			dirtyFlags = this.mDirtyFlags;
			this.mDirtyFlags = 0;
		}

		if ((dirtyFlags & 0x3L) !=0) {


			// With a null model both locals stay null, so both TextViews are cleared.
			if (viewModel != null) {
				// read viewModel.bodySpannable
				viewModelBodySpannable = viewModel.getBodySpannable(getRoot().getContext());
				// read viewModel.relativeTime
				viewModelRelativeTime = viewModel.getRelativeTime(getRoot().getContext());
			}
		}
		if ((dirtyFlags & 0x3L) != 0) {
			TextViewBindingAdapter.setText(this.contentText, viewModelBodySpannable);
			TextViewBindingAdapter.setText(this.titleText, viewModelRelativeTime);
		}
	}
	public static SimpleTweetAlertItemBinding bind(View view, DataBindingComponent bindingComponent) {
		if (!"layout/simple_tweet_alert_item_0".equals(view.getTag()))
			throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
		return new com.jalvenia.transportation.databinding.SimpleTweetAlertItemBinding(bindingComponent, view);
		}


	static {
		sIncludes = null;
		sViewsWithIds = null;
	}
}
