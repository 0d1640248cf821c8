package info.brarorex.sweespo.Home;

/**
 * Where the shop server lives. mainURL1 is the base URL, ending in "/", that every request path is
 * joined to. It comes from the system property "sweespo.server", and points at this machine by
 * default.
 */
public class BaseClass {

    public static String mainURL1 = System.getProperty("sweespo.server", "http://localhost:8080/");

    public BaseClass() {
    }
}
