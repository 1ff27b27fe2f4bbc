package app.slots;

/* One entry of a SlotHolder's array. */
public abstract class Slot {
}
