/*
 * Compound list row that inflates item_add_device and binds an AddDeviceItemInfo through setData.
 * setData shows either a local icon resource or a URL-loaded icon, the name, an optional secondary
 * name, and the pair button's click listener. Both constructors run initViews, so the child views
 * exist before setData is called.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.log.LogManager;
import com.xiaomi.bluetooth.util.ImageLoader;

public class AddDeviceItem extends RelativeLayout {

    private Context context;

    private TextView nameView;
    private TextView minorNameView;
    private View   pairButton;
    private ImageView iconView;

    private AddDeviceItemInfo itemInfo;

    public AddDeviceItem(Context context) {
        super(context);
        initViews(context);
    }

    public AddDeviceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors funnel here. setData dereferences these views, so it must run after
     * inflation.
     */
    private void initViews(Context context){
        this.context = context;
        inflate(context, R.layout.item_add_device, this);
        nameView = findViewById(R.id.tv_name);
        minorNameView = findViewById(R.id.tv_minor_name);
        iconView = findViewById(R.id.iv_icon);
        pairButton = findViewById(R.id.btn_pair);
    }

    public void setData(AddDeviceItemInfo itemInfo) {
        this.itemInfo = itemInfo;
        LogManager.d("dev","addDeviceItemInfo="+itemInfo);
        // A resource icon wins over a URL. The URL path is taken only when icon is NO_ICON. If
        // both are absent, the view keeps whatever image it already had.
        if (this.itemInfo.icon!=AddDeviceItemInfo.NO_ICON){
            iconView.setImageResource(this.itemInfo.getIcon());
        }else if(!TextUtils.isEmpty(this.itemInfo.getIconUrl())){
            // defaultIconUrl is passed alongside the main URL to the image loader.
            ImageLoader.loadUrl(this.itemInfo.getIconUrl(), iconView, this.itemInfo.getDefaultIconUrl());
        }
        nameView.setText(itemInfo.getName());
        // An empty minor name leaves the previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(itemInfo.getMinorName())) {
            minorNameView.setText(itemInfo.getMinorName());
        }
        // The listener comes only from the info object and may be null if setPairClickListener was
        // never called.
        pairButton.setOnClickListener(this.itemInfo.getPairClickListener());
    }

    /**
     * Plain data holder for one row. Only the two-argument constructor sets a resource icon; the
     * others leave icon at NO_ICON, so setData takes the URL path.
     */
    public static class AddDeviceItemInfo {
        /**
         * Sentinel meaning no resource icon, checked in setData.
         */
        public static final int NO_ICON = -1;

        private int icon = NO_ICON ;
        private String name;
        private String minorName;
        private String iconUrl;
        private OnClickListener pairClickListener;
        private String defaultIconUrl;

        public AddDeviceItemInfo(int icon, String name) {
            super();
            this.icon = icon;
            this.name = name;
        }

        public AddDeviceItemInfo(String iconUrl, String name, String minorName) {
            super();
            this.iconUrl = iconUrl;
            this.name = name;
            this.minorName = minorName;
        }

        /**
         * Argument order differs from the three-argument constructor: name comes first here and
         * iconUrl third, so swapped strings would bind silently.
         */
        public AddDeviceItemInfo(String name, String minorName, String iconUrl, String defaultIconUrl) {
            super();
            this.name = name;
            this.minorName = minorName;
            this.iconUrl = iconUrl;
            this.defaultIconUrl = defaultIconUrl;
        }

        public String getDefaultIconUrl() {
            return defaultIconUrl;
        }

        public int getIcon() {
            return icon;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMinorName() {
            return minorName;
        }

        public String getName() {
            return name;
        }

        public OnClickListener getPairClickListener() {
            return pairClickListener;
        }

        public void setDefaultIconUrl(String defaultIconUrl) {
            this.defaultIconUrl = defaultIconUrl;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public void setMinorName(String minorName) {
            this.minorName = minorName;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The only way to attach a pair listener. It must be called before setData for the button
         * to respond.
         */
        public void setPairClickListener(OnClickListener pairClickListener) {
            this.pairClickListener = pairClickListener;
        }

        /**
         * Used by the debug log in setData to dump every field.
         */
        @Override
        public String toString() {
            return "AddDeviceItemInfo{" +
                    "pairClickListener=" + pairClickListener +
                    ", icon=" + icon +
                    ", name='" + name + '\'' +
                    ", minorName='" + minorName + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", defaultIconUrl='" + defaultIconUrl + '\'' +
                    '}';
        }
    }
}
