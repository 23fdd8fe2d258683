/*
 * Base for the app's screens. onCreate() first lets the subclass install its layout through the
 * setContentView() hook. It then hides the action bar unless isToolbarEnabled(), sets the up arrow
 * from isParentReachable(), and paints the status bar with the theme's colorPrimary when
 * getHandleCustomWindowColor() asks. A press on up finishes a detail screen, or else starts the
 * first parent class. ParentHelper works out reachability by loading the parent class names.
 */
package com.vallavio.frasesbonitasconflores;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

/**
 * Base of every screen: lays out the content through the setContentView() hook and sets up the
 * action bar and the way up to the parent screen.
 */
public abstract class AndromoActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar actionBar = getActionBar();
        // Themes without an action bar give null here, and then the toolbar and up settings are
        // skipped.
        if (actionBar != null)
        {
            if (!isToolbarEnabled())
            {
                actionBar.hide();
            }
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
        if (getHandleCustomWindowColor())
        {
            getWindow().setStatusBarColor(ThemeColors.resolve(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home (up) item is handled here; any other item goes to the framework, which
        // supplies the result.
        if (item.getItemId() != android.R.id.home)
        {
            return super.onOptionsItemSelected(item);
        }
        if (isDetailActivity())
        {
            finish();
        }
        else
        {
            try
            {
                // The array must have at least one entry; only the first is used, loaded by its
                // fully qualified name.
                Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
                // CLEAR_TOP reuses a parent instance already in the task and finishes the screens
                // above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            catch (ClassNotFoundException e)
            {
                return false;
            }
        }
        return true;
    }

    protected void setToolbarTitle(int titleId)
    {
        ActionBar actionBar = getActionBar();
        if (actionBar != null)
        {
            actionBar.setTitle(titleId);
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class ParentHelper
    {
        /**
         * True when the activity names a parent class that loads and is not the activity itself.
         */
        public boolean isReachable(AndromoActivity activity, String style)
        {
            // The first name that loads and is not this activity's own class gives true; names
            // that fail to load are skipped, so an empty array gives false.
            for (String className : activity.getParentClassNamesArray())
            {
                try
                {
                    if (Class.forName(className) != activity.getClass())
                    {
                        return true;
                    }
                }
                catch (ClassNotFoundException e)
                {
                }
            }
            return false;
        }
    }
}
