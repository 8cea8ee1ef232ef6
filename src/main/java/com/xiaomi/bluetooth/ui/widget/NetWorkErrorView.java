/*
 * Panel that inflates view_network_error and offers a retry button. A retry click is forwarded to
 * the caller's listener only if NetworkUtils2 reports the network as available. Otherwise a short
 * toast is shown and the listener is not called.
 */
package com.xiaomi.bluetooth.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.xiaomi.bluetooth.R;
import com.xiaomi.bluetooth.util.NetworkUtils2;

public class NetWorkErrorView extends ConstraintLayout implements View.OnClickListener {

    private View.OnClickListener retryListener;

    public NetWorkErrorView(Context context) {
        super(context);

        initView(context);
    }

    public NetWorkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public NetWorkErrorView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.view_network_error, this);
        findViewById(R.id.btnRetry).setOnClickListener(this);
        // Setting a listener on the whole panel makes it clickable, so taps on its background are
        // consumed. onClick then ignores every id except btnRetry.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRetry) {
            if (NetworkUtils2.isNetworkAvailable(Utils.getApp())) {
                // With no listener set, a retry click while the network is available does nothing.
                if (retryListener != null) {
                    retryListener.onClick(v);
                }
            } else {
                ToastUtils.showShort("请检查网络连接");
            }
        }
    }

    public void setOnRetryClickListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
