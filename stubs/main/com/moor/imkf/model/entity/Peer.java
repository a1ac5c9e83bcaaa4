package com.moor.imkf.model.entity;

import java.io.Serializable;

/**
 * Stand-in for the IM SDK's peer (com.moor.imkf.model.entity.Peer, not served): a skill group a
 * customer can chat with.
 */
public class Peer implements Serializable {

    private String id;
    private String name;

    public Peer(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
