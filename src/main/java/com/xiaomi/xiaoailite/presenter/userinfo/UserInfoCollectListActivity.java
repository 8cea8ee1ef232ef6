/*
 * Shows the list of personal-information categories. onCreate lays out the toolbar and list, then
 * reads person_info_list.json from the assets on an io thread, parses it into CollectListBean
 * objects and hands them to the adapter on the main thread. Each row shows a category description;
 * tapping it sends the whole bean, with its entries, to UserInfoCollectListDetailsActivity. The
 * adapter is the only shared state: it is created before loading starts and filled when the single
 * parse result arrives.
 */
package com.xiaomi.xiaoailite.presenter.userinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetoothwidget.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.application.utils.CommonUtils;
import com.xiaomi.xiaoailite.domain.usecase.ObservableUseCase;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.HandlerUtils2;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.json.JsonUtils2;
import com.xiaomi.xiaoailite.utils.log.Logger2;
import com.xiaomi.xiaoailite.widgets.wrapper.RecyclerViewWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories of personal information collected, read from a JSON file in the assets.
 */
public class UserInfoCollectListActivity extends BaseActivity {
    private static final String TAG = "UserInfoCollectListActivity";
    /**
     * Set in initRecyclerView and read by the load observer, so it must exist before
     * loadCollectList runs.
     */
    private CollectListAdapter adapter;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(com.xiaomi.xiaoailite.R.drawable.widget_toolbar_back_icon);
        toolbar.setNavigationOnClickListener(v -> onNavigationClick(v));
        TextView title = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
        title.setText(com.xiaomi.xiaoailite.R.string.personal_info_collect_list);
        title.setTextColor(Color.BLACK);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void initRecyclerView() {
        RecyclerViewWrapper recyclerView = findViewById(com.xiaomi.xiaoailite.R.id.collect_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        adapter = new CollectListAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads and parses the asset on Schedulers.io() and delivers the result on the main thread,
     * keeping file access off the UI thread. The subscription is added to the disposables
     * collection inherited from BaseActivity.
     */
    private void loadCollectList() {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<CollectListBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CollectListBean>> e) {
                String fileContent = CommonUtils.readFileFromAssets(
                        VAApplication.getContext(), "person_info_list.json");
                List<CollectListBean> lst = JsonUtils2.parseArray(fileContent, CollectListBean.class);
                // A null parse result is replaced with an empty list, so refreshData never
                // receives null from here.
                e.onNext(lst == null ? new ArrayList<>() : lst);
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObservableUseCase.DefaultObserver<List<CollectListBean>>() {
                    @Override
                    public void onNext(List<CollectListBean> beans) {
                        adapter.refreshData(beans);
                    }
                }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the init methods look up views. initRecyclerView must run
        // before loadCollectList because the load observer calls adapter.refreshData.
        setContentView(com.xiaomi.xiaoailite.R.layout.activity_collect_list);
        initToolbar();
        initRecyclerView();
        loadCollectList();
    }

    private static class CollectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Null until the first refreshData call; it is read only through ListUtils helpers.
         */
        private List<CollectListBean> items;

        @Override
        public int getItemCount() {
            return ListUtils.size(items);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A position with no bean leaves the row unbound.
            final CollectListBean bean = ListUtils.get(items, position);
            if (bean == null) {
                return;
            }
            CollectListViewHolder viewHolder = (CollectListViewHolder) holder;
            viewHolder.contentView.setText(bean.getDescription());
            // The listener captures this row's bean, so rebinding a recycled view replaces it with
            // a listener for the new bean.
            viewHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the details screen from ActivityUtils' top activity or context. The
                    // tap is ignored when none is available or when the category has no entries,
                    // so the details screen is never opened with an empty list.
                    Context context = ActivityUtils.getTopActivityOrContext();
                    if (context == null) {
                        return;
                    }
                    if (ListUtils.isEmpty(bean.getItems())) {
                        return;
                    }
                    Intent intent = new Intent(context, UserInfoCollectListDetailsActivity.class);
                    // The bean goes through the Intent as a Parcelable, entries included, and is
                    // rebuilt by CollectListBean.CREATOR on the other side.
                    intent.putExtra(UserInfoCollectListDetailsActivity.EXTRA_COLLECT_LIST, bean);
                    ActivityUtils.startActivity(context, intent);
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(VAApplication.getContext())
                    .inflate(com.xiaomi.xiaoailite.R.layout.collect_list_item, parent, false);
            return new CollectListViewHolder(view);
        }

        /**
         * Replaces the whole list and redraws every row. The assignment and notifyDataSetChanged
         * run together in one runnable passed to HandlerUtils2.checkAndRunOnUiThread, so the count
         * and the data change at the same moment. The list is logged only in debug mode.
         */
        public void refreshData(final List<CollectListBean> list) {
            HandlerUtils2.checkAndRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DebugConfig.isDebugMode()) {
                        Logger2.i(TAG, "refreshData: list = " + list);
                    }
                    items = list;
                    notifyDataSetChanged();
                }
            });
        }

        private static class CollectListViewHolder extends RecyclerView.ViewHolder {

            private final TextView contentView;

            public CollectListViewHolder(View itemView) {
                super(itemView);
                contentView = itemView.findViewById(com.xiaomi.xiaoailite.R.id.tv_content);
            }
        }
    }
}
