/*
 * Lazily created single Connection for motion sensing. Building it fetches the SensorManager from
 * the wrapper's context, and the instance keeps only a numeric state: 1 once built and 4 once
 * closed.
 */
package javax.microedition.sensor;

import android.content.Context;
import android.hardware.SensorManager;

import com.solsatra.android.wrapper.WrapperUtils;

import javax.microedition.connection.Connection;

public class MotionSensorImpl implements MotionSensor {
    private static Connection s_instance;
    private static SensorManager sensorManager;
    private int state;

    /**
     * Unsynchronized lazy creation; if the context is still null the constructor throws,
     * s_instance stays null, and a later call tries again.
     */
    public static Connection getInstance() {
        if (s_instance == null) {
            s_instance = new MotionSensorImpl();
        }
        return s_instance;
    }

    @Override
    public void close() {
        this.state = 4;
    }

    private MotionSensorImpl() {
        if (WrapperUtils.getContext() == null) {
            throw new RuntimeException("Utils.context is null, can't init motion sensor");
        }
        sensorManager = (SensorManager) WrapperUtils.getContext().getSystemService(Context.SENSOR_SERVICE);
        this.state = 1;
    }
}
