/*
 * Tests the Pi variants of the input, output and mux classes against property-driven board values.
 * A single MuxSetupPi is built before all tests and shared by them.
 */
package com.ixdelor.io;

import board.Board;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PiTest {

    private static MuxSetupPi mux;

    @BeforeClass
    public static void setUp() {
        mux = new MuxSetupPi();
    }

    @Test
    public void analogInPiScalesBothInputsAndKeepsLastValueOnBadFrame() {
        AnalogInPi aI1 = new AnalogInPi(1, 32560, 65535, 0, 100);
        AnalogInPi aI2 = new AnalogInPi(2, 0, 65535, 0, 50000);
        // With board.ai set to "40000,32768", the two inputs are each expected to read their own
        // scaled value.
        System.setProperty("board.ai", "40000,32768");
        assertEquals(22.5625, aI1.read(mux), 1e-4);
        // 32768 × 50000 / 65535 ≈ 25000.38.
        assertEquals(25000.38, aI2.read(mux), 1e-2);
        System.setProperty("board.ai", "40000,bad");
        // A bad frame on input 2 is expected to return its last good value of 25000.38 rather than
        // a new one.
        assertEquals(25000.38, aI2.read(mux), 1e-2);
    }

    @Test
    public void analogOutPiSendsFiftyPercentToOutputTwo() {
        new AnalogOutPi(2, 0, 65535, 0, 100).write(mux, 50);
        assertEquals(32767, Board.dac(2));
    }

    @Test
    public void digitalInPiReadsEachInputThroughTheMux() {
        System.setProperty("board.di", "0,1,1,0,0,1,1,0");
        // The expected values are the inverse of each level in board.di.
        int[] expected = {1, 0, 0, 1, 1, 0, 0, 1};
        for (int channel = 1; channel <= 8; channel++) {
            assertEquals("input " + channel, expected[channel - 1], new DigitalInPi(channel).read(mux));
        }
    }

    @Test
    public void digitalOutPiDrivesChannelPins() {
        // Channels 1 to 6 map in order to the WiringPi pins that rpio DigitalOut uses for those
        // channels.
        Pin[] pins = {RaspiPin.GPIO_29, RaspiPin.GPIO_28, RaspiPin.GPIO_27, RaspiPin.GPIO_26, RaspiPin.GPIO_06, RaspiPin.GPIO_05};
        for (int channel = 1; channel <= 6; channel++) {
            DigitalOutPi out = new DigitalOutPi(channel);
            out.write(1);
            assertEquals(PinState.HIGH, GpioFactory.getDefaultProvider().getState(pins[channel - 1]));
            out.write(0);
            assertEquals(PinState.LOW, GpioFactory.getDefaultProvider().getState(pins[channel - 1]));
        }
    }

    @Test
    public void readSimScalesAndKeepsNewestFirst() {
        // Starts with 32560, which scales to 0, so history[1] can be checked for 0 after the
        // second call.
        AnalogInPi sim = new AnalogInPi(1, 32560, 65535, 0, 100);
        sim.readSim(32560);
        assertEquals(22.5625, sim.readSim(40000), 1e-4);
        assertEquals(22.5625, sim.getHistory(0), 1e-4);
        assertEquals(0, sim.getHistory(1), 1e-9);
    }
}
