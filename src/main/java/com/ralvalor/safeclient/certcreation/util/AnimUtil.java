/*
 * Starts the R.anim.rotate animation on a view. Each call loads a new Animation from the given
 * context, replacing any animation already running on that view.
 */
package com.ralvalor.safeclient.certcreation.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ralvalor.safeclient.certcreation.R;

public class AnimUtil {

    public static void rotate(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
        view.startAnimation(animation);
    }
}
