/*
 * Order with its items; total is kept in hundredths.
 */
package com.quabevel.dingzun.bean;

import java.util.List;

public class Order {

    public int id;
    public String order_no;
    public int total;
    public String created_at;
    public boolean paid;
    public List<OrderItems> order_items;

    /**
     * Divides by 100 as a float, e.g. a total of 1990 gives 19.9.
     */
    public float getTotal() {
        return this.total / 100f;
    }

    public static class OrderItems {
        public int id;
        public int amount;
        public Product product;
    }
}
