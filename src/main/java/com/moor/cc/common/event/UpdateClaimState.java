package com.moor.cc.common.event;

/**
 * 领取记录消息的状态
 *
 */
public class UpdateClaimState {
}
