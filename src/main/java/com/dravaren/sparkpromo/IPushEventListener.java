package com.dravaren.sparkpromo;

/**
 * The push module that SparkPromo spawns by class name and keeps informed of the activity's events.
 */
public interface IPushEventListener
{
	/**
	 * Each method matches the activity callback of the same name.
	 */
	void destroy();

	void pause();

	void resume();
}
