/*
 * The outer receiver's onReceive does nothing. The nested NextBroadCast reacts only to intents
 * whose "state" extra is 2, building a TelRegisterFragmentSecond whose arguments carry the
 * intent's phone number.
 */
package com.ixdabex.charity.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixdabex.charity.fragment.register.TelRegisterFragmentSecond;

public class JumpToNextBroadcast extends BroadcastReceiver {
    private NextBroadCast broadcast;

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    private class NextBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra reads as 0, so only an explicit 2 takes this branch; state 1,
            // for example, is ignored.
            if (intent.getIntExtra("state", 0) == 2) {
                TelRegisterFragmentSecond telRegisterFragmentSecond = new TelRegisterFragmentSecond();
                Bundle bundle = new Bundle();
                // The number is stored under the same key name, phonenumber, that it had in the
                // intent.
                bundle.putString("phonenumber",
                        intent.getStringExtra("phonenumber"));
                telRegisterFragmentSecond.setArguments(bundle);

            }
        }

    }
}
