/*
 * Runs the purchase dialog: a data-bound view whose view model lists SKUs and reports the user's
 * choices back through BillingEventHandler. onAttach builds a Dagger dialog component from the
 * host activity's component and injects the event bus and billing wrapper. onCreate registers on
 * the bus and starts an inventory query, and the results come back as InventoryLoaded or
 * InventoryLoadFailed events. A chosen SKU goes to the wrapper, and PurchaseEvent or
 * PurchaseFailedEvent returns on the bus. A success hides the ad views in sibling fragments and
 * closes the dialog. Bus registration lasts from onCreate to onDestroy.
 */
package com.jalvenia.transportation.billing;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.jalvenia.databinding.BR;
import com.jalvenia.databinding.framework.BaseViewModelDialogFragment;
import com.jalvenia.transportation.BaseActivity;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.billing.events.InventoryLoadFailedEvent;
import com.jalvenia.transportation.billing.events.InventoryLoadedEvent;
import com.jalvenia.transportation.billing.events.PurchaseEvent;
import com.jalvenia.transportation.billing.events.PurchaseFailedEvent;
import com.jalvenia.transportation.billing.viewmodels.BillingFragmentViewModel;
import com.jalvenia.transportation.databinding.FragmentBillingBinding;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.infra.dagger.DaggerDialogFragmentComponent;
import com.jalvenia.transportation.infra.dagger.DialogFragmentComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BillingFragment extends BaseViewModelDialogFragment implements BillingFragmentViewModel.BillingEventHandler {
    public static final String TAG = BillingFragment.class.getSimpleName();
    @Inject
    EventBus eventBus;
    @Inject
    YourBusIabWrapper iabWrapper;

    /**
     * Built anew on each attach; only used here to inject this fragment's fields.
     */
    private DialogFragmentComponent component;

    @Override
    public BillingFragmentViewModel createViewModel() {
        return new BillingFragmentViewModel(this);
    }

    @Override
    public void onBindingReady() {

        getDialog().setTitle(R.string.go_pro);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_billing;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be a BaseActivity, or attaching throws
        // ClassCastException.
        component = DaggerDialogFragmentComponent.newBuilder()
            .setActivityComponent(((BaseActivity)getActivity()).getActivityComponent())
            .build();
        // Must finish before onCreate, which uses eventBus and iabWrapper.
        component.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus.register(this);

        // Keeps the fragment across configuration changes, so onCreate and onDestroy (and with
        // them registration and the inventory query) run once per dialog, while onAttach still
        // reinjects after each rotation.
        setRetainInstance(true);
        iabWrapper.queryInventory();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AppCompatDialog(getActivity(), R.style.RangiAlertDialogStyle);
    }


    @Override public void onPostBind() {
        // Exposes this fragment to the layout as its presenter variable.
        binding.setVariable(BR.presenter, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Subscribe
    public void onEvent(InventoryLoadedEvent event) {
        ((FragmentBillingBinding)binding).progressBar.setVisibility(View.GONE);

        // Copies the map values so that removing entries below leaves the event's own map
        // unchanged.
        List<SkuDetails> list = new ArrayList<>(event.getSkuDetails().values());
        Iterator<SkuDetails> it = list.iterator();
        // Removal goes through the iterator so the loop does not hit
        // ConcurrentModificationException.
        while (it.hasNext()) {
            final SkuDetails skuDetails = it.next();

            // Drops the one-time SKU from the list shown. For example, a map holding remove.ads
            // and remove.ads.subscription.monthly.1 leaves only the subscription in the view
            // model.
            if ("remove.ads".equals(skuDetails.getSku())) {
                it.remove();
            }
        }

        ((BillingFragmentViewModel)viewModel).setSkuDetails(list);
    }

    @Subscribe
    public void onEvent(InventoryLoadFailedEvent event) {
        Log.w("BillingFragment", "Inventory load failed: " + event.getMessage());

        // On failure the message is only logged and the dialog closes, with nothing shown to the
        // user.
        dismiss();
    }

    @Subscribe
    public void onEvent(PurchaseEvent event) {
        // The snackbar needs a live view, so it is skipped when the event arrives while the
        // fragment is not resumed.
        if (isResumed() && getView() != null) {
            Snackbar.make(getView(),
                R.string.remove_ad_transaction_succeeded_message,
                Snackbar.LENGTH_LONG).show();
        }

        // Ads are hidden whether or not the snackbar was shown.
        hideAdViewsInFragments();

        dismiss();
    }

    @Subscribe
    public void onEvent(PurchaseFailedEvent event) {
        if (isResumed() && getView() != null) {
            Snackbar.make(getView(),
                R.string.purchase_failed,
                Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Walks every fragment in this fragment manager. For each BaseFragment with a view, it hides
     * and disables the view with id adView and then calls removeAdView on the fragment's root.
     * Null list entries fail the instanceof check. The root must be a ViewGroup for the cast to
     * succeed.
     */
    private void hideAdViewsInFragments() {
        FragmentManager fm = getFragmentManager();

        if (fm != null) {
            List<Fragment> fragments = fm.getFragments();

            for (Fragment f : fragments) {
                if (f instanceof BaseFragment && f.getView() != null) {
                    View adView = f.getView().findViewById(R.id.adView);

                    if (adView != null) {
                        adView.setVisibility(View.GONE);
                        adView.setEnabled(false);
                    }

                    ((BaseFragment) f).removeAdView((ViewGroup) f.getView());
                }
            }
        }
    }

    @Override
    public void onSkuSelected(SkuDetails skuDetails) {

        // An IllegalStateException from the wrapper is logged to Flurry as a purchase already in
        // progress, and the dialog stays open.
        try {
            Log.d("BillingFragment", "User wants to buy sku: " + skuDetails.getSku());
            iabWrapper.launchPurchase(getActivity(), skuDetails.getSku());
        } catch (IllegalStateException e) {
            e.printStackTrace();
            FlurryAgent.onError("launchPurchaseFlow", "A purchase is already in progress", e);
        }
    }

    @Override public void onDismissed() {
        this.dismiss();
    }
}
