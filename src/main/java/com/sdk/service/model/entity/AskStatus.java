package com.sdk.service.model.entity;

/**
 * The names must equal the server's status strings; MyAdapter compares the same literals.
 */
public enum AskStatus {

    WAITING,
    REPLIED,
    CLOSED;

    // WAITING   ：咨询中（等待回复）
    // REPLIED   ：已回复
    // CLOSED    ：已关闭

}
