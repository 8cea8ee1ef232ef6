/*
 * Shows a multi-day weather forecast as a card with its own weather theme. The live constructor
 * picks a display mode from the number of forecast entries, and the JSON constructor restores
 * share parameters. The many resource overrides swap the shared colors and icons for the weather
 * set. The background can come as a drawable built by the forecast, or as a large or small
 * resource chosen by list type.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.request.widget.card.BaseCardLayout;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.ai.template.weather.WeatherForecast;
import com.xiaomi.xiaoailite.share.bean.ShareParams;
import com.xiaomi.xiaoailite.utils.ListUtils;

/**
 * 天气列表卡片解析
 */
public final class WeatherListCard extends BaseCard {
    private WeatherForecast forecast;

    public WeatherListCard(WeatherForecast forecast, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        this.forecast = forecast;
        // A null forecast counts as zero entries; for example, seven daily entries pass 7.
        int listSize = (this.forecast == null) ? 0 : ListUtils.size(forecast.getForecastList());
        parseDisplayModeFromLocalList(listSize);
    }

    public WeatherListCard(String json) {
        this.forecast = BaseEntity.toObject(json, WeatherForecast.class);
        // Share parameters are taken from the parsed forecast, or left null if none was parsed.
        this.shareParams = (this.forecast != null) ? this.forecast.getShareParams() : null;
    }

    @Override
    public BaseEntity getData() {
        return this.forecast;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_weather_list, parent);
        return new WeatherListViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_WEATHER_LIST;
    }

    /**
     * This and the following getters return only weather-specific resources, so white icons and
     * weather colors replace the defaults on this card.
     */
    @Override
    public int getQueryColorId() {
        return R.color.large_card_query_weather_color;
    }

    @Override
    public int getToastColorId() {
        return R.color.large_card_toast_weather_color;
    }

    @Override
    public int getSkillCloseDrawableId() {
        return R.drawable.icon_close_white;
    }

    @Override
    public int getSkillShareDrawableId() {
        return R.drawable.icon_share_white;
    }

    @Override
    public int getSkillContentBgId() {
        return R.drawable.bg_skill_bar_weather_content;
    }

    @Override
    public int getSkillNameColorId() {
        return R.color.skill_name_weather_color;
    }

    @Override
    public int getSkillDividerColorId() {
        return R.color.skill_divider_weather_color;
    }

    @Override
    public int getCardDividerColorId() {
        return R.color.large_card_divider_weather_color;
    }

    @Override
    public boolean getAsrDarkMode() {
        // Always returns false for this card.
        return false;
    }

    @Override
    public int getSuggestViewBgId() {
        return R.drawable.bg_weather_card_suggest_view;
    }

    @Override
    public Drawable getCardBackgroundDrawable(int listType) {
        // Returns null when there is no forecast; otherwise the forecast itself builds the
        // drawable for the given list type.
        if (null == this.forecast) {
            return null;
        }

        return this.forecast.getCardBg(listType);
    }

    @Override
    public int getCardBackgroundResId(int listType) {
        // Only listType 1 selects the large background; any other value, for example 0 or 2,
        // selects the small one.
        if (listType == 1) {
            return R.drawable.bg_large_weather_card;
        } else {
            return R.drawable.bg_small_weather_card;
        }
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Copies the parameters into the forecast so that serializing getData keeps them.
        if (this.forecast != null) {
            forecast.setShareParams(shareParams);
        }
    }

    private static class WeatherListViewHolder extends BaseViewHolder {
        public WeatherListViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_weather_list);
        }
    }

}
