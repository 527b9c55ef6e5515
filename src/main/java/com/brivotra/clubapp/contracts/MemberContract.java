package com.brivotra.clubapp.contracts;

import android.provider.BaseColumns;

/** The contract of the members' data. The dashboard only declares a Members reference. */
public final class MemberContract {

    private MemberContract() {
    }

    public static final class Members implements BaseColumns {
    }
}
