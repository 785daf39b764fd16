/*
 * Stand-in for the Fuse SDK's error type of the same name (com.fusepowered.util), which only
 * appears in FuseCallback's hooks; nothing in the app makes or reads one.
 */
package com.fusepowered.util;

public class FuseFriendsListError {
}
