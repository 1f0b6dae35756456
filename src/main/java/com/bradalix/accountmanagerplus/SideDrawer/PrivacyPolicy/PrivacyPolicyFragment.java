/*
 * Displays the privacy policy by loading a fixed web page into the layout's WebView, after a toast
 * warns that an internet connection is needed.
 */
package com.bradalix.accountmanagerplus.SideDrawer.PrivacyPolicy;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bradalix.accountmanagerplus.R;

public class PrivacyPolicyFragment extends Fragment {
    public WebView policyWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_privacypolicy, container, false);
        // Shown every time the view is created, whether or not the device is actually online.
        Toast.makeText(getContext(), "INTERNET CONNECTION IS REQUIRED", Toast.LENGTH_SHORT).show();

        policyWebView = view.findViewById(R.id.webViewSuggestionFeedback);
        // Without a WebViewClient, tapped links would open in an external browser; with it, pages
        // stay inside this view.
        policyWebView.setWebViewClient(new WebViewClient());
        policyWebView.loadUrl("https://policies.example/accountManagerPlusPolicies/AccountManagerPlusPrivacyPolicy.html");
        // Enable Javascript
        WebSettings webSettings = policyWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        return view;
    }
}
