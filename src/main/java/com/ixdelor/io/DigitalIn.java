/*
 * Reads one on/off input through the shared multiplexer. The channel number picks a row of
 * MuxSetup.muxValues, and read drives the three select lines from that row before it samples the
 * inverted A3 level and keeps the result in value. main reads channels 1 to 8 once each through a
 * single MuxSetup.
 */
package com.ixdelor.io;

import java.util.List;

public class DigitalIn {
	
	public int channel;
	public int value;
	public List<Integer> channelMux;
	
	/**
	 * Only channels 1 to 8 have three-entry rows. A higher number throws IndexOutOfBoundsException
	 * here, and channel 0 yields an empty row that read cannot index.
	 */
	public DigitalIn(int channel){
		this.channel = channel;
		this.channelMux = MuxSetup.muxValues.get(channel);
	}
	
	public int read (MuxSetup mux){
		// set runs first so that A3 is sampled with this channel's select lines applied.
		mux.set(channelMux.get(0), channelMux.get(1), channelMux.get(2));
		value = mux.readDigital();
		return value;
	}

	public static void main(String[] args) {
		MuxSetup mux = new MuxSetup();

		System.out.println("Testing Digital Inputs");
 
		DigitalIn dI1 = new DigitalIn(1);
		DigitalIn dI2 = new DigitalIn(2);
		DigitalIn dI3 = new DigitalIn(3);
		DigitalIn dI4 = new DigitalIn(4);
		DigitalIn dI5 = new DigitalIn(5);
		DigitalIn dI6 = new DigitalIn(6);
		DigitalIn dI7 = new DigitalIn(7);
		DigitalIn dI8 = new DigitalIn(8);

		dI1.read(mux);
		System.out.println("Input " + dI1.channel + ": " + dI1.value);
		dI2.read(mux);
		System.out.println("Input " + dI2.channel + ": " + dI2.value);
		dI3.read(mux);
		System.out.println("Input " + dI3.channel + ": " + dI3.value);
		dI4.read(mux);
		System.out.println("Input " + dI4.channel + ": " + dI4.value);
		dI5.read(mux);
		System.out.println("Input " + dI5.channel + ": " + dI5.value);
		dI6.read(mux);
		System.out.println("Input " + dI6.channel + ": " + dI6.value);
		dI7.read(mux);
		System.out.println("Input " + dI7.channel + ": " + dI7.value);
		dI8.read(mux);
		System.out.println("Input " + dI8.channel + ": " + dI8.value);
	}
}
