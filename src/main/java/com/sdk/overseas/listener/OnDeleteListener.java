/*
 * Single no-argument callback signalling that a deletion succeeded.
 */
package com.sdk.overseas.listener;

public interface OnDeleteListener {

    void onDeleteSuccess();
}
