// Stand-in for the passport UI's phone account card: the account's avatar placeholder and name.
package com.xiaomi.passport.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.passport.ui.data.PhoneAccount;
import com.xiaomi.passport.ui.onetrack.Analytics;

public class PhoneAccountCard extends LinearLayout {
    public interface OnActionListener {
    }

    private final ImageView avatar;
    private final TextView userName;
    private OnActionListener onActionListener;
    private FooterProtocalHolder protocalHolder;

    public PhoneAccountCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new ImageView(context);
        userName = new TextView(context);
        addView(avatar);
        addView(userName);
    }

    public void setOnActionListener(OnActionListener listener) {
        this.onActionListener = listener;
    }

    public void setUserAvatarPlaceholder(int drawableRes) {
        avatar.setImageResource(drawableRes);
    }

    public void setCustomUserNameVisible(boolean visible) {
        userName.setVisibility(visible ? VISIBLE : GONE);
    }

    public void update(PhoneAccount account, String clickEvent) {
        userName.setText(account.userName);
        setOnClickListener(v -> Analytics.clickEvent(clickEvent));
    }

    public void setProtocalHolder(FooterProtocalHolder holder) {
        this.protocalHolder = holder;
    }
}
