/*
 * Response wrapper holding one WaterWaveResult. It is Serializable, so it can go into a Bundle.
 */
package com.elrefen.mouzhe2.Bean;

import java.io.Serializable;

public class WaterWaveNetBean extends BaseNetBean implements Serializable{

    public WaterWaveResult result;
}
