/*
 * Replaces DefaultItemAnimator's add animation with a slide: each added view starts one of its own
 * heights below its place and animates to translation 0. Running adds are tracked in mAdding, so
 * isRunning and endAnimations account for them as well as for the base class's animations. Every
 * other kind of change falls back to DefaultItemAnimator.
 */
package com.lib.widget.RecyclerView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

/**
 * Item animator whose added items slide up from one item height below into place.
 */
public class SlideInUpAnimator extends DefaultItemAnimator {
    private Interpolator mInterpolator;
    private final ArrayList<RecyclerView.ViewHolder> mAdding = new ArrayList<>();

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        final View view = holder.itemView;
        // Cancels any animation still running on the recycled view and makes it fully opaque
        // before the slide starts.
        view.animate().cancel();
        view.setAlpha(1f);
        // getHeight is 0 for a view that has not been laid out yet, and such a view starts in
        // place with no visible slide.
        view.setTranslationY(view.getHeight());
        mAdding.add(holder);
        dispatchAddStarting(holder);
        view.animate().translationY(0).setDuration(getAddDuration()).setInterpolator(mInterpolator)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is cleared first because view.animate() returns the same
                        // animator for every later animation on this view.
                        view.animate().setListener(null);
                        view.setTranslationY(0);
                        // remove returns false when the holder was already handled, so
                        // dispatchAddFinished runs at most once for each add.
                        if (mAdding.remove(holder)) {
                            dispatchAddFinished(holder);
                        }
                    }
                }).start();
        // Returning false asks for no runPendingAnimations pass for this add, because its
        // animation has already started.
        return false;
    }

    @Override
    public boolean isRunning() {
        return !mAdding.isEmpty() || super.isRunning();
    }

    @Override
    public void endAnimations() {
        // Iterates over a copy because cancel runs onAnimationEnd, which removes the holder from
        // mAdding.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(mAdding)) {
            holder.itemView.animate().cancel();
        }
        super.endAnimations();
    }
}
