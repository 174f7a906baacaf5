// Part of the stand-in for the app's backend servers (PHP and Node APIs), for runs and tests on this machine.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer.ApiError;
import server.StandInServer.Reply;
import server.StandInServer.Request;

/** The route handlers: each reads the request, works on the store and returns what goes under "data". */
final class Api {

    private static final int ROLE_CUSTOMER = 3;
    private static final int ROLE_MILKING_MAN = 4;
    private static final int ROLE_DELIVERY_BOY = 6;
    /** Milking man and delivery boy at once. */
    private static final int ROLE_BOTH = 7;

    /** Page size of paged lists when the client gives none. */
    private static final int PAGE_SIZE = 10;

    /** Inventory transactions of this type take stock out; every other type brings stock in. */
    private static final String STOCK_OUT = "consumption";

    private static final Pattern DATA_URI = Pattern.compile("data:(image/[\\w.+-]+);base64,(.*)", Pattern.DOTALL);

    private final Store store;
    private final String baseUrl;
    private int uploadCount;

    Api(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    // ---------------------------------------------------------------- sign-in

    Reply login(Request r) {
        JsonObject body = r.body();
        JsonObject user = loginUser(body);
        if (Objects.equals(Json.integer(user, "status"), 0)) {
            throw ApiError.badRequest("This account is inactive");
        }
        return new Reply("Login successful", loginData(user));
    }

    /** The user matching loginId (email or mobile) and password, or a linked social id. */
    private JsonObject loginUser(JsonObject body) {
        String loginId = optStr(body, "loginId");
        if (loginId != null) {
            String password = reqStr(body, "password");
            JsonObject user = findUser(u -> loginId.equalsIgnoreCase(Json.str(u, "email"))
                    || loginId.equals(Json.str(u, "mobile")));
            if (user == null || !password.equals(Json.str(user, "password"))) {
                throw ApiError.badRequest("Invalid login id or password");
            }
            return user;
        }
        for (String social : new String[] {"facebookId", "googleId"}) {
            String id = optStr(body, social);
            if (id != null) {
                JsonObject user = findUser(u -> id.equals(Json.str(u, social)));
                if (user == null) {
                    throw ApiError.badRequest("No account is linked to this " + social);
                }
                return user;
            }
        }
        throw ApiError.badRequest("loginId and password are required");
    }

    /** A fresh session for the user, in the shape LoginResponse reads. */
    private JsonObject loginData(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", store.openSession(id(user)));
        data.add("dairyId", user.get("dairyId"));
        data.add("roleId", user.get("roleId"));
        data.add("userId", user.get("id"));
        return data;
    }

    /** Creates a customer account with no dairy yet and signs it in. */
    Reply register(Request r) {
        JsonObject body = r.body();
        String mobile = reqMobile(body);
        String password = reqStr(body, "password");
        if (findUser(u -> mobile.equals(Json.str(u, "mobile"))) != null) {
            throw ApiError.badRequest("Mobile number " + mobile + " is already registered");
        }
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.add("facebookId", nullable(body.get("facebookId")));
        user.add("googleId", nullable(body.get("googleId")));
        user.addProperty("roleId", ROLE_CUSTOMER);
        user.add("dairyId", JsonNull.INSTANCE);
        user.addProperty("status", 1);
        store.insert("users", user);
        return new Reply("Registration successful", loginData(user));
    }

    Reply forgotPassword(Request r) {
        String email = reqStr(r.body(), "email");
        if (findUser(u -> email.equalsIgnoreCase(Json.str(u, "email"))) == null) {
            throw ApiError.notFound("No account uses the email " + email);
        }
        return Reply.done("Password reset instructions were sent to " + email);
    }

    Reply logout(Request r) {
        store.closeSession(r.sessionId());
        return Reply.done("Logged out");
    }

    // ---------------------------------------------------------------- users, dashboard, dairy, cattle

    /** The session's user, or another user of the same dairy by userId. */
    Reply getUser(Request r) {
        Integer userId = r.queryInt("userId");
        boolean own = userId == null || userId == id(r.user());
        JsonObject user = own ? r.user() : findInDairy("users", userId, r, "User");
        return new Reply("User details", userView(user));
    }

    /** Users of the dairy, filtered by roleId (one id or a comma-separated list). */
    Reply listUsers(Request r) {
        List<Integer> roles = new ArrayList<>();
        String roleParam = r.query("roleId");
        if (roleParam != null) {
            for (String part : roleParam.split(",")) {
                try {
                    roles.add(Integer.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    throw ApiError.badRequest("Query parameter roleId must be a whole number");
                }
            }
        }
        List<JsonObject> users = inDairy("users", r).stream()
                .filter(u -> roles.isEmpty() || roles.stream().anyMatch(role -> hasRole(u, role)))
                .map(this::userView)
                .toList();
        return new Reply("Users found", Json.listOf("userList", users));
    }

    /** Changes the session's user: any of password, firstName, lastName, email, mobile, profilePhoto. */
    Reply updateUser(Request r) {
        JsonObject body = r.body();
        JsonObject me = r.user();
        Map<String, String> changes = new LinkedHashMap<>();
        for (String key : new String[] {"password", "firstName", "lastName"}) {
            if (has(body, key)) {
                changes.put(key, reqStr(body, key));
            }
        }
        if (has(body, "email")) {
            changes.put("email", uniqueEmail(reqStr(body, "email"), me));
        }
        if (has(body, "mobile")) {
            changes.put("mobile", uniqueMobile(reqMobile(body), me));
        }
        if (has(body, "profilePhoto")) {
            changes.put("profilePhoto", photoUrl(reqStr(body, "profilePhoto"), me));
        }
        changes.forEach(me::addProperty);
        me.addProperty("updatedAt", Store.now());
        return new Reply("Profile updated", userView(me));
    }

    private String uniqueEmail(String email, JsonObject me) {
        if (!email.contains("@")) {
            throw ApiError.badRequest("email is not a valid email address");
        }
        if (findUser(u -> u != me && email.equalsIgnoreCase(Json.str(u, "email"))) != null) {
            throw ApiError.badRequest("The email " + email + " is already in use");
        }
        return email;
    }

    private String uniqueMobile(String mobile, JsonObject me) {
        if (findUser(u -> u != me && mobile.equals(Json.str(u, "mobile"))) != null) {
            throw ApiError.badRequest("The mobile number " + mobile + " is already in use");
        }
        return mobile;
    }

    /** Stores an uploaded data-URI image and returns its URL; any other value is kept as given. */
    private String photoUrl(String photo, JsonObject me) {
        if (!photo.startsWith("data:")) {
            return photo;
        }
        Matcher m = DATA_URI.matcher(photo);
        byte[] bytes;
        try {
            bytes = m.matches() ? Base64.getMimeDecoder().decode(m.group(2)) : new byte[0];
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            throw ApiError.badRequest("profilePhoto must be an image as data:image/...;base64,<data>");
        }
        String name = "profile-" + id(me) + "-" + (++uploadCount) + ".png";
        store.putUpload(name, new Store.Upload(m.group(1), bytes));
        return baseUrl + "/uploads/" + name;
    }

    /** Profile and counts of the session's user and dairy, in the shape Dashboard reads. */
    Reply dashboard(Request r) {
        JsonObject me = r.user();
        JsonObject dairy = store.find("dairies", Json.integer(me, "dairyId"));
        JsonObject data = new JsonObject();
        data.add("firstName", me.get("firstName"));
        data.add("lastName", me.get("lastName"));
        data.add("profilePhoto", me.get("profilePhoto"));
        data.add("dairyName", field(dairy, "name"));
        data.addProperty("customerCount", inDairy("users", r).stream().filter(u -> hasRole(u, ROLE_CUSTOMER)).count());
        data.addProperty("paymentCount", sum(inDairy("payments", r), "amount"));
        data.addProperty("orderCount", inDairy("orders", r).size());
        data.addProperty("milkCollectionCount", sum(inDairy("milkEntries", r), "quantity"));
        data.addProperty("messageCount", inDairy("messages", r).stream()
                .filter(m -> matches(m, "toUserId", id(me)) && matches(m, "status", 0))
                .count());
        return new Reply("Dashboard", data);
    }

    Reply getDairy(Request r) {
        JsonObject dairy = store.find("dairies", Json.integer(r.user(), "dairyId"));
        if (dairy == null) {
            throw ApiError.notFound("No dairy is linked to this user");
        }
        return new Reply("Dairy details", Json.copy(dairy));
    }

    /** The dairy's cattle, filtered by milkingStatus (1 milking, 0 not). */
    Reply listCattle(Request r) {
        Integer milkingStatus = r.queryInt("milkingStatus");
        List<JsonObject> cattle = inDairy("cattle", r).stream()
                .filter(c -> matches(c, "milkingStatus", milkingStatus))
                .toList();
        return new Reply("Cattle found", Json.listOf("animalList", cattle));
    }

    /** Breeds (animal types), filtered by cattleType. */
    Reply listBreeds(Request r) {
        Integer cattleType = r.queryInt("cattleType");
        List<JsonObject> breeds = store.table("animalTypes").stream()
                .filter(t -> matches(t, "cattleType", cattleType))
                .toList();
        return new Reply("Breeds found", Json.listOf("animalTypeList", breeds));
    }

    // ---------------------------------------------------------------- deliveries

    /** The session user's deliveries, filtered by status and an inclusive date range. */
    Reply listDeliveries(Request r) {
        Integer status = r.queryInt("status");
        String from = r.queryDate("fromDate");
        String to = r.queryDate("toDate");
        List<JsonObject> deliveries = inDairy("deliveries", r).stream()
                .filter(d -> matches(d, "deliveryBoyId", id(r.user())))
                .filter(d -> matches(d, "status", status))
                .filter(d -> inRange(Json.str(d, "date"), from, to))
                .sorted(Comparator.comparing((JsonObject d) -> Json.str(d, "date"))
                        .thenComparing(d -> Json.integer(d, "shift"))
                        .thenComparing(d -> Json.integer(d, "id")))
                .map(this::deliveryView)
                .toList();
        return new Reply("Deliveries found", Json.listOf("deliveryList", deliveries));
    }

    /** Adds every delivery of {"delivery":[...]} with a new id; all are checked before any is stored. */
    Reply addDeliveries(Request r) {
        List<Supplier<JsonObject>> changes = new ArrayList<>();
        for (JsonObject in : objects(r.body(), "delivery")) {
            changes.add(newDelivery(r, in));
        }
        List<JsonObject> added = changes.stream().map(Supplier::get).map(this::deliveryView).toList();
        return new Reply("Deliveries added", Json.listOf("deliveryList", added));
    }

    private Supplier<JsonObject> newDelivery(Request r, JsonObject in) {
        JsonObject customer = findInDairy("users", reqInt(in, "userId"), r, "Customer");
        if (!hasRole(customer, ROLE_CUSTOMER)) {
            throw ApiError.badRequest("User " + id(customer) + " is not a customer");
        }
        JsonObject product = findInDairy("products", reqInt(in, "productId"), r, "Product");
        double quantity = reqPositive(in, "quantity");
        Integer boyId = optInt(in, "deliveryBoyId");
        JsonObject boy = boyId == null ? r.user() : findInDairy("users", boyId, r, "Delivery boy");
        if (!hasRole(boy, ROLE_DELIVERY_BOY)) {
            throw ApiError.badRequest("User " + id(boy) + " is not a delivery boy");
        }
        String date = optDate(in, "date");
        Integer shift = optShift(in);
        Integer status = optInt(in, "status");
        return () -> {
            JsonObject d = new JsonObject();
            d.add("dairyId", r.user().get("dairyId"));
            d.addProperty("date", date == null ? Store.today() : date);
            d.addProperty("shift", shift == null ? 1 : shift);
            d.addProperty("userId", id(customer));
            d.addProperty("deliveryBoyId", id(boy));
            d.addProperty("productId", id(product));
            d.addProperty("quantity", quantity);
            d.addProperty("status", status == null ? 1 : status);
            return store.insert("deliveries", d);
        };
    }

    /** Updates quantity, status and date of each delivery of {"delivery":[...]} by id. */
    Reply placeDeliveries(Request r) {
        List<Supplier<JsonObject>> changes = new ArrayList<>();
        for (JsonObject in : objects(r.body(), "delivery")) {
            JsonObject d = findInDairy("deliveries", reqInt(in, "id"), r, "Delivery");
            Double quantity = optNum(in, "quantity");
            if (quantity != null && quantity < 0) {
                throw ApiError.badRequest("quantity must not be negative");
            }
            Integer status = optInt(in, "status");
            String date = optDate(in, "date");
            changes.add(() -> {
                set(d, "quantity", quantity);
                set(d, "status", status);
                set(d, "date", date);
                d.addProperty("updatedAt", Store.now());
                return d;
            });
        }
        List<JsonObject> placed = changes.stream().map(Supplier::get).map(this::deliveryView).toList();
        return new Reply("Deliveries updated", Json.listOf("deliveryList", placed));
    }

    Reply deleteDelivery(Request r) {
        JsonObject d = findInDairy("deliveries", reqQueryInt(r, "id"), r, "Delivery");
        store.delete("deliveries", d);
        return Reply.done("Delivery deleted");
    }

    /** A delivery with the names, unit and image of its customer, delivery boy and product. */
    private JsonObject deliveryView(JsonObject d) {
        JsonObject v = Json.copy(d);
        JsonObject customer = store.find("users", Json.integer(d, "userId"));
        JsonObject product = store.find("products", Json.integer(d, "productId"));
        v.add("customerName", fullName(customer));
        v.add("customerPhoto", field(customer, "profilePhoto"));
        v.add("deliveryBoyName", fullName(store.find("users", Json.integer(d, "deliveryBoyId"))));
        v.add("productCategoryId", field(product, "productCategoryId"));
        v.add("productName", field(product, "productName"));
        v.add("productUnit", field(product, "productUnit"));
        v.add("productImage", field(product, "productImage"));
        v.add("productImageUrl", imageUrl(product));
        return v;
    }

    // ---------------------------------------------------------------- delivery preferences

    /** Preferences of userId (default: the session's user). */
    Reply listDeliveryPreferences(Request r) {
        Integer userId = r.queryInt("userId");
        int owner = userId == null ? id(r.user()) : id(findInDairy("users", userId, r, "User"));
        List<JsonObject> prefs = inDairy("deliveryPreferences", r).stream()
                .filter(p -> matches(p, "userId", owner))
                .map(this::preferenceView)
                .toList();
        return new Reply("Delivery preferences found", Json.listOf("deliveryPreferenceList", prefs));
    }

    /** Adds a preference, or changes the quantity of the user's preference for the same product and shift. */
    Reply addDeliveryPreference(Request r) {
        JsonObject body = r.body();
        Integer userId = optInt(body, "userId");
        JsonObject user = userId == null ? r.user() : findInDairy("users", userId, r, "User");
        JsonObject product = findInDairy("products", reqInt(body, "productId"), r, "Product");
        double quantity = reqPositive(body, "quantity");
        String shift = Objects.requireNonNullElse(optStr(body, "shift"), "1");
        JsonObject pref = inDairy("deliveryPreferences", r).stream()
                .filter(p -> matches(p, "userId", id(user)) && matches(p, "productId", id(product))
                        && shift.equals(Json.str(p, "shift")))
                .findFirst()
                .orElse(null);
        if (pref == null) {
            pref = new JsonObject();
            pref.add("dairyId", r.user().get("dairyId"));
            pref.addProperty("userId", id(user));
            pref.add("deliveryBoyId", hasRole(r.user(), ROLE_DELIVERY_BOY) ? r.user().get("id") : JsonNull.INSTANCE);
            pref.addProperty("shift", shift);
            pref.addProperty("productId", id(product));
            pref.addProperty("status", 1);
            store.insert("deliveryPreferences", pref);
        }
        pref.addProperty("quantity", quantity);
        return new Reply("Delivery preference saved", preferenceView(pref));
    }

    /** A preference with its product's details, prices and delivery boy's name. */
    private JsonObject preferenceView(JsonObject p) {
        JsonObject v = Json.copy(p);
        JsonObject product = store.find("products", Json.integer(p, "productId"));
        double customerPrice = unitPrice(product);
        double deliveryCharge = product == null ? 0 : Json.numberOrZero(product, "deliveryCharge");
        v.add("price", field(product, "price"));
        v.addProperty("customerPrice", customerPrice);
        v.addProperty("deliveryCharge", deliveryCharge);
        v.addProperty("totalPrice", customerPrice * Json.numberOrZero(p, "quantity") + deliveryCharge);
        v.add("productName", field(product, "productName"));
        v.add("productCategory", field(product, "productCategoryId"));
        v.add("productUnit", field(product, "productUnit"));
        v.add("productImageUrl", imageUrl(product));
        v.add("deliveryBoy", fullName(store.find("users", Json.integer(p, "deliveryBoyId"))));
        return v;
    }

    // ---------------------------------------------------------------- milk collection

    /** Milk totals per date and shift, newest first, filtered by dates and paged. */
    Reply milkTotals(Request r) {
        String from = r.queryDate("fromDate");
        String to = r.queryDate("toDate");
        Comparator<String[]> newestFirst = Comparator.comparing((String[] k) -> k[0])
                .thenComparing(k -> Integer.valueOf(k[1])).reversed();
        Map<String[], Double> totals = new TreeMap<>(newestFirst);
        for (JsonObject e : inDairy("milkEntries", r)) {
            String date = Json.str(e, "date");
            if (inRange(date, from, to)) {
                String[] key = {date, String.valueOf(Json.integer(e, "shift"))};
                totals.merge(key, Json.numberOrZero(e, "quantity"), Double::sum);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        totals.forEach((key, total) -> {
            JsonObject row = new JsonObject();
            row.addProperty("date", key[0]);
            row.addProperty("shift", Integer.valueOf(key[1]));
            row.addProperty("totalQuantity", total);
            rows.add(row);
        });
        return new Reply("Milk collection found", paged("milkEntry", rows, r, PAGE_SIZE));
    }

    /** Milk entries by date and shift, or by cattleId (history, newest first). */
    Reply listMilkEntries(Request r) {
        String date = r.queryDate("date");
        Integer shift = r.queryInt("shift");
        Integer cattleId = r.queryInt("cattleId");
        List<JsonObject> entries = inDairy("milkEntries", r).stream()
                .filter(e -> date == null || date.equals(Json.str(e, "date")))
                .filter(e -> matches(e, "shift", shift))
                .filter(e -> matches(e, "animalId", cattleId))
                .sorted(Comparator.comparing((JsonObject e) -> Json.str(e, "date"))
                        .thenComparing(e -> Json.integer(e, "shift"))
                        .reversed()
                        .thenComparing(e -> Json.integer(e, "id")))
                .map(this::milkEntryView)
                .toList();
        return new Reply("Milk entries found", Json.listOf("milkEntry", entries));
    }

    Reply addMilkEntries(Request r) {
        return saveMilkEntries(r, null, "Milk entries saved");
    }

    /** PUT /milkentry: updates entries; with ?status= it also completes them with that status. */
    Reply updateMilkEntries(Request r) {
        Integer status = r.queryInt("status");
        return saveMilkEntries(r, status, status == null ? "Milk entries updated" : "Milk entries completed");
    }

    /** Each entry of {"milkCollection":[...]} updates the entry with its id, or is added when it has none. */
    private Reply saveMilkEntries(Request r, Integer status, String message) {
        List<Supplier<JsonObject>> changes = new ArrayList<>();
        for (JsonObject in : objects(r.body(), "milkCollection")) {
            changes.add(milkEntryChange(r, in, status));
        }
        List<JsonObject> saved = changes.stream().map(Supplier::get).map(this::milkEntryView).toList();
        return new Reply(message, Json.listOf("milkEntry", saved));
    }

    private Supplier<JsonObject> milkEntryChange(Request r, JsonObject in, Integer status) {
        Integer id = optInt(in, "id");
        JsonObject existing = id == null ? null : findInDairy("milkEntries", id, r, "Milk entry");
        boolean isNew = existing == null;
        Integer cattleId = isNew ? Integer.valueOf(reqInt(in, "animalId")) : optInt(in, "animalId");
        if (cattleId != null) {
            findInDairy("cattle", cattleId, r, "Cattle");
        }
        Double quantity = isNew ? Double.valueOf(reqNum(in, "quantity")) : optNum(in, "quantity");
        if (quantity != null && quantity < 0) {
            throw ApiError.badRequest("quantity must not be negative");
        }
        String date = isNew ? reqDate(in, "date") : optDate(in, "date");
        Integer shift = optShift(in);
        if (isNew && shift == null) {
            throw ApiError.badRequest("shift is required");
        }
        Integer userId = optInt(in, "userId");
        if (userId != null) {
            findInDairy("users", userId, r, "User");
        }
        return () -> {
            JsonObject entry = isNew ? newMilkEntry(r) : existing;
            set(entry, "animalId", cattleId);
            set(entry, "quantity", quantity);
            set(entry, "date", date);
            set(entry, "shift", shift);
            set(entry, "userId", userId);
            set(entry, "status", status);
            entry.addProperty("updatedAt", Store.now());
            return entry;
        };
    }

    /** A stored, still empty entry of the session's user and dairy, not yet completed (status 0). */
    private JsonObject newMilkEntry(Request r) {
        JsonObject entry = new JsonObject();
        entry.add("dairyId", r.user().get("dairyId"));
        entry.add("userId", r.user().get("id"));
        entry.addProperty("status", 0);
        return store.insert("milkEntries", entry);
    }

    /** A milk entry with its cattle's tag and its milking man's name. */
    private JsonObject milkEntryView(JsonObject e) {
        JsonObject v = Json.copy(e);
        v.add("animalName", field(store.find("cattle", Json.integer(e, "animalId")), "animalId"));
        v.add("userName", fullName(store.find("users", Json.integer(e, "userId"))));
        return v;
    }

    // ---------------------------------------------------------------- products

    /** The dairy's products; userId, when given, must be a user of the dairy. */
    Reply listProducts(Request r) {
        Integer userId = r.queryInt("userId");
        if (userId != null) {
            findInDairy("users", userId, r, "User");
        }
        List<JsonObject> products = inDairy("products", r).stream().map(this::productView).toList();
        return new Reply("Products found", Json.listOf("products", products));
    }

    Reply addProduct(Request r) {
        JsonObject body = r.body();
        String name = uniqueProductName(reqStr(body, "productName"), null, r);
        double price = reqNonNegative(body, "price");
        Integer categoryId = productCategory(body);
        JsonObject product = new JsonObject();
        product.add("dairyId", r.user().get("dairyId"));
        product.addProperty("productCategoryId", categoryId);
        product.addProperty("productName", name);
        product.addProperty("price", price);
        product.addProperty("differentialPrice", 0.0);
        product.addProperty("deliveryCharge", 0.0);
        product.add("productUnit", nullable(body.get("uom")));
        product.add("productImage", JsonNull.INSTANCE);
        product.addProperty("status", 1);
        store.insert("products", product);
        return new Reply("Product added", productView(product));
    }

    /** Changes the product named by productId: category, name, price and unit (uom), as sent. */
    Reply updateProduct(Request r) {
        JsonObject body = r.body();
        JsonObject product = findInDairy("products", reqInt(body, "productId"), r, "Product");
        String name = optStr(body, "productName");
        if (name != null) {
            uniqueProductName(name, product, r);
        }
        Double price = optNum(body, "price");
        if (price != null && price < 0) {
            throw ApiError.badRequest("price must not be negative");
        }
        Integer categoryId = productCategory(body);
        set(product, "productCategoryId", categoryId);
        set(product, "productName", name);
        set(product, "price", price);
        set(product, "productUnit", optStr(body, "uom"));
        product.addProperty("updatedAt", Store.now());
        return new Reply("Product updated", productView(product));
    }

    Reply deleteProduct(Request r) {
        JsonObject product = findInDairy("products", reqQueryInt(r, "productId"), r, "Product");
        store.delete("products", product);
        return Reply.done("Product deleted");
    }

    Reply listProductCategories(Request r) {
        return new Reply("Product categories found", Json.listOf("productCategories", store.table("productCategories")));
    }

    private String uniqueProductName(String name, JsonObject self, Request r) {
        boolean taken = inDairy("products", r).stream()
                .anyMatch(p -> p != self && name.equalsIgnoreCase(Json.str(p, "productName")));
        if (taken) {
            throw ApiError.badRequest("A product named " + name + " already exists");
        }
        return name;
    }

    /** The productCategoryId of the body, checked to exist, or null when not sent. */
    private Integer productCategory(JsonObject body) {
        Integer categoryId = optInt(body, "productCategoryId");
        if (categoryId != null && store.find("productCategories", categoryId) == null) {
            throw ApiError.notFound("Product category " + categoryId + " not found");
        }
        return categoryId;
    }

    private JsonObject productView(JsonObject p) {
        JsonObject v = Json.copy(p);
        v.add("productImageUrl", imageUrl(p));
        return v;
    }

    // ---------------------------------------------------------------- orders

    Reply addOrder(Request r) {
        JsonObject body = r.body();
        Integer userId = optInt(body, "userId");
        JsonObject customer = userId == null ? r.user() : findInDairy("users", userId, r, "User");
        JsonObject product = findInDairy("products", reqInt(body, "productId"), r, "Product");
        double quantity = reqPositive(body, "quantity");
        double price = Objects.requireNonNullElse(optNum(body, "price"), unitPrice(product));
        double charge = Objects.requireNonNullElse(optNum(body, "deliveryCharge"),
                Json.numberOrZero(product, "deliveryCharge"));
        double total = Objects.requireNonNullElse(optNum(body, "totalPrice"), price * quantity + charge);
        String orderDate = Objects.requireNonNullElse(optDate(body, "orderDate"), Store.today());
        String requested = optDate(body, "requestedDeliveryDate");
        JsonObject order = new JsonObject();
        order.add("dairyId", r.user().get("dairyId"));
        order.addProperty("userId", id(customer));
        order.addProperty("productId", id(product));
        order.addProperty("quantity", quantity);
        order.addProperty("price", price);
        order.addProperty("deliveryCharge", charge);
        order.addProperty("totalPrice", total);
        order.addProperty("orderDate", orderDate);
        order.addProperty("requestedDeliveryDate", requested);
        order.addProperty("status", 1);
        order.add("notes", JsonNull.INSTANCE);
        store.insert("orders", order);
        order.addProperty("orderId", "ORD-" + (1000 + id(order)));
        return new Reply("Order placed", orderView(order));
    }

    /** Orders, newest first, by userId and status (a customer sees only their own), paged. */
    Reply listOrders(Request r) {
        Integer userId = customerScope(r);
        Integer status = r.queryInt("status");
        List<JsonObject> orders = inDairy("orders", r).stream()
                .filter(o -> matches(o, "userId", userId))
                .filter(o -> matches(o, "status", status))
                .sorted(Comparator.comparing((JsonObject o) -> Json.str(o, "orderDate"))
                        .thenComparing(o -> Json.integer(o, "id")).reversed())
                .map(this::orderView)
                .toList();
        JsonObject data = paged("orders", orders, r, pageSize(r));
        data.addProperty("count", orders.size());
        data.addProperty("totalOrderAmount", sum(orders, "totalPrice"));
        return new Reply("Orders found", data);
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = Json.copy(o);
        JsonObject product = store.find("products", Json.integer(o, "productId"));
        v.add("userName", fullName(store.find("users", Json.integer(o, "userId"))));
        v.add("productName", field(product, "productName"));
        v.add("productCategory", field(product, "productCategoryId"));
        v.add("productUnit", field(product, "productUnit"));
        v.add("productImageUrl", imageUrl(product));
        return v;
    }

    // ---------------------------------------------------------------- payments

    Reply addPayment(Request r) {
        JsonObject body = r.body();
        JsonObject customer = findInDairy("users", reqInt(body, "userId"), r, "User");
        double amount = reqPositive(body, "amount");
        String date = reqDate(body, "paymentDate");
        JsonObject payment = new JsonObject();
        payment.add("dairyId", r.user().get("dairyId"));
        payment.addProperty("userId", id(customer));
        payment.addProperty("paymentDate", date);
        payment.addProperty("amount", amount);
        store.insert("payments", payment);
        return new Reply("Payment added", paymentView(payment));
    }

    /** Changes the payment named by paymentId: date, amount and user, as sent. */
    Reply updatePayment(Request r) {
        JsonObject body = r.body();
        JsonObject payment = findInDairy("payments", reqInt(body, "paymentId"), r, "Payment");
        Integer userId = optInt(body, "userId");
        if (userId != null) {
            findInDairy("users", userId, r, "User");
        }
        Double amount = optNum(body, "amount");
        if (amount != null && amount <= 0) {
            throw ApiError.badRequest("amount must be more than 0");
        }
        String date = optDate(body, "paymentDate");
        set(payment, "userId", userId);
        set(payment, "amount", amount);
        set(payment, "paymentDate", date);
        payment.addProperty("updatedAt", Store.now());
        return new Reply("Payment updated", paymentView(payment));
    }

    Reply deletePayment(Request r) {
        JsonObject payment = findInDairy("payments", reqQueryInt(r, "paymentId"), r, "Payment");
        store.delete("payments", payment);
        return Reply.done("Payment deleted");
    }

    /**
     * Payments, newest first, by userId (a customer sees only their own) and date range, paged.
     * availableBalance is what the listed user(s) paid in all minus the total of their orders.
     */
    Reply listPayments(Request r) {
        Integer userId = customerScope(r);
        String from = r.queryDate("fromDate");
        String to = r.queryDate("toDate");
        Predicate<JsonObject> ofUser = x -> matches(x, "userId", userId);
        List<JsonObject> payments = inDairy("payments", r).stream()
                .filter(ofUser)
                .filter(p -> inRange(Json.str(p, "paymentDate"), from, to))
                .sorted(Comparator.comparing((JsonObject p) -> Json.str(p, "paymentDate"))
                        .thenComparing(p -> Json.integer(p, "id")).reversed())
                .map(this::paymentView)
                .toList();
        double paidInAll = sum(inDairy("payments", r).stream().filter(ofUser).toList(), "amount");
        double ordered = sum(inDairy("orders", r).stream().filter(ofUser).toList(), "totalPrice");
        JsonObject data = paged("paymentList", payments, r, pageSize(r));
        data.addProperty("count", payments.size());
        data.addProperty("totalPaymentAmount", sum(payments, "amount"));
        data.addProperty("availableBalance", paidInAll - ordered);
        return new Reply("Payments found", data);
    }

    private JsonObject paymentView(JsonObject p) {
        JsonObject v = Json.copy(p);
        v.add("userName", fullName(store.find("users", Json.integer(p, "userId"))));
        return v;
    }

    /** The userId query, or the session's own id when a customer asks (customers see only their own). */
    private Integer customerScope(Request r) {
        Integer userId = r.queryInt("userId");
        return Objects.equals(Json.integer(r.user(), "roleId"), ROLE_CUSTOMER) ? Integer.valueOf(id(r.user())) : userId;
    }

    // ---------------------------------------------------------------- inventory

    /** The dairy's stock items with their quantity; inStock=true keeps those above 0, false those at 0 or below. */
    Reply listInventory(Request r) {
        Boolean inStock = r.queryBool("inStock");
        List<JsonObject> items = inDairy("inventory", r).stream()
                .map(this::inventoryView)
                .filter(i -> inStock == null || inStock == (Json.numberOrZero(i, "quantity") > 0))
                .toList();
        return new Reply("Inventory found", paged("inventory", items, r, PAGE_SIZE));
    }

    /** Adds a stock item: type, itemName, units, notes. */
    Reply addInventory(Request r) {
        JsonObject body = r.body();
        JsonObject item = new JsonObject();
        item.add("dairyId", r.user().get("dairyId"));
        item.addProperty("itemName", reqStr(body, "itemName"));
        item.add("itemType", nullable(body.get("type")));
        item.add("itemUnits", nullable(body.get("units")));
        item.add("notes", nullable(body.get("notes")));
        store.insert("inventory", item);
        return new Reply("Inventory item added", inventoryView(item));
    }

    Reply updateInventory(Request r) {
        JsonObject item = findInDairy("inventory", r.pathInt("inventoryId"), r, "Inventory item");
        JsonObject body = r.body();
        set(item, "itemName", optStr(body, "itemName"));
        set(item, "itemType", optStr(body, "type"));
        set(item, "itemUnits", optStr(body, "units"));
        set(item, "notes", optStr(body, "notes"));
        item.addProperty("updatedAt", Store.now());
        return new Reply("Inventory item updated", inventoryView(item));
    }

    /** Removes a stock item together with its transactions. */
    Reply deleteInventory(Request r) {
        JsonObject item = findInDairy("inventory", r.pathInt("inventoryId"), r, "Inventory item");
        store.table("inventoryTransactions").removeIf(t -> matches(t, "inventoryId", id(item)));
        store.delete("inventory", item);
        return Reply.done("Inventory item deleted");
    }

    /** The item catalogue, filtered by type. */
    Reply listInventoryItems(Request r) {
        String type = r.query("type");
        List<JsonObject> items = store.table("inventoryItems").stream()
                .filter(i -> type == null || type.equalsIgnoreCase(Json.str(i, "type")))
                .toList();
        return new Reply("Inventory items found", Json.listOf("inventoryItem", items));
    }

    /** The distinct types of the item catalogue, as plain strings. */
    Reply listInventoryItemTypes(Request r) {
        TreeSet<String> types = new TreeSet<>();
        store.table("inventoryItems").forEach(i -> types.add(Json.str(i, "type")));
        JsonArray array = new JsonArray();
        types.forEach(t -> array.add(new JsonPrimitive(t)));
        JsonObject data = new JsonObject();
        data.add("inventoryItem", array);
        return new Reply("Inventory item types found", data);
    }

    /** Transactions, newest first, by inventoryType and date range, paged. */
    Reply listInventoryTransactions(Request r) {
        String type = r.query("inventoryType");
        String from = r.queryDate("fromDate");
        String to = r.queryDate("toDate");
        List<JsonObject> transactions = inDairy("inventoryTransactions", r).stream()
                .filter(t -> type == null || type.equalsIgnoreCase(Json.str(t, "inventoryType")))
                .filter(t -> inRange(Json.str(t, "date"), from, to))
                .sorted(Comparator.comparing((JsonObject t) -> Json.str(t, "date"))
                        .thenComparing(t -> Json.integer(t, "id")).reversed())
                .map(this::transactionView)
                .toList();
        return new Reply("Inventory transactions found", paged("inventoryTransaction", transactions, r, PAGE_SIZE));
    }

    Reply addInventoryTransaction(Request r) {
        JsonObject body = r.body();
        JsonObject item = findInDairy("inventory", reqInt(body, "inventoryId"), r, "Inventory item");
        double quantity = reqPositive(body, "quantity");
        String type = reqStr(body, "inventoryType");
        Double price = optNum(body, "price");
        Integer invoice = optInt(body, "invoiceNumber");
        String date = Objects.requireNonNullElse(optDate(body, "date"), Store.today());
        JsonObject t = new JsonObject();
        t.add("dairyId", r.user().get("dairyId"));
        t.addProperty("inventoryId", id(item));
        t.add("userId", r.user().get("id"));
        t.addProperty("date", date);
        t.addProperty("invoiceNumber", invoice);
        t.addProperty("quantity", quantity);
        t.addProperty("price", price);
        t.addProperty("inventoryType", type);
        t.add("vendorName", nullable(body.get("vendor")));
        t.add("notes", nullable(body.get("notes")));
        store.insert("inventoryTransactions", t);
        return new Reply("Inventory transaction added", transactionView(t));
    }

    Reply updateInventoryTransaction(Request r) {
        JsonObject t = findInDairy("inventoryTransactions", r.pathInt("inventoryTransactionId"), r,
                "Inventory transaction");
        JsonObject body = r.body();
        Integer itemId = optInt(body, "inventoryId");
        if (itemId != null) {
            findInDairy("inventory", itemId, r, "Inventory item");
        }
        Double quantity = optNum(body, "quantity");
        if (quantity != null && quantity <= 0) {
            throw ApiError.badRequest("quantity must be more than 0");
        }
        Double price = optNum(body, "price");
        Integer invoice = optInt(body, "invoiceNumber");
        String date = optDate(body, "date");
        set(t, "inventoryId", itemId);
        set(t, "quantity", quantity);
        set(t, "price", price);
        set(t, "invoiceNumber", invoice);
        set(t, "date", date);
        set(t, "inventoryType", optStr(body, "inventoryType"));
        set(t, "vendorName", optStr(body, "vendor"));
        set(t, "notes", optStr(body, "notes"));
        t.addProperty("updatedAt", Store.now());
        return new Reply("Inventory transaction updated", transactionView(t));
    }

    Reply deleteInventoryTransaction(Request r) {
        JsonObject t = findInDairy("inventoryTransactions", r.pathInt("inventoryTransactionId"), r,
                "Inventory transaction");
        store.delete("inventoryTransactions", t);
        return Reply.done("Inventory transaction deleted");
    }

    /** A stock item with its quantity: stock in minus stock out over its transactions. */
    private JsonObject inventoryView(JsonObject item) {
        double quantity = 0;
        for (JsonObject t : store.table("inventoryTransactions")) {
            if (matches(t, "inventoryId", id(item))) {
                double q = Json.numberOrZero(t, "quantity");
                quantity += STOCK_OUT.equalsIgnoreCase(Json.str(t, "inventoryType")) ? -q : q;
            }
        }
        JsonObject v = Json.copy(item);
        v.addProperty("quantity", quantity);
        return v;
    }

    private JsonObject transactionView(JsonObject t) {
        JsonObject v = Json.copy(t);
        JsonObject item = store.find("inventory", Json.integer(t, "inventoryId"));
        v.add("itemName", field(item, "itemName"));
        v.add("itemType", field(item, "itemType"));
        v.add("itemUnits", field(item, "itemUnits"));
        return v;
    }

    // ---------------------------------------------------------------- account categories

    Reply listAccountCategories(Request r) {
        Integer type = r.queryInt("type");
        List<JsonObject> categories = inDairy("accountCategories", r).stream()
                .filter(c -> matches(c, "type", type))
                .toList();
        return new Reply("Account categories found", Json.listOf("accountCategory", categories));
    }

    Reply addAccountCategory(Request r) {
        JsonObject body = r.body();
        String name = reqStr(body, "name");
        int type = reqInt(body, "type");
        boolean taken = inDairy("accountCategories", r).stream()
                .anyMatch(c -> matches(c, "type", type) && name.equalsIgnoreCase(Json.str(c, "name")));
        if (taken) {
            throw ApiError.badRequest("An account category named " + name + " already exists");
        }
        JsonObject category = new JsonObject();
        category.add("dairyId", r.user().get("dairyId"));
        category.addProperty("name", name);
        category.addProperty("type", type);
        category.add("updatedBy", r.user().get("id"));
        store.insert("accountCategories", category);
        return new Reply("Account category added", category);
    }

    // ---------------------------------------------------------------- messages

    /** One entry per person the session's user talks with: the latest message, newest first. */
    Reply listConversations(Request r) {
        int me = id(r.user());
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject m : inDairy("messages", r)) {
            int from = Json.integer(m, "fromUserId");
            int to = Json.integer(m, "toUserId");
            if (from == me || to == me) {
                latest.merge(from == me ? to : from, m, (a, b) -> id(b) > id(a) ? b : a);
            }
        }
        List<JsonObject> list = latest.values().stream()
                .sorted(Comparator.comparing((JsonObject m) -> id(m)).reversed())
                .map(m -> messageView(m, me))
                .toList();
        return new Reply("Messages found", Json.listOf("messages", list));
    }

    /** The messages between the session's user and userId, oldest first. */
    Reply listChat(Request r) {
        int me = id(r.user());
        int other = id(findInDairy("users", reqQueryInt(r, "userId"), r, "User"));
        List<JsonObject> chat = inDairy("messages", r).stream()
                .filter(m -> isBetween(m, me, other))
                .sorted(Comparator.comparingInt(Api::id))
                .map(m -> messageView(m, me))
                .toList();
        return new Reply("Messages found", Json.listOf("messages", chat));
    }

    /** Sends {message, toUserId} from the session's user; dairyId, when given, must be the user's dairy. */
    Reply sendMessage(Request r) {
        Integer dairyId = r.queryInt("dairyId");
        if (dairyId != null && !dairyId.equals(Json.integer(r.user(), "dairyId"))) {
            throw ApiError.badRequest("dairyId " + dairyId + " is not the dairy of this user");
        }
        JsonObject body = r.body();
        String text = reqStr(body, "message");
        JsonObject to = findInDairy("users", reqInt(body, "toUserId"), r, "User");
        JsonObject m = new JsonObject();
        m.add("dairyId", r.user().get("dairyId"));
        m.add("fromUserId", r.user().get("id"));
        m.addProperty("toUserId", id(to));
        m.addProperty("message", text);
        m.addProperty("status", 0);
        store.insert("messages", m);
        return new Reply("Message sent", messageView(m, id(r.user())));
    }

    /** Marks a message sent to the session's user as read. */
    Reply readMessage(Request r) {
        int messageId = reqInt(r.body(), "messageId");
        JsonObject m = findInDairy("messages", messageId, r, "Message");
        if (!matches(m, "toUserId", id(r.user()))) {
            throw ApiError.notFound("Message " + messageId + " not found");
        }
        m.addProperty("status", 1);
        return new Reply("Message read", messageView(m, id(r.user())));
    }

    private static boolean isBetween(JsonObject m, int a, int b) {
        int from = Json.integer(m, "fromUserId");
        int to = Json.integer(m, "toUserId");
        return (from == a && to == b) || (from == b && to == a);
    }

    /** A message as the user "me" sees it: userId and names are those of the other person. */
    private JsonObject messageView(JsonObject m, int me) {
        int from = Json.integer(m, "fromUserId");
        int otherId = from == me ? Json.integer(m, "toUserId") : from;
        JsonObject other = store.find("users", otherId);
        JsonObject v = new JsonObject();
        v.addProperty("messageId", id(m));
        v.add("message", m.get("message"));
        v.add("status", m.get("status"));
        v.add("createdAt", m.get("createdAt"));
        v.addProperty("isFrom", from == me);
        v.addProperty("isTo", from != me);
        v.addProperty("userId", otherId);
        v.add("firstName", field(other, "firstName"));
        v.add("lastName", field(other, "lastName"));
        v.add("profilePhoto", field(other, "profilePhoto"));
        v.addProperty("profileText", initials(other));
        return v;
    }

    // ---------------------------------------------------------------- shared helpers

    private static int id(JsonObject record) {
        return Json.integer(record, "id");
    }

    /** Whether the record's field equals the value; a null value (a filter not given) matches every record. */
    private static boolean matches(JsonObject record, String key, Integer value) {
        return value == null || value.equals(Json.integer(record, key));
    }

    /** Records of a table in the session user's dairy (none when the user has no dairy). */
    private List<JsonObject> inDairy(String table, Request r) {
        Integer dairyId = Json.integer(r.user(), "dairyId");
        return store.table(table).stream()
                .filter(x -> dairyId != null && dairyId.equals(Json.integer(x, "dairyId")))
                .toList();
    }

    /** The record with this id in the session user's dairy; 404 otherwise. */
    private JsonObject findInDairy(String table, int id, Request r, String what) {
        JsonObject record = store.find(table, id);
        Integer dairyId = Json.integer(r.user(), "dairyId");
        if (record == null || dairyId == null || !dairyId.equals(Json.integer(record, "dairyId"))) {
            throw ApiError.notFound(what + " " + id + " not found");
        }
        return record;
    }

    private JsonObject findUser(Predicate<JsonObject> test) {
        return store.table("users").stream().filter(test).findFirst().orElse(null);
    }

    /** Whether the user has the role; role 7 counts as both milking man (4) and delivery boy (6). */
    private static boolean hasRole(JsonObject user, int role) {
        int userRole = Objects.requireNonNullElse(Json.integer(user, "roleId"), 0);
        return userRole == role
                || (userRole == ROLE_BOTH && (role == ROLE_MILKING_MAN || role == ROLE_DELIVERY_BOY));
    }

    /** A user without the password. */
    private JsonObject userView(JsonObject user) {
        JsonObject v = Json.copy(user);
        v.remove("password");
        return v;
    }

    /** "First Last" from the parts present, or JSON null without a user. */
    private static JsonElement fullName(JsonObject user) {
        if (user == null) {
            return JsonNull.INSTANCE;
        }
        String first = Objects.requireNonNullElse(Json.str(user, "firstName"), "");
        String last = Objects.requireNonNullElse(Json.str(user, "lastName"), "");
        return new JsonPrimitive((first + " " + last).trim());
    }

    private static String initials(JsonObject user) {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[] {"firstName", "lastName"}) {
            String part = user == null ? null : Json.str(user, key);
            if (part != null && !part.isEmpty()) {
                sb.append(Character.toUpperCase(part.charAt(0)));
            }
        }
        return sb.length() == 0 ? "n/a" : sb.toString();
    }

    /** A field of a record that may be missing; JSON null then. */
    private static JsonElement field(JsonObject record, String key) {
        JsonElement value = record == null ? null : record.get(key);
        return value == null ? JsonNull.INSTANCE : value;
    }

    /** The served URL of a product's image, or JSON null. */
    private JsonElement imageUrl(JsonObject product) {
        String image = product == null ? null : Json.str(product, "productImage");
        return image == null ? JsonNull.INSTANCE : new JsonPrimitive(baseUrl + "/uploads/" + image);
    }

    /** Price plus differential price of a product. */
    private static double unitPrice(JsonObject product) {
        return product == null ? 0 : Json.numberOrZero(product, "price") + Json.numberOrZero(product, "differentialPrice");
    }

    private static double sum(List<JsonObject> records, String key) {
        return records.stream().mapToDouble(x -> Json.numberOrZero(x, key)).sum();
    }

    /** Whether a yyyy-MM-dd date lies within the optional inclusive bounds. */
    private static boolean inRange(String date, String from, String to) {
        return date != null && (from == null || date.compareTo(from) >= 0) && (to == null || date.compareTo(to) <= 0);
    }

    /**
     * One page of a list under its key plus "lastPage". Pages only when pagination=true (page
     * defaults to 1); otherwise the whole list is one page. lastPage is 0 for an empty list.
     */
    private static JsonObject paged(String key, List<JsonObject> items, Request r, int pageSize) {
        boolean paginate = Boolean.TRUE.equals(r.queryBool("pagination"));
        int size = paginate ? pageSize : Math.max(items.size(), 1);
        int page = paginate ? Objects.requireNonNullElse(r.queryInt("page"), 1) : 1;
        if (page < 1) {
            throw ApiError.badRequest("page must be 1 or more");
        }
        int from = Math.min((page - 1) * size, items.size());
        JsonObject data = Json.listOf(key, items.subList(from, Math.min(from + size, items.size())));
        data.addProperty("lastPage", (items.size() + size - 1) / size);
        return data;
    }

    /** The pageSize query, or the default page size. */
    private static int pageSize(Request r) {
        Integer size = r.queryInt("pageSize");
        if (size != null && size < 1) {
            throw ApiError.badRequest("pageSize must be 1 or more");
        }
        return size == null ? PAGE_SIZE : size;
    }

    /** The objects of an array field of the body, e.g. "delivery"; 400 when it is missing or malformed. */
    private static List<JsonObject> objects(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || !value.isJsonArray()) {
            throw ApiError.badRequest(key + " must be a list");
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : value.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw ApiError.badRequest("Every item of " + key + " must be an object");
            }
            items.add(e.getAsJsonObject());
        }
        return items;
    }

    /** Sets a field when the value is given; numbers stay numbers. */
    private static void set(JsonObject record, String key, Object value) {
        if (value instanceof Number n) {
            record.addProperty(key, n);
        } else if (value != null) {
            record.addProperty(key, value.toString());
        }
    }

    private static boolean has(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull();
    }

    private static JsonElement nullable(JsonElement value) {
        return value == null ? JsonNull.INSTANCE : value;
    }

    // Body and query readers: each answers 400 with a readable message when a value is missing or malformed.

    private static String optStr(JsonObject body, String key) {
        JsonElement value = body.get(key);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (!value.isJsonPrimitive()) {
            throw ApiError.badRequest(key + " must be text");
        }
        String text = value.getAsString().trim();
        return text.isEmpty() ? null : text;
    }

    private static String reqStr(JsonObject body, String key) {
        String value = optStr(body, key);
        if (value == null) {
            throw ApiError.badRequest(key + " is required");
        }
        return value;
    }

    private static String reqMobile(JsonObject body) {
        String mobile = reqStr(body, "mobile");
        if (!mobile.matches("\\d{10}")) {
            throw ApiError.badRequest("mobile must be a 10-digit number");
        }
        return mobile;
    }

    private static Integer optInt(JsonObject body, String key) {
        try {
            return Json.integer(body, key);
        } catch (RuntimeException e) {
            throw ApiError.badRequest(key + " must be a whole number");
        }
    }

    private static int reqInt(JsonObject body, String key) {
        Integer value = optInt(body, key);
        if (value == null) {
            throw ApiError.badRequest(key + " is required");
        }
        return value;
    }

    private static int reqQueryInt(Request r, String name) {
        Integer value = r.queryInt(name);
        if (value == null) {
            throw ApiError.badRequest("Query parameter " + name + " is required");
        }
        return value;
    }

    private static Double optNum(JsonObject body, String key) {
        try {
            return Json.number(body, key);
        } catch (RuntimeException e) {
            throw ApiError.badRequest(key + " must be a number");
        }
    }

    private static double reqNum(JsonObject body, String key) {
        Double value = optNum(body, key);
        if (value == null) {
            throw ApiError.badRequest(key + " is required");
        }
        return value;
    }

    private static double reqPositive(JsonObject body, String key) {
        double value = reqNum(body, key);
        if (value <= 0) {
            throw ApiError.badRequest(key + " must be more than 0");
        }
        return value;
    }

    private static double reqNonNegative(JsonObject body, String key) {
        double value = reqNum(body, key);
        if (value < 0) {
            throw ApiError.badRequest(key + " must not be negative");
        }
        return value;
    }

    /** The shift (1 morning, 2 evening), or null when not sent. */
    private static Integer optShift(JsonObject body) {
        Integer shift = optInt(body, "shift");
        if (shift != null && shift != 1 && shift != 2) {
            throw ApiError.badRequest("shift must be 1 (morning) or 2 (evening)");
        }
        return shift;
    }

    private static String optDate(JsonObject body, String key) {
        String value = optStr(body, key);
        if (value != null) {
            try {
                LocalDate.parse(value);
            } catch (DateTimeParseException e) {
                throw ApiError.badRequest(key + " must be a date as yyyy-MM-dd");
            }
        }
        return value;
    }

    private static String reqDate(JsonObject body, String key) {
        String value = optDate(body, key);
        if (value == null) {
            throw ApiError.badRequest(key + " is required");
        }
        return value;
    }
}
