package com.talvavia.rhsdk.real;

/** The SDK's config; a channel stores its attach data (the reported role) here. */
public class SDKConfig {
    private String channelAttach = "";

    public String getChannelAttach() {
        return channelAttach;
    }

    public void setChannelAttach(String channelAttach) {
        this.channelAttach = channelAttach;
    }
}
