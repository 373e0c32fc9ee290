package net.drarimex.prinelix.models;

/**
 * A user as the marketplace API returns it. Gson fills the fields by name, so GBU keeps the
 * JSON's spelling. Kotlin reads getGBU() as the property gbu.
 */
public class User {

    private String email;

    private String token;

    private String dasID;

    private String country;

    private String lastName;

    private String firstName;

    private String GBU;

    private String division;

    public String getEmail() {
        return email;
    }

    public String getToken() {
        return token;
    }

    public String getDasID() {
        return dasID;
    }

    public String getCountry() {
        return country;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGBU() {
        return GBU;
    }

    public String getDivision() {
        return division;
    }
}
