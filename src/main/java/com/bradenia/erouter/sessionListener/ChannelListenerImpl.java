/*
 * Ties a channel state listener to an Activity. getListener builds a fresh instance on each call,
 * and onStateChanged checks whether the shared channel reports DISCONNECTED but takes no action
 * either way.
 */
package com.bradenia.erouter.sessionListener;

import android.app.Activity;

import com.bradenia.erouter.channel.core.Channel;
import com.bradenia.erouter.channel.core.ChannelManager;

/**
 * channel监听
 */
public class ChannelListenerImpl implements ChannelManager.ChannelListener {

    private Activity activity;

    public static ChannelListenerImpl getListener(Activity activity) {
        return new ChannelListenerImpl(activity);
    }

    public ChannelListenerImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged() {
        if (ChannelManager.getChannel().getStatus() == Channel.DISCONNECTED) {
        }
    }
}
