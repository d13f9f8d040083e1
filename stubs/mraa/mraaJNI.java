// Stand-in for mraa's native layer (libmraajava, which needs the board): only the static methods
// that mraa's served Gpio, Spi, Dir and Result call for the mraa classes of com.ixdelor.io, wired
// as io.MuxSetup uses the board: pins 14/15/16 are mux A0/A1/A2, pin 17 is the DI line, SPI is
// the ADC/DAC. Any other pin reads its last written level.
package mraa;

import board.Board;

import java.util.HashMap;
import java.util.Map;

public class mraaJNI {

    private static final Map<Integer, Integer> levels = new HashMap<>();

    public static int DIR_OUT_get() { return 0; }
    public static int DIR_IN_get() { return 1; }
    public static int DIR_OUT_HIGH_get() { return 2; }
    public static int DIR_OUT_LOW_get() { return 3; }

    public static int SUCCESS_get() { return 0; }
    public static int ERROR_FEATURE_NOT_IMPLEMENTED_get() { return 1; }
    public static int ERROR_FEATURE_NOT_SUPPORTED_get() { return 2; }
    public static int ERROR_INVALID_VERBOSITY_LEVEL_get() { return 3; }
    public static int ERROR_INVALID_PARAMETER_get() { return 4; }
    public static int ERROR_INVALID_HANDLE_get() { return 5; }
    public static int ERROR_NO_RESOURCES_get() { return 6; }
    public static int ERROR_INVALID_RESOURCE_get() { return 7; }
    public static int ERROR_INVALID_QUEUE_TYPE_get() { return 8; }
    public static int ERROR_NO_DATA_AVAILABLE_get() { return 9; }
    public static int ERROR_INVALID_PLATFORM_get() { return 10; }
    public static int ERROR_PLATFORM_NOT_INITIALISED_get() { return 11; }
    public static int ERROR_UART_OW_SHORTED_get() { return 12; }
    public static int ERROR_UART_OW_NO_DEVICES_get() { return 13; }
    public static int ERROR_UART_OW_DATA_ERROR_get() { return 14; }
    public static int ERROR_UNSPECIFIED_get() { return 15; }

    /** The handle of a pin is its number. */
    public static long new_Gpio__SWIG_2(int pin) {
        return pin;
    }

    public static int Gpio_dir(long pin, Gpio gpio, int dir) {
        return SUCCESS_get();
    }

    public static synchronized int Gpio_write(long pin, Gpio gpio, int level) {
        levels.put((int) pin, level);
        if (pin >= 14 && pin <= 16) {
            Board.select((int) pin - 14, level != 0);
        }
        return SUCCESS_get();
    }

    public static synchronized int Gpio_read(long pin, Gpio gpio) {
        if (pin == 17) {
            return Board.digitalLine() ? 1 : 0;
        }
        return levels.getOrDefault((int) pin, 0);
    }

    public static void delete_Gpio(long pin) {
    }

    public static long new_Spi__SWIG_0(int bus) {
        return bus;
    }

    public static int Spi_writeByte(long bus, Spi spi, short data) {
        return Board.exchange(new byte[]{(byte) data})[0] & 0xFF;
    }

    public static byte[] Spi_write(long bus, Spi spi, byte[] data) {
        return Board.exchange(data);
    }

    public static void delete_Spi(long bus) {
    }
}
