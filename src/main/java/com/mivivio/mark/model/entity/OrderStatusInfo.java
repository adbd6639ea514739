/*
 * Pairs an order status id with its display name, both strings.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class OrderStatusInfo implements Serializable {
    public String order_status_id; // 订单状态id
    public String name; // 状态名称
}
