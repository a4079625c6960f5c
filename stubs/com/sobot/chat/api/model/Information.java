// Stand-in for the Sobot customer-service SDK (not served): the user's details handed to a chat.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    private String partnerid;
    private String userNick;
    private String userTels;
    private String appKey;
    private String isVip;
    private Map<String, String> customerFields;

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setUser_nick(String userNick) {
        this.userNick = userNick;
    }

    public String getUser_nick() {
        return userNick;
    }

    public void setUser_tels(String userTels) {
        this.userTels = userTels;
    }

    public void setApp_key(String appKey) {
        this.appKey = appKey;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
    }

    public void setUseVoice(boolean useVoice) {
    }

    public void setService_mode(int serviceMode) {
    }

    public void setCustomer_fields(Map<String, String> customerFields) {
        this.customerFields = customerFields;
    }
}
