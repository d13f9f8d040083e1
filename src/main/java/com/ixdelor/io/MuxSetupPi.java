/*
 * Owns the shared GPIO and SPI hardware used by the input and output classes. Three output pins
 * select one of eight multiplexer channels, one input pin reads the selected digital line, and an
 * SPI device on CS0 carries analog reads and writes, with a trigger pin pulled low around each
 * write. Callers call set before readDigital or readAnalog so the right channel is selected.
 */
package com.ixdelor.io;

import com.pi4j.io.gpio.GpioController;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.GpioPinDigitalInput;
import com.pi4j.io.gpio.GpioPinDigitalOutput;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import com.pi4j.io.spi.SpiChannel;
import com.pi4j.io.spi.SpiDevice;
import com.pi4j.io.spi.SpiFactory;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MuxSetupPi {
	final GpioController gpio = GpioFactory.getInstance();
	
	/**
	 * These pins are provisioned as each instance is built; the trigger starts HIGH, its idle
	 * level between writes.
	 */
	GpioPinDigitalOutput pinMux1 = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_21);
	GpioPinDigitalOutput pinMux2 = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_22);
	GpioPinDigitalOutput pinMux3 = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_23);
	GpioPinDigitalInput pinDigitalRead = gpio.provisionDigitalInputPin(RaspiPin.GPIO_24);
	GpioPinDigitalOutput pinAnOutTrigger = gpio.provisionDigitalOutputPin(RaspiPin.GPIO_04, "AnalogOutTrigger", PinState.HIGH);
	
	int mux1value = 0;
	int mux2value = 0;
	int mux3value = 0;
	
	private SpiDevice spi;
	
	public MuxSetupPi() {
		try {
			// If this fails, spi stays null and readAnalog and writeAnalog will throw.
			spi = SpiFactory.getInstance(SpiChannel.CS0, SpiDevice.DEFAULT_SPI_SPEED, SpiDevice.DEFAULT_SPI_MODE);
		} catch (IOException e) {
			System.err.println("Unable to set up SPI bus");
			e.printStackTrace();
		}
	}
	
	public int set(int a0val, int a1val, int a2val) {
		mux1value = a0val;
		mux2value = a1val;
		mux3value = a2val;
		return apply();
	}
	
	public int apply() { // Binary value 0000 ~ 0111 (A0/A1/A2) where A0 is the Least Significant Bit (LSB)
		if (mux1value >= 1) {
			pinMux1.high();
		} else {
			pinMux1.low();
		}
		
		if (mux2value >= 1) {
			pinMux2.high();
		} else {
			pinMux2.low();
		}
		
		if (mux3value >= 1) {
			pinMux3.high();
		} else {
			pinMux3.low();
		}
		// Returns the code driven: set(1,0,1) gives 1 + 0 + 4 = 5, the code listed for channel 6
		// in muxValues.
		return mux1value + mux2value*2 + mux3value*4;
	}
	
	public int readDigital() {
		if (pinDigitalRead.isHigh()) {
			return 0;
		} else {
			return 1;
		}
	}
	
	public void preAnalogWrite() {
		pinAnOutTrigger.low();
	}
	
	public void postAnalogWrite() {
		pinAnOutTrigger.high();
	}
	
	static String toBinary(byte b)
	{
	    StringBuilder sb = new StringBuilder(8);
	    for (int i = 0; i < 8; i++) {
	        // Shift and precedence test bit 7-i, so bits print most significant first; 0b00010000
	        // prints 00010000.
	        sb.append((b << i % 8 & 128) == 0 ? '0' : '1');
	    }

	    return sb.toString();
	}
	
	/**
	 * Index n holds the A0, A1, A2 bits for channel n, which equal n-1 in binary.
	 */
	public static List<List<Integer>> muxValues = Arrays.asList(
		Arrays.asList(), // Padding to align index with sequential Ch #s
		Arrays.asList(0,0,0),
		Arrays.asList(1,0,0),
		Arrays.asList(0,1,0),
		Arrays.asList(1,1,0),
		Arrays.asList(0,0,1),
		Arrays.asList(1,0,1),
		Arrays.asList(0,1,1),
		Arrays.asList(1,1,1)
	);
	
	public int writeAnalog(int channel, int rawValue) { // rawValue is 0-65535
		preAnalogWrite();
		byte controlBits = 0b00010000;
		// Channel 2 gets its own control byte; every other channel gets 0b00010000.
		if (channel == 2) {
			controlBits = 0b00100100;
		}
		// Value goes out low byte first: 1000 (0x03E8) is sent as 0xE8 then 0x03, and bits above
		// the lower 16 are dropped.
		byte[] anWrite = {controlBits, (byte)(rawValue & 0xFF), (byte)((rawValue >> 8) & 0xFF)};
		byte[] result = {};
		try {
			result = spi.write(anWrite);
		} catch (IOException e) {
			System.err.println("Unable to write to SPI bus.");
			e.printStackTrace();
			// The trigger is restored before returning so a failed write does not leave it low.
			postAnalogWrite();
			return -1;
		}
		System.out.printf("writing %s, %s, %s%n", toBinary(anWrite[0]), toBinary(anWrite[1]), toBinary(anWrite[2]));
		postAnalogWrite();
		System.out.printf("0= %s, 1= %s, 2= %s%n",result[0]&0xFF,result[1]&0xFF,(result[2]&0xFF));
		return 0;
	}
	
	public int readAnalog() {// read latest two counter bytes from arduino and convert to raw value (read during SPI write sequence)
		byte[] zeroes = {0,0,0};
		byte[] result = {};
		try {
			result = spi.write(zeroes);
		} catch (IOException e) {
			System.err.println("Unable to write to SPI bus.");
			e.printStackTrace();
			return -1;
		}
		int high = result[0] & 0xFF;
		int low = result[1] & 0xFF;
		int status = result[2] & 0xFF;
		if (status == 13) { // Check for carriage return before trusting value
			// Reply is high byte first, the reverse of writeAnalog's order; e.g. high=0x12,
			// low=0x34 gives 4660.
			int value = high*256;
			value += low;
			return value;
		} else {
			return -1; // Error
		}
	}
	
}
