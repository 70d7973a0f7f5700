/*
 * A motion sensor is a Connection that adds no methods.
 */
package javax.microedition.sensor;

import javax.microedition.connection.Connection;

public interface MotionSensor extends Connection {
}
