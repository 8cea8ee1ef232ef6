/*
 * Declares add and remove animation hooks for RecyclerView view holders: a pre step per holder,
 * and an animate step that reports progress through a ViewPropertyAnimatorListener.
 */
package com.xiaomi.xiaoailite.ui.widget;

import androidx.annotation.NonNull;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.recyclerview.widget.RecyclerView;

public interface AddRemoveAnimator {

    void preAnimateAddImpl(@NonNull RecyclerView.ViewHolder holder);

    void animateAddImpl(@NonNull RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void preAnimateRemoveImpl(@NonNull RecyclerView.ViewHolder holder);

    void animateRemoveImpl(@NonNull RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
