/*
 * Shows a single-day weather forecast as a card with the same weather theme as the list card. It
 * is built live from a forecast and display settings, or restored from JSON with its share
 * parameters. Unlike the list card, it derives no display mode. It also does not override
 * getAsrDarkMode or getSuggestViewBgId. Backgrounds come from the forecast's drawable, or from a
 * large or small resource chosen by list type.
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

/**
 * 单日天气卡片
 */
public final class WeatherOneDayCard extends BaseCard {
    private WeatherForecast forecast;

    public WeatherOneDayCard(WeatherForecast forecast, Template.DisplayCommon displayCommon) {
        super(displayCommon);
        // No display mode is computed here; the card relies on the settings passed to super.
        this.forecast = forecast;
    }

    public WeatherOneDayCard(String json) {
        this.forecast = BaseEntity.toObject(json, WeatherForecast.class);
        // shareParams is left untouched when the JSON does not yield a forecast.
        if (null != this.forecast) {
            this.shareParams = forecast.getShareParams();
        }
    }

    @Override
    public BaseEntity getData() {
        return this.forecast;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View itemView, ViewGroup parent) {
        inflater.inflate(R.layout.card_weather_one_day, parent);
        return new OneDayViewHolder(itemView);
    }

    @Override
    public int getType() {
        return TYPE_WEATHER;
    }

    /**
     * These overrides return the same weather resources as WeatherListCard, so the two cards look
     * alike.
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
    public Drawable getCardBackgroundDrawable(int listType) {
        // Without a forecast there is no drawable to build, so null is returned.
        if (null == this.forecast) {
            return null;
        }

        return this.forecast.getCardBg(listType);
    }

    @Override
    public int getCardBackgroundResId(int listType) {
        // listType 1 gives the large background; every other value, for example 0, gives the small
        // one.
        if (listType == 1) {
            return R.drawable.bg_large_weather_card;
        } else {
            return R.drawable.bg_small_weather_card;
        }
    }

    @Override
    public void setShareParams(ShareParams shareParams) {
        super.setShareParams(shareParams);
        // Keeps the forecast's share parameters in step with the card's.
        if (this.forecast != null) {
            forecast.setShareParams(shareParams);
        }
    }

    private static class OneDayViewHolder extends BaseViewHolder {
        public OneDayViewHolder(View itemView) {
            super(itemView);
            layout = (BaseCardLayout) itemView.findViewById(R.id.card_weather_one_day);
        }
    }
}
