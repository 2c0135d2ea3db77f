package com.bradenia.erouter.activity.fragment.outlayer.welcomelayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradenia.erouter.R;
import com.bradenia.erouter.activity.fragment.base.LoginAnimImageBaseFragment;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Welcome-screen page whose image slowly zooms in; there is no outro animation.
 */
public class LoginAnimImageThridFragment extends LoginAnimImageBaseFragment {

    private ImageView iv_bg;

    ObjectAnimator mObjectAnimator;
    ObjectAnimator mObjectAnimator2;
    AnimatorSet mAnimatorSet;


    @Override
    public void playOutAnim() {

    }

    @Override
    public void playInAnim() {
        if (mObjectAnimator == null) {
            // The two animators are built once, on the first call, and reused; iv_bg must already
            // be set, so this needs onCreateView to have run first.
            mObjectAnimator = ObjectAnimator.ofFloat(iv_bg, "scaleX", 1f, 1.05f);
            mObjectAnimator2 = ObjectAnimator.ofFloat(iv_bg, "scaleY", 1f, 1.05f);
        }
        // A fresh set is made on every call; a previous set still running is cancelled first, so
        // it no longer drives the shared animators.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(mObjectAnimator, mObjectAnimator2);

        // Both axes grow together from 1.0 to 1.05 over 3000 ms, a 5% zoom.
        mAnimatorSet.setDuration(3000);
        mAnimatorSet.start();
    }

    @Override
    public void reset() {
        // Does nothing before the first playInAnim.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_welcomanim_image_thrid, null);
        iv_bg = (ImageView) mRoot.findViewById(R.id.iv_shield);
        return mRoot;
    }

}
