/*
 * Receives push messages whose data holds order and order-message ids as strings. When the main
 * screen is active and a member is signed in, the ids are forwarded to it as a broadcast.
 * Otherwise the referenced records are fetched through APIManager tasks, and onTaskPostExecute
 * turns each reply into a system notification. onTaskPostExecute tells the replies apart by task
 * name, and -1 marks an id that was absent from the push.
 */
package com.miralio.premiumtaxi.client;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.miralio.premiumtaxi.syncabdata.APIManager;
import com.miralio.premiumtaxi.syncabdata.APITaskListener;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;
import com.miralio.premiumtaxi.syncabdata.model.Order_Message;
import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushNotificationService extends GcmListenerService implements APITaskListener {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.i("onMessageReceived", data.toString());
        // A missing key becomes -1, so "57" gives 57 and no key gives -1. A value that is not
        // numeric makes parseInt throw, and nothing here catches it.
        int message = data.getString("Message") != null ? Integer.parseInt(data.getString("Message")) : -1;
        int order = data.getString("Order") != null ? Integer.parseInt(data.getString("Order")) : -1;
        int orderMessage = data.getString("OrderMessage") != null ? Integer.parseInt(data.getString("OrderMessage")) : -1;
        MainApplication app = (MainApplication) getApplication();

        // MainActivity.ACTIVE is a static flag. Forwarding also needs a signed-in member with a
        // positive Id, and any other case falls back to notifications.
        if (MainActivity.ACTIVE && app.member != null && app.member.Id > 0) {
            updateMainActivity(message, order, orderMessage);
        } else {
            prepareMessage(order, orderMessage);
        }
    }

    /**
     * Only positive ids are fetched, so -1 and 0 are skipped. Both fetches can start from one
     * push, and each reply can post its own notification.
     */
    private void prepareMessage(int order, int orderMessage) {
        if (order > 0) {
            MainApplication app = (MainApplication) getApplication();
            String url = app.getApiUrl() + "Order/" + order;
            APIManager.GetJSONTask task = new APIManager.GetJSONTask(this, url, app.getApiAuth(), "update_order");
            task.execute();
        }

        if (orderMessage > 0) {
            MainApplication app = (MainApplication) getApplication();
            String url = app.getApiUrl() + "Order_Message/" + orderMessage;
            APIManager.GetJSONTask task = new APIManager.GetJSONTask(this, url, app.getApiAuth(), "update_order_message");
            task.execute();
        }
    }

    private void sendNotification(String title, String message, int icon) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CLEAR_TOP brings back an existing MainActivity instead of stacking another one.
        // FLAG_ONE_SHOT lets the pending intent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), icon);
        Uri ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "syncab_notification");
        builder.setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_vehicle_white)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(ringtone)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            // The notification id is always 1, so a new notification replaces the previous one
            // from this service.
            manager.notify(1, builder.build());
        }
    }

    private void updateMainActivity(int message, int order, int orderMessage) {
        // The ids go out as int extras, including -1 for absent ones. A receiver registered for
        // this action string picks them up.
        Intent intent = new Intent("syncab_gcm");
        intent.putExtra("Message", message);
        intent.putExtra("Order", order);
        intent.putExtra("OrderMessage", orderMessage);
        sendBroadcast(intent);
    }

    @Override
    public void onTaskPreExecute(String task) {
    }

    @Override
    public void onTaskPostExecute(String task, String error, JSONArray response, JSONObject jsonObject) {
        // A failed request or a reply that is not a JSON object is dropped without any
        // notification.
        if (error != null || jsonObject == null) {
            return;
        }

        MainApplication app = (MainApplication) getApplication();

        if (task.equals("update_order")) {
            // The icon defaults to the first car-type image. Two car types switch to the second
            // image and two others to the third.
            int icon = R.drawable.ic_cartype1;
            String message = "";
            try {
                Order order = new Order(getResources(), jsonObject);
                message = app.getOrderStatusDetail(order);
                if (order.CarType == MyEnumeration.Car_Type.SYNCAB_NT || order.CarType == MyEnumeration.Car_Type.NT_TAXI) {
                    icon = R.drawable.ic_cartype2;
                } else if (order.CarType == MyEnumeration.Car_Type.SYNCAB_LT || order.CarType == MyEnumeration.Car_Type.LANTAU_TAXI) {
                    icon = R.drawable.ic_cartype3;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(message)) {
                sendNotification(getString(R.string.title_order_progress), message, icon);
            }
        } else if (task.equals("update_order_message")) {
            int icon = R.drawable.ic_cartype1;
            String message = "";
            try {
                Order_Message orderMessage = new Order_Message(getResources(), jsonObject);
                // A non-empty Description wins. Otherwise a positive DriverMessage code is turned
                // into its display name, and anything else leaves message empty.
                if (!TextUtils.isEmpty(orderMessage.Description)) {
                    message = orderMessage.Description;
                } else if (orderMessage.DriverMessage > 0) {
                    MyEnumeration.DriverMessage driverMessage = new MyEnumeration.DriverMessage(getResources());
                    message = driverMessage.getDisplayName(orderMessage.DriverMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(message)) {
                sendNotification(getString(R.string.title_order_message), message, icon);
            }
        }
    }
}
