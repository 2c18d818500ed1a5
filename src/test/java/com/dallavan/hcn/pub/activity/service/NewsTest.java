/*
 * Tests of the health-news screens and the drug-news screens against the backend set up for the
 * "news" folder. The health news tabs are built from the backend's tags, and a detail screen has a
 * praise button. The drug news tests cover a list, a detail page that leads on to its keyword, and
 * a search. Each test waits for the data to load, then checks the views together with the logged
 * backend calls.
 */
package com.dallavan.hcn.pub.activity.service;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsDetailActivity;
import com.dallavan.hcn.pub.activity.service.news.NewsDetailActivity;
import com.dallavan.hcn.pub.fragment.healthyNews.HealthyNewsFragment;
import com.dallavan.hcn.pub.activity.service.news.NewsListActivity;
import com.dallavan.hcn.pub.activity.service.news.NewsSearchActivity;
import com.dallavan.hcn.pub.model.service.HealthyNewsVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Waits.settle;

/** Health news: tabs and list, detail with praise; drug news list, detail and search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServiceTestSupport {

    @Before
    public void setUp() throws Exception {
        start("news");
    }

    @Test
    public void newsTabsComeFromTheTagsAndTheFirstListLoads() throws Exception {
        // The same 701 under "key1" is passed to the detail screen below.
        final HealthyNewsActivity news = open(HealthyNewsActivity.class, new Intent().putExtra("key1", 701));
        final ViewPager pager = (ViewPager) news.findViewById(R.id.viewpager);
        // The pager's adapter is only set once the tags arrive, so the wait checks for null before
        // counting the three tabs.
        settle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        final HealthyNewsFragment first = (HealthyNewsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        settle(() -> first.getAdapter() != null && first.getAdapter().getItemCount() == 2);
        // The first tab's list query carries category "0".
        assertTrue(backend.log().contains("\"category\":\"0\""));
    }

    @Test
    public void praisingANewsItemCountsIt() throws Exception {
        HealthyNewsVo vo = new HealthyNewsVo();
        vo.id = 301;
        vo.title = "春季如何预防流感";
        vo.praiseCount = 8;
        final HealthyNewsDetailActivity detail = open(HealthyNewsDetailActivity.class,
                new Intent().putExtra("key1", 701).putExtra("key2", vo));
        // The detail call is logged as the service name, a space, then the method.
        settle(() -> backend.log().contains("pcn.pcnCmsActionService detail"));
        // The count comes from vo.praiseCount 8 and is shown in parentheses.
        assertEquals("(8)", text(detail.getWindow().getDecorView(), R.id.praiseCount));
        detail.findViewById(R.id.btn_praise).performClick();
        // One praise raises 8 to 9, sends the likes action for id 301, and disables the button so
        // it can't be pressed again.
        settle(() -> "(9)".equals(text(detail.getWindow().getDecorView(), R.id.praiseCount)));
        assertEquals("(9)", text(detail.getWindow().getDecorView(), R.id.praiseCount));
        assertFalse(detail.findViewById(R.id.btn_praise).isEnabled());
        assertTrue(backend.log().contains("[{\"action\":\"likes\",\"id\":301}]"));
    }

    @Test
    public void drugNewsListDetailAndMoreOfItsKeywords() throws Exception {
        final NewsListActivity list = open(NewsListActivity.class, new Intent());
        final ListView news = (ListView) list.findViewById(R.id.waterDropListView);
        settle(() -> rows(news) == 2);
        // This is the first data row, at the header count; the page then queries by its id, nw1.
        View row = news.getAdapter().getView(news.getHeaderViewsCount(), null, news);
        row.performClick();
        Intent detail = started(list);
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());

        final NewsDetailActivity page = open(NewsDetailActivity.class, detail);
        settle(() -> "抗生素不是消炎药".equals(text(page.getWindow().getDecorView(), R.id.tv_title)));
        assertTrue(backend.log().contains("queryNewsById\n[\"nw1\"]"));
        // refreshTextView starts a screen carrying the article's keyword under "keywords"; only
        // that extra is checked.
        page.findViewById(R.id.refreshTextView).performClick();
        assertEquals("抗生素", started(page).getStringExtra("keywords"));
    }

    @Test
    public void searchSendsTheTypedKeywordsAndListsTheNews() throws Exception {
        final NewsSearchActivity search = open(NewsSearchActivity.class, new Intent());
        EditText box = (EditText) search.findViewById(R.id.et_search);
        box.setText("感冒");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView results = (ListView) search.findViewById(R.id.waterDropListView);
        settle(() -> rows(results) == 2);
        // The search request carries the typed text as "keywords".
        assertTrue(backend.log().contains("\"keywords\":\"感冒\""));
    }
}
