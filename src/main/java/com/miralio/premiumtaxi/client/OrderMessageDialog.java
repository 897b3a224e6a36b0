/*
 * Shows the messages exchanged about one order in a dialog and lets the customer send one of four
 * preset messages. The order comes from getInstance or, after the fragment is recreated, from its
 * arguments. onResume fetches the order's messages into mList, and MessageAdapter reads mList
 * directly for its count, items and rows. Tapping a preset copies its code into the input's tag
 * and its text into the input. The send button posts only that tagged code, then clears the tag
 * and reloads the list, while touching the list or the input hides or shows the message layout.
 */
package com.miralio.premiumtaxi.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;
import com.miralio.premiumtaxi.syncabdata.model.Order_Message;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderMessageDialog extends DialogFragment {

    private MainApplication app;
    private MessageAdapter mAdapter;
    private Order mOrder;
    /**
     * Null until the first load. Each reload replaces the whole list, and MessageAdapter reads
     * this field instead of the adapter's own storage, so notifyDataSetChanged is what makes a new
     * list appear.
     */
    private List<Order_Message> mList;
    private View mProgressBar;
    private View mMessageLayout;
    /**
     * The input's tag holds the code of the chosen preset message. Only that code is sent, and a
     * null tag means nothing is selected.
     */
    private EditText mMessage;

    /**
     * The order is kept in a field and in the fragment arguments, so a fragment recreated by the
     * system gets it back in onCreateView.
     */
    public static OrderMessageDialog getInstance(Order order) {
        OrderMessageDialog dialog = new OrderMessageDialog();
        dialog.mOrder = order;
        dialog.setArguments(MainApplication.orderArguments(order));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Transparent dialog background
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        View root = inflater.inflate(R.layout.dialog_order_message, container, false);

        app = (MainApplication) getActivity().getApplication();
        mAdapter = new MessageAdapter(getContext());
        if (mOrder == null) mOrder = app.getOrder(getArguments());

        mProgressBar = root.findViewById(R.id.progressBar1);
        mMessageLayout = root.findViewById(R.id.layout_message);

        ListView lv = root.findViewById(R.id.list_item);
        lv.setDividerHeight(1);
        lv.setAdapter(mAdapter);
        // Both touch listeners return false so the event still reaches the view: the list keeps
        // scrolling and the input keeps taking focus, while showing or hiding the message layout
        // happens on the side.
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMessageLayout.setVisibility(View.GONE);
                return false;
            }
        });
        
        mMessage = root.findViewById(R.id.input_message);
        mMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mMessageLayout.setVisibility(View.VISIBLE);
                return false;
            }
        });

        ImageButton btn = root.findViewById(R.id.button_send);
        btn.setOnClickListener(mMessageSendListener);

        // Each of the four preset views carries its message code as a tag and its localized name
        // as text. mMessageClickListener copies both into the input, so each tag and label must
        // stay paired.
        MyEnumeration.CustomerMessage customerMessage = new MyEnumeration.CustomerMessage(getResources());
        TextView text;
        text = root.findViewById(R.id.text_message1);
        text.setTag(MyEnumeration.CustomerMessage.Arrived);
        text.setText(customerMessage.getDisplayName(MyEnumeration.CustomerMessage.Arrived));
        text.setOnClickListener(mMessageClickListener);
        text = root.findViewById(R.id.text_message2);
        text.setTag(MyEnumeration.CustomerMessage.ArriveInAMoment);
        text.setText(customerMessage.getDisplayName(MyEnumeration.CustomerMessage.ArriveInAMoment));
        text.setOnClickListener(mMessageClickListener);
        text = root.findViewById(R.id.text_message3);
        text.setTag(MyEnumeration.CustomerMessage.ArriveIn5);
        text.setText(customerMessage.getDisplayName(MyEnumeration.CustomerMessage.ArriveIn5));
        text.setOnClickListener(mMessageClickListener);
        text = root.findViewById(R.id.text_message4);
        text.setTag(MyEnumeration.CustomerMessage.CallMyPhone);
        text.setText(customerMessage.getDisplayName(MyEnumeration.CustomerMessage.CallMyPhone));
        text.setOnClickListener(mMessageClickListener);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here, and not only on creation, refreshes the list each time the dialog
        // returns to the foreground.
        reloadMessages();
    }

    private void reloadMessages() {
        // No request is made without an order or for an order Id of zero or less, so the list
        // keeps whatever it showed before.
        if (mOrder == null || mOrder.Id <= 0)
            return;

        // Load order messages
        String url = app.getApiUrl() + "Order_Message?order=" + mOrder.Id;
        APIManager.GetJSONArrayTask getTask = new APIManager.GetJSONArrayTask(new APITaskListener() {
            @Override
            public void onTaskPreExecute(String action) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTaskPostExecute(String action, String errorMsg, JSONArray data, JSONObject insertedItem) {
                mProgressBar.setVisibility(View.GONE);

                // An error is shown as a toast, but parsing still runs on whatever data came back.
                if (errorMsg != null)
                    app.showToast(errorMsg, Toast.LENGTH_SHORT);

                try {
                    // If parsing throws, mList keeps its previous value and the adapter is still
                    // notified below.
                    mList = Order_Message.ArrayList(data, Order_Message.class, app.getResources(), null);
                } catch (JSONException | IllegalAccessException | NoSuchMethodException | java.lang.InstantiationException | InvocationTargetException e) {
                    e.printStackTrace();
                }

                mAdapter.notifyDataSetChanged();
            }
        }, url, app.getApiAuth(), null);

        getTask.execute();
    }

    private View.OnClickListener mMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            mMessage.setTag(tv.getTag());
            mMessage.setText(tv.getText().toString());
        }
    };

    private View.OnClickListener mMessageSendListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Text typed by hand carries no tag, so the button does nothing until a preset has
            // been picked.
            if (mMessage.getTag() == null)
                return;

            // Create message object to post
            Order_Message item = new Order_Message(getResources());
            item.CustomerMessage = (Integer) mMessage.getTag();
            // Sender 0 marks a customer message, the same value MessageAdapter shows with the
            // right-aligned layout.
            item.Sender = 0;
            item.Order = mOrder.Id;

            String url = app.getApiUrl() + "Order_Message/";
            APIManager.PostJSONTask postTask = new APIManager.PostJSONTask(new APITaskListener() {
                @Override
                public void onTaskPreExecute(String action) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onTaskPostExecute(String action, String errorMsg, JSONArray data, JSONObject insertedItem) {
                    mProgressBar.setVisibility(View.GONE);

                    if (errorMsg != null) {
                        app.showAlert(getActivity(), app.getString(R.string.title_error), errorMsg);
                    } else {
                        // The reload runs as its own request, so the new message appears when that
                        // request returns. Clearing the tag and text means the next send needs a
                        // fresh preset choice.
                        reloadMessages();

                        mMessage.setTag(null);
                        mMessage.setText(null);
                        mMessageLayout.setVisibility(View.GONE);

                        app.showToast(R.string.lib_alert_submit_success, Toast.LENGTH_SHORT);
                    }
                }
            }, url, app.getApiAuth(), null);

            // Send order message
            postTask.execute(item.toJSON());
        }
    };

    /**
     * Backed by the dialog's mList rather than items stored in the ArrayAdapter. The left layout
     * and text1 id passed to super are what super.getView inflates and binds.
     */
    public class MessageAdapter extends ArrayAdapter<Order_Message> {

        MessageAdapter(Context context) {
            super(context, R.layout.order_message_content_left, R.id.text1);
        }

        @Override
        public int getCount() {
            // Zero rows before the first load, so getView is not called for any position until
            // mList is set.
            if (mList == null)
                return 0;
            else
                return mList.size();
        }

        @Nullable
        @Override
        public Order_Message getItem(int pos) {
            if (mList == null || mList.size() == 0)
                return null;
            else
                return mList.get(pos);
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // Binds the item's toString into text1 of a new left layout, as a recycled row may be a
            // right one. Text1 is overwritten below either way.
            convertView = super.getView(position, null, parent);

            Order_Message item = getItem(position);

            // Messages sent by the customer use the right-aligned layout
            if (item.Sender == 0) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null)
                    convertView = inflater.inflate(R.layout.order_message_content_right, null);
            }

            TextView tv1 = convertView.findViewById(R.id.text1);
            TextView tv2 = convertView.findViewById(R.id.text2);
            // PrimaryText and SecondaryText replace what super.getView wrote into text1.
            tv1.setText(item.PrimaryText);
            tv2.setText(item.SecondaryText);

            return convertView;
        }
    }
}
