package com.miralio.premiumtaxi.syncabdata.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Issue 4: the models on the wire, and the changed values the order dialogs show. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModelTest {
    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void orderRoundTripKeepsDatesNullsAndMisspeltKeys() throws Exception {
        JSONObject json = new JSONObject().put("Id", 7).put("ServiceDate", "2025-05-20T09:30:00")
                .put("TripOrder_DATE", "2025-05-21T18:05:00").put("LastServiceDate", JSONObject.NULL)
                .put("Langague", 1).put("DURATION", 1200).put("Addition", JSONObject.NULL).put("PickUpGeoLAT", 22.3193);
        Order order = new Order(res, json);
        JSONObject out = order.toJSON();
        assertEquals("2025-05-20T09:30:00", out.getString("ServiceDate"));
        assertEquals("2025-05-21T18:05:00", out.getString("TripOrder_DATE"));
        assertTrue(out.has("LastServiceDate") && out.isNull("LastServiceDate") && out.isNull("Rating"));
        assertEquals("", out.getString("Addition"));
        assertEquals(1, out.getInt("Langague"));
        assertEquals(1200, out.getInt("DURATION"));
        assertEquals(22.3193, out.getDouble("PickUpGeoLAT"), 0);

        Order back = new Order(res, out);
        assertEquals(order.ServiceDate, back.ServiceDate);
        assertEquals(out.toString(), back.toJSON().toString());
    }

    @Test
    public void changedFieldShowsTheOldValueStruckOut() throws Exception {
        Order order = new Order(res, new JSONObject().put("FlightNumber", "CX251"));
        // As OrderDetailDialog lists a changed field: caption, old value struck out in red, new value.
        Spanned shown = Html.fromHtml(String.format("<b>%s</b><br/><font color='red'><strike>%s</strike></font><br/>%s<br/><br/>",
                "Flight", order.FlightNumber, "CX253"), null, new MyHtmlTagHandler());
        StrikethroughSpan[] struck = shown.getSpans(0, shown.length(), StrikethroughSpan.class);
        assertEquals(1, struck.length);
        assertEquals("CX251", shown.subSequence(shown.getSpanStart(struck[0]), shown.getSpanEnd(struck[0])).toString());
        assertTrue(shown.toString().endsWith("CX253\n\n"));
    }
}
