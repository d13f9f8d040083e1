/*
 * Drives one mraa GPIO pin as an output. The constructor opens the pin and sets it to output
 * before anything is written, and write hands the level to the pin. main switches six outputs in
 * sequence and then blinks two status LEDs.
 */
package com.ixdelor.io;

import mraa.Dir;
import mraa.Gpio;

@SuppressWarnings("unused")
public class DigitalOut {

	int channel;
	Gpio gpioPin;
	public DigitalOut(int channel) {
		this.channel = channel;
		gpioPin = new Gpio(channel);
		gpioPin.dir(Dir.DIR_OUT);

	}

	/**
	 * The value goes to the pin unchanged, with no thresholding here.
	 */
	public void write (int value) {
		gpioPin.write(value);
	}

	/**
	 * Switches outputs on in order and off in reverse, 500 ms apart. Then it alternates the two
	 * LEDs ten times at 250 ms and leaves both off.
	 */
	public static void main(String[] args) {

		// These pin numbers are the same as the alternative pins that rpio DigitalOut gives for
		// channels 1 to 6.
		DigitalOut dO0 = new DigitalOut(21);
		DigitalOut dO1 = new DigitalOut(20);
		DigitalOut dO2 = new DigitalOut(16);
		DigitalOut dO3 = new DigitalOut(12);
		DigitalOut dO4 = new DigitalOut(25);
		DigitalOut dO5 = new DigitalOut(24);

		// Pins 23 and 18 match the alternative pins for rpio DigitalOut channels 8 and 9.
		DigitalOut redLED = new DigitalOut(23);
		DigitalOut greenLED = new DigitalOut(18);
		
		System.out.println("Testing Digital Outputs");
		try {
			dO0.write(1);
			Thread.sleep(500);
			dO1.write(1);
			Thread.sleep(500);
			dO2.write(1);
			Thread.sleep(500);
			dO3.write(1);
			Thread.sleep(500);
			dO4.write(1);
			Thread.sleep(500);
			dO5.write(1);
			Thread.sleep(500);
			dO5.write(0);
			Thread.sleep(500);
			dO4.write(0);
			Thread.sleep(500);
			dO3.write(0);
			Thread.sleep(500);
			dO2.write(0);
			Thread.sleep(500);
			dO1.write(0);
			Thread.sleep(500);
			dO0.write(0);
			Thread.sleep(500);

			System.out.println("Testing the status LEDs");
			for (int i=0; i<10; i++) {
				redLED.write(0);
				greenLED.write(1);
				Thread.sleep(250);
				redLED.write(1);
				greenLED.write(0);
				Thread.sleep(250);
			}
			redLED.write(0);
			greenLED.write(0);
		} catch (InterruptedException e) {
			// An interrupted sleep ends the sequence early and leaves the outputs at whatever
			// level they last had.
			e.printStackTrace();
		}
	}
}
