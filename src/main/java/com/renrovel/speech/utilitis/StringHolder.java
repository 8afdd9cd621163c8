/*
 * Holds a mutable string tagged with a kind: kind 1 leaves value null, and any other kind starts
 * it as an empty string.
 */
package com.renrovel.speech.utilitis;

public final class StringHolder {
    public final int kind;
    public String     value;

    public StringHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                break;
            default:
                this.value = "";
        }

    }

    /**
     * Every kind falls through to super.finalize().
     */
    @Override
    public void finalize() throws Throwable {
        switch (this.kind) {
            case 1:
            default:
                super.finalize();
        }
    }
}
