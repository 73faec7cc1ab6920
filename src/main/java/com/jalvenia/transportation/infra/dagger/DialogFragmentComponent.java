/*
 * Declares the injection targets for dialog fragments and a related manager. Because it extends
 * ActivityComponent, it also carries every getter and activity inject method of that interface, so
 * one instance serves both roles.
 */
package com.jalvenia.transportation.infra.dagger;

import com.jalvenia.transportation.apprating.RateAppDialogFragment;
import com.jalvenia.transportation.billing.BillingFragment;
import com.jalvenia.transportation.billing.IapUpsellDialogFragment;
import com.jalvenia.transportation.browse.SelectorFragment;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.managers.FavoritesMovableDialogManager;

public interface DialogFragmentComponent extends ActivityComponent {
  void inject(RateAppDialogFragment rateAppDialogFragment);

  void inject(BillingFragment billingFragment);

  void inject(IapUpsellDialogFragment iapUpsellDialogFragment);

  void inject(SelectorFragment selectorFragment);

  /**
   * A call whose argument is typed as BaseDialogFragment selects this overload, not a subclass
   * one.
   */
  void inject(BaseDialogFragment baseDialogFragment);

  void inject(FavoritesMovableDialogManager favoritesMovableDialogManager);
}
