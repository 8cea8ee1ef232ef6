/*
 * Shows a card listing map places from a MapsShowTips payload and starts navigation to the place
 * that is tapped. After inflation the RecyclerView gets a linear layout manager and an inset
 * divider. Each updateUI call then builds a new MapPlaceAdapter from the payload, replacing any
 * earlier one. The adapter binds one numbered row per Maps.Place, and all rows share one click
 * listener, which reads the row's holder back from the view tag. Navigation needs location to be
 * enabled; otherwise a permission dialog and a toast are shown instead.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.xiaomi.ai.api.Maps;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.AIRequestController;
import com.xiaomi.xiaoailite.ai.template.MapsShowTips;
import com.xiaomi.xiaoailite.ai.thirdparty.a.AutoNaviControl;
import com.xiaomi.xiaoailite.ai.thirdparty.a.MapUtil;
import com.xiaomi.xiaoailite.ai.thirdparty.a.NaviRequest;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.ui.dialog.LocationPermissionDialog;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.ToastUtils2;
import com.xiaomi.xiaoailite.widgets.DividerItemForRecyclerView;
import com.xiaomi.xiaoailite.widgets.dialog.queue.DialogManager;

import java.util.List;

public class MapCardLayout extends BaseCardLayout<MapsShowTips> {


    private RecyclerView recyclerView;
    /**
     * Distance text compared in onBindViewHolder by exact string equality. A place whose distance
     * equals it is treated like one with no distance, so any other spelling of zero is still
     * shown.
     */
    private static final String zeroDistanceText = "0\u7c73";

    public MapCardLayout(Context context) {
        super(context);
    }

    public MapCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Despite its name, this sets no listener; it only finds and configures the list. It must run
     * from onFinishInflate, because recyclerView is null until then and setTips would fail on it.
     */
    private void setupClickListener() {
        Context context = VAApplication.getContext();

        recyclerView = findViewById(R.id.map_item_list);

        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        recyclerView.setNestedScrollingEnabled(false);
        Resources res = context.getResources();
        int color = res.getColor(R.color.recycler_view_divider_color);
        // The divider is inset on the left by the text layout width dimension and on the right by
        // the card's left padding dimension.
        DividerItemForRecyclerView decoration =
                new DividerItemForRecyclerView(context, 1, 1, color);
        decoration.setPaddingLeft(res.getDimensionPixelSize(R.dimen.map_app_text_layout_width));
        decoration.setPaddingRight(res.getDimensionPixelSize(R.dimen.template_card_padding_left));
        recyclerView.addItemDecoration(decoration);
    }


    private void setTips(Maps.ShowTips tips) {

        // A null payload keeps whatever adapter was set before.
        if (tips == null) {
            return;
        }
        Context context = VAApplication.getContext();


        // A fresh adapter is built on every call, so a second update replaces the first adapter
        // outright rather than refreshing its items.
        MapPlaceAdapter adapter = new MapPlaceAdapter(context, tips);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {

        if (data == null) {
            return;
        }
        setTips(data.getPayload());
    }

    /**
     * Keeps the whole ShowTips, not just the places, because the click handler also needs the
     * package name, display page and trip mode.
     */
    private static class MapPlaceAdapter extends RecyclerView.Adapter<MapPlaceAdapter.MapPlaceViewHolder> {


        private List<Maps.Place> places;
        private Maps.ShowTips showTips;

        private Context context;

        /**
         * showTips must be non-null, because getItems is called on it directly; setTips checks
         * this first. A null item list gives zero rows.
         */
        public MapPlaceAdapter(Context context, Maps.ShowTips showTips) {

            this.context = context;
            this.showTips = showTips;
            this.places = showTips.getItems();
        }

        @Override
        public MapPlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.map_app_item_layout, parent, false);

            return new MapPlaceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MapPlaceViewHolder holder, int position) {

            Maps.Place place = places.get(position);
            Maps.Poi poi = place.getPoi();
            // Rows are numbered from 1, so position 0 shows "1".
            holder.index.setText(String.valueOf(position + 1));
            holder.title.setText(poi.getName());
            holder.address.setText(poi.getAddress());


            //如果没有距离或者距离的值为零时，不显示距离
            if (TextUtils.isEmpty(place.getDistance()) || (zeroDistanceText.equals(place.getDistance()))) {
                holder.distance.setVisibility(View.GONE);
            } else {
                holder.distance.setVisibility(View.VISIBLE);
            }
            // The text is set even when the view is hidden, so a recycled row never keeps an
            // earlier place's distance.
            holder.distance.setText(place.getDistance());

            // Storing the holder as the tag lets the single shared itemClickListener find which
            // row was tapped.
            holder.itemView.setTag(holder);
            holder.itemView.setOnClickListener(itemClickListener);
            // Returning true consumes long presses, and nothing happens on them.
            holder.itemView.setOnLongClickListener(v -> true);


        }


        private OnClickListener itemClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The automatic microphone is cancelled before anything else, even when the
                // location check then stops the click.
                AIRequestController.getInstance().cancelAutoMic();

                if (!CommonUtils.isLocationEnable()) {
                    Activity activity = ActivityUtils.getTopActivity();
                    // The dialog is queued only when a top activity exists, but the toast always
                    // shows and navigation is skipped.
                    if (activity != null) {
                        LocationPermissionDialog dialog = new LocationPermissionDialog(activity);
                        DialogManager.getInstance().askForShow(dialog);
                    }
                    ToastUtils2.showLong(R.string.dialog_gps_msg);
                    return;
                }
                if (showTips == null || places == null) {
                    return;
                }
                MapPlaceViewHolder holder = (MapPlaceViewHolder) v.getTag();
                MapUtil.pushAppToFront(VAApplication.getContext(), showTips.getPkgName());
                Maps.Poi startPoi = new Maps.Poi(Maps.PoiType.MY_LOCATION, "my_location", "");
                // The position is read at click time through getAdapterPosition, not captured at
                // bind time, so it matches the row's current place.
                Maps.Poi endPoi = places.get(holder.getAdapterPosition()).getPoi();
                NaviRequest startCmd = new NaviRequest();
                startCmd.setName(endPoi.getName());
                startCmd.setStartPoi(startPoi);
                startCmd.setEndPoi(endPoi);
                Maps.MapDisplayPage displayPage = showTips.getMapDisplayPage();
                // Request mode is set only when the payload has a display page; otherwise it is
                // left unset here.
                if (displayPage != null) {
                    startCmd.setRequestMode(displayPage.getId());
                }
                startCmd.setType(showTips.getTripMode());
                new AutoNaviControl().startNavigateCommand(startCmd);

            }
        };

        @Override
        public int getItemCount() {
            return places == null ? 0 : places.size();
        }


        private static class MapPlaceViewHolder extends RecyclerView.ViewHolder {

            private TextView index;
            private TextView title;
            private TextView address;
            private TextView distance;

            public MapPlaceViewHolder(View view) {
                super(view);
                title = view.findViewById(R.id.map_app_title);
                index = view.findViewById(R.id.map_app_number);
                distance = view.findViewById(R.id.map_app_distance);
                address = view.findViewById(R.id.map_app_des);
            }

        }


    }


}
