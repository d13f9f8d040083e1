/*
 * Exercises the io input and output classes through one shared MuxSetup, using property-driven
 * board values and checking the scaled results, bad-read counting and history order.
 */
package com.ixdelor.io;

import board.Board;
import mraa.Gpio;
import org.junit.Test;

import java.io.IOException;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MraaTest {

    private static final MuxSetup mux = new MuxSetup();

    @Test
    public void analogInScalesInputOneAndCountsBadReads() {
        AnalogIn aI1 = new AnalogIn(1, 32560, 65535, 0, 100);
        // No good read has happened yet, so lastStored is still the epoch and the age is huge.
        assertTrue(aI1.getStatus().get("measurementAge") > 1000);
        System.setProperty("board.ai", "40000");
        // Raw 40000 gives (40000 - 32560) × 100 / 32975 ≈ 22.5625.
        assertEquals(22.5625, aI1.read(mux), 1e-4);
        System.setProperty("board.ai", "bad");
        aI1.read(mux);
        assertEquals(22.5625, aI1.read(mux), 1e-4);
        HashMap<String, Long> status = aI1.getStatus();
        // Two failed reads in a row give a count of 2, and the previous value is still returned.
        assertEquals(2L, (long) status.get("badReads"));
        // The age is measured from the good read of 40000, which was only moments earlier.
        assertTrue(status.get("measurementAge") < 1000);
        System.setProperty("board.ai", "65535");
        // A good read returns 100 for raw 65535 and resets the consecutive-failure count.
        assertEquals(100, aI1.read(mux), 1e-9);
        assertEquals(0, aI1.getBadReads());
    }

    @Test
    public void analogOutSendsFiftyPercentToOutputTwo() throws IOException {
        new AnalogOut(2, 0, 65535, 0, 100).write(mux, 50);
        assertEquals(0x7FFF, Board.dac(2));
    }

    @Test
    public void digitalInReadsEachInputThroughTheMux() {
        System.setProperty("board.di", "1,1,0,1,0,0,1,0");
        // Each expected value is the inverse of the listed level, which matches readDigital
        // returning 1 for a low A3.
        int[] expected = {0, 0, 1, 0, 1, 1, 0, 1};
        for (int channel = 1; channel <= 8; channel++) {
            assertEquals("input " + channel, expected[channel - 1], new DigitalIn(channel).read(mux));
        }
    }

    @Test
    public void digitalOutSetsItsPin() {
        DigitalOut out = new DigitalOut(21);
        out.write(1);
        assertEquals(1, new Gpio(21).read());
        out.write(0);
        assertEquals(0, new Gpio(21).read());
    }

    @Test
    public void readSimScalesAndKeepsNewestFirst() {
        // Channel 99 skips the mux lookup, so only readSim can be used here.
        AnalogIn sim = new AnalogIn(99, 32560, 65535, 0, 100);
        sim.readSim(32560);
        assertEquals(22.5625, sim.readSim(40000), 1e-4);
        assertEquals(22.5625, sim.getHistory(0), 1e-4);
        // history[1] holds the earlier readSim(32560), which scales to 0.
        assertEquals(0, sim.getHistory(1), 1e-9);
    }
}
