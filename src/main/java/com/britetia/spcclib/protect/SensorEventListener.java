package com.britetia.spcclib.protect;

/**
 * Sensor-event side of the SPCC library. Only its range exception is used in this app.
 */
public class SensorEventListener {

	/**
	 * A limit given to the SPCC library is out of its allowed range.
	 */
	public static class OutOfRangeException extends Exception {
		public OutOfRangeException(String message) {
			super(message);
		}
	}
}
