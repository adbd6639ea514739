package com.mivivio.mark.model.entity;

/**
 * @Description: 渠道，商街
 */
public class TownStreetInfo {
}
