/*
 * Binds the message row's views into MessageFragment.ViewHolder for Butter Knife: the constructor
 * finds each required view by id in the row and assigns it to the holder's package-visible field,
 * and unbind nulls those fields again.
 */
package com.jalvenia.transportation.messages;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

public class MessageFragment$ViewHolder_ViewBinding implements Unbinder {
  private MessageFragment.ViewHolder target;

  public MessageFragment$ViewHolder_ViewBinding(MessageFragment.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view has another type, quoting
    // the field name in the message, so a layout change fails at bind time.
    target.timeInfoGrid = Utils.findRequiredViewAsType(source, R.id.timeInfoGrid, "field 'timeInfoGrid'", GridLayout.class);
    target.route = Utils.findRequiredViewAsType(source, R.id.route, "field 'route'", TextView.class);
    target.stopTitle = Utils.findRequiredViewAsType(source, R.id.stopTitle, "field 'stopTitle'", TextView.class);
    target.messageTv = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTv'", TextView.class);
    target.startDate = Utils.findRequiredViewAsType(source, R.id.startDate, "field 'startDate'", TextView.class);
    target.endDate = Utils.findRequiredViewAsType(source, R.id.endDate, "field 'endDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MessageFragment.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind throw rather than pass silently.
    this.target = null;

    target.timeInfoGrid = null;
    target.route = null;
    target.stopTitle = null;
    target.messageTv = null;
    target.startDate = null;
    target.endDate = null;
  }
}
