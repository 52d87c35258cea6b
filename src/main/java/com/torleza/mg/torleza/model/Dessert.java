package com.torleza.mg.torleza.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of DessertAdapter: a name, its description and the name's first letter.
 */
public class Dessert {
    private String name;
    private String description;

    public Dessert(String name, String description) {
        this.name = name;
        this.description = description;
    }

    /**
     * Pairs the names with the descriptions by index.
     */
    public static List<Dessert> prepareDesserts(String[] names, String[] descriptions) {
        List<Dessert> desserts = new ArrayList<>(names.length);
        for (int i = 0; i < names.length; i++) {
            desserts.add(new Dessert(names[i], descriptions[i]));
        }
        return desserts;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public char getFirstLetter() {
        return name.charAt(0);
    }
}
