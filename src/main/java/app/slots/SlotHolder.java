package app.slots;

/**
 * getSlots hands out the live array itself, not a copy.
 */
public abstract class SlotHolder {
    private Slot[] slots;

    protected final Slot[] getSlots() { return this.slots; }
}
