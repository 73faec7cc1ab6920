/*
 * Builds a single-choice dialog from one of three cursors the parent fragment supplies and turns a
 * tap into an event on the injected EventBus. newInstance stores the type and label column in the
 * arguments, inject fills eventBus through the component, and onCreateDialog picks the cursor by
 * type. The tap handler moves that same cursor to the chosen row before reading the model from it.
 */
package com.jalvenia.transportation.browse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;

import com.jalvenia.transportation.events.Events;
import com.jalvenia.transportation.fragments.BaseDialogFragment;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the routes (type 0), directions (type 1) or stops (type 2) of the parent fragment's
 * cursors, labelled by the given column. Choosing one posts the matching selected event with the
 * item and its position.
 */
public class SelectorFragment extends BaseDialogFragment {

    public static final String TAG = SelectorFragment.class.getSimpleName();

    /**
     * Hands the selector the cursors it lists. The fragment that shows the selector as a child
     * implements it.
     */
    public interface AgencyData {
        Cursor getRouteCursor();

        Cursor getDirectionCursor();

        Cursor getStopCursor();
    }

    @Inject
    EventBus eventBus;

    /**
     * Type and column live in the arguments rather than in fields, so they are still there when
     * the system recreates the fragment.
     */
    public static SelectorFragment newInstance(int type, String column) {
        SelectorFragment fragment = new SelectorFragment();
        Bundle args = new Bundle();
        args.putInt("SELECTOR_TYPE_ARG_KEY", type);
        args.putString("SELECTOR_COLUMN_ARG_KEY", column);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject() {
        // component comes from BaseDialogFragment; eventBus stays null until this has run.
        component.inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int type = getArguments().getInt("SELECTOR_TYPE_ARG_KEY");
        // The parent fragment must implement AgencyData, or this cast throws ClassCastException.
        AgencyData agencyData = (AgencyData) getParentFragment();
        // Any type other than 0 or 1 gets the stop cursor, matching the default branch of the
        // click handler.
        final Cursor cursor = type == 0 ? agencyData.getRouteCursor()
                : type == 1 ? agencyData.getDirectionCursor() : agencyData.getStopCursor();

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog shows one entry per cursor row, labelled by the column named in the
        // arguments, and which is that row's index.
        builder.setCursor(cursor, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The item is read from the row the user chose, and that row's position is sent
                // with it.
                cursor.moveToPosition(which);
                switch (type) {
                    case 0:
                        eventBus.post(new Events.RouteSelectedEvent(Route.fromCursor(cursor), which));
                        break;
                    case 1:
                        eventBus.post(new Events.DirectionSelectedEvent(Direction.fromCursor(cursor), which));
                        break;
                    default:
                        eventBus.post(new Events.StopSelectedEvent(Stop.fromCursor(cursor), which));
                        break;
                }
            }
        }, getArguments().getString("SELECTOR_COLUMN_ARG_KEY"));
        return builder.create();
    }
}
