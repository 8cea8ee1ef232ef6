/*
 * Shows a card listing up to two SIM cards for placing a call to one phone number. updateUI builds
 * a new SimCardAdapter from the data and sets the skill header, using a local contacts icon when
 * no icon URL is given. Each row shows a SIM name and icon, and tapping it calls the stored number
 * through PhoneCallUtils on the SIM that matches the row.
 */
package com.xiaomi.xiaoailite.ai.request.widget.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.xiaomi.ai.api.Phone;
import com.xiaomi.xiaoailite.R;
import com.xiaomi.xiaoailite.VAApplication;
import com.xiaomi.xiaoailite.ai.phone.PhoneCallUtils;
import com.xiaomi.xiaoailite.model.SimCardSelectInfo;
import com.xiaomi.xiaoailite.ui.widget.LinearLayoutManagerWrapper;

import java.util.List;

public class SimSelectCardLayout extends BaseCardLayout<SimCardSelectInfo> {
    private RecyclerView recyclerView;

    public SimSelectCardLayout(Context context) {
        super(context);
    }

    public SimSelectCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimSelectCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only configures the list view; it runs from onFinishInflate, so recyclerView is ready before
     * updateUI sets an adapter.
     */
    private void setupClickListener() {
        recyclerView = findViewById(R.id.rcv_sim_list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWrapper(VAApplication.getContext()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void setListsItem(SimCardSelectInfo info) {
        // A new adapter is built on each updateUI, taking the SIM list and number from info at
        // that moment.
        SimCardAdapter adapter = new SimCardAdapter(VAApplication.getContext(), info);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupClickListener();
    }

    @Override
    public void updateUI() {
        SimCardSelectInfo info = data;
        if (info == null) {
            return;
        }
        setListsItem(info);
        String skillIconUrl = info.getSkillIconUrl();
        // Both branches use the same label; only the icon source differs, a local drawable for an
        // empty URL and the URL otherwise.
        if (StringUtils.isEmpty(skillIconUrl)) {
            bindSkillContent(VAApplication.getContext().getString(R.string.phone_call_card_skill_text), R.drawable.icon_contacts);
        } else {
            bindSkillUrlContent(VAApplication.getContext().getString(R.string.phone_call_card_skill_text), skillIconUrl);
        }
    }

    private static class SimCardAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<String> simCards;
        private String phoneNumber;

        public SimCardAdapter(Context context, SimCardSelectInfo info) {
            this.context = context;
            simCards = info.getSimCardList();
            phoneNumber = info.getPhoneNumber();
        }

        /**
         * Row 0 calls on CARD_ONE, row 1 on CARD_TWO and any other row on DEFAULT.
         */
        private void makeCallForPosition(int position, View view) {
            Phone.CardType cardType;
                 if(position == 0) cardType = Phone.CardType.CARD_ONE;
            else if(position == 1) cardType = Phone.CardType.CARD_TWO;
            else                   cardType = Phone.CardType.DEFAULT;
            PhoneCallUtils.makeCall(phoneNumber, cardType);
        }

        @Override
        public int getItemCount() {
            // A null list shows no rows, and the count is capped at 2: three SIM names give two
            // rows and the third is not shown.
            if (simCards == null) {
                return 0;
            }
            if (simCards.size() >= 2) {
                return 2;
            } else {
                return simCards.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates SimCardHolder.
            SimCardAdapter.SimCardHolder sCardHolder = ((SimCardAdapter.SimCardHolder) holder);
            if (simCards == null) {
                return;
            }
            String simCardName = simCards.get(position);
            sCardHolder.labelView.setText(simCardName);
            // Only row 1 gets the second-card icon; row 0 keeps the first.
            int iconResId = R.drawable.icon_sim_card1;
            if (position == 1) {
                iconResId = R.drawable.icon_sim_card2;
            }
            sCardHolder.iconView.setImageResource(iconResId);
            // The position is captured at bind time and mapped to a card type when the row is
            // tapped.
            holder.itemView.setOnClickListener(v -> makeCallForPosition(position, v));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.sim_card_list_item, parent, false);
            return new SimCardHolder(view);
        }

        private static class SimCardHolder extends RecyclerView.ViewHolder {
            private final TextView labelView;
            private final ImageView iconView;

            public SimCardHolder(View itemView) {
                super(itemView);
                labelView = itemView.findViewById(R.id.tv_label);
                iconView = itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
