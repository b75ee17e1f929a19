/*
 * Serializable bean holding an acceptance flag, a domain and a protocol path, each behind a getter
 * and a setter. The flag's accessors are named isIsAccept and setIsAccept, so any mapping that
 * works by accessor names sees that name.
 */
package com.prilavia.manager.model;

import java.io.Serializable;

public class AgentInfo implements Serializable {
    private boolean isAccept;
    private String domain;
    private String protocolPath;

    public boolean isIsAccept() {
        return isAccept;
    }

    public void setIsAccept(boolean isIsAccept) {
        this.isAccept = isIsAccept;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getProtocolPath() {
        return protocolPath;
    }

    public void setProtocolPath(String protocolPath) {
        this.protocolPath = protocolPath;
    }
}
