/*
 * RecyclerView item animator that fades items in as they slide up into place, and fades them out
 * as they slide down. prepareAddAnimation puts a new item a quarter of its height below its slot
 * at zero alpha. runAddAnimation brings it back to zero offset and full alpha, and
 * runRemoveAnimation does the reverse. Durations, start delays and end listeners come from
 * BaseItemAnimator.
 */
package com.xiaomi.xiaoailite.ui.widget;

import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class FadeInUpAnimator extends BaseItemAnimator {

    public FadeInUpAnimator() {
    }

    /**
     * Stores the interpolator in the inherited field that both animations use. The no-argument
     * constructor leaves that field as BaseItemAnimator sets it.
     */
    public FadeInUpAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void prepareAddAnimation(RecyclerView.ViewHolder holder) {
        // A 200 px tall item starts 50 px lower and fully transparent, and runAddAnimation then
        // animates it from there.
        holder.itemView.setTranslationY(holder.itemView.getHeight() * 0.25f);
        holder.itemView.setAlpha(0);
    }

    @Override
    protected void runRemoveAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationY(holder.itemView.getHeight() * 0.25f)
                .alpha(0)
                .setDuration(getRemoveDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .setStartDelay(getRemoveStartDelay(holder))
                .start();
    }

    @Override
    protected void runAddAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView)
                .translationY(0)
                .alpha(1)
                .setDuration(getAddDuration())
                .setInterpolator(interpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .setStartDelay(getAddStartDelay(holder))
                .start();
    }
}
