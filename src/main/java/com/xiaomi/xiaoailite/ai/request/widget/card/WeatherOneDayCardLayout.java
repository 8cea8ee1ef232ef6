/*
 * Shows only the first forecast item as a single-day weather card: a temperature range, an
 * optional current temperature, air-quality text and an icon, with that item's city as the
 * comment. updateUI does nothing until both data and a first item exist, and then picks the layout
 * by which temperatures are present. Views are found once in onFinishInflate, and the styling
 * overrides match the weather list card: dark mode with a large background only for cardLocation
 * 1.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.weather.WeatherForecast;
import com.xiaomi.xiaoailite.utils.ListUtils;

/**
 * 一天天气，展示当前天气信息。
 */
public class WeatherOneDayCardLayout extends BaseCardLayout<WeatherForecast> {
    private TextView temperatureView;
    private TextView currentTemperatureView;
    private TextView aqiView;
    private ImageView iconView;

    public WeatherOneDayCardLayout(Context context) {
        super(context);
    }

    public WeatherOneDayCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherOneDayCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void setupClickListener() {
        // Despite the method name, this only looks up views and sets the background-color tag; no
        // click listeners are attached.
        temperatureView = findViewById(R.id.tv_temperature_range);
        aqiView = findViewById(R.id.tv_aqi);
        currentTemperatureView = findViewById(R.id.tv_current_temperature);
        iconView = findViewById(R.id.iv_icon);
        setTag(R.id.view_background_color, ColorUtils.getColor(R.color.card_weather_bg));
    }

    @Override
    protected int getCardBackgroundResId(int cardLocation) {
        if (cardLocation == 1) {
            return R.drawable.bg_large_weather_card;
        }
        return R.drawable.bg_small_weather_card;
    }

    @Override
    protected Drawable getCardBackground(int cardLocation) {
        if (this.data == null) {
            return null;
        }
        return this.data.getCardBg(cardLocation);
    }

    @Override
    protected int getSkillCloseDrawableId() {
        return R.drawable.icon_close_white;
    }

    @Override
    protected int getSkillContentBgId() {
        return R.drawable.bg_skill_bar_weather_content;
    }

    @Override
    protected int getSkillDividerColorId() {
        return R.color.skill_divider_weather_color;
    }

    @Override
    protected int getSkillNameColorId() {
        return R.color.skill_name_weather_color;
    }

    @Override
    protected int getSkillShareDrawableId() {
        return R.drawable.icon_share_white;
    }

    @Override
    public boolean isDarkMode() {
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        final WeatherForecast data = this.data;
        if (data == null) {
            return;
        }
        // Later forecast items are ignored; no first item leaves the views as they were.
        WeatherForecast.ForecastItem firstDayItem = ListUtils.get(data.getForecastList(), 0);
        if (firstDayItem == null) {
            return;
        }
        final Context context = VAApplication.getContext();
        // The range needs both high and low. With high "30", low "20" and current "25", the range
        // view shows the arranged range and the second view shows current_temperature filled with
        // "25". If high or low is empty, the range view shows the current temperature instead and
        // the second view is hidden.
        if (!TextUtils.isEmpty(firstDayItem.getHighTemperature()) && !TextUtils.isEmpty(firstDayItem.getLowTemperature())) {
            final String temperature =
                    WeatherForecast.getTemperatureArrange(context, firstDayItem.getHighTemperature(), firstDayItem.getLowTemperature());
            temperatureView.setText(temperature);
            if (!TextUtils.isEmpty(firstDayItem.getCurrTemperature())) {
                currentTemperatureView.setVisibility(View.VISIBLE);
                final String currentTemperature = context.getString(R.string.current_temperature, firstDayItem.getCurrTemperature());
                currentTemperatureView.setText(currentTemperature);
            } else {
                currentTemperatureView.setVisibility(View.GONE);
            }
        } else {
            temperatureView.setText(firstDayItem.getCurrTemperature());
            currentTemperatureView.setVisibility(View.GONE);
        }
        final String aqi = WeatherForecast.getAQIOneDay(firstDayItem);
        aqiView.setText(aqi);
        final int iconId = WeatherForecast.getIconId(firstDayItem);
        // An icon id of 0 or less keeps the previous image.
        if (iconId > 0) {
            iconView.setImageResource(iconId);
        }
        // Unlike the list card, this always uses the layout's own commentView, whatever the
        // cardLocation.
        commentView.setRightIconId(R.drawable.weather_location);
        bindSkillUrlContentWithComment(data.getSkillName(), data.getSkillIcon(), firstDayItem.getCity());
    }
}
