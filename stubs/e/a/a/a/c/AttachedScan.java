/*
 * Stand-in part of the USB MIDI driver: the scan of the devices already attached that
 * e.a.a.a.c.d_2.o() posts to the main thread.
 */
package e.a.a.a.c;

class AttachedScan implements Runnable {

    private final d_2 driver;

    AttachedScan(d_2 driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        driver.openAttached();
    }
}
