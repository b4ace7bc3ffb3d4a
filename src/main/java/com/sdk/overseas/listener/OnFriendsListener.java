/*
 * Callback that receives a user id and token string pair.
 */
package com.sdk.overseas.listener;

public interface OnFriendsListener {

    void onFriends(String userId, String token);


}
