/*
 * Shows the entries of one category passed in as a CollectListBean extra, one row per entry with
 * its name, purpose, scene, a count and the information used. A spinner selects a duration value
 * from a resource array. The choice is saved in MMKV under collect_duration and pushed into the
 * adapter, which passes it to PersonInfoCollectRecordManager when a count is computed on an io
 * thread. Login state decides whether counts and content are shown at all. onCreate must load the
 * intent data first, then set up the toolbar, the spinner and finally the list, since each later
 * step reads state the earlier ones set.
 */
package com.xiaomi.xiaoailite.presenter.userinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.request.history.HistoryRecordActivity;
import com.xiaomi.xiaoailite.application.utils.ApiUrls;
import com.xiaomi.xiaoailite.application.utils.LiteH5Utils;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.MmkvSharedPrefs;
import com.xiaomi.xiaoailite.widgets.web.H5Utils;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;
import com.xiaomi.xiaoailite.widgets.wrapper.SpinnerWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

public class UserInfoCollectListDetailsActivity extends BaseActivity {
    public static final String EXTRA_COLLECT_LIST = "collect_list";
    private String title;
    private List<CollectListBean.CollectListItem> items;
    private DetailsAdapter adapter;
    /**
     * Duration values matched to the spinner labels by position. They are loaded before the intent
     * is checked, so the spinner has values even without an extra.
     */
    private int[] durationValues;
    /**
     * Duration restored from MMKV in initDurationSpinner and used as the adapter's starting value;
     * the spinner listener does not update it.
     */
    private int duration;

    private void loadIntentData() {
        durationValues = VAApplication.getContext().getResources().getIntArray(R.array.collect_date_value);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // If the intent or extra is missing, title and items stay null: the toolbar shows no text
        // and the adapter receives a null list.
        CollectListBean bean = intent.getParcelableExtra(EXTRA_COLLECT_LIST);
        if (bean == null) {
            return;
        }
        title = bean.getDescription();
        items = bean.getItems();
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(com.xiaomi.bluetoothwidget.R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        TextView titleView = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
    }

    private void initDurationSpinner() {
        SpinnerWrapper spinner = findViewById(R.id.collect_list_duration_selection);
        // Labels come from collect_date_describe and values from collect_date_value. The two
        // arrays are paired by index, so they must have the same length and order.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(
                VAApplication.getContext(), R.array.collect_date_describe, R.layout.lite_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);

        // The default is the first configured value, with 7 passed as the fallback; a saved
        // collect_duration overrides it.
        int defaultDuration = ListUtils.get(durationValues, 0, 7);
        duration = MmkvSharedPrefs.getDefaultInstance().getInt("collect_duration", defaultDuration);
        // Arrays.binarySearch expects durationValues in ascending order. A negative result,
        // meaning the saved value is not in the array, leaves the spinner on its first entry.
        int index = Arrays.binarySearch(durationValues, duration);
        if (index >= 0) {
            spinner.setSelection(index);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen position to its value, saves it and hands it to the adapter;
                // this local shadows the activity field. The spinner also reports its initial
                // selection after layout, by which time initRecyclerView has created the adapter.
                // When the saved value was found, that call repeats the current duration and
                // updateCollectDuration returns early.
                int duration = ListUtils.get(durationValues, position, 7);
                MmkvSharedPrefs.getDefaultInstance().put("collect_duration", duration);
                adapter.updateCollectDuration(duration);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initRecyclerView() {
        RecyclerViewWrapper recyclerView = findViewById(R.id.collect_list_details);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        adapter = new DetailsAdapter(items, duration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect_list_details);
        loadIntentData();
        initToolbar();
        initDurationSpinner();
        initRecyclerView();
    }

    /**
     * Values of collectContentClick, matched case-insensitively in bindContent to choose what a
     * tap on the content opens.
     */
    private static class ClickTargets {
        private static final String PERSON_INFO = "person_info";
        private static final String MY_TRAIN = "my_train";
        private static final String CONVERSATION_HISTORY = "conversation_history";
    }

    /**
     * Values of collectNumOrigin, matched case-insensitively in bindNumber: fixed shows collectNum
     * as written, and sum asks PersonInfoCollectRecordManager for a count.
     */
    private static class NumOriginTypes {
        private static final String FIXED = "fixed";
        private static final String SUM = "sum";
    }

    private static class DetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<CollectListBean.CollectListItem> items;
        /**
         * Duration passed to each count query; changed only through updateCollectDuration.
         */
        private int duration;

        /**
         * The fields are set inside a runnable handed to HandlerUtils2.checkAndRunOnUiThread,
         * followed by notifyDataSetChanged. Until that runnable runs, items and duration keep
         * their defaults.
         */
        DetailsAdapter(final List<CollectListBean.CollectListItem> list, final int col_duration) {
            HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    duration = col_duration;
                    items = list;
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Each bind stores a fresh token in the view's tag. The count query finishes later on the
         * main thread and writes only if the tag is still that token. If the view was scrolled
         * away and rebound to another row in between, the tag has changed and the late, now wrong,
         * count is dropped. Logged-out users always see 0.
         */
        private void bindNumber(boolean isLogin, final TextView view, final CollectListBean.CollectListItem item) {
            final Object bindToken = new Object();
            view.setTag(bindToken);
            if (!isLogin) {
                view.setText("0");
            } else if (NumOriginTypes.FIXED.equalsIgnoreCase(item.getCollectNumOrigin())) {
                view.setText(item.getCollectNum());
            } else if (NumOriginTypes.SUM.equalsIgnoreCase(item.getCollectNumOrigin())) {
                Observable.create(new ObservableOnSubscribe<Long>() {
                    @Override
                    public void subscribe(ObservableEmitter<Long> e) {
                        // Runs on an io thread and reads the adapter's duration when the query
                        // starts, so a duration change rebinds rows and issues new queries.
                        e.onNext(PersonInfoCollectRecordManager.getInstance()
                                .queryCollectNumber(item.getKey(), duration));
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ObservableUseCase.DefaultObserver<Long>() {
                            @Override
                            public void onNext(Long number) {
                                if (view.getTag() != bindToken) {
                                    return;
                                }
                                view.setText(String.valueOf(number));
                            }
                        });
            }
        }

        /**
         * When logged out, the content is replaced by a not-supported message in grey and made
         * non-clickable. When logged in, two keys are answered from the device itself (Build.MODEL
         * and Build.BRAND), and every other key shows collectContent from the JSON.
         */
        private void bindContent(boolean isLogin, final TextView view, final CollectListBean.CollectListItem item) {
            if (!isLogin) {
                view.setText(R.string.collect_no_support);
                view.setTextColor(VAApplication.getContext().getColor(R.color.black_60));
                view.setClickable(false);
                return;
            }

            String content;
            if ("device_model".equalsIgnoreCase(item.getKey())) {
                content = Build.MODEL;
            } else if ("device_manufacturer".equalsIgnoreCase(item.getKey())) {
                content = Build.BRAND;
            } else {
                content = item.getCollectContent();
            }
            view.setText(content);
            // An entry without a click target is grey and non-clickable. One with a target gets
            // the highlight colour, and setOnClickListener also makes the view clickable. A target
            // that matches none of the three constants does nothing when tapped.
            if (TextUtils.isEmpty(item.getCollectContentClick())) {
                view.setTextColor(VAApplication.getContext().getColor(R.color.black_60));
                view.setClickable(false);
            } else {
                view.setTextColor(VAApplication.getContext().getColor(R.color.collect_use_content_color));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickTargets.PERSON_INFO.equalsIgnoreCase(item.getCollectContentClick())) {
                            LiteH5Utils.INSTANCE.startPersonalProfilePage(VAApplication.getContext());
                        } else if (ClickTargets.MY_TRAIN.equalsIgnoreCase(item.getCollectContentClick())) {
                            H5Utils.startWebActivity(VAApplication.getContext(), ApiUrls.MY_TRAINING_URL);
                        } else if (ClickTargets.CONVERSATION_HISTORY.equalsIgnoreCase(item.getCollectContentClick())) {
                            ActivityUtils.startActivity(HistoryRecordActivity.class);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final CollectListBean.CollectListItem item = ListUtils.get(items, position);
            if (item == null) {
                return;
            }

            DetailsViewHolder viewHolder = (DetailsViewHolder) holder;
            viewHolder.nameView.setText(item.getDescription());
            viewHolder.purposeView.setText(item.getPurpose());
            viewHolder.sceneView.setText(item.getScene());

            // Login state is read on every bind, so a full rebind such as a duration change picks
            // up the current state.
            boolean isLogin = VAApplication.getInstance().isLogin();
            bindNumber(isLogin, viewHolder.numView, item);
            bindContent(isLogin, viewHolder.contentView, item);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VAApplication.getContext())
                    .inflate(R.layout.collect_list_item_details, parent, false);
            return new DetailsViewHolder(view);
        }

        /**
         * An unchanged value returns at once, so selecting the same duration again does not rebind
         * the list. A new value is stored and every row rebinds, which re-runs the count query for
         * each sum row with the new duration.
         */
        public void updateCollectDuration(final int col_duration) {
            if (this.duration == col_duration) {
                return;
            }
            HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    duration = col_duration;
                    notifyDataSetChanged();
                }
            });
        }

        private static class DetailsViewHolder extends RecyclerView.ViewHolder {

            private final TextView nameView; // 名称
            private final TextView purposeView; // 收集目的
            private final TextView sceneView; // 使用场景
            private final TextView numView; // 收集数量
            private final TextView contentView; // 使用的个人信息

            public DetailsViewHolder(View view) {
                super(view);
                nameView = view.findViewById(R.id.details_name);
                purposeView = view.findViewById(R.id.details_purpose_content);
                sceneView = view.findViewById(R.id.details_scene_content);
                numView = view.findViewById(R.id.details_num_content);
                contentView = view.findViewById(R.id.details_content_content);
            }
        }
    }
}
