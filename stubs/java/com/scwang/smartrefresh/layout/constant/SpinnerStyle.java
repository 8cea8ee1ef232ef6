// Stand-in for SmartRefreshLayout 1.1's com.scwang.smartrefresh.layout.constant.SpinnerStyle (not served by a registry).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
