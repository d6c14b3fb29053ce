/*
 * Callback that hands an adapter's confirmed item of type T to its listener.
 */
package com.solvedor.com.dialog;

public interface AdapterConfirmListener<T> {

	void onConfirmed(T item);
}
