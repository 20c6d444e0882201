package com.jalvelio.util.measure;

/**
 *
 * A class for measuring timing.
 * Usage:
 *
 *    MeasureTime mt = new MeasureTime();
 *    process code to be measured.
 *    long milliseconds = mt.measure();
 *
 *
 */
public class MeasureTime {

    /**
     * Captured at construction, so measure() counts from object creation. This is wall-clock time,
     * so a system clock change shifts the result.
     */
    private long start = System.currentTimeMillis();

    /**
     * Creates a <code>MeasureTime</code> which will have the timing mechanism set to the current value of
     * <code>System.currentTimeMillis()</code>.
     */
    public MeasureTime(){}

    /**
     * Get measured time since created object.
     *
     * @return Time in milliseconds.
     */
    public long measure(){
        return System.currentTimeMillis()-start;
    }

    /**
     * Returns <code>String.format(format,this.measure)</code>.
     *
     * @param format Format to apply time.
     * @return The formated time.
     */
    public String measure(String format){
        // The format must accept one long, e.g. "%d ms" gives "42 ms".
        return String.format(format, measure() );
    }

}
