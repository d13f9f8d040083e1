// Stand-in for Pi4J's GpioInterrupt, whose native library exists only on the Pi: just the
// shutdown() that Pi4J's shutdown hook calls. No pin interrupts are enabled here, so there is
// nothing to stop.
package com.pi4j.wiringpi;

public class GpioInterrupt {

    private GpioInterrupt() {
    }

    public static void shutdown() {
    }
}
