/*
 * Writes each IdentityInfo of the given set into the device address book through
 * AddressBookUtil.importContact, one after another. An empty set imports nothing, and an exception
 * from one import ends the loop, so the entries after it are not imported.
 */
package com.lanrarex.android.task;

import android.content.Context;

import com.lanrarex.android.R;
import com.lanrarex.android.util.AddressBookUtil;
import com.lanrarex.error.FoxflyException;
import com.lanrarex.type.IdentityInfo;

import java.util.HashSet;

public class BatchImport2ContactTask extends FoxflyBusyTask<Context> {

    private HashSet<IdentityInfo> identityInfos = null;

    public BatchImport2ContactTask(Context context,
            HashSet<IdentityInfo> identityInfos) {
        super(context, R.string.saving);
        this.identityInfos = identityInfos;
    }

    @Override
    protected void onExecute() throws FoxflyException {

        for (IdentityInfo identityInfo : identityInfos) {
            AddressBookUtil.importContact(getContext(), identityInfo);
        }
    }
}
