/*
 * Shows one search source's results as a single tab. On activity creation it looks up its views,
 * builds a tips line with two clickable links, sets up a vertical list backed by a
 * ResultRecyclerAdapter tagged with the subclass's source key, and then creates and starts a
 * SearchPresenter with itself as the ResultView. Through the ResultView methods, the presenter
 * moves the fragment between loading, results and empty states, and any SearchEvent on the event
 * bus makes it retry. Subclasses supply only a title resource and a source key. The event bus
 * subscription lasts from view inflation to view destruction, and the presenter is cancelled in
 * onDestroy.
 */
package com.dorberix.musicdownloader.search;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.common.BaseFragment;
import com.dorberix.musicdownloader.common.bean.Data;
import com.dorberix.musicdownloader.common.eventbus.EventBusHelper;
import com.dorberix.musicdownloader.search.adapter.ResultRecyclerAdapter;
import com.dorberix.musicdownloader.search.event.SearchEvent;
import com.dorberix.musicdownloader.search.presenter.SearchPresenter;
import com.dorberix.musicdownloader.webview.CommonWebViewActivity;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ResultFragment extends BaseFragment implements ResultView {

    private TextView tipsView;
    private RecyclerView recyclerView;
    private ResultRecyclerAdapter adapter;
    private RelativeLayout emptyLayout;
    private CircularProgressBar loadingView;

    /**
     * Created in initPresenter during onActivityCreated and cancelled in onDestroy. The event
     * handler and onDestroy both assume it has been assigned.
     */
    private SearchPresenter presenter;

    /**
     * Views are looked up before the presenter is built and started. Any ResultView callback the
     * presenter makes then finds tipsView, recyclerView, emptyLayout and loadingView already
     * assigned.
     */
    private void initAll() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        presenter = new SearchPresenter(this);
        presenter.start();
    }

    /**
     * Builds the tips text as plain tips1, link tips2, plain tips3, link tips4, all appended in
     * that order. Because it only appends, it relies on a freshly inflated TextView; running it
     * twice on the same view would repeat the text.
     */
    private void initTips() {
        tipsView.append(getString(R.string.music_result_tips1));
        SpannableString jamendoSpan = new SpannableString(getString(R.string.music_result_tips2));
        ClickableSpan jamendoClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.start(getActivity(), "https://www.jamendo.com");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };
        // The span runs from 0 to the full length of the tips2 string, so the whole phrase is
        // clickable. EXCLUSIVE_EXCLUSIVE keeps the span from growing over text added later at
        // either edge.
        jamendoSpan.setSpan(jamendoClickableSpan, 0, getString(R.string.music_result_tips2).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.append(jamendoSpan);

        tipsView.append(getString(R.string.music_result_tips3));
        SpannableString freemusicarchiveSpan = new SpannableString(
                getString(R.string.music_result_tips4));
        ClickableSpan freemusicarchiveClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                CommonWebViewActivity.start(getActivity(), "https://freemusicarchive.org");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(true);
            }
        };
        freemusicarchiveSpan.setSpan(freemusicarchiveClickableSpan, 0,
                getString(R.string.music_result_tips4).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsView.append(freemusicarchiveSpan);

        // Without LinkMovementMethod, the TextView does not send touches to ClickableSpan, so
        // neither link would react.
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The adapter gets the source key before it is attached, so every row it binds already knows
     * which source it belongs to.
     */
    private void initViews() {
        tipsView = getView().findViewById(R.id.tv_tips);
        initTips();

        recyclerView = getView().findViewById(R.id.result_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ResultRecyclerAdapter(getActivity());
        adapter.setSearchType(getSourceKey());
        recyclerView.setAdapter(adapter);

        emptyLayout = getView().findViewById(R.id.empty_layout);
        loadingView = getView().findViewById(R.id.loading_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration runs each time the view is inflated and is undone only in onDestroyView, so
        // these two calls must stay paired.
        EventBusHelper.register(this);
        return inflater.inflate(R.layout.fragment_result, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This only runs when the fragment itself is destroyed, not when its view goes away, so a
        // retained presenter outlives view recreation.
        presenter.cancel();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the tab comes back to the foreground, the adapter's cancelDownloads runs
        // before the user can interact again.
        adapter.cancelDownloads();
    }

    @Override
    public void showResults(List<Data> items) {
        tipsView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);

        adapter.setItems(items);
    }

    @Override
    public void showEmpty() {
        // GONE rather than INVISIBLE, so the tips line gives up its space in the layout while the
        // empty panel is shown.
        tipsView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * The null check covers calls that arrive before onActivityCreated has created the adapter;
     * such calls are ignored.
     */
    public void refreshResults() {
        if(adapter != null) {
            adapter.refreshPlayingStates();
        }
    }

    /**
     * Any SearchEvent makes every registered result tab retry, on the main thread. The
     * event's content is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent event) {
        presenter.retry();
    }

    @Override
    public void showLoading() {
        tipsView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Each subclass returns the string resource that names its tab.
     */
    public abstract int getTitleResId();
}
