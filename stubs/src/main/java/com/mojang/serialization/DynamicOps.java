// Stand-in for com.mojang.serialization.DynamicOps (DataFixerUpper serialization): marks the data format a codec writes to; only JSON exists here.
package com.mojang.serialization;

public interface DynamicOps<T> {
}
