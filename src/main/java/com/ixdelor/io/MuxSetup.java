/*
 * Owns the hardware shared by the input and output classes: three GPIO select lines that choose a
 * multiplexer channel, a GPIO input for digital levels, an SPI bus for analog reads and writes,
 * and a trigger line raised around analog writes. Callers call set before readDigital or
 * readAnalog, because both read whichever channel the select lines currently address.
 */
package com.ixdelor.io;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import mraa.Dir;
import mraa.Gpio;
import mraa.Spi;

public class MuxSetup {
    
	private int A0val = 0;
	private int A1val = 0;
	private int A2val = 0;
	private Gpio gpioA0 = new Gpio(14);
	private Gpio gpioA1;
	private Gpio gpioA2;
	private Gpio gpioA3;   // Read only from DI mux chips
	private Gpio gpioAnOutTrigger;
	private Spi spi;
	/**
	 * Each row holds the A0, A1 and A2 levels for the channel at that index, counting upward in
	 * binary from channel 1 as 000.
	 */
	public static List<List<Integer>> muxValues; // static to enable use without instantiating a muxSetup object

	// Index is the channel number; entry 0 is unused
	static {
		muxValues = Arrays.asList(
				Arrays.asList(),
				Arrays.asList(0,0,0),
				Arrays.asList(1,0,0),
				Arrays.asList(0,1,0),
				Arrays.asList(1,1,0),
				Arrays.asList(0,0,1),
				Arrays.asList(1,0,1),
				Arrays.asList(0,1,1),
				Arrays.asList(1,1,1)
		        												);  

    }
    public MuxSetup() {
	    this.gpioA0.dir(Dir.DIR_OUT);
    	this.gpioA1 = new Gpio(15);
    	this.gpioA1.dir(Dir.DIR_OUT);
    	this.gpioA2 = new Gpio(16);
    	this.gpioA2.dir(Dir.DIR_OUT);
    	this.gpioA3 = new Gpio(17);
    	this.gpioA3.dir(Dir.DIR_IN);
    	this.gpioAnOutTrigger = new Gpio(6);
    	this.gpioAnOutTrigger.dir(Dir.DIR_OUT);
    	this.gpioAnOutTrigger.write(1);
    	this.spi = new Spi(5);

	}

	public int set(int a0val, int a1val, int a2val) {
		this.A0val = a0val;
		this.A1val = a1val;
		this.A2val = a2val;
		return this.apply();
	}

	int apply() {
		// Write the channel select values to each of the Gpio modules
		gpioA0.write(this.A0val);
		gpioA1.write(this.A1val);
		gpioA2.write(this.A2val);
		// Returns the selection as a binary number; for example, channel 4's row (1,1,0) gives 1 +
		// 2 = 3.
		return this.A0val + this.A1val*2 + this.A2val*4;
	}
	
	public int readDigital() {
		// Inverted: a low level on A3 reads as 1
		if (gpioA3.read() == 0) {
			return 1;
		}
		return 0;
	}

	public int readAnalog() {
		int high = spi.writeByte((short)0x00);
		int low = spi.writeByte((short)0x00);
		int status = spi.writeByte((short)0x00);
		// Only a status byte of 0x0D marks a valid reading
		if (status == 0x0D) {
			// Combines the two bytes high first; for example, high 0x12 and low 0x34 give 4660.
			int value = high*256;
			value += low;
			return value;
		}
		return -1;
	}
	
	void preAnalogWrite() {
		this.gpioAnOutTrigger.write(1);
	}

	void postAnalogWrite() {
		this.gpioAnOutTrigger.write(0);
	}

    static String toBinary( byte b )
        {
        StringBuilder sb = new StringBuilder(8);
        for( int i = 0; i < 8; i++ )
            sb.append( (b << i % 8 & 0x80) == 0 ? '0' : '1' );
        return sb.toString();
        }

	public int writeAnalog(int channel, int rawValue) throws IOException{
		preAnalogWrite();
    	// Channel 2 gets control byte 0x24, and every other channel gets 0x10.
    	byte controlBits = 0x10;
    	if (channel == 2) {
    		controlBits = 0x24;
    	}

	    // The data goes low byte first, and bits above 16 are dropped; for example, 32767 is sent
	    // as 0xFF then 0x7F.
	    byte[] anWrite = new byte[] {
	    		controlBits,
	    		(byte) (rawValue & 0xFF),
	    		(byte) ((rawValue >> 8) & 0xFF)
	    		};
		byte[] result = spi.write(anWrite);
		System.out.printf("writing %s, %s, %s%n", toBinary(anWrite[0]), toBinary(anWrite[1]), toBinary(anWrite[2]));
		postAnalogWrite();
		// The received bytes are masked so they print as 0 to 255 and not as negative Java bytes.
		System.out.printf("0= %s, 1= %s, 2= %s%n", result[0] & 0xFF, result[1] & 0xFF, result[2] & 0xFF); 
		return 0;
	}

}
