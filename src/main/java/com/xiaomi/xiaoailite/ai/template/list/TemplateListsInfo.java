/*
 * Converts a Template.Lists payload into plain view data. The result holds a list of ListsItemInfo
 * rows, an optional MoreItemInfo, the list-level skill icon URL and name, and an integer display
 * type. The static parse method creates a new instance, fills it through the public setters field
 * by field, and returns it. A null payload yields an instance with an empty item list, no more
 * item, null skill fields and item type 0.
 */
package com.xiaomi.xiaoailite.ai.template.list;

import com.xiaomi.ai.api.Template;
import com.xiaomi.xiaoailite.ai.operations.bean.LaunchAppInfo;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.application.utils.UrlUtils;
import com.xiaomi.xiaoailite.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * View info of com.xiaomi.ai.api.Template.Lists
 */
public final class TemplateListsInfo extends BaseEntity {
    /**
     * More Item of list
     */
    public static class MoreItemInfo {
        /**
         * Set by parse from the more entry's launcher through LaunchAppInfo.parse; the entry's
         * subtitle is not copied, only the main title.
         */
        private LaunchAppInfo mAppInfo;
        private String mMainTitle;

        /**
         * @return AppInfo
         */
        public LaunchAppInfo getLaunchAppInfo() {
            return mAppInfo;
        }

        /**
         * @return MainTitle
         */
        public String getMainTitle() {
            return mMainTitle;
        }

        /**
         * @param appInfo AppInfo
         */
        public void setLaunchAppInfo(LaunchAppInfo appInfo) {
            mAppInfo = appInfo;
        }

        /**
         * @param mainTitle MainTitle
         */
        public void setMainTitle(String mainTitle) {
            mMainTitle = mainTitle;
        }

        @Override
        public String toString() {
            return "MoreItemInfo[mMainTitle: " + mMainTitle + ", mAppInfo: "
                    + mAppInfo + "]";
        }
    }

    /**
     * Item of list
     */
    public static class ListsItemInfo {
        /**
         * Holds the URL of the first source of the item's first image; it stays null when either
         * list is empty or its first element is null.
         */
        private String mIconUrl;
        private LaunchAppInfo mAppInfo;
        private String mMainTitle;
        private String mSubTitle;
        private String mText;
        /**
         * Holds the description of the item's own skill icon, not a text field of the item.
         */
        private String mTail;

        /**
         * @return IconUrl
         */
        public String getIconUrl() {
            return mIconUrl;
        }

        /**
         * @return AppInfo
         */
        public LaunchAppInfo getLaunchAppInfo() {
            return mAppInfo;
        }

        /**
         * @return MainTitle
         */

        public String getMainTitle() {
            return mMainTitle;
        }

        /**
         * @return SubTitle
         */

        public String getSubTitle() {
            return mSubTitle;
        }

        /**
         * @return Tail
         */

        public String getTail() {
            return mTail;
        }

        /**
         * @return Text
         */
        public String getText() {
            return mText;
        }

        /**
         * @param iconUrl IconUrl
         */
        public void setIconUrl(String iconUrl) {
            mIconUrl = iconUrl;
        }

        /**
         * @param appInfo AppInfo
         */
        public void setLaunchAppInfo(LaunchAppInfo appInfo) {
            mAppInfo = appInfo;
        }

        /**
         * @param mainTitle MainTitle
         */
        public void setMainTitle(String mainTitle) {
            mMainTitle = mainTitle;
        }

        /**
         * @param subTitle SubTitle
         */
        public void setSubTitle(String subTitle) {
            mSubTitle = subTitle;
        }

        /**
         * @param tail Tail
         */
        public void setTail(String tail) {
            mTail = tail;
        }

        /**
         * @param text Text
         */
        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return "ListsItemInfo[mMainTitle: " + mMainTitle + ", mSubTitle: "
                    + mSubTitle + ", mText: "
                    + mText + ", mIconUrl: " + mIconUrl + ", mAppInfo: " + mAppInfo
                    + "]";
        }
    }

    /**
     * Starts as the constructor's empty list and is replaced by parse only when the payload has
     * items, so it is non-null unless setListsItem is given null.
     */
    private List<ListsItemInfo> mListsItem;
    private MoreItemInfo mMoreItem;
    private String mSkillIconUrl;
    private String mSkillName;
    /**
     * Id of the item display type; parse substitutes RIGHT_IMAGE when the payload has none, while
     * a null payload leaves it at 0.
     */
    private int mItemType;

    /**
     * Creates an info with an empty item list
     */
    public TemplateListsInfo() {
        // Gives toString and callers a list to read even when parse returns early.
        mListsItem = new ArrayList<>();
    }

    /**
     * @param lists template to parse
     * @return Information about template type
     */
    public static TemplateListsInfo parse(Template.Lists lists) {
        TemplateListsInfo info = new TemplateListsInfo();
        // A null payload returns the bare instance before any field is filled.
        if (lists == null) {
            return info;
        }

        List<Template.ListsItem> listsItems = lists.getItems();
        // When the payload has no items, the constructor's empty list is kept rather than
        // replaced.
        if (!ListUtils.isEmpty(listsItems)) {
            List<ListsItemInfo> list = new ArrayList<>();
            for (Template.ListsItem listsItem : listsItems) {
                ListsItemInfo itemInfo = new ListsItemInfo();
                Template.Title title = listsItem.getTitle();
                if (title != null) {
                    // Titles are copied only when the item has a title object; otherwise both stay
                    // null.
                    itemInfo.setMainTitle(title.getMainTitle());
                    itemInfo.setSubTitle(title.getSubTitle());
                }
                itemInfo.setText(listsItem.getText());

                // The per-item skill icon is optional and unwrapped to null when absent; only its
                // description is used, as the row's tail.
                Template.Image image = UrlUtils.optionalGet(listsItem.getSkillIcon());
                if (image != null) {
                    itemInfo.setTail(image.getDescription());
                }

                List<Template.Image> images = listsItem.getImages();
                // Only the first source of the first image is read. For example, images [A, B]
                // where A has sources [s1, s2] give s1's URL, and a null A leaves the icon URL
                // null even if B has sources.
                if (!ListUtils.isEmpty(images) && images.get(0) != null) {
                    List<Template.ImageSource> imageSourceList = images.get(0).getSources();
                    if (!ListUtils.isEmpty(imageSourceList) && imageSourceList.get(0) != null) {
                        itemInfo.setIconUrl(imageSourceList.get(0).getUrl());
                    }
                }
                // Every row gets a launch info, whatever LaunchAppInfo.parse returns for this
                // item's launcher.
                itemInfo.setLaunchAppInfo(LaunchAppInfo.parse(listsItem.getLauncher()));
                list.add(itemInfo);
            }
            info.setListsItem(list);
        }

        // The more entry is built only when present; otherwise mMoreItem stays null and
        // getMoreItem returns null.
        if (lists.getMore().isPresent()) {

            MoreItemInfo seeMoreItemInfo = new MoreItemInfo();
            Template.ListsMoreItem moreItem = lists.getMore().get();
            Template.Title title = moreItem.getTitle();
            if (title != null) {
                seeMoreItemInfo.setMainTitle(title.getMainTitle());
            }
            seeMoreItemInfo.setLaunchAppInfo(LaunchAppInfo.parse(moreItem.getLauncher()));
            info.setMoreItem(seeMoreItemInfo);
        }
        // The list-level skill icon supplies both the skill icon URL, from its first non-null
        // source, and the skill name, from its description.
        Template.Image skillIcon = lists.getSkillIcon();
        if (skillIcon != null) {
            List<Template.ImageSource> skillIconUrls = skillIcon.getSources();
            if (!ListUtils.isEmpty(skillIconUrls) && skillIconUrls.get(0) != null) {
                info.setSkillIconUrl(skillIconUrls.get(0).getUrl());
            }
            String skillName = skillIcon.getDescription();
            info.setSkillName(skillName);
        }
        // A missing display type falls back to RIGHT_IMAGE, so a non-null payload always yields
        // that type's id rather than 0.
        Template.ListsItemDisplayType type = UrlUtils.optionalGet(lists.getItemDisplayType());
        if (type == null) {
            type = Template.ListsItemDisplayType.RIGHT_IMAGE;
        }
        info.setItemType(type.getId());
        return info;
    }

    /**
     * @return ItemType of list
     */
    public int getItemType() {
        return mItemType;
    }

    /**
     * @return Item in list
     */
    public List<ListsItemInfo> getListsItem() {
        return mListsItem;
    }

    /**
     * @return More item of list
     */
    public MoreItemInfo getMoreItem() {
        return mMoreItem;
    }

    /**
     * @return IconUrl of skill
     */
    public String getSkillIconUrl() {
        return mSkillIconUrl;
    }

    /**
     * @return Name of skill
     */
    public String getSkillName() {
        return mSkillName;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setListsItem(List<ListsItemInfo> listsItem) {
        mListsItem = listsItem;
    }

    public void setMoreItem(MoreItemInfo moreItem) {
        mMoreItem = moreItem;
    }

    public void setSkillIconUrl(String skillIconUrl) {
        mSkillIconUrl = skillIconUrl;
    }

    public void setSkillName(String skillName) {
        mSkillName = skillName;
    }

    @Override
    public String toString() {
        // Prints the item count rather than the items, leaves out the more item, and relies on
        // mListsItem being non-null.
        return "TemplateListsInfo{"
                + "mListsItem size=" + mListsItem.size()
                + ", mSkillIconUrl=" + mSkillIconUrl
                + ", mSkillName=" + mSkillName
                + ", mItemType=" + mItemType
                + '}';
    }
}
