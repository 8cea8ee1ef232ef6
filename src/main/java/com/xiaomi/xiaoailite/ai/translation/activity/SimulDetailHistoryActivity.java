package com.xiaomi.xiaoailite.ai.translation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.translation.db.SimlRecordManager;
import com.xiaomi.xiaoailite.ai.translation.widget.VerticalSpaceItemDecoration;
import com.xiaomi.xiaoailite.application.statistic.onetrack.report2.SimultaneousReporter;
import com.xiaomi.xiaoailite.presenter.activity.BaseActivity;
import com.xiaomi.xiaoailite.ui.adapter.SimulDetailHistoryAdapter;

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

@Metadata(
   bv = {1, 0, 3},
   k = 1,
   mv = {1, 4, 1},
   d1 = {"\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \b2\u00020\u0001:\u0001\bB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0002J\u0012\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0014\u00a8\u0006\t"},
   d2 = {"Lcom/xiaomi/xiaoailite/ai/translation/activity/SimulDetailHistoryActivity;", "Lcom/xiaomi/xiaoailite/presenter/activity/BaseActivity;", "()V", "initActionBar", "", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "app_upgradeRelease"}
)
public final class SimulDetailHistoryActivity extends BaseActivity {
   private static final String TAG = "SimulDetailHistoryActivity";
   public static final SimulDetailHistoryActivity.Companion Companion = new SimulDetailHistoryActivity.Companion((DefaultConstructorMarker)null);
   private HashMap _$_findViewCache;

   private final void initActionBar() {
      Toolbar toolbar = (Toolbar)this.findViewById(R.id.toolbar_simul_history);
      toolbar.setNavigationIcon(R.drawable.widget_toolbar_back_icon);
      CharSequence title = (CharSequence)this.getIntent().getStringExtra("title");
      if (title != null) {
         View titleTV = toolbar.findViewById(com.xiaomi.xiaoailite.data.R.id.toolbar_title);
         Intrinsics.checkNotNullExpressionValue(titleTV, "titleView");
         ((TextView)titleTV).setText(title);
      }

      toolbar.setNavigationOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            SimulDetailHistoryActivity.this.finish();
         }
      }));
   }

   public void _$_clearFindViewByIdCache() {
      HashMap cache = this._$_findViewCache;
      if (cache != null) {
         cache.clear();
      }

   }

   public View _$_findCachedViewById(int id) {
      if (this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cachedView = (View)this._$_findViewCache.get(id);
      View view = cachedView;
      if (cachedView == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(id, view);
      }

      return view;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_simultaneous_detail_history);
      Intent intent = this.getIntent();
      if (intent != null) {
         this.initActionBar();
         long sessionId = intent.getLongExtra("sessionId", 0L);
         List items = SimlRecordManager.INSTANCE.queryBySessionId(sessionId);
         RecyclerView recyclerView = (RecyclerView)this.findViewById(R.id.recyclerview);
         if (recyclerView != null) {
            recyclerView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context)this)));
            recyclerView.setAdapter((RecyclerView.Adapter)(new SimulDetailHistoryAdapter((Context)this, items)));
            recyclerView.addItemDecoration((RecyclerView.ItemDecoration)(new VerticalSpaceItemDecoration(R.dimen.simul_divider_space)));
         }
      }

      SimultaneousReporter.companion.reportSimulHistoryScan();
   }

   @Metadata(
      bv = {1, 0, 3},
      k = 1,
      mv = {1, 4, 1},
      d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"},
      d2 = {"Lcom/xiaomi/xiaoailite/ai/translation/activity/SimulDetailHistoryActivity$Companion;", "", "()V", "TAG", "", "app_upgradeRelease"}
   )
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker $constructor_marker) {
         this();
      }
   }
}
