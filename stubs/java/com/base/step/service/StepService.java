/*
 * Stand-in for the pedometer service library (com.base.step.service.StepService), which no
 * registry serves. It counts steps from the phone's step sensor (TYPE_STEP_COUNTER, counted from
 * when the service started) and answers a Messenger request (what = 0) with what = 1 and the
 * count under "step", as the step screens expect. Without a sensor the count stays 0.
 */
package com.base.step.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class StepService extends Service implements SensorEventListener {
    private int stepCount;
    private float firstValue = -1;
    private SensorManager sensorManager;

    private final Messenger messenger = new Messenger(new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0 && msg.replyTo != null) {
                Message reply = Message.obtain(null, 1);
                Bundle data = new Bundle();
                data.putInt("step", stepCount);
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }));

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (firstValue < 0) {
            firstValue = event.values[0];
        }
        stepCount = (int) (event.values[0] - firstValue);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
