/*
 * Concrete ERouterTask that delivers its outcome through a Handler: AddNotification, called from
 * onPostExecute, wraps handleNum and the result (a decoded session or false) in a Message and
 * sends it to routerHandler.
 */
package com.bradenia.erouter.channel.until.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ERouterGetTask extends ERouterTask {

    private Handler routerHandler;

    public ERouterGetTask(Context ctx, Boolean isBackground, Handler routerHandler, String msgPacket, String strMapKey, int handleNum) {
        super(ctx, isBackground,msgPacket,strMapKey,handleNum);
        this.routerHandler=routerHandler;
    }
 
    @Override
    public void AddNotification(int what, Object object) {
    	Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        routerHandler.sendMessage(msg);
    }
}
