// Stand-in for Google Mobile Ads' mediation.MediationConstants: the key of a custom event's
// server parameter in MediationAdConfiguration.getServerParameters().
package com.google.android.gms.ads.mediation;

public final class MediationConstants {
    public static final String CUSTOM_EVENT_SERVER_PARAMETER_FIELD = "parameter";

    private MediationConstants() {}
}
