/*
 * A base for keyguard views that keeps the owning keyguard so subclasses can call back into it.
 */
package com.lantarix.meelocker.keyguard;

public abstract class KeyguardViewImpl implements IKeyguardView {

    private IKeyguard keyguard;

    public KeyguardViewImpl(IKeyguard keyguard) {
        this.keyguard = keyguard;
    }

    protected IKeyguard getKeyguard() {
        return keyguard;
    }

}
