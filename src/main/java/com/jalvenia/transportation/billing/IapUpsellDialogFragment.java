/*
 * Offers ad removal in a dialog with a "Show me again" checkbox and three buttons. The positive
 * button opens BillingFragment, "maybe later" only dismisses, and the neutral button turns the
 * offer off. Both the checkbox and the neutral button write PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG
 * in the injected preferences. The prefs field comes from inject() through the inherited
 * component.
 */
package com.jalvenia.transportation.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.fragments.BaseDialogFragment;

import javax.inject.Inject;

public class IapUpsellDialogFragment extends BaseDialogFragment {
    @Inject
    SharedPreferences prefs;

    @Override
    protected void inject() {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = new String[]{"Show me again"};
        // The box starts checked every time, whatever value is stored. Unchecking it writes false
        // at once, and checking it again writes true.
        boolean[] checkedItems = new boolean[]{true};

        return new AlertDialog.Builder(getContext())
            .setMultiChoiceItems(items, checkedItems,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            prefs.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", isChecked).apply();
                        }
                    })
            .setMessage(getString(R.string.remove_ads_message))
            .setTitle(getString(R.string.remove_ads_title))
            .setPositiveButton(getString(R.string.lets_do_it), new DialogInterface.OnClickListener() {
                // Shows a new BillingFragment with tag "billing" in this dialog's fragment
                // manager. The button press also closes the upsell dialog.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    (new BillingFragment()).show(getFragmentManager(), "billing");
                }
            })
            .setNegativeButton(getString(R.string.maybe_later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setNeutralButton(getString(R.string.dont_show_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Writes false even if the box is still checked, so this button overrides the
                    // checkbox.
                    prefs.edit().putBoolean("PREFS_SHOW_SHOPPING_AVAIlABLE_DIALOG", false).apply();
                }
            })
            .create();
    }
}
