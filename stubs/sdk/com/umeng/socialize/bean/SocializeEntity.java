/*
 * Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeEntity: the share service a
 * result belongs to.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getDescriptor() {
        return descriptor;
    }
}
