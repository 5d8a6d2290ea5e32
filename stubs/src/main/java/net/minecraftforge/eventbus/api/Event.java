// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: base event; a cancelled event skips the later listeners.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        // Any event can be cancelled here; Forge throws unless the event is @Cancelable.
        this.canceled = cancel;
    }
}
