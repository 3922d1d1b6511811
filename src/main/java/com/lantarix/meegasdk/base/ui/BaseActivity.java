package com.lantarix.meegasdk.base.ui;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.lantarix.meegasdk.base.R;
import com.lantarix.meegasdk.base.app.GlobalConfig;
import com.lantarix.meegasdk.base.ui.dialog.LikeDialog;

/**
 * Base of the app's activities. It sets no content view, so activities without a toolbar (or
 * without any UI) use it as they are; those with one call setupToolBar after setContentView.
 */
public class BaseActivity extends AppCompatActivity {

    private boolean mLikeVisible = true;

    /**
     * The layout must include R.layout.toolbar; its toolbar becomes the action bar.
     */
    protected void setupToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    protected void setSubTitle(int resId) {
        getSupportActionBar().setSubtitle(resId);
    }

    protected void showBack() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setLikeVisible(boolean visible) {
        mLikeVisible = visible;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.meega_like, menu);
        menu.findItem(R.id.action_like).setVisible(mLikeVisible);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_like) {
            new LikeDialog(this, GlobalConfig.getShareMessage()).show();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow of showBack closes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
