package com.moor.imkf;

/** Stand-in for the IM SDK's init callback (com.moor.imkf.InitListener, not served). */
public interface InitListener {

    void oninitSuccess();

    void onInitFailed();
}
