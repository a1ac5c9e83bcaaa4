package com.moor.imkf;

import com.moor.imkf.model.entity.Peer;

import java.util.List;

/** Stand-in for the IM SDK's peers callback (com.moor.imkf.GetPeersListener, not served). */
public interface GetPeersListener {

    void onSuccess(List<Peer> peers);

    void onFailed();
}
