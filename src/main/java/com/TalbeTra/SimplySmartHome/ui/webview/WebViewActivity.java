/*
 * Hosts a single web page screen. It reads a URL and a title from the launching intent's extras,
 * builds a WebViewFragment from them and puts it in the container view. Each time the activity
 * resumes, it registers itself as the current activity with ApplicationData.
 */
package com.TalbeTra.SimplySmartHome.ui.webview;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.TalbeTra.SimplySmartHome.ApplicationData;
import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.ProgressContainerBinding;

import java.util.List;

public class WebViewActivity extends AppCompatActivity
{
    ProgressContainerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview);

        // getExtras is not null-checked, so the activity must be started with an intent carrying
        // both the "bundle.webview.url" and the "bundle.webview.title" extras.
        Bundle args = getIntent().getExtras();
        String url = args.getString("bundle.webview.url");
        String title = args.getString("bundle.webview.title");
        showFragment(WebViewFragment.newInstance(url, title));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.getInstance().setCurrentActivity(this);
    }

    public void showFragment(Fragment fragment) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Skip if a fragment of the same class is already on top
        if (fragments.size() > 0 && fragments.get(fragments.size()-1).getClass().equals(fragment.getClass()))
            return;
        // A null name with flag 1 (POP_BACK_STACK_INCLUSIVE) pops every back stack entry before
        // the new fragment replaces the container's content.
        getSupportFragmentManager().popBackStack(null, 1);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
