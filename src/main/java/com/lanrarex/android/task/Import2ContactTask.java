/*
 * Writes one IdentityInfo into the device address book through AddressBookUtil, using the task's
 * own context and the saving message resource passed to the base class; it keeps no result.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

public class Import2ContactTask extends FoxflyBusyTask<Context> {

    private IdentityInfo identityInfo;

    public Import2ContactTask(Context context, IdentityInfo identityInfo) {
        super(context, R.string.saving);
        this.identityInfo = identityInfo;
    }

    @Override
    protected void onExecute() throws FoxflyException {
        AddressBookUtil.importContact(getContext(), identityInfo);
    }
}
