/*
 * Replaces Toast.makeText under Robolectric so that every text toast carries a LinearLayout
 * holding a TextView with the message. Tests can then walk the toast's view as well as read its
 * text. The resource-id form resolves the string first and goes through the same text path.
 */
package com;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Part of the host's stand-in: a device running an app that targets SDK 29 or lower gives a text
 * toast a LinearLayout holding its message, which Robolectric's Toast lacks.
 */
@Implements(Toast.class)
public class ShadowToastView extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        // Resolving the text here lets both overloads share one place that builds the layout.
        return makeText(context, context.getResources().getText(resId), duration);
    }

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The base shadow builds the toast; only the view is added on top.
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }
}
