package ble.model;

/**
 * The LE physical layers a connection may prefer.
 */
public enum Phy {
    LE_1M,
    LE_2M
}
