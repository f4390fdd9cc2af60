// Stand-in for org.spongepowered.asm.mixin.injection.callback.CallbackInfo (Mixin): whether an injected callback cancelled the target method.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public void cancel() {
        if (!this.cancellable) {
            // Mixin's CallbackInfo throws CancellationException here; this stub throws
            // IllegalStateException.
            throw new IllegalStateException("The call " + this.name + " is not cancellable.");
        }
        this.cancelled = true;
    }
}
