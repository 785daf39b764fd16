/*
 * Stand-in for the Fuse SDK's callback type (com.fusepowered.util.FuseCallback): the hooks the SDK
 * calls on the app; the stand-in FuseAPI calls sessionStartReceived and sessionLoginError.
 */
package com.fusepowered.util;

import java.util.ArrayList;

public abstract class FuseCallback {
	public abstract void callback();

	public abstract void sessionStartReceived();

	public abstract void gameConfigurationReceived();

	public abstract void sessionLoginError(int errorType);

	public abstract void timeUpdated(int serverTime);

	public abstract void accountLoginComplete(int successCode, String email);

	public abstract void notificationAction(String jsonEventData);

	public abstract void incentiveActionCompletedStatus(String success);

	public abstract void rewardRedeemed(int count, int id, String name, String imageUrl);

	public abstract void friendAdded(String success, FuseAddFriendError error);

	public abstract void friendRemoved(String success, FuseRemoveFriendError error);

	public abstract void friendAccepted(String success, FuseAcceptFriendError error);

	public abstract void friendRejected(String success, FuseRejectFriendError error);

	public abstract void friendsListUpdated(ArrayList friends);

	public abstract void friendsListError(FuseFriendsListError error);

	public abstract void chatListReceived(ArrayList chatEvents, String state);

	public abstract void chatListError(FuseChatError error);

	public abstract void mailListReceived(ArrayList mailIds, String state);

	public abstract void mailListError(FuseMailError error);

	public abstract void mailAcknowledged(int mailId, String reward, int quantity);

	public abstract void mailError(FuseMailError error, int mailId);

	public abstract void adAvailabilityResponse(int available, int type);
}
