/*
 * Hosts the removal screen for one item and reports a deletion back to the caller. The item's
 * handler and a result key come from the intent; the handler supplies the toolbar title, and both
 * are handed to RemoveItemFragment. When the fragment reports a deletion, the activity returns
 * RESULT_OK with the result key set to true and closes.
 */
package com.solvedor.com.home.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.helper.FragmentUtil;
import com.solvedor.com.home.fragments.RemoveItemFragment;
import com.solvedor.com.home.handler.RemoveItemHandler;

public class RemoveItemActivity extends BaseAppCompatActivity implements RemoveItemFragment.ItemDeleteListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remove_home);
        initToolbar(R.id.toolbar_main_material_layout);
        displayHomeButtonInActionBar();

        final RemoveItemHandler deleteHandler = getIntent().getParcelableExtra("extra_remove_item_handler");
        final String resultKey = getIntent().getStringExtra("extra_result_key");
        // Without a handler there is nothing to remove, so the screen closes before any fragment
        // is added.
        if (deleteHandler == null) {
            finish();
            return;
        }
        // The handler's header is looked up as an app string and used as the title.
        setToolbarTitle(getAppString(deleteHandler.getHeader()));
        Fragment fragment = RemoveItemFragment.newInstance(deleteHandler, resultKey);
        FragmentUtil.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container, false);
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }

    @Override
    public void onItemDeleted(String resultKey) {
        Intent intent = new Intent();
        // The key is the one the caller passed in; SenseDetailsActivity, for example, passes
        // extra_imp_deleted and checks it on return.
        intent.putExtra(resultKey, true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
