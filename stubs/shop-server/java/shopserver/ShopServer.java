/*
 * A small stand-in for the shop's PHP backend, for the tests and the local start. It is NOT the
 * real server: it answers the endpoints the app calls, with the keys the app reads, from a
 * catalogue shipped as shopserver/shop.json on the classpath, and keeps carts, wishlists,
 * addresses and orders in memory per user_id ("" is a user too). Images are small placeholder
 * PNG files under shopserver/images/, served under the relative paths the catalogue names.
 *
 * Runs on the JDK's own HTTP server, bound to 127.0.0.1 on a free port:
 *   ShopServer server = ShopServer.start();  BaseClass.mainURL1 = server.baseUrl();  ...  server.stop();
 */
package shopserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class ShopServer {

    // ---- The catalogue, as read from shop.json (field names map to its snake_case keys). ----

    static final class Catalogue {
        double taxPercent;
        List<Category> categories = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<Slider> sliders = new ArrayList<>();
        List<Testimonial> testimonials = new ArrayList<>();
        HotDeal hotDeal;
        List<Notification> notifications = new ArrayList<>();
        List<Voucher> vouchers = new ArrayList<>();
        List<Pincode> pincodes = new ArrayList<>();
        List<Profile> profiles = new ArrayList<>();
    }

    static final class Category {
        String id, name, image;
        List<SubCategory> subcategories = new ArrayList<>();
    }

    static final class SubCategory {
        String id, name, image;
    }

    static final class Product {
        String id, subcategoryId, name, image, quantity, unit;
        String quickOverview, description, recipe, vendor;
        double price;
        int stock;
        boolean hotdeal, offer, cod, newArrival, featured;
        Double offerPrice;          // the hot deal's price
        Integer offerPercentage;    // an offer's discount, in percent
        String offerQuantity, offerUnit;
    }

    static final class Slider {
        String document;
    }

    static final class Testimonial {
        String id, name, image, description;
    }

    static final class HotDeal {
        String productId;
        int endsInHours;
    }

    static final class Notification {
        String id, type, targetId, time, name, description, image;
        int daysAgo;
    }

    static final class Voucher {
        String code, type, offer, expiryDate;
    }

    static final class Pincode {
        String pincode, state, district, place;
    }

    static final class Profile {
        String userId, name, email, phone;
    }

    // ---- In-memory state. Ids are global so that calls naming only an id find their line. ----

    static final class CartLine {
        final int id;
        final String userId;
        final Product product;
        int count;

        CartLine(int id, String userId, Product product, int count) {
            this.id = id;
            this.userId = userId;
            this.product = product;
            this.count = count;
        }
    }

    static final class WishItem {
        final int id;
        final String userId;
        final Product product;

        WishItem(int id, String userId, Product product) {
            this.id = id;
            this.userId = userId;
            this.product = product;
        }
    }

    static final class Address {
        final int id;
        final String userId;
        String name, mobile, pincode, locality, address, city, state, landmark, alternatePhone, addressType;

        Address(int id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class OrderLine {
        String productId, productName, image, quantity, unit;
        int count;
        long price, total; // paise
    }

    static final class Order {
        int id;
        String userId, invoice, orderDate, status, paymentType, paymentId;
        String oaName, oaAddress, oaLocality, oaLandmark, oaPincode, oaPhone;
        long total, tax, delCharge, grandTotal; // paise
        List<OrderLine> lines = new ArrayList<>();
    }

    /** The app GETs these (Retrofit); they take no parameters and ignore any body. */
    private static final Set<String> GET_PATHS = Set.of("android_slider/getSliders",
            "android_products/getNewArrivals", "android_testimonials/get", "android_products/hotdeal",
            "android_products/getFeaturedProducts");

    private static final DateTimeFormatter DEAL_END = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm", Locale.ROOT);

    private final Catalogue cat;
    private final Map<String, Product> productsById = new LinkedHashMap<>();
    private final Map<Integer, CartLine> cartLines = new LinkedHashMap<>();
    private final Map<Integer, WishItem> wishItems = new LinkedHashMap<>();
    private final Map<Integer, Address> addresses = new LinkedHashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** The voucher each user last applied with success, until their next order is placed. */
    private final Map<String, Voucher> appliedVouchers = new HashMap<>();
    private int nextCartLineId = 1, nextWishId = 1, nextAddressId = 1, nextOrderId = 1001;

    private final Map<String, Function<Map<String, String>, JsonElement>> routes = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private ShopServer(Catalogue cat, HttpServer http) {
        this.cat = cat;
        this.http = http;
        for (Product p : cat.products) {
            productsById.put(p.id, p);
        }
        registerRoutes();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Loads the catalogue and starts serving on 127.0.0.1 at a free port. */
    public static ShopServer start() throws IOException {
        Catalogue cat = loadCatalogue();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ShopServer server = new ShopServer(cat, http);
        http.start();
        return server;
    }

    /** "http://127.0.0.1:PORT/", ending in "/", to be used as BaseClass.mainURL1. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private static Catalogue loadCatalogue() throws IOException {
        try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/shop.json")) {
            if (in == null) {
                throw new IOException("shopserver/shop.json is not on the classpath");
            }
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
            return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalogue.class);
        }
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("images/")) {
                serveImage(ex, path);
                return;
            }
            Function<Map<String, String>, JsonElement> route = routes.get(path);
            if (route == null) {
                send(ex, 404, message("Not found"));
                return;
            }
            Map<String, String> params = new HashMap<>();
            if (!GET_PATHS.contains(path)) {
                try {
                    parseForm(ex.getRequestURI().getRawQuery(), params);
                    parseForm(new String(body, StandardCharsets.UTF_8), params);
                } catch (IllegalArgumentException e) {
                    send(ex, 400, message("Bad request"));
                    return;
                }
            }
            JsonElement answer;
            synchronized (this) {
                answer = route.apply(params);
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, message("Server error"));
        } finally {
            ex.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, JsonElement json) throws IOException {
        byte[] bytes = new GsonBuilder().disableHtmlEscaping().create().toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void serveImage(HttpExchange ex, String path) throws IOException {
        InputStream in = path.contains("..") || path.contains("//") || !path.endsWith(".png")
                ? null : ShopServer.class.getResourceAsStream("/shopserver/" + path);
        if (in == null) {
            send(ex, 404, message("Not found"));
            return;
        }
        byte[] bytes;
        try (InputStream i = in) {
            bytes = i.readAllBytes();
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- Small helpers ----

    private static JsonObject message(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return o;
    }

    private static String param(Map<String, String> params, String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    /** Parses an id or a count; -1 when it is not a whole number. */
    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long paise(double rupees) {
        return Math.round(rupees * 100);
    }

    /** Paise as a rupee string with two decimals, e.g. 12550 -> "125.50". */
    private static String money(long paise) {
        return String.format(Locale.ROOT, "%d.%02d", paise / 100, Math.abs(paise % 100));
    }

    /** What one pack of the product costs now: the hot deal's price, the offer's price, or the MRP. */
    private static long sellingPrice(Product p) {
        if (p.hotdeal && p.offerPrice != null) {
            return paise(p.offerPrice);
        }
        if (p.offer && p.offerPercentage != null) {
            return Math.round(paise(p.price) * (100 - p.offerPercentage) / 100.0);
        }
        return paise(p.price);
    }

    private Pincode servedPincode(String pincode) {
        for (Pincode pc : cat.pincodes) {
            if (pc.pincode.equals(pincode)) {
                return pc;
            }
        }
        return null;
    }

    private List<CartLine> cartOf(String userId) {
        List<CartLine> lines = new ArrayList<>();
        for (CartLine line : cartLines.values()) {
            if (line.userId.equals(userId)) {
                lines.add(line);
            }
        }
        return lines;
    }

    private long taxOn(long total) {
        return Math.round(total * cat.taxPercent / 100.0);
    }

    /** The short product shape of the home lists: arrivals, featured, wishlist. */
    private static JsonObject listItem(Product p) {
        JsonObject o = new JsonObject();
        o.addProperty("product_id", p.id);
        o.addProperty("product_name", p.name);
        o.addProperty("image", p.image);
        o.addProperty("price", money(sellingPrice(p)));
        o.addProperty("mrp", money(paise(p.price)));
        o.addProperty("quantity", p.quantity);
        o.addProperty("unit", p.unit);
        return o;
    }

    private void route(String path, Function<Map<String, String>, JsonElement> handler) {
        routes.put(path, handler);
    }

    // ---- Endpoints ----

    private void registerRoutes() {
        // Home page (Retrofit GETs)
        route("android_slider/getSliders", p -> {
            JsonArray arr = new JsonArray();
            for (Slider s : cat.sliders) {
                JsonObject o = new JsonObject();
                o.addProperty("document", s.document);
                arr.add(o);
            }
            JsonObject o = message("success");
            o.add("sliders", arr);
            return o;
        });
        route("android_products/getNewArrivals", p -> {
            JsonArray arr = new JsonArray();
            for (Product pr : cat.products) {
                if (pr.newArrival) {
                    arr.add(listItem(pr));
                }
            }
            JsonObject o = new JsonObject();
            o.add("arrivals", arr);
            return o;
        });
        route("android_products/getFeaturedProducts", p -> {
            JsonArray arr = new JsonArray();
            for (Product pr : cat.products) {
                if (pr.featured) {
                    arr.add(listItem(pr));
                }
            }
            JsonObject o = new JsonObject();
            o.add("featured", arr);
            return o;
        });
        route("android_testimonials/get", p -> {
            JsonArray arr = new JsonArray();
            for (Testimonial t : cat.testimonials) {
                JsonObject o = new JsonObject();
                o.addProperty("testi_id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("image", t.image);
                o.addProperty("description", t.description);
                arr.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("testimonials", arr);
            return o;
        });
        route("android_products/hotdeal", p -> {
            Product pr = productsById.get(cat.hotDeal.productId);
            JsonObject deal = new JsonObject();
            deal.addProperty("product_id", pr.id);
            deal.addProperty("product_name", pr.name);
            deal.addProperty("image", pr.image);
            deal.addProperty("special_price", money(sellingPrice(pr)));
            deal.addProperty("end_time", LocalDateTime.now().plusHours(cat.hotDeal.endsInHours).format(DEAL_END));
            JsonObject o = new JsonObject();
            o.add("deal", deal);
            return o;
        });

        // Products and categories
        route("android_category/getSubCategories", p -> {
            String categoryId = param(p, "category_id");
            JsonArray arr = new JsonArray();
            for (Category c : cat.categories) {
                if (categoryId.isEmpty()) {
                    arr.add(categoryItem(c.id, c.name, c.image));
                } else if (c.id.equals(categoryId)) {
                    for (SubCategory s : c.subcategories) {
                        arr.add(categoryItem(s.id, s.name, s.image));
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.add("subcategories", arr);
            return o;
        });
        route("android_products/getProductsBySubCategories", p -> {
            String subId = param(p, "subcategory_id");
            JsonArray arr = new JsonArray();
            for (Product pr : cat.products) {
                if (!pr.subcategoryId.equals(subId)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("product_id", pr.id);
                o.addProperty("product_name", pr.name);
                o.addProperty("image", pr.image);
                o.addProperty("quantity", pr.quantity);
                o.addProperty("unit", pr.unit);
                o.addProperty("price", money(paise(pr.price)));
                o.addProperty("quick_overview", pr.quickOverview);
                o.addProperty("hotdeal", String.valueOf(pr.hotdeal));
                o.addProperty("offer", String.valueOf(pr.offer && !pr.hotdeal));
                if (pr.hotdeal) {
                    o.addProperty("offer_price", money(sellingPrice(pr)));
                    o.addProperty("offer_quantity", pr.offerQuantity != null ? pr.offerQuantity : pr.quantity);
                    o.addProperty("offer_unit", pr.offerUnit != null ? pr.offerUnit : pr.unit);
                } else if (pr.offer) {
                    o.addProperty("offer_price", money(sellingPrice(pr)));
                    o.addProperty("offer_percentage", String.valueOf(pr.offerPercentage));
                }
                arr.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("products", arr);
            return o;
        });
        route("android_products/getProductDetails", p -> {
            Product pr = productsById.get(param(p, "product_id"));
            if (pr == null) {
                return message("Product not found");
            }
            JsonObject prod = new JsonObject();
            prod.addProperty("product_id", pr.id);
            prod.addProperty("product_name", pr.name);
            prod.addProperty("image", pr.image);
            prod.addProperty("price", money(sellingPrice(pr)));
            prod.addProperty("mrp", money(paise(pr.price)));
            prod.addProperty("quantity", pr.quantity);
            prod.addProperty("unit", pr.unit);
            prod.addProperty("description", pr.description);
            prod.addProperty("recipe", pr.recipe);
            prod.addProperty("stock", String.valueOf(pr.stock));
            JsonObject o = message("success");
            o.add("product", prod);
            return o;
        });
        route("android_products/searchProduct", p -> {
            String keyword = param(p, "keyword").toLowerCase(Locale.ROOT);
            JsonArray arr = new JsonArray();
            if (!keyword.isEmpty()) {
                for (Product pr : cat.products) {
                    if (pr.name.toLowerCase(Locale.ROOT).contains(keyword)) {
                        JsonObject o = new JsonObject();
                        o.add("product_id", new JsonPrimitive(Integer.parseInt(pr.id)));
                        o.addProperty("product_name", pr.name);
                        arr.add(o);
                    }
                }
            }
            return arr;
        });

        // Cart
        route("android_cart/addToCart", p -> {
            String userId = param(p, "user_id");
            Product pr = productsById.get(param(p, "product_id"));
            if (pr == null) {
                return message("Product not found");
            }
            String q = param(p, "quantity");
            int add = q.isEmpty() ? 1 : toInt(q);
            if (add < 1) {
                return message("Invalid quantity");
            }
            CartLine existing = null;
            for (CartLine line : cartOf(userId)) {
                if (line.product == pr) {
                    existing = line;
                }
            }
            int newCount = (existing == null ? 0 : existing.count) + add;
            if (newCount > pr.stock) {
                return message("Quantity past stock");
            }
            if (existing == null) {
                int id = nextCartLineId++;
                cartLines.put(id, new CartLine(id, userId, pr, newCount));
            } else {
                existing.count = newCount;
            }
            return message("success");
        });
        route("android_cart/getCartDataNew", p -> {
            List<CartLine> lines = cartOf(param(p, "user_id"));
            long total = 0, mrpTotal = 0;
            JsonArray arr = new JsonArray();
            for (CartLine line : lines) {
                Product pr = line.product;
                long lineTotal = sellingPrice(pr) * line.count;
                total += lineTotal;
                mrpTotal += paise(pr.price) * line.count;
                JsonObject o = new JsonObject();
                o.addProperty("cart_item_id", String.valueOf(line.id));
                o.addProperty("product_id", pr.id);
                o.addProperty("product_name", pr.name);
                o.addProperty("offer_price", money(sellingPrice(pr)));
                o.addProperty("item_count", String.valueOf(line.count));
                o.addProperty("image", pr.image);
                o.addProperty("total", money(lineTotal));
                o.addProperty("quantity", pr.quantity);
                o.addProperty("unit", pr.unit);
                o.addProperty("stock", String.valueOf(pr.stock));
                o.addProperty("stock_status", String.valueOf(pr.stock > 0 && line.count <= pr.stock));
                arr.add(o);
            }
            long tax = taxOn(total);
            JsonObject o = new JsonObject();
            o.addProperty("count", String.valueOf(lines.size()));
            o.addProperty("total", money(total));
            o.addProperty("saved", money(mrpTotal - total));
            o.addProperty("total_tax", money(tax));
            o.addProperty("grand_total", money(total + tax));
            o.add("cart_data", arr);
            return o;
        });
        route("android_cart/getNumberOfCartData", p -> {
            JsonObject o = message("success");
            o.addProperty("count", String.valueOf(cartOf(param(p, "user_id")).size()));
            return o;
        });
        route("android_cart/updateProductQuantity", p -> {
            CartLine line = cartLines.get(toInt(param(p, "cart_item_id")));
            if (line == null) {
                return message("Cart item not found");
            }
            int count = toInt(param(p, "quantity"));
            if (count < 1) {
                return message("Invalid quantity");
            }
            if (count > line.product.stock) {
                return message("Quantity past stock");
            }
            line.count = count;
            return message("success");
        });
        route("android_cart/deleteFromCart", p -> {
            if (cartLines.remove(toInt(param(p, "cart_item_id"))) == null) {
                return message("Cart item not found");
            }
            return message("success");
        });
        route("android_cart/reviewOrder", p -> {
            boolean served = servedPincode(param(p, "pincode")) != null;
            JsonArray arr = new JsonArray();
            for (CartLine line : cartOf(param(p, "user_id"))) {
                Product pr = line.product;
                JsonObject o = new JsonObject();
                o.addProperty("product_name", pr.name);
                o.addProperty("vendor_name", pr.vendor);
                o.addProperty("quantity", pr.quantity);
                o.addProperty("unit", pr.unit);
                o.addProperty("offer_price", money(sellingPrice(pr)));
                o.addProperty("item_count", String.valueOf(line.count));
                o.addProperty("total", money(sellingPrice(pr) * line.count));
                o.addProperty("delivery_status", String.valueOf(served));
                o.addProperty("cod", String.valueOf(pr.cod));
                o.addProperty("image", pr.image);
                arr.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("products", arr);
            return o;
        });

        // Wishlist
        route("android_wishlist/getWishlistItems", p -> {
            String userId = param(p, "user_id");
            JsonArray arr = new JsonArray();
            for (WishItem w : wishItems.values()) {
                if (w.userId.equals(userId)) {
                    arr.add(listItem(w.product));
                }
            }
            JsonObject o = new JsonObject();
            o.add("products", arr);
            return o;
        });
        route("android_wishlist/checkProductInWishList", p -> {
            WishItem w = findWish(param(p, "user_id"), param(p, "product_id"));
            JsonObject o = new JsonObject();
            o.addProperty("count", w == null ? "0" : "1");
            if (w != null) {
                o.addProperty("wish_id", String.valueOf(w.id));
            }
            return o;
        });
        route("android_wishlist/add", p -> {
            String userId = param(p, "user_id");
            Product pr = productsById.get(param(p, "product_id"));
            if (pr == null) {
                return message("Product not found");
            }
            if (findWish(userId, pr.id) != null) {
                return message("Product already in wishlist");
            }
            int id = nextWishId++;
            wishItems.put(id, new WishItem(id, userId, pr));
            JsonObject o = message("success");
            o.addProperty("wish_id", String.valueOf(id));
            return o;
        });
        route("android_wishlist/deleteWishListItem", p -> {
            if (wishItems.remove(toInt(param(p, "wish_id"))) == null) {
                return message("Wishlist item not found");
            }
            return message("success");
        });

        // Notifications, profile, voucher, delivery
        route("android_notification/getNotifications", p -> {
            List<Notification> list = new ArrayList<>(cat.notifications);
            list.sort((a, b) -> Integer.compare(a.daysAgo, b.daysAgo)); // newest first, stable
            JsonArray arr = new JsonArray();
            for (Notification n : list) {
                JsonObject o = new JsonObject();
                o.addProperty("notification_id", n.id);
                o.addProperty("name", n.name);
                o.addProperty("description", n.description);
                o.addProperty("image", n.image);
                o.addProperty("date", LocalDate.now().minusDays(n.daysAgo).toString());
                o.addProperty("time", n.time);
                o.addProperty("type", n.type);
                o.addProperty("id", n.targetId);
                arr.add(o);
            }
            JsonObject o = message("success");
            o.add("notification", arr);
            return o;
        });
        route("android_users/getProfileDetails", p -> {
            String userId = param(p, "user_id");
            for (Profile pr : cat.profiles) {
                if (pr.userId.equals(userId)) {
                    JsonObject details = new JsonObject();
                    details.addProperty("email", pr.email);
                    details.addProperty("phone", pr.phone);
                    JsonObject o = message("success");
                    o.add("details", details);
                    return o;
                }
            }
            return message("User not found");
        });
        route("android_voucher/getVoucher", p -> {
            String code = param(p, "code");
            for (Voucher v : cat.vouchers) {
                if (!code.isEmpty() && v.code.equalsIgnoreCase(code)) {
                    boolean expired = LocalDate.parse(v.expiryDate).isBefore(LocalDate.now());
                    if (!expired) {
                        appliedVouchers.put(param(p, "user_id"), v);
                    }
                    JsonObject voucher = new JsonObject();
                    voucher.addProperty("expired", String.valueOf(expired));
                    voucher.addProperty("type", v.type);
                    voucher.addProperty("offer", v.offer);
                    JsonObject o = message("success");
                    o.add("voucher", voucher);
                    return o;
                }
            }
            return message("Invalid voucher code");
        });
        route("android_delivery/checkDelivery", p -> {
            Pincode pc = servedPincode(param(p, "pincode"));
            if (pc == null) {
                return message("Delivery not available");
            }
            JsonObject data = new JsonObject();
            data.addProperty("state", pc.state);
            data.addProperty("district", pc.district);
            data.addProperty("place", pc.place);
            JsonObject o = message("success");
            o.add("data", data);
            return o;
        });

        // Addresses
        route("android_address/getAddress", p -> {
            String userId = param(p, "user_id");
            JsonArray arr = new JsonArray();
            for (Address a : addresses.values()) {
                if (!a.userId.equals(userId)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("address_id", String.valueOf(a.id));
                o.addProperty("name", a.name);
                o.addProperty("mobile", a.mobile);
                o.addProperty("address", a.address);
                o.addProperty("locality", a.locality);
                o.addProperty("landmark", a.landmark);
                o.addProperty("city", a.city);
                o.addProperty("state", a.state);
                o.addProperty("pincode", a.pincode);
                o.addProperty("alternate_phone", a.alternatePhone);
                o.addProperty("address_type", a.addressType);
                o.addProperty("delivery_status", String.valueOf(servedPincode(a.pincode) != null));
                arr.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("addresses", arr);
            return o;
        });
        route("android_address/add", p -> {
            if (!hasAddressFields(p)) {
                return message("Adding address failed");
            }
            Address a = new Address(nextAddressId++, param(p, "user_id"));
            fillAddress(a, p);
            a.addressType = param(p, "address_type");
            addresses.put(a.id, a);
            return message("success");
        });
        route("android_address/edit", p -> {
            Address a = addresses.get(toInt(param(p, "address_id")));
            if (a == null || !a.userId.equals(param(p, "user_id")) || !hasAddressFields(p)) {
                return message("Updating address failed");
            }
            fillAddress(a, p);
            if (p.containsKey("address_type")) {
                a.addressType = param(p, "address_type");
            }
            return message("success");
        });
        route("android_address/deleteAddress", p -> {
            if (addresses.remove(toInt(param(p, "address_id"))) == null) {
                return message("Deleting address failed");
            }
            return message("success");
        });

        // Orders
        route("android_order/placeOrderNew", p -> placeOrder(param(p, "user_id"), param(p, "address_id"),
                param(p, "payment_type"), param(p, "payment_id")));
        route("android_order/getOrders", p -> {
            String userId = param(p, "user_id");
            List<Order> list = new ArrayList<>();
            for (Order o : orders.values()) {
                if (o.userId.equals(userId)) {
                    list.add(0, o); // newest first
                }
            }
            JsonArray arr = new JsonArray();
            for (Order ord : list) {
                JsonObject o = new JsonObject();
                o.addProperty("order_id", String.valueOf(ord.id));
                o.addProperty("invoice", ord.invoice);
                o.addProperty("order_date", ord.orderDate);
                o.addProperty("status", ord.status);
                o.addProperty("grand_total", money(ord.grandTotal));
                arr.add(o);
            }
            JsonObject o = new JsonObject();
            o.add("orders", arr);
            return o;
        });
        route("android_order/getOrderDetails", p -> {
            Order ord = orders.get(toInt(param(p, "order_id")));
            if (ord == null) {
                return message("Order not found");
            }
            JsonObject order = new JsonObject();
            order.addProperty("invoice", ord.invoice);
            order.addProperty("order_date", ord.orderDate);
            order.addProperty("status", ord.status);
            JsonObject address = new JsonObject();
            address.addProperty("oa_name", ord.oaName);
            address.addProperty("oa_address", ord.oaAddress);
            address.addProperty("oa_locality", ord.oaLocality);
            address.addProperty("oa_landmark", ord.oaLandmark);
            address.addProperty("oa_pincode", ord.oaPincode);
            address.addProperty("oa_phone", ord.oaPhone);
            JsonObject payments = new JsonObject();
            payments.addProperty("payment_type", ord.paymentType);
            JsonArray products = new JsonArray();
            for (OrderLine l : ord.lines) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", l.productId);
                o.addProperty("product_name", l.productName);
                o.addProperty("quantity", String.valueOf(l.count));
                o.addProperty("total", money(l.total));
                o.addProperty("weight", l.quantity);
                o.addProperty("unit", l.unit);
                o.addProperty("image", l.image);
                products.add(o);
            }
            JsonObject o = message("success");
            o.add("order", order);
            o.add("address", address);
            o.add("payments", payments);
            o.addProperty("total", money(ord.total));
            o.addProperty("total_tax", money(ord.tax));
            o.addProperty("del_charge", money(ord.delCharge));
            o.addProperty("grand_total", money(ord.grandTotal));
            o.add("products", products);
            return o;
        });
        route("android_order/getOrderedProducts", p -> {
            Order ord = orders.get(toInt(param(p, "order_id")));
            if (ord == null) {
                return message("Order not found");
            }
            JsonArray products = new JsonArray();
            for (OrderLine l : ord.lines) {
                JsonObject o = new JsonObject();
                o.addProperty("product_id", l.productId);
                o.addProperty("product_name", l.productName);
                o.addProperty("item_count", String.valueOf(l.count));
                o.addProperty("grand_total", money(l.total));
                o.addProperty("image", l.image);
                products.add(o);
            }
            JsonObject o = message("success");
            o.addProperty("total", money(ord.grandTotal));
            o.add("products", products);
            return o;
        });
    }

    private static JsonObject categoryItem(String id, String name, String image) {
        JsonObject o = new JsonObject();
        o.addProperty("subcategory_id", id);
        o.addProperty("name", name);
        o.addProperty("image", image);
        return o;
    }

    private WishItem findWish(String userId, String productId) {
        for (WishItem w : wishItems.values()) {
            if (w.userId.equals(userId) && w.product.id.equals(productId)) {
                return w;
            }
        }
        return null;
    }

    private static boolean hasAddressFields(Map<String, String> p) {
        return !param(p, "name").isEmpty() && !param(p, "mobile").isEmpty()
                && !param(p, "pincode").isEmpty() && !param(p, "address").isEmpty();
    }

    private static void fillAddress(Address a, Map<String, String> p) {
        a.name = param(p, "name");
        a.mobile = param(p, "mobile");
        a.pincode = param(p, "pincode");
        a.locality = param(p, "locality");
        a.address = param(p, "address");
        a.city = param(p, "city");
        a.state = param(p, "state");
        a.landmark = param(p, "landmark");
        a.alternatePhone = param(p, "alternate_phone");
    }

    /**
     * Turns the user's cart into an order. "Failed" when the cart is empty, the address is not the
     * user's or its pincode is not served, no payment type is given (or "null"), a line is past
     * stock, or the payment is cash on delivery ("cod") and a product may not be paid that way. The
     * voucher the user applied last comes off the order's grand total.
     */
    private JsonObject placeOrder(String userId, String addressId, String paymentType, String paymentId) {
        List<CartLine> lines = cartOf(userId);
        Address a = addresses.get(toInt(addressId));
        boolean cod = paymentType.equalsIgnoreCase("cod");
        boolean ok = !lines.isEmpty() && a != null && a.userId.equals(userId) && servedPincode(a.pincode) != null
                && !paymentType.isEmpty() && !paymentType.equals("null");
        for (CartLine line : lines) {
            ok = ok && line.count <= line.product.stock && (!cod || line.product.cod);
        }
        if (!ok) {
            return message("Failed");
        }
        Order ord = new Order();
        ord.id = nextOrderId++;
        ord.userId = userId;
        ord.invoice = "INV-" + ord.id;
        ord.orderDate = LocalDate.now().toString();
        ord.status = "Order placed";
        ord.paymentType = paymentType;
        ord.paymentId = paymentId;
        ord.oaName = a.name;
        ord.oaAddress = a.address;
        ord.oaLocality = a.locality;
        ord.oaLandmark = a.landmark;
        ord.oaPincode = a.pincode;
        ord.oaPhone = a.mobile;
        for (CartLine line : lines) {
            OrderLine l = new OrderLine();
            l.productId = line.product.id;
            l.productName = line.product.name;
            l.image = line.product.image;
            l.quantity = line.product.quantity;
            l.unit = line.product.unit;
            l.count = line.count;
            l.price = sellingPrice(line.product);
            l.total = l.price * line.count;
            ord.total += l.total;
            ord.lines.add(l);
            cartLines.remove(line.id);
        }
        ord.tax = taxOn(ord.total);
        ord.delCharge = 0;
        ord.grandTotal = ord.total + ord.tax + ord.delCharge;
        Voucher v = appliedVouchers.remove(userId);
        if (v != null) {
            // As PaymentActivity prices it: a percentage or a cash amount off the grand total,
            // rounded to whole rupees.
            double rupees = ord.grandTotal / 100.0;
            double off = v.type.equals("percentage") ? rupees * Double.parseDouble(v.offer) / 100 : Double.parseDouble(v.offer);
            ord.grandTotal = Math.round(rupees - off) * 100;
        }
        orders.put(ord.id, ord);
        return message("success");
    }
}
