/*
 * Shows a web page with a title, a close button that hands off to the activity's back handling and
 * a refresh button that reloads the same URL. newInstance stores the URL and title in static
 * fields that onViewCreated reads later, so the last call wins for every instance. A WebViewClient
 * shows the progress overlay when a page starts and hides it when it finishes.
 */
package com.TalbeTra.SimplySmartHome.ui.webview;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.TalbeTra.SimplySmartHome.R;
import com.TalbeTra.SimplySmartHome.databinding.WebViewBinding;

public class WebViewFragment extends Fragment {
    WebViewBinding binding;
    /**
     * Static and shared by every instance, so newInstance must run before the view is created.
     */
    private static String url;
    private static String title;

    public static WebViewFragment newInstance(String url, String title) {
        WebViewFragment.url = url;
        WebViewFragment.title = title;
        return new WebViewFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_webview, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.closeButton.setOnClickListener(v->getActivity().onBackPressed());
        // Reloads the URL passed to newInstance, not the page the user may have navigated to
        // since.
        binding.refreshButton.setOnClickListener(v->binding.webView.loadUrl(url));
        binding.titleText.setText(title);

        // JavaScript and the client are set before the first loadUrl so that the first page gets
        // both.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                binding.progressBarLayout.rootLayout.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                binding.progressBarLayout.rootLayout.setVisibility(View.VISIBLE);
            }
        });
        binding.webView.loadUrl(url);
    }
}
