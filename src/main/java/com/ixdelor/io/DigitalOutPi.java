/*
 * Drives one Raspberry Pi GPIO pin as an on/off output. The constructor maps output channels 1 to
 * 6, 8 and 9 to Pi4J pins, reuses a pin that is already provisioned or provisions it LOW, and sets
 * it to go LOW on shutdown; write then sets it high or low. main switches outputs 1 to 6 on one by
 * one and off in reverse, 500 ms apart.
 */
package com.ixdelor.io;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPin;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;

public class DigitalOutPi {
	int channel;
	
	/**
	 * GpioFactory returns one shared controller, the same one MuxSetupPi uses, which is how
	 * getProvisionedPin below finds pins MuxSetupPi already holds.
	 */
	final GpioController gpio = GpioFactory.getInstance();
	Pin gpioPin;
	GpioPinDigitalOutput pin;
	/**
	 * With the value fixed here, each case below takes its first branch.
	 */
	String pinNumbering = "wPi"; // This lets you choose between wPi and BCM pin numbering.

	public DigitalOutPi(int channel){
		// Channel 7 and anything outside 1 to 9 fall to the error message, leaving pin null so
		// write would throw.
		if ((channel >=1 && channel <= 6) || (channel == 8 || channel == 9)) {
			this.channel = channel;
			
			switch (channel) {
			case 1:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_29;
				} else {
					gpioPin = RaspiPin.GPIO_21;
				}
				break;
			case 2:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_28;
				} else {
					gpioPin = RaspiPin.GPIO_20;
				}
				break;
			case 3:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_27;
				} else {
					gpioPin = RaspiPin.GPIO_16;
				}
				break;
			case 4:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_26;
				} else {
					gpioPin = RaspiPin.GPIO_12;
				}
				break;
			case 5:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_06;
				} else {
					gpioPin = RaspiPin.GPIO_25;
				}
				break;
			case 6:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_05;
				} else {
					gpioPin = RaspiPin.GPIO_24;
				}
				break;
			case 8:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_04;
				} else {
					gpioPin = RaspiPin.GPIO_23;
				}
				break;
			case 9:
				if (pinNumbering == "wPi") {
					gpioPin = RaspiPin.GPIO_01;
				} else {
					gpioPin = RaspiPin.GPIO_18;
				}
				break;
			default:
				break;
			}

			// Provisioned LOW so the output starts off; a pin already provisioned, such as the
			// trigger that output 8 shares with MuxSetupPi, is used as it is.
			GpioPin provisioned = gpio.getProvisionedPin(gpioPin);
			pin = provisioned != null ? (GpioPinDigitalOutput) provisioned
					: gpio.provisionDigitalOutputPin(gpioPin,("Output"+channel), PinState.LOW);
			// true unexports the pin at shutdown, and LOW is the state it is left in.
			pin.setShutdownOptions(true, PinState.LOW);
		} else {
			System.err.println("Error: This channel does not exist,.");
		}
		
	}
	
	public void write(int value) {

		// Any value of 1 or more turns the output on; 0 and negatives turn it off.
		if (value >= 1) {
			pin.high();
		} else {
			pin.low();
		}
		
	}
	
	public static void main(String[] args) {
		
		// Channels 8 and 9 are not exercised here.
		DigitalOutPi dO1 = new DigitalOutPi(1);
		DigitalOutPi dO2 = new DigitalOutPi(2);
		DigitalOutPi dO3 = new DigitalOutPi(3);
		DigitalOutPi dO4 = new DigitalOutPi(4);
		DigitalOutPi dO5 = new DigitalOutPi(5);
		DigitalOutPi dO6 = new DigitalOutPi(6);
		System.out.println("Testing Digital Outputs");
		try {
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
			dO6.write(1);
			Thread.sleep(500);
			
			dO6.write(0);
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
			
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
}
