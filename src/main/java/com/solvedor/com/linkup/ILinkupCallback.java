package com.solvedor.com.linkup;

/**
 * Receives two int codes when a link-up operation finishes.
 */
public interface ILinkupCallback {
	/**
	 * Called when a link-up operation has finished
	 */
	
	public void onFinished(int result, int linkUpResult);
}
