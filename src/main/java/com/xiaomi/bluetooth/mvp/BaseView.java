/*
 * Contract a view fulfils so presenters can read its Context, argument Bundle, launching Intent
 * and LifecycleOwner.
 */
package com.xiaomi.bluetooth.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

public interface BaseView {

    Context getContext();

    Bundle getViewBundle();

    Intent getViewIntent();

    LifecycleOwner getLifecycleOwner();

}
