/*
 * Three constants with no fields or behaviour of their own.
 */
package com.sdk.platform.model.bean;

public enum PayCode {
    NO_DISPATCH, HANDLING, OTHER,
}
