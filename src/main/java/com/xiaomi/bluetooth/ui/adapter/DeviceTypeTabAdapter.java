/*
 * Builds the tab strip for the same device_types array that DevicePagerAdapter pages over, so each
 * tab index matches a page index. Each title changes colour between normal and selected and
 * reports its index when clicked. The indicator is a short rounded line under the selected tab.
 */
package com.xiaomi.bluetooth.ui.adapter;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.bluetooth.R;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 设备类型 tab 的 MagicIndicator 适配器封装
 *
 */
public class DeviceTypeTabAdapter extends CommonNavigatorAdapter {
    /**
     * Read once at construction; getCount and the tab titles both use this array.
     */
    private String[] deviceTypes = StringUtils.getStringArray(R.array.device_types);
    private TabClickListener listener;

    public DeviceTypeTabAdapter(TabClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return deviceTypes == null ? 0 : deviceTypes.length;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setMode(2);
        // Sizes are given in dp and converted to pixels: the line is 13dp wide and 3dp high,
        // offset by 2dp, with a 2dp corner radius.
        linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 13.0D));
        linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 3.0D));
        linePagerIndicator.setYOffset(UIUtil.dip2px(context, 2.0D));
        linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2.0D));
        linePagerIndicator.setColors(-16737793);
        return linePagerIndicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ColorTransitionPagerTitleView pagerTitleView = new ColorTransitionPagerTitleView(context);
        pagerTitleView.setNormalColor(ColorUtils.getColor(R.color.xm_common_text_color_black_30));
        pagerTitleView.setSelectedColor(ColorUtils.getColor(R.color.xm_common_text_color_black));
        pagerTitleView.setText(deviceTypes[position]);
        final int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.add_device_footer_view_padding_horizontal);
        // Screen width minus the padding on both sides, divided by three, so three tabs at minimum
        // width fill the row. For example, a 1080px screen with 40px padding gives (1080 - 80) / 3
        // = 333px.
        final int minWidth = (ScreenUtils.getScreenWidth() - paddingHorizontal * 2) / 3;
        pagerTitleView.setMinWidth(minWidth);

        // Bold is drawn through the paint's fake-bold flag instead of a bold typeface.
        pagerTitleView.getPaint().setFakeBoldText(true);
        pagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index captured when this title was built, and it matches the
                    // pager page index.
                    listener.onTabClick(position);
                }
            }
        });
        pagerTitleView.setTextSize(14);
        return pagerTitleView;
    }

    public interface TabClickListener {
        /**
         * tab 点击回调
         */
        void onTabClick(int index);
    }
}
