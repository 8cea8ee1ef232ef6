package com.xiaomi.xiaoailite.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * The activity on top, for dialogs shown over whatever screen the user is on.
 */
final class TopActivityProvider {

    private TopActivityProvider() {
    }

    /** The top activity when it is an AppCompatActivity (every screen of the app is), else null. */
    static AppCompatActivity get() {
        Activity top = ActivityUtils.getTopActivity();
        return top instanceof AppCompatActivity ? (AppCompatActivity) top : null;
    }
}
