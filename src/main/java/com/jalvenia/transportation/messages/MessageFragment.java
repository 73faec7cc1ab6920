/*
 * Shows a vertical list of service messages handed to the fragment in its arguments. onCreate
 * reads the Message list, onCreateView inflates the layout and binds the RecyclerView through
 * Butter Knife, onViewCreated attaches a MessageListAdapter over that list, and onDestroyView
 * releases the binding. The adapter inflates one row layout per item and fills route, text,
 * optional start and end boundaries and the first configured stop title.
 */
package com.jalvenia.transportation.messages;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.fragments.BaseFragment;
import com.jalvenia.transportation.model.Message;
import com.jalvenia.transportation.util.DrawableUtils;

import java.util.List;

public class MessageFragment extends BaseFragment{

    public static final String  TAG = MessageFragment.class.getSimpleName();

    private static final String LOG_TAG = MessageFragment.class.getSimpleName();

    /**
     * Set once in onCreate and handed by reference to the adapter, which stores the same list.
     */
    private List<Message> messages;
    @BindView(R.id.rvMessageList)
    RecyclerView mMessageRecyclerView;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a parcelable Message list under this key; with no arguments
        // getArguments() is null and this throws, and a missing key leaves messages null, which
        // fails later in getItemCount.
        messages = getArguments().getParcelableArrayList("MESSAGES_BUNDLE_ARG_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message,container,false);
        // Binding must precede onViewCreated, which uses mMessageRecyclerView; the unbinder is
        // kept so onDestroyView can clear that reference.
        unbinder = ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageListAdapter adapter = new MessageListAdapter(getActivity(),this.messages);
        mMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mMessageRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the RecyclerView reference, since the fragment can outlive its view; the next
        // onCreateView binds a fresh one.
        unbinder.unbind();
    }

    public class MessageListAdapter extends RecyclerView.Adapter<MessageFragment.ViewHolder> {

        private List<Message> messages;
        private Context context;
        private LayoutInflater inflater;

        public MessageListAdapter(Context context, List<Message> messages){
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.messages = messages;
        }

        @Override
        public MessageFragment.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every viewType gets the same row layout.
            return createItemViewHolder(parent,viewType);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent,int viewType){
            View view = inflater.inflate(R.layout.message_item_layout,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MessageFragment.ViewHolder holder, int position) {
            bindItemViewHolder(holder,position);
        }

        public void bindItemViewHolder(ViewHolder viewHolder,int position){
            // position indexes straight into the list, so it must stay in step with getItemCount.
            Message message = messages.get(position);

            Log.d(LOG_TAG, message.toString());
            viewHolder.route.setText(message.routeTag);
            viewHolder.route.setBackgroundDrawable(DrawableUtils.fromColor(ContextCompat.getColor(viewHolder.route.getContext(), R.color.colorPrimary)));
            // Example: startBoundary set and endBoundary null keeps the grid visible with endDate
            // blank; only both null hide it.
            if(message.startBoundary == null && message.endBoundary == null){
                viewHolder.timeInfoGrid.setVisibility(View.GONE);
            }else {
                viewHolder.timeInfoGrid.setVisibility(View.VISIBLE);
            }
            if(message.startBoundary != null){
                viewHolder.startDate.setText(message.startBoundary);
            } else {
                // Rows are recycled, so absent values are cleared explicitly instead of keeping a
                // previous message's dates.
                viewHolder.startDate.setText(null);
            }

            if(message.endBoundary != null){
                viewHolder.endDate.setText(message.endBoundary);
            } else {
                viewHolder.endDate.setText(null);
            }
            viewHolder.messageTv.setText(message.text);

            // Only the first configured route and its first stop supply the stop title; a row
            // without one is cleared, since rows are recycled.
            viewHolder.stopTitle.setText(null);
            // routeConfiguredForMessages starts as an empty list, so the isEmpty check cannot meet
            // null from the initializer.
            if(!message.routeConfiguredForMessages.isEmpty()){
                Message.RouteConfiguredForMessage routeConfiguredForMessage = message.routeConfiguredForMessages.get(0);

                // simpleStops is a public field that may have been replaced by null, so both null
                // and empty are checked.
                if(routeConfiguredForMessage.simpleStops != null && !routeConfiguredForMessage.simpleStops.isEmpty()){
                    Message.RouteConfiguredForMessage.SimpleStop simpleStop = routeConfiguredForMessage.simpleStops.get(0);
                    viewHolder.stopTitle.setText(simpleStop.stopTitle);
                }
            }
        }


        @Override
        public int getItemCount() {
            return messages.size();
        }
    }

    /**
     * Static so it holds no fragment reference; fields are package-visible so the generated
     * binding can assign them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.route)
        TextView route;

        @BindView(R.id.stopTitle)
        TextView stopTitle;

        @BindView(R.id.message)
        TextView messageTv;

        @BindView(R.id.startDate)
        TextView startDate;

        @BindView(R.id.endDate)
        TextView endDate;

        @BindView(R.id.timeInfoGrid)
        GridLayout timeInfoGrid;



        public ViewHolder(View view){
            super(view);
            // Resolves to MessageFragment$ViewHolder_ViewBinding; the returned Unbinder is
            // discarded, so the holder's fields stay bound for its lifetime.
            ButterKnife.bind(this,view);
        }

    }
}
