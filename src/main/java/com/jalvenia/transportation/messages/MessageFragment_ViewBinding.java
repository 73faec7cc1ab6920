/*
 * Butter Knife binding for MessageFragment: the constructor assigns the required RecyclerView
 * found under rvMessageList, throwing if it is absent or of another type, and unbind nulls it.
 */
package com.jalvenia.transportation.messages;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalvenia.transportation.actransit.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  public MessageFragment_ViewBinding(MessageFragment target, View source) {
    this.target = target;

    target.mMessageRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvMessageList, "field 'mMessageRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a second unbind throw.
    this.target = null;

    target.mMessageRecyclerView = null;
  }
}
