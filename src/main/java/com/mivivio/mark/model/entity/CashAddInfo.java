/*
 * Holds a total, a service charge and a real total, all as strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class CashAddInfo implements Serializable
{
    public String total;
    public String servicecharge;
    public String real_total;
}
