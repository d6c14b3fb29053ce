/*
 * Contract for a screen that hosts a demo overlay: demo-mode flag, its DemoView, trigger.
 */
package com.solvedor.com.view.demo;

public interface DemoInterface {

	boolean isDemoMode();

	DemoView getDemoView();

	void showDemo();
}
