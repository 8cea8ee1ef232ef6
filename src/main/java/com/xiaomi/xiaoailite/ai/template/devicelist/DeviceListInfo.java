/*
 * Turns a Template.DeviceList payload into a plain model for a device-list card. The model holds a
 * show-index flag, the skill icon's URL and description, and one DeviceItemInfo per source item.
 * Each item holds titles, the first image URL, device category, id and room, and an optional
 * launch intent. The static parse method is the only code here that reads the payload; the rest
 * are getters and setters. A null payload, or one without items, keeps the defaults: showIndex
 * false, icon fields null and an empty item list.
 */
package com.xiaomi.xiaoailite.ai.template.devicelist;

import com.blankj.utilcode.util.ObjectUtils;
import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListInfo extends BaseEntity {
    private String mSkillIconDes;
    private String mSkillIconUrl;
    /**
     * Starts as an empty list, so getItems returns a non-null list when parse finds no items; only
     * setItems can replace it, including with null.
     */
    private ArrayList<DeviceItemInfo> mItems = new ArrayList<>();
    private boolean mShowIndex;

    /**
     * One row of the device list; parse fills it field by field, and any field whose source part
     * is absent stays null.
     */
    public static class DeviceItemInfo {
        private String mDeviceCategory;
        private String mDeviceId;
        private String mImageUrl;
        private LaunchAppInfo mIntent;
        private String mMainTitle;
        private String mRoom;
        private String mSubTitle;

        public String getDeviceCategory() {
            return mDeviceCategory;
        }

        public String getDeviceId() {
            return mDeviceId;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public LaunchAppInfo getIntent() {
            return this.mIntent;
        }

        public String getMainTitle() {
            return mMainTitle;
        }

        public String getRoom() {
            return mRoom;
        }

        public String getSubTitle() {
            return mSubTitle;
        }

        public void setDeviceCategory(String deviceCategory) {
            mDeviceCategory = deviceCategory;
        }

        public void setDeviceId(String deviceId) {
            mDeviceId = deviceId;
        }

        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
        }

        public void setIntent(LaunchAppInfo intent) {
            this.mIntent = intent;
        }

        public void setMainTitle(String mainTitle) {
            mMainTitle = mainTitle;
        }

        public void setRoom(String room) {
            mRoom = room;
        }

        public void setSubTitle(String subTitle) {
            mSubTitle = subTitle;
        }
    }

    public static DeviceListInfo parse(Template.DeviceList deviceList) {
        DeviceListInfo deviceListInfo = new DeviceListInfo();
        // A null payload returns a fresh instance with defaults rather than null, so callers need
        // no null check on the result.
        if (deviceList == null) {
            return deviceListInfo;
        }
        deviceListInfo.setShowIndex(deviceList.isShowIndex());
        Template.Image skillIcon = UrlUtils.optionalGet(deviceList.getSkillIcon());
        if (skillIcon != null) {
            List<Template.ImageSource> sources = skillIcon.getSources();
            // Only the first image source is used. When the list is empty or its first entry is
            // null, the URL stays null, while the description below is still copied.
            if (!ObjectUtils.isEmpty(sources) && sources.get(0) != null) {
                deviceListInfo.setSkillIconUrl(sources.get(0).getUrl());
            }
            deviceListInfo.setSkillIconDes(skillIcon.getDescription());
        }
        List<Template.DeviceItem> deviceItems = deviceList.getItems();
        if (!ObjectUtils.isEmpty(deviceItems)) {
            ArrayList<DeviceItemInfo> tmp = new ArrayList<>();
            // Every source item yields exactly one DeviceItemInfo, even when it has no title,
            // image, info or launcher, so the result keeps the source order and count.
            for (Template.DeviceItem deviceItem : deviceItems) {
                DeviceItemInfo info = new DeviceItemInfo();
                Template.Title title = deviceItem.getTitle();
                if (title != null) {
                    info.setMainTitle(title.getMainTitle());
                    info.setSubTitle(title.getSubTitle());
                }
                List<Template.Image> images = UrlUtils.optionalGet(deviceItem.getImages());
                if (!ObjectUtils.isEmpty(images)) {
                    // Takes the first source of the first image only; later images and sources are
                    // ignored.
                    Template.Image image = images.get(0);
                    if (!ObjectUtils.isEmpty(image.getSources())) {
                        info.setImageUrl(image.getSources().get(0).getUrl());
                    }
                }
                Template.DeviceInfoV1 deviceInfo = UrlUtils.optionalGet(deviceItem.getInfo());
                if (deviceInfo != null) {
                    info.setDeviceCategory(deviceInfo.getCategory());
                    info.setDeviceId(deviceInfo.getDeviceId());
                    info.setRoom(UrlUtils.optionalGet(deviceInfo.getRoom()));
                }
                // The intent is built only when the launcher wrapper exists and reports a value;
                // otherwise getIntent returns null for this item.
                if (deviceItem.getLauncher() != null && deviceItem.getLauncher().isPresent()) {
                    info.setIntent(LaunchAppInfo.parse(deviceItem.getLauncher()));
                }
                tmp.add(info);
            }
            // The new list replaces the initial empty one only when the payload had items.
            deviceListInfo.setItems(tmp);
        }
        return deviceListInfo;
    }

    public ArrayList<DeviceItemInfo> getItems() {
        return mItems;
    }

    public String getSkillIconDes() {
        return mSkillIconDes;
    }

    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    public boolean isShowIndex() {
        return mShowIndex;
    }

    public void setItems(ArrayList<DeviceItemInfo> items) {
        mItems = items;
    }

    public void setShowIndex(boolean showIndex) {
        mShowIndex = showIndex;
    }

    public void setSkillIconDes(String skillIconDes) {
        mSkillIconDes = skillIconDes;
    }

    public void setSkillIconUrl(String skillIconUrl) {
        mSkillIconUrl = skillIconUrl;
    }
}
