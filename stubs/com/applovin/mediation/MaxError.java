// Stand-in for AppLovin MAX (not served here): why a load or a display failed, as MAX's code.
package com.applovin.mediation;

public interface MaxError {
    int getCode();
}
