package com.zenvorio.gamety;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

public class KillSelfService extends Service {
    /**
     * Created when the service is constructed on the main thread, so the posted restart runs
     * there.
     */
    private Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Utils.log("KillSelfService onStartCommand");
        // The delay is in milliseconds. When the "Delayed" extra is absent it is 0, and the
        // restart is posted at once; so it is when the system restarts the service without an
        // intent.
        int time = intent == null ? 0 : intent.getIntExtra("Delayed" , 0);
        final KillSelfService thisService = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.log("KillSelfService run");
                final Intent intent = new Intent(thisService, BaseGameActivity.class);
                // If BaseGameActivity is already in the task, the activities above it are finished
                // instead of a second copy being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Utils.log("KillSelfService run1");
                startActivity(intent);
                Utils.log("KillSelfService run2");
                stopSelf();
                Utils.log("KillSelfService run3");
            }
        }, time);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
