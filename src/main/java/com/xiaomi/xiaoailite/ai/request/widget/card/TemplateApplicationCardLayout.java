/*
 * Renders a card listing apps, each with an icon, a name and an action button. After inflation the
 * RecyclerView gets a linear layout manager and a single AppListAdapter. updateUI passes the bound
 * entity's app list to that adapter and sets the skill header to this app's own name and icon.
 * Each row's button text and click behaviour come from the entry's control type. "OPEN" launches
 * the package, while "DOWNLOAD" and "UPGRADE" open a download or store page.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.AppUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.ai.appcontrol.AppLaunchHelper;
import com.xiaomi.xiaoailite.ai.request.floatwindow.FloatManager;
import com.xiaomi.xiaoailite.ai.template.TemplateAppEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.image.ImageManager;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;
import com.xiaomi.xiaoailite.utils.ListUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.List;

/**
 * 检索应用模板
 */
public class TemplateApplicationCardLayout extends BaseCardLayout<TemplateAppEntity> {

    private static final String TAG31 = "TemplateApplicationCardLayout";
    /**
     * Control type strings compared with AppControl.getType(). DOWNLOAD and UPGRADE share one
     * label and one click path.
     */
    private static final String OPEN_TYPE = "OPEN";
    public static final String DOWNLOAD_TYPE = "DOWNLOAD";
    public static final String UPGRADE_TYPE = "UPGRADE";

    private RecyclerView appListView;
    private AppListAdapter adapter;

    public TemplateApplicationCardLayout(Context context) {
        super(context);
    }

    public TemplateApplicationCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateApplicationCardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 初始化应用列表
     */
    private void setupClickListener() {
        this.appListView = findViewById(R.id.rcv_app_list);
        Context context = getContext();
        appListView.setLayoutManager(new LinearLayoutManagerWrapper(context));
        // Nested scrolling is turned off so the list does not take part in nested scroll handling
        // with its parent.
        appListView.setNestedScrollingEnabled(false);
        adapter = new AppListAdapter(context);
        appListView.setAdapter(adapter);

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
        List<Template.AppEntity> apps = data.getApps();

        // A null or empty app list leaves the adapter's earlier rows in place rather than clearing
        // them.
        if (ListUtils.size(apps) > 0) {
            adapter.updateData(apps);
        }

        // The skill header always shows this application's name and a fixed drawable, not anything
        // from the template data.
        bindSkillContent(AppUtils.getAppName(), R.drawable.selteto_icon);

    }

    /**
     * Holds one list reference that is replaced wholesale by updateData. Rows are bound from that
     * list by position.
     */
    private static class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {
        private Context context;
        private List<Template.AppEntity> apps;


        public AppListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter is safe to attach before updateData
            // is first called.
            return apps == null ? 0 : apps.size();
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View rootView = LayoutInflater.from(context).inflate(R.layout.card_download_app_item, viewGroup, false);
            return new AppViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, int position) {

            List<Template.AppEntity> entities = apps;
            // Guards against binding when the list is empty or unset; a null entry likewise leaves
            // the row unchanged.
            if (ListUtils.isEmpty(entities)) {
                return;
            }
            Template.AppEntity entity = entities.get(position);
            if (entity == null) {
                return;
            }
            Template.AndroidApp app = entity.getApp();
            if (app != null) {
                holder.nameView.setText(app.getName());

                // The icon is drawn as the view's background, with the default app drawable used
                // when no URL is found, while loading, or on load error.
                String url = UrlUtils.getUrlFromImage(app.getIcon());
                if (StringUtils.isEmpty(url)) {
                    holder.iconView.setBackgroundResource(R.drawable.app_default);
                } else {
                    ImageManager.with(context)
                            .load(url)
                            .placeholder(R.drawable.app_default)
                            .error(R.drawable.app_default)
                            .intoBackground(holder.iconView);
                }
                // Clears any foreground image, so only the background icon shows through.
                holder.iconView.setImageDrawable(null);
            }

            Template.AppControl control = entity.getControl();
            // Without a control, the row gets a name and icon but no button text or click action.
            if (control == null) {
                return;
            }
            setButtonText(holder.installView, control);
            bindClickAction(holder.installView, control, app);
        }

        private void setButtonText(TextView installView, Template.AppControl control) {
            String type = control.getType();
            // A null or unrecognised type leaves the button text as it was.
            if (type == null) {
                return;
            }
            switch (type) {
                case OPEN_TYPE:
                    installView.setText(R.string.open);
                    break;
                case DOWNLOAD_TYPE:
                case UPGRADE_TYPE:
                    installView.setText(R.string.install);
                    break;
                default:
                    break;
            }
        }


        private void bindClickAction(TextView installView, Template.AppControl control, Template.AndroidApp app) {
            String controlType = control.getType();
            if (controlType == null) {
                return;
            }
            // controlType and app are captured at bind time, so the click acts on the entry bound
            // when this listener was set.
            installView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (controlType) {
                        case OPEN_TYPE:
                            if (app != null) {
                                // The floating window is reset before leaving for the launched
                                // app.
                                FloatManager.getInstance().resetWindow();
                                AppLaunchHelper.getInstance().launchApp(app.getPkgName(), false);
                            }
                            break;
                        case DOWNLOAD_TYPE:
                        case UPGRADE_TYPE:
                            Template.Launcher launcher = UrlUtils.optionalGet(control.getLauncher());
                            if (launcher != null) {
                                String downloadUrl = UrlUtils.optionalGet(launcher.getUrl());
                                if (TextUtils.isEmpty(downloadUrl)) {
                                    Template.AndroidIntent intent = UrlUtils.optionalGet(launcher.getIntent());
                                    if (intent != null) {
                                        downloadUrl = intent.getUri();
                                    }
                                }
                                if (TextUtils.isEmpty(downloadUrl) || downloadUrl.startsWith("market://details?id")) {
                                    // With no app, the empty or market link is kept and passed on
                                    // as is.
                                    if (app != null) {
                                        downloadUrl = "http://app.mi.com/details?id=" + app.getPkgName();
                                    }
                                }
                                Logger2.logDebug(TAG31, "downloadUrl = " + downloadUrl);
                                FloatManager.getInstance().resetWindow();

                                AppLaunchHelper.startActivitySafely(downloadUrl, null, false);
                            } else {
                                Logger2.logWarn(TAG31, "Template.Launcher is null,pls check with backend service!!!");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        /**
         * Swaps in the new list reference and redraws every row.
         */
        public void updateData(List<Template.AppEntity> appEntities) {
            this.apps = appEntities;
            notifyDataSetChanged();
        }

        private static class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView iconView;
            private TextView nameView;
            private TextView installView;


            public AppViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.iv_app_icon);
                nameView = itemView.findViewById(R.id.tv_app_name);
                installView = itemView.findViewById(R.id.tv_install);
            }
        }
    }
}
