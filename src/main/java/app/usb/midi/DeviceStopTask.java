/*
 * Runnable that calls g() on the manager's listener; UsbMidiManager.shutdown() queues it only when
 * midiHandler is non-null.
 */
package app.usb.midi;

class DeviceStopTask implements Runnable {

    final UsbMidiManager manager;

    DeviceStopTask(UsbMidiManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.midiHandler.g();
    }
}
