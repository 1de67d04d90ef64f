/*
 * Callbacks for start, stop and release events, with no arguments or results.
 */
package c.a.a.log;

public interface StatusListener {
    void onRelease();

    void onStart();

    void onStop();
}
