/*
 * Hosts TrusteesFragment in a single placeholder under the toolbar.
 */
package com.solvedor.com.activity.settings;

import android.os.Bundle;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.fragment.main.trustees.TrusteesFragment;

public class TrusteesActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trustees);
        initToolbar(R.id.toolbar_main_material_layout, getAppString("trustees_title"));
        displayHomeButtonInActionBar();
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.trustees_fragment_placeholder,
                    new TrusteesFragment()).commit();
        }
    }
}
