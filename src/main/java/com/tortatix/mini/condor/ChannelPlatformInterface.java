/*
 * Declares the calls a channel platform answers for the game: login state and account switching,
 * user and session ids, its center, forum and feedback pages, purchases, and lifecycle hooks.
 * JniProxy forwards calls such as getPlatformID, postinitializeGame and release to the one
 * implementation it holds.
 */
package com.tortatix.mini.condor;

/**
 * What a channel platform (the publisher's SDK glue) offers the game. JniProxy keeps one.
 */
public interface ChannelPlatformInterface {
	boolean isLogined();

	boolean isGuest();

	void login();

	void changeAccount();

	String getSessionId();

	void guestRegister();

	String getUserName();

	String getUserID();

	void enterPlatformCenter();

	void enterPlatformForum();

	boolean hasPlatformCenter();

	boolean hasPlatformForum();

	String getPlatformCenterName();

	String getPlatformForumName();

	void enterPlatformFeedback();

	boolean hasFeedback();

	String getPlatformFeedbackName();

	String getPlatformID();

	String getChannelID();

	void setValues(String jsonContent);

	void logoutPlatform();

	void loginGameCallback();

	void enterService(String serviceName, String roleID, String roleName);

	void release();

	int getPlatformName();

	String getPlatformHockeyAppID();

	void showPauseScreen();

	boolean showExitScreen();

	/**
	 * Returns an int result for an order described by its number, item, count, price, service, pay
	 * type, buying role and rate.
	 */
	int purchase(String orderNo, int itemId, String itemName, int itemNum, float price, int serviceID, String payType, String roleName, String roleID, String rate);

	boolean supportFeature(int param);

	void postinitializeGame();
}
