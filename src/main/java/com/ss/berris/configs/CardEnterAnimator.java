/*
 * RecyclerView item animator for cards that slide and fade. Added items start a quarter of their
 * width to the right and fully transparent, then slide to place and fade in over 240 ms, staggered
 * 70 ms per adapter position. Removed items slide a quarter width right and fade out over 240 ms,
 * delayed according to an Integer tag on the item view. preAnimateAddImpl sets the start state
 * that animateAddImpl then animates away from.
 */
package com.ss.berris.configs;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.common.animator.BaseItemAnimator;

public class CardEnterAnimator extends BaseItemAnimator {

    /**
     * An Integer tag n gives a delay of |n*240/4| = |n*60| ms, so tag 3 gives 180 ms. A null or
     * non-Integer tag gives no delay.
     */
    private long getItemDelay(RecyclerView.ViewHolder holder) {
        Object integer = holder.itemView.getTag();
        if (integer instanceof Integer) {
            return Math.abs((int) integer * 240 / 4);
        } else {
            return 0;
        }
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(holder.itemView);
        viewPropertyAnimatorCompat.setDuration(240);
        viewPropertyAnimatorCompat.translationX(0f);
        viewPropertyAnimatorCompat.alpha(1f);
        // The delay grows with adapter position, so position 5 starts 350 ms after position 0.
        viewPropertyAnimatorCompat.setStartDelay(holder.getAdapterPosition() * 70);
        viewPropertyAnimatorCompat.setInterpolator(new DecelerateInterpolator());
        viewPropertyAnimatorCompat.start();
    }

    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder) {
        ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(holder.itemView);
        viewPropertyAnimatorCompat.setDuration(240);
        // Integer division of the width, so a 1080 px item moves 270 px, the same offset
        // preAnimateAddImpl starts added items from.
        viewPropertyAnimatorCompat.translationX(holder.itemView.getWidth() / 4);
        viewPropertyAnimatorCompat.alpha(0);
        viewPropertyAnimatorCompat.setStartDelay(getItemDelay(holder));
        viewPropertyAnimatorCompat.setInterpolator(new DecelerateInterpolator());
        viewPropertyAnimatorCompat.start();
    }

    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        View itemView = holder.itemView;
        // Sets the same quarter-width offset and zero alpha that removal ends at, so
        // animateAddImpl reverses it to 0 and 1.
        itemView.setTranslationX(itemView.getWidth() / 4);
        holder.itemView.setAlpha(0);
    }
}
