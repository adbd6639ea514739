/*
 * One address record as public strings, each defaulting to an empty string, not null.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class cAddressInfo implements Serializable{
    public String address_id="",uid="",name="", telephone="", address="",
                  city_id="",country_id="",province_id="",zipcode="";
}
