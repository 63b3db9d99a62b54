/*
 * Serializable payload. UserInfo and Money must also be Serializable, or writing it fails.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

public class WaterWaveResult implements Serializable {

    public String views;
    public UserInfo userinfo;
    public Money money;
    public float threshold;
}
