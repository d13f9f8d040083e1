// Stand-in for Pi4J's SpiFactory, whose devices need the Pi's spidev device and native library:
// hands out the board stand-in's SPI device and joins the board to Pi4J's simulated GPIO as
// MuxSetup and MuxSetupPi wire it: GPIO_21/22/23 (wPi) select the mux address and the DI line
// GPIO_24 follows the selected input.
package com.pi4j.io.spi;

import board.Board;
import com.pi4j.io.gpio.GpioFactory;
import com.pi4j.io.gpio.Pin;
import com.pi4j.io.gpio.PinState;
import com.pi4j.io.gpio.RaspiPin;
import com.pi4j.io.gpio.SimulatedGpioProvider;
import com.pi4j.io.gpio.event.PinDigitalStateChangeEvent;

import java.io.IOException;
import java.lang.reflect.Proxy;

public class SpiFactory {

    private SpiFactory() {
    }

    public static SpiDevice getInstance(SpiChannel channel, int speed, SpiMode mode) throws IOException {
        SimulatedGpioProvider provider = (SimulatedGpioProvider) GpioFactory.getDefaultProvider();
        Pin[] selectLines = {RaspiPin.GPIO_21, RaspiPin.GPIO_22, RaspiPin.GPIO_23};
        for (int i = 0; i < selectLines.length; i++) {
            int line = i;
            provider.addListener(selectLines[i], event -> {
                Board.select(line, ((PinDigitalStateChangeEvent) event).getState().isHigh());
                provider.setState(RaspiPin.GPIO_24, PinState.getState(Board.digitalLine()));
            });
        }
        // Only write(byte...) is called.
        return (SpiDevice) Proxy.newProxyInstance(SpiDevice.class.getClassLoader(), new Class<?>[]{SpiDevice.class},
                (proxy, method, args) -> Board.exchange((byte[]) args[0]));
    }
}
