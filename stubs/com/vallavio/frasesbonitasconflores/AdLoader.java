/*
 * Stand-in for the ad network, which is not rebuilt: it puts one plain "Ad" placeholder where the
 * ad would show.
 */
package com.vallavio.frasesbonitasconflores;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdLoader
{
    public static void load(Activity activity, LinearLayout adLayout)
    {
        if (adLayout != null)
        {
            TextView placeholder = new TextView(activity);
            placeholder.setText("Ad");
            adLayout.addView(placeholder);
        }
    }
}
