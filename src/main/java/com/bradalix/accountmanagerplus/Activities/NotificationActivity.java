/*
 * Shows a notifications web page under a toolbar after deleting all WebStorage data and clearing
 * the WebView's cache and history, so nothing from a previous visit is reused. Links with the
 * market scheme are sent to whichever app can view them. If no app can, the WebView loads a store
 * web address built from the link's host and query instead. Both the up arrow and the back button
 * start MainActivity and finish this activity rather than returning through the back stack.
 */
package com.bradalix.accountmanagerplus.Activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.bradalix.accountmanagerplus.R;

import app.helpers.AppHelpers;

public class NotificationActivity extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("Notifications");
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // This removes storage held by the JavaScript storage APIs for every WebView in the app,
        // not only this one.
        WebStorage.getInstance().deleteAllData();

        webView=(WebView)findViewById(R.id.notificationsWebView);
        // Drop cached pages, including those on disk, so the latest notifications are loaded
        webView.clearCache(true);
        webView.clearHistory();
        webView.setWebViewClient(new WebViewClient(){
            // Returning true tells the WebView the app handled the link; returning false lets the
            // WebView load it itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Only market links are intercepted. Every other scheme falls through to the final
                // return false and loads in place.
                if (uri.getScheme().equals("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        // Starting from the hosting Activity's context keeps the store screen in
                        // this task without needing a new-task flag.
                        Activity host = (Activity) view.getContext();
                        host.startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        uri = Uri.parse(url);
                        // The store address is the fixed prefix followed by host, "?" and query; a
                        // link with host details and query id=x becomes the prefix plus
                        // details?id=x.
                        view.loadUrl(AppHelpers.newBuilderWith("http://play.google.com/store/apps/")
                                .append(uri.getHost())
                                .append("?")
                                .append(uri.getQuery()).toString());
                        return false;
                    }
                }
                return false;
            }
        });
        webView.loadUrl("https://app-notices.example/accountManagerPlusPolicies/AccountManagerNotifications.html");
        webView.reload();
        webView.getSettings().setJavaScriptEnabled(true);
    }

    // Up button in the toolbar
    @Override
    public boolean onSupportNavigateUp() {
        // MainActivity is started explicitly and this activity finished, so leaving never returns
        // to whatever screen opened the notifications.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
        return true;
    }
    @Override
    public void onBackPressed() {
        // The back button is overridden to take the same route as up, which replaces the default
        // pop of the back stack.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }
}
