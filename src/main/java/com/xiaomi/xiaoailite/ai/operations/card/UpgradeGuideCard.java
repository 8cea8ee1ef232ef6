/*
 * Card that shows a title, a tip and a clickable action text. A click opens either the device
 * details screen for a connected Bluetooth device or the personal info screen, depending on the
 * type given at construction. The texts are set through setters and copied into the views on each
 * bind. getData returns null and the holder has no card layout, so the base bind only handles
 * long-press and share setup. The card itself is the click listener, so each click acts on this
 * card's upgradeType.
 */
package com.xiaomi.xiaoailite.ai.operations.card;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.bluetooth.beans.bean.XmBluetoothDeviceInfo;
import com.xiaomi.bluetooth.functions.connect.ConnectionManager;
import com.xiaomi.bluetooth.ui.activity.DeviceDetailsActivity;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.template.common.BaseEntity;
import com.xiaomi.xiaoailite.presenter.info.PersonalInfoActivity;
import com.xiaomi.xiaoailite.utils.ActivityUtils;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import java.util.ArrayList;

/**
 * TYPE_UPGRADE_GUIDE
 */
@Deprecated
public class UpgradeGuideCard extends BaseCard implements View.OnClickListener {
    /**
     * Values for upgradeType; any other value makes clicks do nothing.
     */
    public static final int UPGRADE_GUIDE_TYPE_DEVICE = 0;
    public static final int UPGRADE_GUIDE_TYPE_AI = 1;
    private static final String TAG = "UpgradeGuideCard";
    private String clickText;
    private String title;
    private String tip;
    private int upgradeType;

    public UpgradeGuideCard(int upgradeType) {
        this.upgradeType = upgradeType;
    }

    public static RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, View root, ViewGroup frgCard) {
        // Inflating with a root attaches the layout into frgCard and returns frgCard, so the
        // lookups below search the card container.
        View view = inflater.inflate(R.layout.upgrade_guide_card, frgCard);
        UpgradeGuideViewHolder vh = new UpgradeGuideViewHolder(root);
        vh.titleView = view.findViewById(R.id.upgrade_guide_title);
        vh.clickView = view.findViewById(R.id.upgrade_guide_click);
        vh.tipView = view.findViewById(R.id.upgrade_guide_tip);
        return vh;
    }

    @Override
    public void bindView(Context context, RecyclerView.ViewHolder holder, int pos) {
        // Base binding runs first; the text views are still filled if it returned early because
        // the card root was missing.
        super.bindView(context, holder, pos);
        UpgradeGuideViewHolder vh = (UpgradeGuideViewHolder) holder;
        // Fields whose setters were never called are null, which shows as empty text.
        vh.titleView.setText(title);
        vh.clickView.setText(clickText);
        vh.tipView.setText(tip);
        vh.clickView.setOnClickListener(this);
    }

    @Override
    public BaseEntity getData() {
        return null;
    }

    @Override
    public int getType() {
        return BaseCard.TYPE_UPGRADE_GUIDE;
    }

    @Override
    public void onClick(View v) {
        Logger2.d(TAG, "onClick: mUpgradeType = " + upgradeType);
        if (upgradeType == UPGRADE_GUIDE_TYPE_DEVICE) {
            // The click opens a screen only when a device is connected, and the first connected
            // device is passed as the one to act on.
            ArrayList<XmBluetoothDeviceInfo> list = ConnectionManager.getInstance().getConnectDevices();
            if (ConnectionManager.getInstance().haveConnect()) {
                XmBluetoothDeviceInfo xmBluetoothDeviceInfo = list.get(0);
                Logger2.d(TAG, "onClick upgrade device: = " + xmBluetoothDeviceInfo);
                Intent upgradeIntent = new Intent(VAApplication.getContext(), DeviceDetailsActivity.class);
                upgradeIntent.putExtra("current_bluetooth", xmBluetoothDeviceInfo);
                upgradeIntent.putExtra("start_upgrade", true);
                ActivityUtils.startActivity(upgradeIntent);
            }
        } else if (upgradeType == UPGRADE_GUIDE_TYPE_AI) {
            Intent aiAgreementIntent = new Intent(VAApplication.getContext(), PersonalInfoActivity.class);
            ActivityUtils.startActivity(aiAgreementIntent);
        }
    }

    public void setClickText(String clickText) {
        this.clickText = clickText;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Holds the three text views found in createViewHolder; layout is never set, so
     * BaseCard.bindView skips setData for this card.
     */
    public static class UpgradeGuideViewHolder extends BaseCard.BaseViewHolder {

        TextView clickView;

        TextView tipView;

        TextView titleView;

        public UpgradeGuideViewHolder(View root) {
            super(root);
        }
    }
}
