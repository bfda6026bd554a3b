/*
 * Three plain constants whose ordinals follow declaration order, from AWSGOV at 0 to AZURE at 2.
 */
package com.dorvazo.android.network;

/**
 * Three cloud targets; any switch over this enum must handle each value.
 */
public enum CloudProvider {
    AWSGOV,
    AWS,
    AZURE
}
