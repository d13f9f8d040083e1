/*
 * Reads one multiplexed digital input: read sets the channel's three select bits on a shared
 * MuxSetupPi, then samples the common input pin and stores the result in value. main checks
 * channels 1 to 8 once each.
 */
package com.ixdelor.io;

import java.util.List;

public class DigitalInPi {
	public int channel;
	public int value;
	public List<Integer> channelMux;
	public DigitalInPi(int channel) {
		this.channel = channel;
		// Channels 1 to 8 pick their select bits from muxValues; 0 gives the empty padding list,
		// so read would fail on get(0), and above 8 this line throws.
		channelMux = MuxSetupPi.muxValues.get(channel);
		// TODO add some rules to define the appropriate channel and mux value
	}
	
	public int read(MuxSetupPi mux) {
		mux.set(channelMux.get(0), channelMux.get(1), channelMux.get(2));
		// readDigital is inverted: it gives 1 when the pin is low.
		value = mux.readDigital();
		return value;
	}
	
	public static void main(String[] args) {
		MuxSetupPi mux = new MuxSetupPi();
		System.out.println("Testing Digital Inputs");
		
		DigitalInPi dI1 = new DigitalInPi(1);
		DigitalInPi dI2 = new DigitalInPi(2);
		DigitalInPi dI3 = new DigitalInPi(3);
		DigitalInPi dI4 = new DigitalInPi(4);
		DigitalInPi dI5 = new DigitalInPi(5);
		DigitalInPi dI6 = new DigitalInPi(6);
		DigitalInPi dI7 = new DigitalInPi(7);
		DigitalInPi dI8 = new DigitalInPi(8);
		
		dI1.read(mux);
		System.out.println("Input "+dI1.channel+": "+dI1.value);
		dI2.read(mux);
		System.out.println("Input "+dI2.channel+": "+dI2.value);
		dI3.read(mux);
		System.out.println("Input "+dI3.channel+": "+dI3.value);
		dI4.read(mux);
		System.out.println("Input "+dI4.channel+": "+dI4.value);
		dI5.read(mux);
		System.out.println("Input "+dI5.channel+": "+dI5.value);
		dI6.read(mux);
		System.out.println("Input "+dI6.channel+": "+dI6.value);
		dI7.read(mux);
		System.out.println("Input "+dI7.channel+": "+dI7.value);
		dI8.read(mux);
		System.out.println("Input "+dI8.channel+": "+dI8.value);
		
	}
}
