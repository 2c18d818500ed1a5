/*
 * Static helpers that start activities from a Context. They can start one plainly with a single
 * value under KEY1, for a result with KEY2 set to true, or with a shared-element scene transition
 * that marks the intent with TRANSITION_SCENE. The transition overloads funnel into two workers,
 * one taking varargs view/name pairs and one taking a single view, bundle and optional request
 * code. Both fall back to a plain launch when the options launch throws. Every call that casts the
 * Context needs an Activity, or a ClassCastException follows.
 */
package com.selverio.healthy.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.view.View;

import java.io.Serializable;
import java.util.List;

@SuppressLint("NewApi")
public class JKJCIntentHelper
{
    public static final String TRANSITION_SCENE = "transiton_scene";		//如果过渡动画跳转 
    public static final String KEY1 = "key1";
    public static final String KEY2 = "key2";
    public static final String KEY3 = "key3";
    public static final String KEY4 = "key4";
    public static final String KEY5 = "key5";
    
    public static final String ACTION_MONITOR = "aijk://resident/healthy/monitor";		
    
    /**
     * From API 21, finishAfterTransition lets a shared-element return transition play before the
     * activity closes; older versions just finish.
     */
    public static void finishCompat(Activity activity) {
    	 if (Build.VERSION.SDK_INT >= 21) {
    		 activity.finishAfterTransition();
         }else{
        	 activity.finish();
         }
	}
    
    /**
     * The cast to Activity runs before the try, so a non-Activity context throws to the caller
     * instead of reaching the fallback.
     */
    public static void openClassTransition(final Context context, Bundle bundle, Class<?> cls, Pair<View, String> ... params) {
    	ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context,params );//0共享元素值为起始页面view，1为结束页面name值
        Intent itent = new Intent(context, cls);
        if(bundle!=null){
            itent.putExtras(bundle);
        }
        // Target activities can check this extra to learn they were opened with a scene
        // transition.
        itent.putExtra(TRANSITION_SCENE, true);
        try {
            if(Build.VERSION.SDK_INT >= 16){
            	context.startActivity(itent, options.toBundle());
            }else{
            	context.startActivity(itent);
            }
        } catch (Exception e) {
            // If launching with the options bundle throws, the same intent is started once more
            // without animation; an exception here propagates to the caller.
            context.startActivity(itent);
        }
    }
    
    public static void openClassTransition(final Context context, Class<?> cls, Pair<View, String> ... params) {
    	openClassTransition(context, null, cls, params);
    }
    
    public static void openClassTransition(final Context context, Class<?> cls, View view, String shareElement) {
        // Passes neither bundle nor request code, so the activity is started without waiting for a
        // result.
        openClassTransition(context, cls, view, shareElement, null, null);
    }

    public static void openClassTransition(final Context context, Class<?> cls, View view, String shareElement, Bundle bundle) {
        openClassTransition(context, cls, view, shareElement, bundle, null);
    }

    public static void openClassTransition(final Context context, Class<?> cls, View view, String shareElement, Integer requestCode) {
        openClassTransition(context, cls, view, shareElement, null, requestCode);
    }

    public static void openClassTransition(final Context context, Class<?> cls, View view, String shareElement, Bundle bundle, Integer requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, view, shareElement);//0共享元素值为起始页面view，1为结束页面name值
        // On API 21 and above this replaces the calling activity's exit shared-element callback
        // with one that only defers to the default behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
        ((Activity) context).setExitSharedElementCallback(new SharedElementCallback() {
            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
            }
        });
        }
        Intent itent = new Intent(context, cls);
        if(bundle!=null){
            itent.putExtras(bundle);
        }
        itent.putExtra(TRANSITION_SCENE, true);
        try {
            // A null requestCode means a plain start; otherwise the Integer is unboxed into
            // startActivityForResult, so the caller's onActivityResult receives it.
            if(requestCode==null){
                if(Build.VERSION.SDK_INT >= 16){
                    context.startActivity(itent, options.toBundle());
                }else{
                    context.startActivity(itent);
                }
            }else{
                if(Build.VERSION.SDK_INT >= 16){
                    ((Activity)context).startActivityForResult(itent, requestCode, options.toBundle());
                }else{
                    ((Activity)context).startActivityForResult(itent, requestCode);
                }
            }
        } catch (Exception e) {
            if(requestCode==null){
                context.startActivity(itent);
            }else{
                ((Activity)context).startActivityForResult(itent, requestCode);
            }
        }
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls) {
        // No extras are added, so the target finds nothing under KEY1 or KEY2.
        Intent itent = new Intent(c, cls);
        c.startActivity(itent);
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls, String value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        c.startActivity(itent);
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls, Serializable value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        c.startActivity(itent);
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls, Long value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        c.startActivity(itent);
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls, int value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        c.startActivity(itent);
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls, boolean value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        c.startActivity(itent);
    }

    /**
     * 普通打开Activity.
     */
    public static void openClass(Context c, Class<?> cls, Bundle value) {
        Intent itent = new Intent(c, cls);
        // Copies every bundle entry; unlike the other openClass overloads, nothing is put under
        // KEY1.
        itent.putExtras(value);
        c.startActivity(itent);
    }

    /**
     * 打开Activity并等待返回结果.
     */
    public static void openClassForResult(Context c, Class<?> cls, int requestCode) {
        // Here the request code doubles as the KEY1 value, so the target sees the same number its
        // result will be delivered under.
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, requestCode);
        // KEY2 = true tells the target it was opened for a result; every openClassForResult
        // overload sets it.
        itent.putExtra(KEY2, true);
        ((Activity) c).startActivityForResult(itent, requestCode);
    }

    /**
     * 打开Activity并等待返回结果.
     */
    public static void openClassForResult(Context c, Class<?> cls, int requestCode, String value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        itent.putExtra(KEY2, true);
        ((Activity) c).startActivityForResult(itent, requestCode);
    }

    /**
     * 打开Activity并等待返回结果.
     */
    public static void openClassForResult(Context c, Class<?> cls, int requestCode, int value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        itent.putExtra(KEY2, true);
        ((Activity) c).startActivityForResult(itent, requestCode);
    }

    /**
     * 打开Activity并等待返回结果.
     */
    public static void openClassForResult(Context c, Class<?> cls, int requestCode, Serializable value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        itent.putExtra(KEY2, true);
        ((Activity) c).startActivityForResult(itent, requestCode);
    }

    /**
     * 打开Activity并等待返回结果.
     */
    public static void openClassForResult(Context c, Class<?> cls, int requestCode, long value) {
        Intent itent = new Intent(c, cls);
        itent.putExtra(KEY1, value);
        itent.putExtra(KEY2, true);
        ((Activity) c).startActivityForResult(itent, requestCode);
    }

    /**
     * 打开Activity并等待返回结果.
     */
    public static void openClassForResult(Context c, Class<?> cls, int requestCode, Bundle value) {
        Intent itent = new Intent(c, cls);
        // KEY2 is written before putExtras, so a bundle holding its own key2 entry overrides the
        // flag.
        itent.putExtra(KEY2, true);
        itent.putExtras(value);
        ((Activity) c).startActivityForResult(itent, requestCode);
    }

}
