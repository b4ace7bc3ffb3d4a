package com.sdk.overseas.listener;

public interface OnFriendsListener {

    void onFriends(String loginToken, String url);


}
