/*
 * Keeps an array of shared-flow slots that subclasses read through getSlots.
 */
package app.slots;

import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

public abstract class SlotHolder {
    private AbstractSharedFlowSlot<?>[] slots;

    protected final AbstractSharedFlowSlot<?>[] getSlots() { return this.slots; }
}
