/*
 * Draws one grid cell for each FindDeviceInfo. The icon comes from the pair of device type and
 * choose state; the background, description text, colors and alphas come from the state alone.
 * convert casts each raw item and hands it to bindItem, and the other methods are lookups used by
 * bindItem.
 */
package com.xiaomi.bluetooth.ui.presents.deviceset.finddevice;

import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xiaomi.bluetooth.R;

import java.util.List;

public class FindDeviceAdapter extends BaseQuickAdapter {
    /**
     * The list is the one the activity later reads back with getData and edits in place before
     * calling notifyDataSetChanged.
     */
    public FindDeviceAdapter(List data) {
        super(R.layout.item_find_device, data);
    }

    /**
     * This lookup and the two below return 0 for a type other than TYPE_LEFT, TYPE_RIGHT or
     * TYPE_ALL.
     */
    private int getChosenIcon(int type) {
        switch (type) {
            case FindDeviceConstants.TYPE_ALL:
                return R.mipmap.icon_find_device_all_choosed;

            case FindDeviceConstants.TYPE_LEFT:
                return R.mipmap.icon_find_device_left_choosed;

            case FindDeviceConstants.TYPE_RIGHT:
                return R.mipmap.icon_find_device_right_choosed;

            default:
                return 0;
        }
    }

    private int getDisabledIcon(int type) {
        switch (type) {
            case FindDeviceConstants.TYPE_ALL:
                return R.mipmap.icon_find_device_all_unenble;

            case FindDeviceConstants.TYPE_LEFT:
                return R.mipmap.icon_find_device_left_unenble;

            case FindDeviceConstants.TYPE_RIGHT:
                return R.mipmap.icon_find_device_right_unenble;

            default:
                return 0;
        }
    }

    private int getNormalIcon(int type) {
        switch (type) {
            case FindDeviceConstants.TYPE_ALL:
                return R.mipmap.icon_find_device_all_normal;

            case FindDeviceConstants.TYPE_LEFT:
                return R.mipmap.icon_find_device_left_normal;

            case FindDeviceConstants.TYPE_RIGHT:
                return R.mipmap.icon_find_device_right_normal;

            default:
                return 0;
        }
    }

    /**
     * Picks the lookup by state, then the icon by type, and returns 0 for an unknown state.
     * Example: type 2 (TYPE_RIGHT) with state 2 (STATE_UNENABLED) gives the right-side disabled
     * icon.
     */
    private int getStatusIcon(int type, int status) {
        switch (status) {
            case FindDeviceConstants.STATE_CHOOSE:
                return getChosenIcon(type);

            case FindDeviceConstants.STATE_UNENABLED:
                return getDisabledIcon(type);

            case FindDeviceConstants.STATE_NORMAL:
                return getNormalIcon(type);

            default:
                return 0;
        }
    }

    /**
     * Title and icon are set for every state. Chosen cells use white text on the chosen background
     * with the playing description. Disabled and normal cells use black text, and disabled cells
     * drop both text lines to 0.3 alpha.
     */
    protected void bindItem(BaseViewHolder viewHolder, FindDeviceInfo mFindDeviceInfo) {

        BaseViewHolder stateIcon = viewHolder.setText(R.id.tv_state_title, mFindDeviceInfo.getTitle())
                .setImageResource(R.id.iv_state_icon, getStatusIcon(mFindDeviceInfo.getDeviceType(), mFindDeviceInfo.getChooseStatues()));
        // Each case sets the same full group of properties, so a reused view holder does not keep
        // the look of another state.
        switch (mFindDeviceInfo.getChooseStatues()) {

            case FindDeviceConstants.STATE_CHOOSE:
                stateIcon.setBackgroundRes(R.id.item_layout, R.drawable.bg_find_device_item_choose)
                        .setText(R.id.tv_state_description, R.string.find_device_press_playing)
                        .setTextColor(R.id.tv_state_description, ColorUtils.getColor(R.color.white))
                        .setTextColor(R.id.tv_state_title, ColorUtils.getColor(R.color.white))
                        .setAlpha(R.id.tv_state_title, 1)
                        .setAlpha(R.id.tv_state_description, 0.6f);
                break;

            case FindDeviceConstants.STATE_UNENABLED:
                stateIcon.setBackgroundRes(R.id.item_layout, R.drawable.bg_find_device_item_unenble)
                        .setText(R.id.tv_state_description, R.string.find_device_press_disconnect)
                        .setTextColor(R.id.tv_state_description, ColorUtils.getColor(R.color.black))
                        .setTextColor(R.id.tv_state_title, ColorUtils.getColor(R.color.black))
                        .setAlpha(R.id.tv_state_title, 0.3f)
                        .setAlpha(R.id.tv_state_description, 0.3f);
                break;

            case FindDeviceConstants.STATE_NORMAL:
                stateIcon.setBackgroundRes(R.id.item_layout, R.drawable.bg_find_device_item_normal)
                        .setText(R.id.tv_state_description, R.string.find_device_press_default)
                        .setTextColor(R.id.tv_state_description, ColorUtils.getColor(R.color.black))
                        .setTextColor(R.id.tv_state_title, ColorUtils.getColor(R.color.black))
                        .setAlpha(R.id.tv_state_title, 1)
                        .setAlpha(R.id.tv_state_description, 0.6f);
                break;
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Items are stored untyped, so this cast assumes the list holds only FindDeviceInfo.
        FindDeviceInfo deviceInfo = (FindDeviceInfo) item;
        this.bindItem(helper, deviceInfo);
    }
}
