/*
 * Two ways to initialise the app: directly, or after an SDK.
 */
package com.melmemex.icefire;

public enum GameAppInitType {
	INIT_DIRECTLY, // 直接初始化
	INIT_BY_SDK // sdk后初始化
}
