/*
 * Detects shakes from accelerometer events. start registers this listener with the SensorManager.
 * Each event is reduced to whether its acceleration beyond gravity passes a threshold. onSample
 * counts such samples in half-second windows and calls the listener when enough of a window is
 * accelerating. The window counters and the last-shake time carry over between events and reset
 * when a window expires or a shake fires.
 */
package com.valredor.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：加速度持续超过阈值即认为摇动，回调 {@link Listener#hearShake()}
 */
public class ShakeDetector implements SensorEventListener {

    /** 加速度阈值（m/s²，去掉重力后） */
    private static final float ACCELERATION_THRESHOLD = 13f;
    /** 统计窗口 */
    private static final long WINDOW_NS = 500000000L;
    /** 两次回调的最短间隔 */
    private static final long MIN_SHAKE_INTERVAL_NS = 1000000000L;

    public interface Listener {
        /** 摇动手机时调用 */
        void hearShake();
    }

    private final Listener listener;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    private long windowStart;
    private int sampleCount;
    private int acceleratingCount;
    private long lastShake;

    public ShakeDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * 开始检测，设备没有加速度传感器时返回 false
     */
    public boolean start(SensorManager sensorManager) {
        // A second start while running does not register twice.
        if (accelerometer != null) {
            return true;
        }
        if (sensorManager == null) {
            return false;
        }
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            this.sensorManager = sensorManager;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
        // Returns false both for a null manager and for a device without an accelerometer; nothing
        // is registered in either case.
        return accelerometer != null;
    }

    public void stop() {
        if (accelerometer != null) {
            sensorManager.unregisterListener(this, accelerometer);
            // Clearing both fields lets a later start register again.
            sensorManager = null;
            accelerometer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];
        // Subtracting gravity means a resting device gives about 0. The vector length is never
        // negative, so only a total above about 22.8 m/s² (9.81 + 13) counts.
        double magnitude = Math.sqrt(ax * ax + ay * ay + az * az) - SensorManager.GRAVITY_EARTH;
        onSample(event.timestamp, Math.abs(magnitude) > ACCELERATION_THRESHOLD);
    }

    /**
     * 统计窗口内加速样本，超过四分之三且样本足够时认为在摇
     */
    void onSample(long timestamp, boolean accelerating) {
        // Timestamps are in nanoseconds; with windowStart starting at 0, the first event always
        // opens a fresh window.
        if (timestamp - windowStart > WINDOW_NS) {
            windowStart = timestamp;
            sampleCount = 0;
            acceleratingCount = 0;
        }
        sampleCount++;
        if (accelerating) {
            acceleratingCount++;
        }
        // Needs at least four samples with three quarters or more accelerating: 3 of 4 passes, 5
        // of 7 fails (20 < 21). It also needs more than a second since the last shake.
        if (sampleCount >= 4 && acceleratingCount * 4 >= sampleCount * 3
                && timestamp - lastShake > MIN_SHAKE_INTERVAL_NS) {
            lastShake = timestamp;
            // Starting a new window after firing stops the same burst from triggering again at
            // once.
            windowStart = timestamp;
            sampleCount = 0;
            acceleratingCount = 0;
            listener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
