package com.m7.imkfsdk.chat;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.moor.imkf.model.entity.Peer;

import java.util.List;

/**
 * Stand-in for the IM SDK's peer chooser for support fragments (com.m7.imkfsdk.chat.PeerDialogV4,
 * not served): lists the peers given as argument "Peers" and opens ChatActivity with the chosen
 * one's id ("type" "init" starts a chat).
 */
public class PeerDialogV4 extends DialogFragment {

    @Override
    @SuppressWarnings("unchecked")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final List<Peer> peers = (List<Peer>) getArguments().getSerializable("Peers");
        String[] names = new String[peers.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = peers.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择技能组")
                .setItems(names, (dialog, which) -> {
                    Intent chat = new Intent(getActivity(), ChatActivity.class);
                    chat.putExtra("PeerId", peers.get(which).getId());
                    startActivity(chat);
                    dismiss();
                })
                .create();
    }
}
