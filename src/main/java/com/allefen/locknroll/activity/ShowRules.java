/*
 * Shows the static rules layout with styled action bar and Flurry tracking. The home icon returns
 * to PlayGame by clearing activities above it, and Done simply closes the screen.
 */
package com.allefen.locknroll.activity;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.allefen.locknroll.R;
import com.allefen.locknroll.activity.support.LNRApp;

import it.park.app.activity.support.flurry.FlurryTracked;

import name.belvilia.andutil.fonts.ActionBarStyler;
import name.belvilia.andutil.injection.DelegatingActivity;
import name.belvilia.andutil.util.MemoryUtil;

public class ShowRules extends DelegatingActivity
{
    protected FlurryTracked mMetrics;

    public ShowRules()
    {
        LNRApp.setupActivityBehaviors(this);
        mMetrics = delegate(new FlurryTracked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        new ActionBarStyler(this)
            .style(true, LNRApp.getApp(this).actionBarStyle);

        MemoryUtil.retryingSetContentView(this, R.layout.show_rules);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSupportMenuInflater().inflate(R.menu.finish_only_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        // CLEAR_TOP with NEW_TASK brings back an existing PlayGame and drops the screens stacked
        // on it, rather than opening a second copy. This activity then finishes as well.
        if (item.getItemId() == android.R.id.home)
        {
            Intent intent = new Intent(this, PlayGame.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            result = true;
        }
        else if (item.getItemId() == R.id.menu_item_done)
        {
            finish();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
