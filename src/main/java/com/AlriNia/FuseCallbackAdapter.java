/*
 * Gives an empty body to each Fuse callback it overrides, so a subclass overrides only the events
 * it needs and the rest are ignored. No method keeps state or returns a value. Session, login,
 * reward, friend, chat, mail and ad results are all dropped here unless a subclass replaces the
 * matching method.
 */
package com.AlriNia;

import com.fusepowered.util.FuseAcceptFriendError;
import com.fusepowered.util.FuseAddFriendError;
import com.fusepowered.util.FuseCallback;
import com.fusepowered.util.FuseChatError;
import com.fusepowered.util.FuseFriendsListError;
import com.fusepowered.util.FuseMailError;
import com.fusepowered.util.FuseRejectFriendError;
import com.fusepowered.util.FuseRemoveFriendError;

import java.util.ArrayList;

/**
 * Abstract although it declares no abstract method, so it is only used through subclasses such as
 * FuseSessionLogger.
 */
public abstract class FuseCallbackAdapter extends FuseCallback
{
	@Override
	public void callback(){}
	
    @Override
    public void sessionStartReceived() {}

    @Override
    public void gameConfigurationReceived() {}

    @Override
    public void sessionLoginError(int errorType) {}

    @Override
    public void timeUpdated(int serverTime) {}

    @Override
    public void accountLoginComplete(int successCode, String email) {}

    @Override
    public void notificationAction(String jsonEventData) {}

    @Override
    public void incentiveActionCompletedStatus(String success) {}

    @Override
    public void rewardRedeemed(int count, int id, String name, String imageUrl) {}

    /**
     * The friend callbacks pass success as a String next to a typed error object; the adapter
     * reads neither.
     */
    @Override
    public void friendAdded(String success, FuseAddFriendError error) {}

    @Override
    public void friendRemoved(String success, FuseRemoveFriendError error) {}

    @Override
    public void friendAccepted(String success, FuseAcceptFriendError error) {}

    @Override
    public void friendRejected(String success, FuseRejectFriendError error) {}

    @Override
    public void friendsListUpdated(ArrayList arrayList) {}

    @Override
    public void friendsListError(FuseFriendsListError error) {}

    @Override
    public void chatListReceived(ArrayList chatEvents, String state) {}

    @Override
    public void chatListError(FuseChatError error) {}

    @Override
    public void mailListReceived(ArrayList mailIds, String state) {}

    @Override
    public void mailListError(FuseMailError error) {}

    @Override
    public void mailAcknowledged(int mailId, String reward, int quantity) {}

    @Override
    public void mailError(FuseMailError error, int mailId) {}

	@Override
	public void adAvailabilityResponse(int available, int type) {}
}
