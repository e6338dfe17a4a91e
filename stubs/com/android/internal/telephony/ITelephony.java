// Stand-in for the platform's hidden telephony interface, declared as apps of this kind declared
// it: the phone's own class is the one loaded at run time.
package com.android.internal.telephony;

public interface ITelephony
{
    boolean endCall();
}
