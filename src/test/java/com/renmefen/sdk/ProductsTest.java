/*
 * Logs in as an owner to add, update and delete products and read the list back, checking name
 * clashes, image URLs and categories. A second test adds a delivery preference for user 5. It is
 * first refused for a zero quantity, then the preference list is read back with product names and
 * prices.
 */
package com.renmefen.sdk;

import com.renmefen.sdk.object.DeliveryPreference;
import com.renmefen.sdk.object.Product;
import com.renmefen.sdk.object.ProductCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Products (list, add, update, delete) and product categories, through Product and
 * ProductCategory; a customer's delivery preferences (list, add) through
 * DeliveryPreference.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest extends SdkStandInTest {

    @Test
    public void productsAddedChangedAndDeletedShowInTheList() {
        login("owner@example.com", "owner123");
        List<ProductCategory> categories = success(callback -> new ProductCategory().getProductCategory(callback));
        assertEquals("Milk Products", categories.get(1).getCategoryName());
        List<Product> products = success(callback -> new Product().getProducts(null, callback));
        // Image URLs end with the upload path, so only the suffix is checked.
        assertTrue(products.get(0).getProductImageUrl().endsWith("/uploads/cow-milk.png"));

        assertEquals("SUCCESS", success(callback -> new Product().addProducts(categories.get(1).getId(), "Paneer",
                300.0, "kg", callback)));
        assertEquals("SUCCESS", success(callback -> new Product().updateProduct(1, 1, 55.0, "litre", callback)));
        assertEquals("SUCCESS", success(callback -> new Product().deleteProduct(3, callback)));
        // The name clash check ignores case: "cow milk" is refused because "Cow Milk" exists.
        assertEquals("A product named cow milk already exists", error(callback -> new Product()
                .addProducts(1, "cow milk", 50.0, "litre", callback)));

        products = success(callback -> new Product().getProducts(null, callback));
        List<String> names = new ArrayList<>();
        for (Product product : products) {
            names.add(product.getProductName());
        }
        // Product 3 is gone and Paneer, added last, is at the end.
        assertEquals(Arrays.asList("Cow Milk", "Buffalo Milk", "Paneer"), names);
        assertEquals(55.0, products.get(0).getPrice(), 0.001);
        // Paneer carries the id of the category at index 1, which is 2.
        assertEquals(Integer.valueOf(2), products.get(2).getProductCategoryId());
        assertEquals("kg", products.get(2).getProductUnit());
    }

    @Test
    public void deliveryPreferenceAddedShowsWithItsPrice() {
        login("ravi@example.com", "ravi123");
        DeliveryPreference anita = new DeliveryPreference();
        anita.setUserId(5);
        anita.setProductId(3);
        anita.setShift("2");
        anita.setQuantity(0.0);
        // A quantity of 0 is refused, so the quantity must be strictly positive.
        assertEquals("quantity must be more than 0", error(anita::addDeliveryPreference));
        anita.setQuantity(1.0);
        assertEquals("SUCCESS", success(anita::addDeliveryPreference));

        List<DeliveryPreference> preferences = success(anita::getDeliveryPreferenceList);
        assertEquals(2, preferences.size());
        assertEquals("Cow Milk", preferences.get(0).getProductName());
        // The added preference comes second, after the existing one.
        DeliveryPreference curd = preferences.get(1);
        assertEquals("Curd", curd.getProductName());
        assertEquals("2", curd.getShift());
        assertEquals(85.0, curd.getTotalPrice(), 0.001);
        assertEquals("Ravi Kumar", curd.getdeliveryBoy());
    }
}
