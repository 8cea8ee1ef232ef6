/*
 * Feeds a ViewPager three web pages and keeps each tab's WebView alive while the pager recycles
 * pages. instantiateItem builds a tab's WebView once, the first time that position is
 * instantiated, and afterwards moves the existing view into the fresh page frame; destroyItem only
 * detaches the frame. The adapter also listens to page changes: the selected index lets
 * reloadWebViewOnDemand reload the visible tab at once and defer the others until onPageSelected
 * shows them. destroy() releases all WebViews.
 */
package com.xiaomi.xiaoailite.presenter.main.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.web.params.WebBuilder;

/**
 * The home screen's three H5 tabs (recommend, smart home, training plan), each a web page with the
 * "app" JS bridge. A tab's page is built when the pager first shows it.
 */
public class MainWebViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private static final String TAG = "MainWebViewPagerAdapter";
    /**
     * Built once when the class loads, from the host ApiUrls returns at that moment.
     */
    static final String SMART_HOME_URL = ApiUrls.getHost() + "/h5/i-ai-mi-com-selteto-lite/#/smartHome";

    private final Activity activity;
    /**
     * Tab order; webViews and reloadPending use the same indexes.
     */
    private final String[] urls = {ApiUrls.RECOMMEND_URL, SMART_HOME_URL, ApiUrls.TRAINING_PLAN_URL};
    private final WebView[] webViews = new WebView[urls.length];
    private final boolean[] reloadPending = new boolean[urls.length];
    /**
     * Starts at 0, the page a ViewPager shows first before any onPageSelected call.
     */
    private int current;

    public MainWebViewPagerAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout page = new FrameLayout(activity);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (webViews[position] == null) {
            // If build() returns null the slot stays null and the next instantiateItem tries
            // again; otherwise the WebView is found by searching the new page.
            webViews[position] = new WebBuilder()
                    .setParent(activity, page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .setWebView(new NestedScrollWebView(activity))
                    .enableIndicator(false)
                    .showTitleBar(false)
                    .setUrl(urls[position])
                    .build() == null ? null : findWebView(page);
            Logger2.d(TAG, "tab " + position + " loads " + urls[position]);
        } else {
            ViewGroup parent = (ViewGroup) webViews[position].getParent();
            // Moves the wrapper the builder put around the WebView, or the WebView itself if it
            // has none, out of its old parent and into the new page, since a view can have only
            // one parent.
            View frame = parent == null ? webViews[position] : parent;
            if (frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            page.addView(frame);
        }
        return page;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** The tab's page loads again now. */
    public void reloadWebViewForce(int index) {
        // Out-of-range indexes and tabs not built yet are ignored, and such a tab keeps any
        // pending flag.
        if (index >= 0 && index < webViews.length && webViews[index] != null) {
            webViews[index].reload();
            reloadPending[index] = false;
        }
    }

    public void reloadAllWebView() {
        for (int i = 0; i < webViews.length; i++) {
            reloadWebViewForce(i);
        }
    }

    /** The shown tab reloads now, another one when it is next shown. */
    public void reloadWebViewOnDemand(int index) {
        if (index < 0 || index >= webViews.length) {
            return;
        }
        if (index == current) {
            reloadWebViewForce(index);
        } else {
            // onPageSelected clears this flag by reloading the tab when it is next selected.
            reloadPending[index] = true;
        }
    }

    public void destroy() {
        for (int i = 0; i < webViews.length; i++) {
            if (webViews[i] != null) {
                // Slots go back to null, so a later instantiateItem builds a fresh WebView.
                webViews[i].destroy();
                webViews[i] = null;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        if (reloadPending[position]) {
            reloadWebViewForce(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
