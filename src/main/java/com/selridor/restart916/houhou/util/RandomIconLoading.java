/*
 * Plays a looping loading animation on an image view, built from five fixed frames in a new random
 * order on each call, and hides the view on request.
 */
package com.selridor.restart916.houhou.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.selridor.restart916.houhou.R;

import java.util.ArrayList;
import java.util.Collections;

public class RandomIconLoading {

    public static void show(Context ctx, ImageView imageView){

        ArrayList<Integer> framList = new ArrayList<Integer>();



        framList.add(R.drawable.hou_loading_animation_1);
        framList.add(R.drawable.hou_loading_animation_2);
        framList.add(R.drawable.hou_loading_animation_3);
        framList.add(R.drawable.hou_loading_animation_4);
        framList.add(R.drawable.hou_loading_animation_5);

        // Shuffling changes only the order; each of the five frames still shows once per loop.
        Collections.shuffle(framList);

        AnimationDrawable anim = new AnimationDrawable();

        for (int i : framList) {
            // Each frame shows for 300 ms, so one loop of five frames takes 1.5 seconds, with 250
            // ms fades between frames.
            anim.addFrame(ContextCompat.getDrawable(ctx, i), 300);


        }
        anim.setEnterFadeDuration(250);
        anim.setExitFadeDuration(250);
        anim.setOneShot(false);

        imageView.setImageDrawable(anim);
        anim.start();

    }

    public static void hide(ImageView imageView){
        // The view becomes invisible but keeps its space in the layout, and the animation isn't
        // stopped.
        imageView.setVisibility(View.INVISIBLE);
    }

}
