/*
 * Binds the guide's permission rows. Each item's type picks one of two registered layouts; header
 * items fill their title and message from string resource ids, and every other item is drawn from
 * its PermissionDescription.
 */
package com.xiaomi.xiaoailite.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.presenter.newguide.GuidePermissionItem;
import com.xiaomi.xiaoailite.presenter.newguide.PermissionDescription;

import java.util.List;

/** The guide's permission list: a header, then one row per permission with its icon, name and reason. */
public class NewGuidePermissionAdapter extends BaseMultiItemQuickAdapter<GuidePermissionItem, BaseViewHolder> {

    public NewGuidePermissionAdapter(List<GuidePermissionItem> data) {
        super(data);
        // Each item type needs its layout registered here before the list is drawn.
        addItemType(GuidePermissionItem.TYPE_HEADER, R.layout.item_guide_permission_header);
        addItemType(GuidePermissionItem.TYPE_PERMISSION, R.layout.item_guide_permission);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuidePermissionItem item) {
        if (item.getItemType() == GuidePermissionItem.TYPE_HEADER) {
            // Title and message hold string resource ids, so the int overload of setText resolves
            // them.
            helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_msg, item.getMsg());
            return;
        }
        PermissionDescription description = item.getDescription();
        // The icon, title and reason all come from resource ids in the description.
        helper.setImageResource(R.id.iv_icon, description.getIcon())
                .setText(R.id.tv_title, description.getTitle())
                .setText(R.id.tv_msg, description.getContent());
    }
}
