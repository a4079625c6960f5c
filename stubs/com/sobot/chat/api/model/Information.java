// Stand-in for the Sobot customer-service SDK (not served): the user's details handed to a chat.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    private String partnerid;

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    /**
     * These setters store nothing here, unlike Sobot's Information, which keeps each value.
     */
    public void setUser_nick(String userNick) {
    }

    public void setUser_tels(String userTels) {
    }

    public void setApp_key(String appKey) {
    }

    public void setIsVip(String isVip) {
    }

    public void setArtificialIntelligence(boolean artificialIntelligence) {
    }

    public void setUseVoice(boolean useVoice) {
    }

    public void setService_mode(int serviceMode) {
    }

    public void setCustomer_fields(Map<String, String> customerFields) {
    }
}
