/*
 * Callback for scene list items: click, long click, and the new checked state, each passed with
 * its Scene.
 */
package com.bradenia.erouter.mainModules;

import android.view.View;

import com.bradenia.erouter.channel.model.Scene;

/**
 * @说明 传递事件
 */
public interface ISceneListener {
    public void onItemClick(View v, Scene scene);

    public void onItemLongClick(View v, Scene scene);

    public void onCheckedChanged(boolean ischecked, Scene scene);

}
