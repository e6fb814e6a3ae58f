/*
 * Tests search on the main screen against the stub server. A keyword is entered and searched, and
 * the test waits until every result page has stopped loading. It then checks the tab titles, which
 * tab is bold, the track names each page shows, the empty views, the saved search history and the
 * recorded events. The pages come from the ViewPager's adapter and are shared through a field with
 * the helpers that read them. A blank keyword must change nothing, and a keyword with no match
 * must empty every tab.
 */
package com.dorberix.musicdownloader.search;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.TestSupport;
import com.dorberix.musicdownloader.common.util.SettingsStore;
import com.dorberix.musicdownloader.main.MainActivity;
import com.dorberix.musicdownloader.search.adapter.ResultPagerAdapter;
import com.example.apiserver.ApiServer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The Search job: keyword in, one result tab per source listing the matching tracks, history kept. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * One fragment per tab, in tab order, so index 0 is the first tab.
     */
    private List<ResultFragment> pages;

    @Test
    public void searchListsMatchingTracksPerSource() throws Exception {
        ApiServer server = TestSupport.startServer();
        try {
            MainActivity activity = TestSupport.openMain(true).get();
            EditText input = activity.findViewById(R.id.input_view);
            View results = activity.findViewById(R.id.result_layout);
            ViewPager pager = results.findViewById(R.id.view_pager);
            SmartTabLayout tabs = activity.findViewById(R.id.tab_layout);
            // The fragments are taken from the adapter once. The helpers rely on the same
            // instances staying in the pager for the whole test.
            pages = ((ResultPagerAdapter) pager.getAdapter()).getFragments();

            input.setText("river");
            activity.findViewById(R.id.search_view).performClick();
            waitForTabs();
            assertEquals(View.VISIBLE, results.getVisibility());
            assertEquals(Arrays.asList("SoundCloud", "Jamendo", "Apple Music"),
                    Arrays.asList(tabText(tabs, 0), tabText(tabs, 1), tabText(tabs, 2)));
            // The selected tab is shown in the bold default typeface and the others are not.
            assertTrue(isBold(tabs, 0) && !isBold(tabs, 1));
            assertEquals(Collections.singletonList("Midnight River"), listed(0));
            assertEquals(Collections.singletonList("River Song"), listed(1));
            assertEquals(Collections.emptyList(), listed(2));
            assertTrue(showsEmpty(2));
            // History is stored as a JSON array of keywords in search order.
            assertEquals("[\"river\"]", SettingsStore.getInstance().getSearchHistory());
            // Events are joined into one string so each expected entry can be checked as a
            // substring, with the whole list printed on failure.
            String events = TestSupport.events().toString();
            assertTrue(events, events.contains("SearchResult {\"target\":true,\"source\":\"core\"}")
                    && events.contains("SearchResult {\"target\":true,\"source\":\"plus\"}")
                    && events.contains("\"error\":\"nodata\",\"source\":\"30s\""));
            // an answer without tracks is no network failure
            assertFalse(events, events.contains("\"error\":\"network\""));

            // Clicking the second tab must move the bold style to it.
            tabs.getTabAt(1).performClick();
            TestSupport.idle();
            assertTrue(isBold(tabs, 1) && !isBold(tabs, 0));

            // An empty keyword (keyboard search action) does nothing: the last results stay.
            int tracked = TestSupport.events().size();
            // A keyword of spaces only is treated as empty: the list, the event count and the
            // history must all stay as they were.
            input.setText("  ");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            TestSupport.idle();
            assertEquals(Collections.singletonList("Midnight River"), listed(0));
            assertEquals(tracked, TestSupport.events().size());
            assertEquals("[\"river\"]", SettingsStore.getInstance().getSearchHistory());

            // A keyword without a match shows every tab's empty view.
            input.setText("zzz");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitForTabs();
            for (int i = 0; i < 3; i++) {
                assertTrue(showsEmpty(i));
            }
            // The new keyword is appended after the old one.
            assertEquals("[\"river\",\"zzz\"]", SettingsStore.getInstance().getSearchHistory());
        } finally {
            server.stop();
        }
    }

    /**
     * True only once no page shows its loading view, that is, when every source has answered.
     */
    private void waitForTabs() {
        TestSupport.waitFor(() -> {
            for (ResultFragment page : pages) {
                if (page.getView().findViewById(R.id.loading_view).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * Both conditions are needed: the empty layout visible and the result list not visible.
     */
    private boolean showsEmpty(int tab) {
        View page = pages.get(tab).getView();
        return page.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.result_recycler_view).getVisibility() != View.VISIBLE;
    }

    /** Names of the track rows the tab's list shows. */
    private List<String> listed(int tab) {
        List<String> names = new ArrayList<>();
        ViewGroup list = pages.get(tab).getView().findViewById(R.id.result_recycler_view);
        if (list.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.name_view);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    /**
     * Each tab view is cast to TextView to read its title.
     */
    private static String tabText(SmartTabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i)).getText().toString();
    }

    private static boolean isBold(SmartTabLayout tabs, int i) {
        // Compares by identity with Typeface.DEFAULT_BOLD, so a different bold typeface object
        // would not count.
        return ((TextView) tabs.getTabAt(i)).getTypeface() == Typeface.DEFAULT_BOLD;
    }
}
