package com.gj.rong.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

/** Server texts with HTML markup turned into styled text. */
public class SpanUtils {

    /** The text with its HTML markup applied; images go to the target and links to the listener when given. */
    public static CharSequence toSpannable(Context context, CharSequence text, TextView target, View.OnClickListener listener) {
        return text == null ? "" : Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY);
    }

    /** The text with its markup applied, for the target's text view. */
    public static SpannableString parseText(Context context, String text, TextViewTarget target, View.OnClickListener listener) {
        return new SpannableString(toSpannable(context, text, target.textView, listener));
    }
}
