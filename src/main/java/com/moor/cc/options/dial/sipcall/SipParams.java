/*
 * Holds the settings for one SIP call and carries them between screens as an Intent extra through
 * Parcelable. The activity reads address, port, name and secret to connect, the number to dial,
 * and writes the call id back once known.
 */
package com.moor.cc.options.dial.sipcall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能描述：封装sip所需要的参数
 *          在多个activity之间传递时使用intent，实体需要实现parcelable
 */

public class SipParams implements Parcelable{

    /**
     * callId 通话ID
     * phoneNum 电话号码
     * addr ip
     * port 端口号
     * sipScret sipScret码
     * sipName sipName
     *
     */
    private String mCallId;
    private String mPhoneNum;
    private String mAddr;
    private int mPort;
    private String mSipScret;
    private String mSipName;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back; changing one
        // side without the other shifts every later value.
        dest.writeString(this.mCallId);
        dest.writeString(this.mPhoneNum);
        dest.writeString(this.mAddr);
        dest.writeInt(this.mPort);
        dest.writeString(this.mSipScret);
        dest.writeString(this.mSipName);
    }
    /**
     * Leaves all strings null and the port 0 until the setters fill them.
     */
    public SipParams(){

    }

    protected SipParams(Parcel in) {
        this.mCallId = in.readString();
        this.mPhoneNum = in.readString();
        this.mAddr = in.readString();
        this.mPort = in.readInt();
        this.mSipScret = in.readString();
        this.mSipName = in.readString();
    }

    /**
     * Required by Parcelable so getParcelableExtra can rebuild the object from the Parcel.
     */
    public static final Creator<SipParams> CREATOR = new Creator<SipParams>() {
        @Override
        public SipParams createFromParcel(Parcel source) {
            return new SipParams(source);
        }

        @Override
        public SipParams[] newArray(int size) {
            return new SipParams[size];
        }
    };

    public String getCallId() {
        return mCallId;
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public String getAddr() {
        return mAddr;
    }

    public void setAddr(String addr) {
        mAddr = addr;
    }

    public int getPort() {
        return mPort;
    }

    public void setPort(int port) {
        mPort = port;
    }

    public String getSipScret() {
        return mSipScret;
    }

    public void setSipScret(String sipScret) {
        mSipScret = sipScret;
    }

    public String getSipName() {
        return mSipName;
    }

    public void setSipName(String sipName) {
        mSipName = sipName;
    }
}
