// Stand-in for com.mojang.serialization.DataResult (DataFixerUpper serialization): a value or an error message.
package com.mojang.serialization;

public final class DataResult<R> {
    private final R value;
    private final String error;

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(String message) {
        // An error here never carries a partial result, unlike DataFixerUpper's DataResult.
        return new DataResult<>(null, message);
    }

    public R getOrThrow() {
        if (this.error != null) {
            throw new IllegalStateException(this.error);
        }
        return this.value;
    }

    @Override
    public String toString() {
        return this.error != null ? "DataResult.Error[" + this.error + "]" : "DataResult.Success[" + this.value + "]";
    }
}
