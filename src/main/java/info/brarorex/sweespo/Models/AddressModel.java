/*
 * Holds one address as twelve strings, set once in the constructor and read back through one
 * getter per field. There are no setters, so a changed address means building a new object. Every
 * value, pincode and pin_status included, stays a string, so any check against it is a string
 * comparison made by the caller.
 */
package info.brarorex.sweespo.Models;

/**
 * One saved delivery address, as the address screens list it. Kept in the default preferences under "adrs" through Gson.
 */
public class AddressModel {
    private String id, name, address, locality, landmark, city, state, pincode, phno, altphno, address_type, pin_status;

    /**
     * Arguments are taken in the order the fields are declared. Swapping two neighbouring strings
     * still compiles but puts each value under the wrong field.
     */
    public AddressModel(String id, String name, String address, String locality, String landmark, String city, String state, String pincode, String phno, String altphno, String address_type, String pin_status) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.locality = locality;
        this.landmark = landmark;
        this.city = city;
        this.state = state;
        this.pincode = pincode;
        this.phno = phno;
        this.altphno = altphno;
        this.address_type = address_type;
        this.pin_status = pin_status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLocality() {
        return locality;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPhno() {
        return phno;
    }

    public String getAltphno() {
        return altphno;
    }

    public String getAddress_type() {
        return address_type;
    }

    public String getPin_status() {
        return pin_status;
    }
}
