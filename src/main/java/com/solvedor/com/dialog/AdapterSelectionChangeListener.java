/*
 * Callback that hands an adapter's newly selected item of type T to its listener.
 */
package com.solvedor.com.dialog;

public interface AdapterSelectionChangeListener<T> {

	void onSelectionChanged(T item);
}
