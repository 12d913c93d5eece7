/*
 * Numeric IDs for server messages, held as long so that values from 0x80000000 up stay positive
 * instead of wrapping to negative ints. Requests lie in 0 to 0x7FFFFFFF and responses in
 * 0x80000000 to 0xFFFFFFFE. Each declared response ID is its request ID plus 0x80000000. Requests
 * 0x13, 0x15, 0x16, 0x1A, 0x1B, 0x1C, 0x30 and 0x47 have no response constant here.
 */
package com.torneto.service.net.msg.server;

public class ServerMessageID {
	/**
	 * Lies above the response range's top of 0xFFFFFFFE, so it cannot collide with any request or
	 * response ID.
	 */
	public static final long UNKNOWN = 0xFFFFFFFFL;
	
	// 0 ~ 0x7FFFFFFF, request messages
	public static final long SERVER_MESSAGE_NOTIFY_REQ = 0x01;
	/**
	 * Codes are not contiguous; 0x03 and 0x14, for instance, are unused.
	 */
	public static final long TERM_STATE_NOTIFY_REQ = 0x02;
	public static final long PHONE_GET_OFFLINE_MESSAGE_REQ = 0x04;
	public static final long PHONE_DEL_OFFLINE_MESSAGE_REQ = 0x05;
	public static final long PHONE_CODE_REQ = 0x10;
	public static final long PHONE_REGIST_REQ = 0x11;
	public static final long PHONE_LOGIN_REQ = 0x12;
	public static final long PHONE_LOGOUT_REQ = 0x13;
	public static final long MODIFY_HEAD_REQ = 0x15;		
	public static final long MODIFY_NICK_REQ = 0x16;	
	public static final long MODIFY_PSWD_REQ = 0x17;
	public static final long GET_NICK_REQ = 0x18;
	public static final long GET_HEAD_REQ = 0x19;
	public static final long MODIFY_SEX_REQ = 0x1A;
	public static final long MODIFY_ACCEPT_NOTIFICATION_REQ = 0x1B;
	public static final long MODIFY_ACCEPT_REMOTEVIEWING_REQ = 0x1C;
	public static final long QUERY_CONFIGURATION_REQ = 0x1D;
	public static final long BIND_TERM_REQ = 0x20;
	public static final long BIND_LIST_REQ = 0x21;
	public static final long QUERY_TERM_BIND_STATE_REQ = 0x22;
	public static final long BIND_LIST_NEW_REQ = 0x23;
	public static final long HEART_BEAT_REQ = 0x30;
	public static final long KICK_NOTIFY_REQ = 0x31;
	/**
	 * Values are not declared in sorted order (0x47, 0x49, 0x48, 0x53, 0x51), so check any new
	 * code against every existing value.
	 */
	public static final long OPINION_REQ = 0x47;	//意见反馈
	public static final long GET_TERM_POSITION_REQ = 0x49;
	public static final long GET_FLOW_REQ = 0x48;
	public static final long QUERY_TERM_STATUS_REQ = 0x53;
	public static final long WAKE_TERM_REQ = 0x51;// 唤醒终端
	
	/**
	 * The new and old version checks use unrelated codes, 0x61 and 0x70.
	 */
	public static final long CHECK_VERSION_INFO_NEW_REQ = 0x61;	//检查程序版本信息
	public static final long CHECK_VERSION_INFO_OLD_REQ = 0x70;	//检查固件版本信息
	
	public static final long QUERY_808_DEVICE_NUMBER_REQ = 0x66; //凭808获取终端手机号和车牌号
	public static final long QUERY_SIM_ACCESS_CODE_REQ = 0x67;	//凭808查询SIM卡接入码
	public static final long QUERY_DEVICE_NUMBER_BY_808_REQ = 0x68; //凭808获取终端手机号
	/**
	 * The live-stream codes form the block 0x40 to 0x45, alternating phone-side and server-side
	 * entries.
	 */
	public static final long LIVE_PHONE_REQ = 0x40; //手机端终端申请直播
	public static final long LIVE_SERVER_REQ = 0x41;  //终端服务端返回直播信息
	public static final long LIVE_PHONE_APPLY_REQ = 0x42; //手机端申请到直播直播结果的状态
	public static final long LIVE_SERVER_APPLY_REQ = 0x43;  //终端接收手机端请求到推送直播地址的状态
	public static final long LIVE_PHONE_RESULT_REQ = 0x44; //终端到手机端直播的状态
	public static final long LIVE_SERVER_RESULT_REQ = 0x45;  //终端到服务端直播的状态
				
	// 0x80000000 ~ 0xFFFFFFFE, response messages
	public static final long SERVER_GEN_RSP = 0x80000000L;
	/**
	 * Paired by adding 0x80000000 to the request, e.g. 0x01 gives 0x80000001.
	 */
	public static final long SERVER_MESSAGE_NOTIFY_RSP = 0x80000001L;
	public static final long TERM_STATE_NOTIFY_RSP = 0x80000002L;
	public static final long PHONE_GET_OFFLINE_MESSAGE_RSP = 0x80000004L;
	public static final long PHONE_DEL_OFFLINE_MESSAGE_RSP = 0x80000005L;
	public static final long PHONE_CODE_RSP = 0x80000010L;
	public static final long PHONE_REGIST_RSP = 0x80000011L;
	public static final long PHONE_LOGIN_RSP = 0x80000012L;
	public static final long MODIFY_PSWD_RSP = 0x80000017L;
	public static final long GET_NICK_RSP = 0x80000018L;
	public static final long GET_HEAD_RSP = 0x80000019L;
	public static final long QUERY_CONFIGURATION_RSP = 0x8000001DL;	
	public static final long BIND_TERM_RSP = 0x80000020L;
	public static final long BIND_LIST_RSP = 0x80000021L;
	public static final long QUERY_TERM_BIND_STATE_RSP = 0x80000022L;
	public static final long BIND_LIST_NEW_RSP = 0x80000023L;
	public static final long KICK_NOTIFY_RSP = 0x80000031L;
	/**
	 * Declared out of value order, like their request counterparts.
	 */
	public static final long QUERY_TERM_STATUS_RSP = 0x80000053L;
	public static final long GET_TERM_POSITION_RSP = 0x80000049L;
	public static final long GET_FLOW_RSP = 0x80000048L;
	public static final long WAKE_TERM_RSP = 0x80000051L;
	public static final long CHECK_VERSION_INFO_NEW_RSP = 0x80000061L;	//程序版本检查响应
	public static final long CHECK_VERSION_INFO_OLD_RSP = 0x80000070L;	//程序固件检查响应
	
	public static final long QUERY_808_DEVICE_NUMBER_RSP = 0x80000066L;	//凭808获取终端手机号和车牌号响应
	public static final long QUERY_SIM_ACCESS_CODE_RSP = 0x80000067L;    //凭808查询SIM卡接入码响应	
	public static final long QUERY_DEVICE_NUMBER_BY_808_RSP = 0x80000068L;  //凭808查询终端手机号响应	
	public static final long LIVE_PHONE_RSP = 0x80000040L; //手机端终端申请直播响应
	public static final long LIVE_SERVER_RSP = 0x80000041L;  //终端服务端返回直播信息响应
	public static final long LIVE_PHONE_APPLY_RSP = 0x80000042L; //手机端申请到直播直播结果的状态响应
	public static final long LIVE_SERVER_APPLY_RSP = 0x80000043L;  //终端接收手机端请求到推送直播地址的状态响应
	public static final long LIVE_PHONE_RESULT_RSP = 0x80000044L; //终端到手机端直播的状态响应
	public static final long LIVE_SERVER_RESULT_RSP = 0x80000045L;  //终端到服务端直播的状态响应
	
}
