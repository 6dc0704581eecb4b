package com.peldebex.mobile.dishes.contants;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldebex.mobile.dishes.R;
import com.peldebex.mobile.dishes.base.BaseActivity;
import com.peldebex.mobile.dishes.widget.UIToolBar;

/**
 * Shows the page of the extra "uri" in a WebView, with the extra "title" (or the screen's label)
 * in the toolbar. Links open inside it, and back steps back through its pages first.
 */
public class WebViewActivity extends BaseActivity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		String title = getIntent().getStringExtra("title");
		((UIToolBar) findViewById(R.id.toolbar)).setTitle(TextUtils.isEmpty(title) ? getTitle() : title);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, links would open in another app instead of loading here.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("uri"));
	}

	@Override
	protected void onBackEndTask() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackEndTask();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is released here and must not be used after this.
		mWebView.destroy();
		super.onDestroy();
	}
}
