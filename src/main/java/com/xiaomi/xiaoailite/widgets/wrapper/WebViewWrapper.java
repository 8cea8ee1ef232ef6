/*
 * Subclasses AgentWebView and adds only two constructors, which pass their arguments straight
 * through to it.
 */
package com.xiaomi.xiaoailite.widgets.wrapper;

import android.content.Context;
import android.util.AttributeSet;

import com.just.agentweb.AgentWebView;

/**
 **@Description: AgentWebView wrapper class
 **/
public class WebViewWrapper extends AgentWebView {

    public WebViewWrapper(Context context) {
        super(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
