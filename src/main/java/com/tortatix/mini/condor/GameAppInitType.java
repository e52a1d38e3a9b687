/*
 * Return type of GameApp.initializeSDK, with the single value INIT_DIRECTLY.
 */
package com.tortatix.mini.condor;

public enum GameAppInitType {
	INIT_DIRECTLY,
}
