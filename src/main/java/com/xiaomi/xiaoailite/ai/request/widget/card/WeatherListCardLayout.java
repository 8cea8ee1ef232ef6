/*
 * Shows a weather forecast as a vertical list, one row per forecast item with its temperature
 * range, air-quality text and icon. The RecyclerView and its ForecastAdapter are created once in
 * onFinishInflate. updateUI then hands the forecast list to the adapter and puts the first item's
 * city in the comment area. Which comment view gets the location icon depends on cardLocation: the
 * card's own view for 0, 2 or 3, and the one inside the skill bar for 1. The overrides fix a dark
 * scheme with weather backgrounds, white close and share icons and weather-specific skill bar
 * colors.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ColorUtils;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request.widget.TextImageView;
import com.xiaomi.xiaoailite.ai.template.weather.WeatherForecast;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.widgets.wrapper.TextViewWrapper;

import java.util.List;

/**
 * 天气列表，展示天气预报列表。
 */
public class WeatherListCardLayout extends BaseCardLayout<WeatherForecast> {
    private RecyclerView recyclerView;
    private ForecastAdapter adapter;

    public WeatherListCardLayout(Context context) {
        super(context);
    }

    public WeatherListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns "" when ListUtils.get gives no first item, so the comment text is never null from
     * here.
     */
    private String getFirstCity(List<WeatherForecast.ForecastItem> daily) {
        WeatherForecast.ForecastItem item = ListUtils.get(daily, 0);
        if (item == null) {
            return "";
        }
        return item.getCity();
    }

    private void setupClickListener() {
        final Context context = VAApplication.getContext();
        recyclerView = findViewById(R.id.rcv_weather_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        // With nested scrolling off, the list does not scroll on its own inside its parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new ForecastAdapter(context);
        recyclerView.setAdapter(adapter);
        // Stores the weather background color as a view tag keyed by R.id.view_background_color.
        setTag(R.id.view_background_color, ColorUtils.getColor(R.color.card_weather_bg));
    }

    @Override
    protected int getCardBackgroundResId(int cardLocation) {
        // cardLocation 1 gets the large background and every other value the small one.
        if (cardLocation == 1) {
            return R.drawable.bg_large_weather_card;
        }
        return R.drawable.bg_small_weather_card;
    }

    @Override
    protected Drawable getCardBackground(int cardLocation) {
        // Null before data is bound; after that the entity picks the drawable for the location.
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
        List<WeatherForecast.ForecastItem> daily = data.getForecastList();
        adapter.setData(daily);
        // For a cardLocation outside 0 to 3 no view gets the location icon, but the city text is
        // still bound below.
        TextImageView commentView = null;
        if (cardLocation == 0 || cardLocation == 2
                || cardLocation == 3) {
            commentView = this.commentView;
            commentView.setRightIconId(R.drawable.weather_location);
        } else if (cardLocation == 1) {
            // For the big card the comment view lives inside the skill bar, not in this layout's
            // own commentView.
            commentView =  this.skillBar.findViewById(R.id.tv_comment);
            commentView.setRightIconId(R.drawable.weather_location);
        }
        bindSkillUrlContentWithComment(data.getSkillName(), data.getSkillIcon(), getFirstCity(daily));
    }

    /**
     * Holds the list reference it is given. setData swaps it and calls notifyDataSetChanged, so
     * every row rebinds.
     */
    private static class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ItemViewHolder> {
        private List<WeatherForecast.ForecastItem> data;
        private final Context context;

        public ForecastAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list means zero rows, so onBindViewHolder is not reached for it.
            return (data == null) ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            if (data == null) {
                return;
            }
            WeatherForecast.ForecastItem item = data.get(position);
            // A null item, or an icon id of 0 or less, returns or skips the update, so a recycled
            // row keeps what it showed before.
            if (item == null) {
                return;
            }
            String temperature =
                    WeatherForecast.getTemperatureArrange(context, item.getHighTemperature(), item.getLowTemperature());
            holder.temperatureView.setText(temperature);
            final String aqi = WeatherForecast.getAQIForList(item);
            holder.aqiView.setText(aqi);
            final int iconId = WeatherForecast.getIconId(item);
            if (iconId > 0) {
                holder.iconView.setImageResource(iconId);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewItem = LayoutInflater.from(context)
                    .inflate(R.layout.card_weather_list_item, parent, false);
            return new ItemViewHolder(viewItem);
        }

        public void setData(List<WeatherForecast.ForecastItem> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        /**
         * Caches the three row views so binding does no lookups.
         */
        private static class ItemViewHolder extends RecyclerView.ViewHolder {
            private TextViewWrapper temperatureView;
            private TextViewWrapper aqiView;
            private ImageView iconView;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);
                temperatureView = itemView.findViewById(R.id.tv_temperature_range);
                aqiView = itemView.findViewById(R.id.tv_aqi);
                iconView = itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
