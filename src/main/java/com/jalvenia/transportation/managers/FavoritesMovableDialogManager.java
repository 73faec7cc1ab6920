/*
 * Shows a one-button hint dialog saying that favorites can be rearranged by holding them down. A
 * don't-show-again checkbox is inflated into the dialog. Each toggle writes its state to shared
 * preferences under FAVORITE_DIALOG_MOVABLE_DONT_SHOW. The preferences field comes from dependency
 * injection: inject passes this fragment to the component, and
 * FavoritesMovableDialogManager_MembersInjector assigns the field.
 */
package com.jalvenia.transportation.managers;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.fragments.BaseDialogFragment;

public class FavoritesMovableDialogManager extends BaseDialogFragment {
    public static final String TAG = FavoritesMovableDialogManager.class.getSimpleName();

    /**
     * Package-private so the members injector in this package can assign it; it stays null until
     * inject has run, and the checkbox listener relies on it.
     */
    SharedPreferences preferences;

    @Override
    protected void inject() {
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.RangiAlertDialogStyle)
                .setTitle(R.string.did_you_know_you_can_rearrange_favorites)
                .setMessage(R.string.favorite_hold_down_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        // Inflated with no parent, because the AlertDialog hosts the view through setView below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dont_show_again_dialog_layout, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.show_again_checkbox);
        checkBox.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Stores the current checked state on every toggle: checking writes true,
                        // and unchecking again writes false; apply saves the change
                        // asynchronously.
                        preferences.edit().putBoolean("FAVORITE_DIALOG_MOVABLE_DONT_SHOW", b).apply();
                    }
                });
        // The custom view is set after create but before the dialog is returned and shown, so the
        // checkbox appears in it.
        dialog.setView(view);

        return dialog;
    }
}
