/*
 * Runs a background thread that sleeps in 100 ms steps, counting up to delay, then calls each
 * registered listener's actionPerformed with an event carrying actionCommand. With repeats set,
 * the count restarts after each event, so events recur until stopTimer.
 */
package com.dorrerex.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

//does not include millisecond input, its units are 1/10 of a second.
//will be notified repeatedly via actionPerformed if 'repeats' is true

public class TNETimer extends Thread {

    int delay;        
    /**
     * Volatile because the timer thread and callers of reset or startTimer both write it.
     */
    volatile int cnt; 
    volatile boolean stopFlag;
    volatile boolean repeats;

    String actionCommand = "timer event"; 
    Vector <ActionListener> listenerList = new Vector <ActionListener> ();

    public TNETimer (int delay, ActionListener listener) {
        this.delay = delay;
        cnt = 0;
        stopFlag = false;
        repeats = false;
        addActionListener (listener);
    }

    public void setRepeats (boolean val) { repeats = val; }
    public void setActionCommand (String action) { actionCommand = action; }

    public void run () {
        // A delay of zero or less skips the loop, so no event fires.
        while ((cnt < delay) && (!stopFlag)) {
            try { Thread.sleep(100); } catch (InterruptedException e) {
                System.out.println ("timer interrupted");
                return;
            }
            cnt++;
            // Rechecking stopFlag suppresses the event if stopTimer ran during the sleep; delay 5
            // fires after about 500 ms.
            if ((cnt >= delay) && (!stopFlag)) {
                fireEvent (new ActionEvent (this,0, actionCommand));
                if (repeats) cnt = 0;
            }
        }
    }

    public void reset () { cnt = 0; }

    public void startTimer () { 
        cnt = 0;
        stopFlag = false;
        // A Thread starts only once, so a second startTimer throws IllegalThreadStateException.
        start ();
    }

    public void stopTimer () {
        stopFlag = true;
    }

    public void addActionListener (ActionListener listener) {listenerList.add (listener);}
    public void removeActionListener (ActionListener listener) {listenerList.remove (listener);}

    protected void fireEvent (ActionEvent e) {     
        // Listeners run on the timer thread, in the order they were added.
        Enumeration<ActionListener> en = listenerList.elements ();
        while (en.hasMoreElements ()) 
            en.nextElement ().actionPerformed (e); 
    }

}
