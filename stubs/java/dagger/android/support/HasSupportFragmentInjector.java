// Stand-in for dagger-android-support 2.21's dagger.android.support.HasSupportFragmentInjector,
// for AndroidX fragments (the served artifact is built against the old support library).
package dagger.android.support;

import androidx.fragment.app.Fragment;

import dagger.android.AndroidInjector;

public interface HasSupportFragmentInjector {
    AndroidInjector<Fragment> supportFragmentInjector();
}
