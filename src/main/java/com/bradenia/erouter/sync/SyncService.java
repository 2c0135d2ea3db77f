/*
 * A bound service that gives clients a binder, whose getService returns this service instance and
 * whose add returns the int sum of two numbers.
 */
package com.bradenia.erouter.sync;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class SyncService extends Service {

    public SyncBinder sBinder;
    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance, so every onBind call returns this same binder.
        sBinder = new SyncBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sBinder;
    }

    public class SyncBinder extends Binder {
        public SyncService getService() {
            return SyncService.this;
        }

        public int add(int a, int b){
            return a + b;
        }
    }
}
