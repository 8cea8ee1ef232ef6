/*
 * Supplies tab titles and a line indicator to a common navigator from an array of strings, styles
 * each title view and wires its clicks to a listener. Each tab gets its own click handler, which
 * reports every click and also reports a double click when two clicks land within 500 ms.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.xiaomi.bluetooth.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public final class TabNavigatorAdapter extends CommonNavigatorAdapter {

    public interface TabClickListener {
        void onTabClick(int position);
        void onTabDoubleClick(int position);
    }

    /**
     * Each handler keeps its own lastClickTime, so quick clicks on two different tabs never count
     * as a double click.
     */
    private final class TabClickHandler implements View.OnClickListener {

        private final int position;
        private long lastClickTime = 0;

        TabClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // With no listener, clicks are ignored and no click time is recorded.
            if (TabNavigatorAdapter.this.tabClickListener != null) {
                TabNavigatorAdapter.this.tabClickListener.onTabClick(position);

                // Two clicks 300 ms apart call onTabClick twice and then onTabDoubleClick once.
                // Resetting lastClickTime to 0 makes a third quick click start a new pair instead
                // of firing another double click.
                long now = System.currentTimeMillis();
                if (now - lastClickTime < 500) {
                    lastClickTime = 0;

                    TabNavigatorAdapter.this.tabClickListener.onTabDoubleClick(position);
                } else {
                    lastClickTime = now;
                }
            }
        }
    }

    /**
     * Minimum width in pixels for each title view, starting at 90 dp converted for the given
     * context.
     */
    private int minTabWidth;

    private final String[] titles;
    private final TabClickListener tabClickListener;

    public TabNavigatorAdapter(Context context, String[] titles, TabClickListener tabClickListener) {
        this.titles = titles;
        this.tabClickListener = tabClickListener;
        this.minTabWidth = UIUtil.dip2px(context, 90);
    }

    @Override
    public int getCount() {
        // A null title array yields zero tabs.
        return titles != null ? titles.length : 0;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(2);
        indicator.setLineWidth(UIUtil.dip2px(context, 13));
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setYOffset(UIUtil.dip2px(context, 2));
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        indicator.setColors(0xff0099ff);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
        titleView.setTextSize(14);
        titleView.setNormalColor(ContextCompat.getColor(context, R.color.black_30));
        titleView.setSelectedColor(0xff000000);
        titleView.setText(titles[index]);
        // minTabWidth is read when the view is created, so setTabWidth affects only title views
        // built afterwards.
        titleView.setMinWidth(minTabWidth);
        titleView.getPaint().setFakeBoldText(true);
        titleView.setOnClickListener(new TabClickHandler(index));
        return titleView;
    }

    /**
     * Takes a width in pixels, not dp, and does not rebuild tabs that already exist.
     */
    public void setTabWidth(int minTabWidth) {
        this.minTabWidth = minTabWidth;
    }
}
