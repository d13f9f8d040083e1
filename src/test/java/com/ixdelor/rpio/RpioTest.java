/*
 * Tests the rpio classes through one MuxSetup built before all tests. It checks analog scaling,
 * last-value reuse, the trigger pulse after repeated failures, digital input inversion and the
 * channel-to-pin mapping, including the channel that has no pin. Analog and digital inputs are
 * driven by the board.ai and board.di properties.
 */
package com.ixdelor.rpio;

import board.Board;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioProvider;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import com.pi4j.io.gpio.event.PinDigitalStateChangeEvent;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RpioTest {

    /**
     * Built once, because MuxSetup provisions its pins on the shared controller and each pin can
     * be provisioned only once.
     */
    private static MuxSetup mux;
    private static final GpioProvider provider = GpioFactory.getDefaultProvider();

    @BeforeClass
    public static void setUp() {
        mux = new MuxSetup();
    }

    @Test
    public void analogInScalesInputOneAndReportsStatus() {
        System.setProperty("board.ai", "40000");
        AnalogIn aI1 = new AnalogIn(1, 32560., 65535., 0., 100.);
        assertEquals(22.5625, aI1.read(mux), 1e-4);
        assertEquals(0L, (long) aI1.getStatus().get("badReads"));
        // A good read sets lastStored, so the age is now small.
        assertTrue(aI1.getStatus().get("measurementAge") < 1000);
    }

    @Test
    public void analogInKeepsLastValueAndPulsesTriggerFromEleventhFailure() {
        List<PinState> trigger = new ArrayList<>();
        // Records each state change of GPIO_04, the analog trigger, so the recovery pulse can be
        // seen.
        provider.addListener(RaspiPin.GPIO_04, e -> trigger.add(((PinDigitalStateChangeEvent) e).getState()));
        AnalogIn aI1 = new AnalogIn(1, 32560., 65535., 0., 100.);
        System.setProperty("board.ai", "40000");
        double good = aI1.read(mux);
        System.setProperty("board.ai", "bad");
        for (int i = 1; i <= 10; i++) {
            // A delta of 0 requires the exact last good value on each of the ten failures.
            assertEquals(good, aI1.read(mux), 0);
        }
        assertEquals(10, aI1.getBadReads());
        // No pulse yet, because read pulses only once badReads exceeds 10.
        assertTrue(trigger.isEmpty());
        aI1.read(mux);
        // The eleventh failure calls preAnalogWrite then postAnalogWrite, which drives the trigger
        // from its high start to low and back to high.
        assertEquals(List.of(PinState.LOW, PinState.HIGH), trigger);
        System.setProperty("board.ai", "65535");
        assertEquals(100, aI1.read(mux), 1e-9);
        // A good read resets the count to 0.
        assertEquals(0, aI1.getBadReads());
    }

    @Test
    public void analogOutSendsFiftyPercentToOutputTwo() {
        new AnalogOut(2, 0, 65535, 0, 100).write(mux, 50);
        assertEquals(32767, Board.dac(2));
    }

    @Test
    public void digitalInReadsEachInputThroughTheMux() {
        System.setProperty("board.di", "1,0,0,1,1,0,1,0");
        int[] expected = {0, 1, 1, 0, 0, 1, 0, 1};
        for (int channel = 1; channel <= 8; channel++) {
            assertEquals("input " + channel, expected[channel - 1], new DigitalIn(channel).read(mux));
        }
    }

    @Test
    public void digitalOutDrivesChannelPinsAndRejectsMissingChannel() {
        com.pi4j.io.gpio.Pin[] pins = {RaspiPin.GPIO_29, RaspiPin.GPIO_28, RaspiPin.GPIO_27,
                RaspiPin.GPIO_26, RaspiPin.GPIO_06, RaspiPin.GPIO_05};
        for (int channel = 1; channel <= 6; channel++) {
            DigitalOut out = new DigitalOut(channel);
            out.write(1);
            assertEquals(PinState.HIGH, provider.getState(pins[channel - 1]));
            out.write(0);
            assertEquals(PinState.LOW, provider.getState(pins[channel - 1]));
        }
        // Channel 8 reuses GPIO_04, which MuxSetup has already provisioned as the trigger. Writing
        // 1 last leaves the trigger high again.
        DigitalOut out8 = new DigitalOut(8);
        out8.write(0);
        assertEquals(PinState.LOW, provider.getState(RaspiPin.GPIO_04));
        out8.write(1);
        assertEquals(PinState.HIGH, provider.getState(RaspiPin.GPIO_04));
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // Captures stderr to check the error message for channel 7. The finally block restores
        // stderr even if the constructor throws.
        System.setErr(new PrintStream(captured));
        try {
            new DigitalOut(7);
        } finally {
            System.setErr(err);
        }
        assertTrue(captured.toString().contains("This channel does not exist"));
    }

    @Test
    public void readSimScalesAndKeepsNewestFirst() {
        // Channel 99 has no mux entry, so readSim is the only path.
        AnalogIn sim = new AnalogIn(99, 32560., 65535., 0., 100.);
        sim.readSim(32560);
        assertEquals(22.5625, sim.readSim(40000), 1e-4);
        assertEquals(22.5625, sim.getHistory(0), 1e-4);
        // The earlier readSim(32560) scales to exactly 0 and has moved to index 1.
        assertEquals(0, sim.getHistory(1), 1e-9);
    }
}
