/*
 * Converts a Template.Weather answer into a flat entity that the weather cards read.
 * parseWeatherData copies the skill icon, the background colours and one ForecastItem per non-null
 * weather entry, turning absent optional fields into null. The static helpers format what the
 * cards display: a temperature range, AQI text and an icon resource for the weather code.
 * getCardBg turns the colour list into a gradient. A null answer yields an empty forecast rather
 * than null, so callers can read the list without a null check.
 */
package com.xiaomi.xiaoailite.ai.template.weather;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather answer (Template.Weather) as the weather cards show it: one item per day, the skill
 * name and icon, and the card background taken from the answer's colours.
 */
public class WeatherForecast extends BaseEntity {
    private String skillName;
    private String skillIcon;
    private List<Integer> backgroundColors;
    /**
     * Starts empty and only ever grows through parseWeatherData, so getForecastList never returns
     * null.
     */
    private List<ForecastItem> forecastList = new ArrayList<>();

    /** One day of the forecast; texts are as the answer gives them. */
    public static class ForecastItem {
        private String date;
        private String city;
        private String highTemperature;
        private String lowTemperature;
        private String currTemperature;
        private String aqi;
        private String weatherCode;

        public String getDate() {
            return date;
        }

        public String getCity() {
            return city;
        }

        public String getHighTemperature() {
            return highTemperature;
        }

        public String getLowTemperature() {
            return lowTemperature;
        }

        public String getCurrTemperature() {
            return currTemperature;
        }

        public String getAqi() {
            return aqi;
        }

        public String getWeatherCode() {
            return weatherCode;
        }
    }

    public static WeatherForecast parseWeatherData(Template.Weather weather) {
        WeatherForecast forecast = new WeatherForecast();
        if (weather == null) {
            return forecast;
        }
        Template.Image icon = weather.getSkillIcon();
        if (icon != null) {
            forecast.skillName = icon.getDescription();
            // Only the first image source's url is kept.
            Template.ImageSource source = ListUtils.get(icon.getSources(), 0);
            forecast.skillIcon = source == null ? null : source.getUrl();
        }
        Template.CustomBackground background = UrlUtils.optionalGet(weather.getBackground());
        // Without a background colour, backgroundColors stays null and getCardBg returns null.
        if (background != null) {
            Template.BackgroundColor color = UrlUtils.optionalGet(background.getBackgroundColor());
            forecast.backgroundColors = color == null ? null : color.getColors();
        }
        if (weather.getWeather() != null) {
            for (Template.WeatherItem w : weather.getWeather()) {
                // Null entries are skipped, so forecastList can be shorter than the answer's list.
                if (w == null) {
                    continue;
                }
                ForecastItem item = new ForecastItem();
                item.date = w.getDate();
                item.city = w.getLocation();
                item.highTemperature = UrlUtils.optionalGet(w.getHighTemperature());
                item.lowTemperature = UrlUtils.optionalGet(w.getLowTemperature());
                item.currTemperature = UrlUtils.optionalGet(w.getCurrentTemperature());
                item.aqi = UrlUtils.optionalGet(w.getAqi());
                Template.WeatherCode code = UrlUtils.optionalGet(w.getWeatherCode());
                if (code != null) {
                    // Prefers the current code and falls back to the from code. For example, an
                    // absent current with from "rain" gives "rain". With neither code, weatherCode
                    // stays null and getIconId returns 0.
                    String current = UrlUtils.optionalGet(code.getCurrent());
                    item.weatherCode = current != null ? current : UrlUtils.optionalGet(code.getFrom());
                }
                forecast.forecastList.add(item);
            }
        }
        return forecast;
    }

    public List<ForecastItem> getForecastList() {
        return forecastList;
    }

    public String getSkillName() {
        return skillName;
    }

    public String getSkillIcon() {
        return skillIcon;
    }

    /**
     * The answer's background colours as a top-to-bottom gradient; null when it gives none, so the
     * layout's weather background stays.
     */
    public Drawable getCardBg(int cardLocation) {
        if (backgroundColors == null || backgroundColors.isEmpty()) {
            return null;
        }
        // Builds at least two entries. A single colour [c] becomes [c, c], a flat fill, while
        // three colours [a, b, c] are copied as they are.
        int[] colors = new int[Math.max(2, backgroundColors.size())];
        for (int i = 0; i < colors.length; i++) {
            // The min clamps the index to the last colour; it matters only when a one-colour list
            // is padded.
            colors[i] = backgroundColors.get(Math.min(i, backgroundColors.size() - 1));
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // Location 1 gets square corners; any other location gets a 24 px radius.
        drawable.setCornerRadius(cardLocation == 1 ? 0 : 24);
        return drawable;
    }

    /** "low ~ high" with degree signs; a missing end is left out. */
    public static String getTemperatureArrange(Context context, String high, String low) {
        // For example, high "30" and low "20" fill weather_temperature_range with the low value
        // first. An empty high with low "20" fills weather_temperature with "20". Both empty gives
        // "".
        if (TextUtils.isEmpty(high)) {
            return TextUtils.isEmpty(low) ? "" : context.getString(R.string.weather_temperature, low);
        }
        if (TextUtils.isEmpty(low)) {
            return context.getString(R.string.weather_temperature, high);
        }
        return context.getString(R.string.weather_temperature_range, low, high);
    }

    /**
     * Treats an empty AQI as missing and adds the "AQI " prefix. getAQIForList instead returns the
     * bare value and keeps an empty string as it is.
     */
    public static String getAQIOneDay(ForecastItem item) {
        return item == null || TextUtils.isEmpty(item.aqi) ? "" : "AQI " + item.aqi;
    }

    public static String getAQIForList(ForecastItem item) {
        return item == null || item.aqi == null ? "" : item.aqi;
    }

    /** An icon for the day's weather code, 0 when there is none. */
    public static int getIconId(ForecastItem item) {
        if (item == null || TextUtils.isEmpty(item.weatherCode)) {
            return 0;
        }
        // Lowercasing lets English codes such as "Light Rain" match "rain". The checks run in the
        // order snow, rain, cloud, so a code that has both snow and rain gets the snow icon. Any
        // non-empty code that matches none of them falls back to the sunny icon.
        String code = item.weatherCode.toLowerCase();
        if (code.contains("雪") || code.contains("snow")) {
            return R.drawable.weather_icon_snow;
        }
        if (code.contains("雨") || code.contains("rain")) {
            return R.drawable.weather_icon_rain;
        }
        if (code.contains("云") || code.contains("阴") || code.contains("cloud")) {
            return R.drawable.weather_icon_cloudy;
        }
        return R.drawable.weather_icon_sunny;
    }
}
