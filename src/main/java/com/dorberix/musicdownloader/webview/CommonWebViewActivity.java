/*
 * Full-screen page that loads the URL passed in its start Intent into an AgentWeb view. onCreate
 * runs init, which inflates the layout and wires the back button before it builds AgentWeb,
 * because AgentWeb needs the container as its parent. A back tap goes to WebViewPresenter, which
 * calls close here to finish the activity. onDestroy forwards the teardown to AgentWeb's
 * lifecycle.
 */
package com.dorberix.musicdownloader.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseActivity;
import com.dorberix.musicdownloader.webview.presenter.WebViewPresenter;

public class CommonWebViewActivity extends BaseActivity implements WebViewContract {

    private ImageView backView;
    private LinearLayout webViewContainer;
    private AgentWeb agentWeb;

    private String url;

    private WebViewPresenter presenter;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reports the click to the analytics tracker before the presenter handles it.
            com.bytedance.applog.tracker.Tracker.onClick(v);
            presenter.onClick(v.getId());
        }
    };

    private void init() {
        initViews();
        initAgentWeb();
    }

    private void initAgentWeb() {
        presenter = new WebViewPresenter(this);
        // Reads the extra that start writes under the same url key.
        url = getIntent().getStringExtra("url");
        AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(webViewContainer, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb();
        // ready must come before go, which starts loading the URL and returns the AgentWeb kept
        // for onDestroy.
        preAgentWeb.ready();
        agentWeb = preAgentWeb.go(url);
    }

    private void initViews() {
        setContentView(R.layout.activity_common_webview);
        backView = findViewById(R.id.back_view);
        backView.setOnClickListener(backClickListener);
        webViewContainer = findViewById(R.id.ll_webview);
    }

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
    }
}
