/*
 * Holds one card_id as a serializable record, used as the element type of AutocouponListInfo.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class AutocouponInfo implements Serializable
{
	public String card_id;
}
