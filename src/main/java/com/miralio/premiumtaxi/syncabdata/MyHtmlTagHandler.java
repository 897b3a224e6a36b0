/*
 * Turns strike tags met during Html.fromHtml into struck-through text. The opening tag leaves a
 * zero-length marker at the end of the output so far. The closing tag swaps the newest marker for
 * a real span over the text added since, so nested strike tags pair from the inside out.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

import org.xml.sax.XMLReader;

/**
 * Html.fromHtml hands this handler the tags it does not render itself. Only strike is handled,
 * as a StrikethroughSpan; other tags are ignored.
 */
public class MyHtmlTagHandler implements Html.TagHandler {

    public MyHtmlTagHandler() {
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tag.equalsIgnoreCase("strike")) {
            return;
        }

        int len = output.length();
        if (opening) {
            // A zero-length mark keeps the start until the closing tag arrives.
            output.setSpan(new StrikethroughSpan(), len, len, Spanned.SPAN_MARK_MARK);
        } else {
            // The last open mark belongs to this closing tag.
            StrikethroughSpan[] spans = output.getSpans(0, len, StrikethroughSpan.class);
            for (int i = spans.length - 1; i >= 0; i--) {
                if (output.getSpanFlags(spans[i]) == Spanned.SPAN_MARK_MARK) {
                    int start = output.getSpanStart(spans[i]);
                    output.removeSpan(spans[i]);
                    // An empty strike element leaves start equal to len, so the marker is still
                    // removed but no span is added.
                    if (start != len) {
                        output.setSpan(new StrikethroughSpan(), start, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
            }
        }
    }
}
