/*
 * Hosts MenuFragment under a toolbar titled by the "st_menu_title" app string, with the home
 * button shown.
 */
package com.solvedor.com.activity.settings;

import android.os.Bundle;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.fragment.main.settings.MenuFragment;

public class MenuActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("st_menu_title"));
        displayHomeButtonInActionBar();

        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing MenuFragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_fragment_placeholder, new MenuFragment()).commit();
        }
    }

    @Override
    public boolean useCustomFontByDefault() {
        return false;
    }
}
