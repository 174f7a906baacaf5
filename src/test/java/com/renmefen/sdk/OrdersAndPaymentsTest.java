/*
 * Enters an order, then checks the customer's order list and the paged order list. With no login,
 * both order lists must pass on the server's Unauthorized answer. Payments are run through add,
 * update and delete before the filtered list and its total are read.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.Order;
import com.renmefen.sdk.object.Payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Orders (entry, the customer's list, the paged list) and payments (lists, add,
 * update, delete), through Order and Payment.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersAndPaymentsTest extends SdkStandInTest {

    /**
     * Collects the order ids of a list reply in order, so a whole page can be compared in one
     * assertion.
     */
    private static List<String> orderIds(Order envelope) {
        List<String> ids = new ArrayList<>();
        for (Order order : envelope.getOrders()) {
            ids.add(order.getOrderId());
        }
        return ids;
    }

    @Test
    public void enteredOrderLeadsTheCustomersListAndPagesStopAtTheLast() {
        login("owner@example.com", "owner123");
        Order order = new Order();
        order.setUserId(6);
        order.setProductId(3);
        order.setQuantity(2.0);
        order.setRequestedDeliveryDate(day(1));
        assertEquals("SUCCESS", success(order::orderEntry));

        Order mine = new Order();
        mine.setUserId(6);
        Order list = success(callback -> mine.getOrderList(null, null, null, null, callback));
        // The new order is ORD-1004 and leads the list for user 6, ahead of ORD-1002.
        assertEquals(Arrays.asList("ORD-1004", "ORD-1002"), orderIds(list));
        Order entered = list.getOrders().get(0);
        assertEquals("Curd", entered.getProductName());
        assertEquals(day(1), entered.getRequestedDeliveryDate());
        assertEquals(165.0, entered.getTotalPrice(), 0.001);
        // 269 less the new order's 165 leaves 104 for the rest of this customer's orders.
        assertEquals(269.0, list.getTotalOrderAmount(), 0.001);

        // With two orders per page, page 2 holds ORD-1002 and ORD-1001. Page 3 is only requested
        // through dropped.
        Order page = success(callback -> new Order().getOrders(2, 2, true, null, callback));
        assertEquals(Arrays.asList("ORD-1002", "ORD-1001"), orderIds(page));
        dropped(callback -> new Order().getOrders(2, 3, true, null, callback));
    }

    @Test
    public void orderListsPassTheServersRefusalOn() {
        // No login is made here, so each call meets the server's refusal and its error callback
        // receives the message.
        assertEquals("Unauthorized", error(callback -> new Order().getOrderList(null, null, null, null, callback)));
        assertEquals("Unauthorized", error(callback -> new Order().getOrders(10, 1, true, null, callback)));
    }

    @Test
    public void paymentsAddedChangedAndDeletedShowInTheList() {
        login("owner@example.com", "owner123");
        Payment all = success(callback -> new Payment().getPayments(null, null, null, null, null, callback));
        assertEquals(Integer.valueOf(4), all.getCount());
        assertEquals(3050.0, all.getTotalPaymentAmount(), 0.001);
        // The available balance is the 3050 total less 253.
        assertEquals(3050.0 - 253.0, all.getAvailableBalance(), 0.001);

        assertEquals("SUCCESS", success(callback -> new Payment().addPayment(day(0), "150.5", 6, callback)));
        assertEquals("SUCCESS", success(callback -> new Payment().update(4, day(-1), "650", 5, callback)));
        assertEquals("SUCCESS", success(callback -> new Payment().delete(2, callback)));
        // Deleting the same payment again is refused with a not-found message.
        assertEquals("Payment 2 not found", error(callback -> new Payment().delete(2, callback)));

        Payment recent = success(callback -> new Payment().getPaymentList(day(-3), null, 10, true, 1, callback));
        List<Payment> payments = recent.getPaymentList();
        assertEquals(2, payments.size());
        assertEquals("Bharat Singh", payments.get(0).getUserName());
        assertEquals(150.5, payments.get(0).getAmount(), 0.001);
        assertEquals(day(-1), payments.get(1).getPaymentDate());
        assertEquals(650.0, payments.get(1).getAmount(), 0.001);
        // 800.5 is the two payments listed from day(-3) on: the new 150.5 plus the updated 650.
        assertEquals(800.5, recent.getTotalPaymentAmount(), 0.001);
    }
}
