/*
 * Shows a downloaded tutorial as a swipeable pager with a title, a description and a skip or close
 * button. onCreate starts TutorialDownloadService and binds to it. Once connected, the activity
 * observes the service's page list and errors with itself as the lifecycle owner. Each list that
 * arrives goes to displayTutorialPages, which either shows a spinner or hands the pages to the
 * shared TutorialViewModel, the adapter and a new text listener. The button listener is attached
 * only between onStart and onStop, and onDestroy unbinds from the service and stops it.
 */
package com.solvedor.com.tutorial;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ProgressBar;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.auth.navigation.event.ShowDashboardEvent;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.view.AppCompatButtonCustom;
import com.solvedor.com.view.CirclePageIndicator;

import java.util.List;

public class TutorialActivity extends BaseAppCompatActivity {

    private View.OnClickListener btnClickListener;
    private AppCompatTextView tvDescr;
    private AppCompatTextView tvTitle;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private TutorialPagerAdapter adapter;
    private AppCompatButtonCustom btnSkip;
    private ProgressBar pbLoading;
    private boolean bound;
    private TutorialViewModel viewModel;
    private DescriptionOnPageChangeListener onPageChangeListener;

    /**
     * Receives the service binder and subscribes to its results.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            bound = true;
            TutorialDownloadService.TutorialBinder tutorialBinder = (TutorialDownloadService.TutorialBinder) iBinder;
            // The observers are bound to this activity's lifecycle, so LiveData removes them when
            // the activity is destroyed.
            tutorialBinder.subscribeOnTutorial(TutorialActivity.this, list -> displayTutorialPages(list));
            tutorialBinder.subscribeOnErrors(TutorialActivity.this, error -> onServerResponseError(error));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The binding stays registered after a disconnect, so onDestroy still has to unbind.
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // One intent both starts the service with the download command and binds to it. The
        // service therefore keeps running until it is both stopped and unbound, and onDestroy does
        // both.
        final Intent intent = new Intent(this, TutorialDownloadService.class);
        intent.putExtra("extra_download_tutorials_service_command", TutorialDownloadService.COMMAND_DOWNLOAD_TUTORIAL);
        startService(intent);

        // bound is only set once bindService has registered the binding, so it is normally still
        // false here.
        if (!bound) {
            // bindService reports whether the binding was made; onDestroy unbinds only when this
            // is true.
            bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        // From registration, the button goes on to the dashboard; otherwise it behaves like the
        // back button.
        boolean isFromRegistrationFlow = getIntent().getBooleanExtra("extra_is_registration_flow", false);

        btnClickListener = isFromRegistrationFlow ?
                view -> new ShowDashboardEvent().navigate(this) : view -> onBackPressed();

        tvDescr = findViewById(R.id.tv_description);
        tvTitle = findViewById(R.id.tv_title);
        pbLoading = findViewById(R.id.pb_loading);

        viewModel = ViewModelProviders.of(this).get(TutorialViewModel.class);

        adapter = new TutorialPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        // Keeps pages up to 5 positions away alive, so the transformer can draw the neighbouring
        // pages that stay visible.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setPageTransformer(true, new TutorialPageTransformer());

        pageIndicator = findViewById(R.id.page_indicator);
        // Consuming every touch stops the indicator from changing pages; only swiping the pager
        // moves it.
        pageIndicator.setOnTouchListener((v, event) -> true);

        final String btnText = isFromRegistrationFlow ? getAppString("auth_tutorial_btn_skip") : getAppString("st_tutorial_btn_close");

        btnSkip = findViewById(R.id.btn_skip);
        btnSkip.setText(btnText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Attached here and cleared in onStop, so a click can only navigate while the activity is
        // started.
        btnSkip.setOnClickListener(btnClickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        btnSkip.setOnClickListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            bound = false;
            unbindService(connection);
        }
        // Ends the started state, so the service is destroyed once it is also unbound, and its
        // onDestroy disposes any running download.
        stopService(new Intent(this, TutorialDownloadService.class));
    }

    private void displayTutorialPages(final List<TutorialPage> pages) {
        // While there are no pages yet, only the spinner is shown.
        if (ObjectHelper.isEmptyCollection(pages)) {
            pbLoading.setVisibility(View.VISIBLE);
            tvDescr.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
            btnSkip.setVisibility(View.GONE);
        } else {
            // This method can run more than once, so the previous text listener and the indicator
            // are removed first. Without this, stale listeners would stay attached to the pager
            // alongside the new ones.
            if (onPageChangeListener != null) {
                viewPager.removeOnPageChangeListener(onPageChangeListener);
            }
            viewPager.removeOnPageChangeListener(pageIndicator);

            // Set before the adapter is attached, so fragments created by the pager can look up
            // their image URL by index.
            viewModel.setTutorial(pages);
            pbLoading.setVisibility(View.GONE);
            tvDescr.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
            btnSkip.setVisibility(View.VISIBLE);

            adapter.setTutorial(pages);

            // Built for each list, because it holds the page list and shows page 0's text right
            // away.
            onPageChangeListener = new DescriptionOnPageChangeListener(pages, tvDescr, tvTitle);

            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(onPageChangeListener);
            pageIndicator.setViewPager(viewPager);
        }
    }
}
