package com.brivanix.antivitus.antivitusapplication.phone.lock.listener;

/**
 * Interface provides a touch events for the other components
 */
public interface TouchStartListener {
    /**
     * Fired when the user starts drawing a pattern or typing a code.
     */
    void onTouchStart();
}
