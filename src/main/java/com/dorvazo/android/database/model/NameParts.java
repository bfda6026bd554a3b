/*
 * Holds a first name, last name and nickname behind getters only; nothing in the class assigns
 * them.
 */
package com.dorvazo.android.database.model;

public class NameParts {
    private String firstName;
    private String lastName;
    private String nickname;

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getNickname() {
        return nickname;
    }
}
