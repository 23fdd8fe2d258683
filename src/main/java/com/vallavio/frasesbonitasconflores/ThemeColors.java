/*
 * Looks up the current theme's colorPrimary; AndromoActivity paints the status bar with it when a
 * screen asks for custom window colour.
 */
package com.vallavio.frasesbonitasconflores;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeColors
{
    /**
     * The colorPrimary of the context's theme.
     */
    public static int resolve(Context context)
    {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorPrimary, value, true);
        return value.data;
    }
}
