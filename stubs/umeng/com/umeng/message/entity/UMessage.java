package com.umeng.message.entity;

/**
 * Stand-in for the Umeng push SDK's message: the custom text of a push.
 */
public class UMessage {

	public String custom;
}
