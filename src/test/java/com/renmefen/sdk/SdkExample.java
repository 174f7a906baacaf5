package com.renmefen.sdk;

import com.renmefen.delivery.StandInTest;
import com.renmefen.sdk.listener.ResponseCallback;
import com.renmefen.sdk.object.LoginResponse;
import com.renmefen.sdk.object.Message;
import com.renmefen.sdk.object.Order;
import com.renmefen.sdk.object.Payment;
import com.renmefen.sdk.object.Product;
import com.renmefen.sdk.service.PreferencesService;
import com.renmefen.sdk.utils.Formatter;
import com.renmefen.sdk.utils.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;

/**
 * An example of the SDK for a caller other than the app's screens: starts the stand-in server,
 * logs in as the app does (LoginResponse.login, the session saved in the SDK's preferences), then
 * lists the products, places an order for a customer, lists that customer's orders and payments
 * and the messages, sends one, and prints what came back. Not part of the test run:
 * mvn -q -o test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample extends StandInTest {

    /**
     * Makes one SDK call and waits for its answer, which the SDK hands to the main thread; an
     * error stops the example.
     */
    private static <T> T call(Consumer<ResponseCallback<T>> request) {
        // A one-element array, so the anonymous callback can hand its answer out. The wait ends
        // only once a non-null value is stored, so the call must succeed with a non-null value.
        final Object[] answer = new Object[1];
        request.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
            }

            @Override
            public void onError(String error) {
                throw new IllegalStateException("The server said: " + error);
            }
        });
        await(() -> answer[0] != null);
        @SuppressWarnings("unchecked")
        T value = (T) answer[0];
        return value;
    }

    @Test
    public void run() {
        LoginResponse login = call(callback -> new LoginResponse()
                .login("owner@example.com", "owner123", null, null, callback));
        PreferencesService.getInstance().saveSession(login.getSessionId(), login.getDairyId(),
                login.getRoleId(), login.getUserId());
        System.out.println("Logged in: user " + login.getUserId() + ", role " + login.getRoleId()
                + ", dairy " + login.getDairyId());

        List<Product> products = call(callback -> new Product().getProducts(null, callback));
        System.out.println("Products:");
        for (Product product : products) {
            System.out.println("  " + product.getId() + " " + product.getProductName() + ": "
                    + Formatter.setPrice("Rs", product.getUnitPrice()) + " / " + product.getProductUnit());
        }

        Order order = new Order();
        order.setUserId(5);
        order.setProductId(products.get(1).getId());
        order.setQuantity(1.5);
        // Tomorrow, as yyyy-MM-dd, which is what LocalDate.toString gives.
        order.setRequestedDeliveryDate(LocalDate.now().plusDays(1).toString());
        String placed = call(order::orderEntry);
        System.out.println("Order for customer 5: " + placed);

        // Only the user id is set, and it picks whose orders are listed.
        Order anita = new Order();
        anita.setUserId(5);
        Order orders = call(callback -> anita.getOrderList(null, null, null, null, callback));
        System.out.println("Orders of customer 5 (" + orders.getCount() + ", "
                + Formatter.setPrice("Rs", orders.getTotalOrderAmount()) + "):");
        for (Order each : orders.getOrders()) {
            System.out.println("  " + each.getOrderId() + " " + each.getOrderDate() + " "
                    + Helper.setQuantity(each.getQuantity(), each.getProductUnit()) + " " + each.getProductName()
                    + ", " + Formatter.setPrice("Rs", each.getTotalPrice())
                    + ", deliver on " + each.getRequestedDeliveryDate());
        }

        Payment customer = new Payment();
        customer.setUserId(5);
        Payment payments = call(callback -> customer.getPayments(null, null, null, null, null, callback));
        System.out.println("Payments of customer 5 (balance "
                + Formatter.setPrice("Rs", payments.getAvailableBalance()) + "):");
        for (Payment payment : payments.getPaymentList()) {
            System.out.println("  " + payment.getPaymentDate() + " " + Formatter.setPrice("Rs", payment.getAmount()));
        }

        // The 1 is the user the line below names as the recipient.
        String sent = call(callback -> new Message().sendMessage(login.getDairyId(),
                "Please take Anita's buffalo milk tomorrow.", 1, callback));
        System.out.println("Message to user 1: " + sent);
        List<Message> conversations = call(callback -> new Message().getMessages(callback));
        System.out.println("Conversations:");
        for (Message message : conversations) {
            // getIsFrom is true when the logged-in user wrote the latest message, so the name
            // shown is always the other person's.
            System.out.println("  " + (message.getIsFrom() ? "to " : "from ")
                    + message.getFullName(message.getFirstName(), message.getLastName()) + ": " + message.getMessage());
        }
    }
}
